/*
 * Shows the localized message for an unavailable location, suspending until the snackbar is
 * dismissed.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.tr

internal suspend fun showLocationUnavailable(snackbar: SnackbarHostState, lang: Lang) {
    snackbar.showSnackbar(tr(lang, K.LOC_UNAVAILABLE))
}
