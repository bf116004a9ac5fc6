/*
 * Deletes the signed-in account and shows a localized snackbar only when the repository returns an
 * error key.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.i18n.tr

/**
 * Delete the current account, then surface the error key, if any.
 */
internal suspend fun signedInDeleteAccount(
    repo: HotelRepository,
    snackbar: SnackbarHostState,
    lang: Lang,
) {
    val err = repo.deleteAccount()
    // Success shows nothing here.
    if (err != null) snackbar.showSnackbar(tr(lang, err))
}
