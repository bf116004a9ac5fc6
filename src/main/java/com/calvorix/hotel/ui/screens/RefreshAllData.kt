/*
 * Hands a full data refresh to the repository and suspends until it returns.
 */
package com.calvorix.hotel.ui.screens

import com.calvorix.hotel.data.HotelRepository

internal suspend fun refreshAllData(repo: HotelRepository) {
    repo.refreshAll()
}
