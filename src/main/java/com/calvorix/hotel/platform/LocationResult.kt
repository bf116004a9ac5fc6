/*
 * Outcome of a location request: coordinates, permission refused, or no fix available.
 */
package com.calvorix.hotel.platform

/** Best-effort device location for region guessing — never a hard dependency. */
sealed interface LocationResult {
    data class Ok(val lat: Double, val lon: Double) : LocationResult
    data object Denied : LocationResult
    data object Unavailable : LocationResult
}
