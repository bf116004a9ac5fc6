/*
 * Builds a parameterless callback around confirm that captures the booking state, the quote and
 * the blocked flag, along with the repository, the haptics and the state holders that confirm
 * receives.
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

private class BookingConfirmActionB(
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
     * Forwards the captured values in confirm's parameter order. Because blocked, quote, dateError
     * and roomCfg are vals, they stay as they were when the object was built.
     */
    override fun invoke() =
        confirm(
            blocked, s, quote, haptic, repo, lumiKey, lumiMood, lumiTick, dateError,
            roomCfg, confirmed,
        )
}
