/*
 * Packages the arguments of next into a no-argument callback, capturing booking state, haptics,
 * the room config, the repository and three mutable state holders for later use.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.ui.components.Mood

private class BookingNextActionA(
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
     * Every call forwards the same captured values, so dateError and roomCfg stay as they were at
     * construction.
     */
    override fun invoke() = next(s, haptic, dateError, roomCfg, repo, lumiKey, lumiMood, lumiTick)
}
