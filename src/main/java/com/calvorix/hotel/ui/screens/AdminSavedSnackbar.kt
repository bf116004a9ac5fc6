/*
 * Shows a snackbar with the AD_SAVED text translated for lang, suspending until it is dismissed.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.tr

private suspend fun showSavedSnackbar(snackbar: SnackbarHostState, lang: Lang) {
    snackbar.showSnackbar(tr(lang, K.AD_SAVED))
}
