/*
 * Guesses a two-letter country code from coordinates. The coordinates are rounded to one decimal
 * and sent to a reverse-geocode service. If that call fails or gives no usable code, the same
 * rounded values are matched against fixed latitude/longitude boxes.
 */
package com.calvorix.hotel.platform

import com.calvorix.hotel.data.firebase.http
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * ISO 3166-1 alpha-2 country guess from device coordinates, best-effort:
 *  1) bigdatacloud reverse-geocode (no key) — online
 *  2) coarse bounding-box fallback for a few markets (MX, US, CA, ES…) — offline
 * Returns null if nothing can be determined. Never throws.
 */
suspend fun countryFromCoordinates(lat: Double, lon: Double): String? {
    // Example: 19.43 becomes 194.3, rounds to 194, then 19.4; the rounded pair is used for both
    // the request and the fallback.
    val la = (lat * 10).roundToInt() / 10.0   // ~11 km
    val lo = (lon * 10).roundToInt() / 10.0
    // Any network or parsing exception becomes null through runCatching, so the offline fallback
    // runs instead.
    val remote = runCatching {
        val json = http
            .get("https://api.bigdatacloud.net/data/reverse-geocode-client?latitude=$la&longitude=$lo&localityLanguage=en")
            .body<JsonObject>()
        // A missing, null or non-two-character countryCode also gives null.
        json["countryCode"]?.jsonPrimitive?.contentOrNull?.takeIf { it.length == 2 }
    }.getOrNull()
    return remote ?: roughCountry(la, lo)
}

/**
 * The first matching box wins, so order matters where boxes overlap: MX is tested before US.
 * Example: 38.7, -9.1 falls in the Iberian box with lon < -6.2 and lat between 36.9 and 42.2,
 * outside the Huelva corner, giving PT. In the Channel, land at or above 50.0 west of 1.5 is GB.
 */
fun roughCountry(lat: Double, lon: Double): String? = when {
    lat in 14.5..32.7 && lon in -118.4..-86.7 && !(lat > 31.3 && lon < -108.2) -> "MX"
    lat in 24.5..49.4 && lon in -125.0..-66.9 -> "US"
    lat in 49.0..60.0 && lon in -141.0..-52.0 -> "CA"
    lat in 35.9..43.8 && lon in -9.4..3.4 ->
        if (lon < -6.2 && lat > 36.9 && lat < 42.2 && !(lat < 38.1 && lon > -7.45)) "PT" else "ES"
    lat in 27.6..29.5 && lon in -18.2..-13.4 -> "ES" // Canarias
    lat in 41.3..51.1 && lon in -5.2..9.6 && !(lat >= 50.0 && lon < 1.5) -> "FR"
    lat in 49.9..58.7 && lon in -8.2..1.8 -> "GB"
    lat in -33.8..5.3 && lon in -73.99..-34.8 -> "BR"
    lat in -4.3..12.5 && lon in -79.0..-66.8 -> "CO"
    lat in -55.1..-21.7 && lon in -73.6..-53.6 -> "AR"
    else -> null
}
