/*
 * Wraps confirm as a no-argument callback that holds every value it needs. These include the
 * blocked flag, the quote, the Lumi state holders and the confirmed holder, which is typed to hold
 * a Reservation or null.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.domain.Quote
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.ui.components.Mood

private class BookingConfirmActionA(
    private val blocked: Boolean,
    private val s: BookingState,
    private val quote: Quote,
    private val haptic: HapticFeedback,
    private val repo: HotelRepository,
    private val lumiKey: MutableState<K>,
    private val lumiMood: MutableState<Mood>,
    private val lumiTick: MutableIntState,
    private val dateError: K,
    private val roomCfg: RoomConfig,
    private val confirmed: MutableState<Reservation?>,
) : () -> Unit {
    /**
     * Arguments go in confirm's declared order. Because blocked and quote are fixed when the
     * object is built, a changed quote or blocked state needs a new instance.
     */
    override fun invoke() =
        confirm(
            blocked, s, quote, haptic, repo, lumiKey, lumiMood, lumiTick, dateError,
            roomCfg, confirmed,
        )
}
