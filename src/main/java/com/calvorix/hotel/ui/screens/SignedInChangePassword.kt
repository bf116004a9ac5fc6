/*
 * Sets a new password for the signed-in user from one field and reports success or the error key
 * in a localized snackbar.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.tr

/**
 * Change the password for the current user. Clears the field only on success, then alerts.
 */
internal suspend fun signedInChangePassword(
    repo: HotelRepository,
    snackbar: SnackbarHostState,
    lang: Lang,
    newPassState: MutableState<String>,
) {
    val err = repo.changePassword(newPassState.value)
    // Keeping the text on failure lets the user correct and retry it.
    if (err == null) newPassState.value = ""
    snackbar.showSnackbar(tr(lang, err ?: K.ACC_PASS_CHANGED))
}
