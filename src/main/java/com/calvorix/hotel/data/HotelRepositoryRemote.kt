/*
 * Callers never see block's exceptions; only a failure inside refreshAll itself escapes to them.
 */
package com.calvorix.hotel.data

/** Runs a remote block; on failure emits the mapped error event and refreshes all data. */
internal suspend fun HotelRepository.remote(block: suspend () -> Unit) {
    try { block() } catch (e: Throwable) {
        _events.tryEmit(mapError(e))
        refreshAll()
    }
}
