/*
 * Shows the localized message for a denied location request, suspending until the snackbar is
 * dismissed.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.tr

internal suspend fun showLocationDenied(snackbar: SnackbarHostState, lang: Lang) {
    snackbar.showSnackbar(tr(lang, K.LOC_DENIED))
}
