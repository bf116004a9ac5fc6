/*
 * Wraps next as a parameterless callback that holds the booking state, haptic feedback, date error
 * key, room config, repository and the Lumi key, mood and tick holders.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.ui.components.Mood

private class BookingNextActionB(
    private val s: BookingState,
    private val haptic: HapticFeedback,
    private val dateError: K,
    private val roomCfg: RoomConfig,
    private val repo: HotelRepository,
    private val lumiKey: MutableState<K>,
    private val lumiMood: MutableState<Mood>,
    private val lumiTick: MutableIntState,
) : () -> Unit {
    /**
     * Each invocation passes the captured values through unchanged, so dateError and roomCfg never
     * reflect later changes.
     */
    override fun invoke() = next(s, haptic, dateError, roomCfg, repo, lumiKey, lumiMood, lumiTick)
}
