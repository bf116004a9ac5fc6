/*
 * The orderings Trips and Offers rest on: reservations newest check-in first, promos by code.
 */
package com.calvorix.hotel.ui.screens

import com.calvorix.hotel.data.PromoCode
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.ReservationCheckInDescendingComparator
import com.calvorix.hotel.data.RoomId
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class TripsOffersRulesTest {
    @Test
    fun reservationsNewestCheckInFirstAndPromosByCode() {
        // Check-in and check-out are the same day; only checkIn matters to the comparator, so the
        // stay length is irrelevant.
        fun r(ref: String, day: String) = Reservation(ref, "A", "a@b.c", room = RoomId.STANDARD,
            checkIn = LocalDate.parse(day), checkOut = LocalDate.parse(day), adults = 1, children = 0, totalEur = 1.0)
        val trips = listOf(r("a", "2025-03-01"), r("b", "2026-01-15"), r("c", "2025-12-31"))
            .sortedWith(ReservationCheckInDescendingComparator())
        // The order follows the dates: 2026-01-15, then 2025-12-31, then 2025-03-01, newest first.
        assertEquals(listOf("b", "c", "a"), trips.map { it.ref })

        val promos = listOf(PromoCode("VIP20", 20), PromoCode("SUMMER15", 15), PromoCode("WELCOME10", 10))
            .sortedWith(PromoCodeComparator())
        // Codes sort alphabetically, giving SUMMER15 < VIP20 < WELCOME10. Sorting by percent would
        // have put VIP20 first, so this order proves the comparator uses the code.
        assertEquals(listOf("SUMMER15", "VIP20", "WELCOME10"), promos.map { it.code })
    }
}
