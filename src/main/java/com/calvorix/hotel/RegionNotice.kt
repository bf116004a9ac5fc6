/*
 * Shows a one-time snackbar naming the detected country and currency, and opens the preferences if
 * its action is tapped. Every check and the message text use a single snapshot of prefs.
 */
package com.calvorix.hotel

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Prefs
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.regionName
import com.calvorix.hotel.i18n.tr

/**
 * Aviso de que el país y la moneda se detectaron solos (sin pedir localización).
 * Se muestra una sola vez y, si el usuario quiere, abre Preferencias para ajustarlo.
 * Solo se pinta cuando el consentimiento está decidido y no incluye la localización.
 */
suspend fun regionNotice(
    repo: HotelRepository, snackbar: SnackbarHostState,
    prefs: State<Prefs>, showPrefs: MutableState<Boolean>
) {
    val p = prefs.value
    if (!p.consent.decided || p.consent.location || p.regionNoticeShown) return
    // The notice is marked as shown before the country lookup, so a region without a name still
    // counts as shown and is never retried.
    repo.markRegionNoticeShown()
    val country = regionName(p.region, p.lang) ?: return
    val msg = tr(p.lang, K.REGION_NOTICE, country, p.currency.code)
    val result = snackbar.showSnackbar(
        msg, actionLabel = tr(p.lang, K.CHANGE),
        withDismissAction = true
    )
    // If the snackbar is dismissed or times out, the preferences stay closed.
    if (result == SnackbarResult.ActionPerformed) showPrefs.value = true
}
