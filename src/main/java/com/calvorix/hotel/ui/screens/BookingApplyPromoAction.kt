/*
 * Adapts applyPromo to a one-argument callback. The caller supplies the blocked flag on each call,
 * while the booking state, repository and Lumi state holders are captured once.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.ui.components.Mood

private class BookingApplyPromoAction(
    private val s: BookingState,
    private val repo: HotelRepository,
    private val lumiKey: MutableState<K>,
    private val lumiMood: MutableState<Mood>,
    private val lumiTick: MutableIntState,
) : (Boolean) -> Boolean {
    /**
     * Returns applyPromo's Boolean result unchanged to the caller.
     */
    override fun invoke(blocked: Boolean): Boolean = applyPromo(s, repo, lumiKey, lumiMood, lumiTick, blocked)
}
