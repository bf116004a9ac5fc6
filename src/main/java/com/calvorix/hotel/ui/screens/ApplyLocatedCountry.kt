/*
 * Runs only for a successful location fix. Nothing is stored when coordinates map to no country,
 * and the user then sees the same text as an unavailable location.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.regionName
import com.calvorix.hotel.i18n.tr
import com.calvorix.hotel.platform.LocationResult
import com.calvorix.hotel.platform.countryFromCoordinates

/** Applies a detected location: resolve coords → country → set prefs → snackbar OK/fallido. */
internal suspend fun applyLocatedCountry(
    result: LocationResult.Ok,
    repo: HotelRepository,
    snackbar: SnackbarHostState,
    lang: Lang,
    locateBusy: MutableState<Boolean>,
) {
    val cc = countryFromCoordinates(result.lat, result.lon)
    // The busy flag is cleared before any snackbar, because showSnackbar suspends until the
    // message is dismissed.
    locateBusy.value = false
    if (cc == null) {
        snackbar.showSnackbar(tr(lang, K.LOC_UNAVAILABLE))
        return
    }
    repo.applyCountry(cc)
    // Language is read after applyCountry, so the confirmation uses any language that the country
    // change set.
    val newLang = repo.prefs.value.lang
    // Falls back to the raw country code when regionName returns null.
    snackbar.showSnackbar(tr(newLang, K.LOC_OK, regionName(cc, newLang) ?: cc))
}
