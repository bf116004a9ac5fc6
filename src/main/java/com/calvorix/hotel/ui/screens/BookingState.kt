/*
 * Holds the booking wizard's Compose-observable state, seeded once from the route, today's date
 * and the room list. Screens read and write these properties directly, so each change triggers
 * recomposition. Whether an error is visible depends on show(), which combines per-step "tried"
 * flags with per-field "touched" flags.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.calvorix.hotel.data.Extra
import com.calvorix.hotel.data.PromoCode
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.ui.navigation.BookingRoute

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
 * All state of the booking flow, seeded from the route: unparsable dates fall back
 * to today +14 / +17 days, and the room falls back to the first available room
 * that fits the guests.
 */
private class BookingState(
    route: BookingRoute,
    today: LocalDate,
    rooms: List<RoomConfig>,
) {
    // --- wizard navigation ---
    var step by mutableIntStateOf(1)

    // --- stay ---
    var checkIn by mutableStateOf(
        route.checkIn?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: today.plus(14, DateTimeUnit.DAY),
    )
    /**
     * Uses the same fallback as checkIn: a missing or unparsable string gives today +17. With both
     * defaults the stay is three nights.
     */
    var checkOut by mutableStateOf(
        route.checkOut?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: today.plus(17, DateTimeUnit.DAY),
    )
    /**
     * The route's guest count is clamped to 1..6, so 0 becomes 1 and 9 becomes 6.
     */
    var adults by mutableIntStateOf(route.guests.coerceIn(1, 6))
    /**
     * Children start at zero, so every guest from the route counts as an adult.
     */
    var children by mutableIntStateOf(0)
    // Prefers a fitting non-standard room over a standard one.
    var room by mutableStateOf(
        RoomId.entries.find { it.name == route.room }
            ?: rooms.firstOrNull { it.available && it.capacity >= route.guests && it.id != RoomId.STANDARD }?.id
            ?: rooms.firstOrNull { it.available && it.capacity >= route.guests }?.id
            ?: RoomId.DELUXE,
    )

    // --- extras ---
    var extras: Set<Extra> by mutableStateOf(emptySet())

    // --- coupon ---
    var promoInput by mutableStateOf(route.promo?.uppercase() ?: "")
    /**
     * Stays null until a code is applied. promoInput only holds the raw text.
     */
    var promo: PromoCode? by mutableStateOf(null)
    var promoError: K? by mutableStateOf(null)

    // --- guest ---
    var name by mutableStateOf("")
    var email by mutableStateOf("")
    var phone by mutableStateOf("")
    var notes by mutableStateOf("")
    var consent by mutableStateOf(false)
    var formError: K? by mutableStateOf(null)

    // --- error visibility: show an error once the user touched the field
    //     or tried to advance from its step. ---
    val tried = mutableStateMapOf<Int, Boolean>()
    /**
     * Keyed by field name, which must match the field string passed to show().
     */
    val touched = mutableStateMapOf<String, Boolean>()

    /**
     * Computed on every read, so it always follows both counters. For example, 2 adults and 1
     * child give 3.
     */
    val guests: Int get() = adults + children

    /**
     * For example, show(3, "email") is true once step 3 was tried or "email" was touched. A
     * missing map entry counts as false.
     */
    fun show(step: Int, field: String): Boolean = tried[step] == true || touched[field] == true
}
