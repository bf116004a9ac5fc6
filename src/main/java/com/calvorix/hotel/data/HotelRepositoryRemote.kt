/*
 * Callers never see block's exceptions, except a cancellation, which is passed on untouched; only
 * a failure inside refreshAll itself escapes to them.
 */
package com.calvorix.hotel.data

import kotlinx.coroutines.CancellationException

/** Runs a remote block; on failure emits the mapped error event and refreshes all data. */
internal suspend fun HotelRepository.remote(block: suspend () -> Unit) {
    try { block() } catch (e: CancellationException) { throw e } catch (e: Throwable) {
        _events.tryEmit(mapError(e))
        refreshAll()
    }
}
