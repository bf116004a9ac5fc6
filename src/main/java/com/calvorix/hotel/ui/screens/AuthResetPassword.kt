/*
 * Sends a password reset for the login form's email, then confirms it in a snackbar in the chosen
 * language.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.resetPassword
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.tr

/**
 * Request a password reset for the email on the login form, then show a confirmation.
 */
internal suspend fun authResetPassword(
    repo: HotelRepository,
    snackbar: SnackbarHostState,
    lang: Lang,
    emailState: MutableState<String>,
) {
    repo.resetPassword(emailState.value)
    // showSnackbar suspends until the message is dismissed, so this call returns only then.
    snackbar.showSnackbar(tr(lang, K.ACC_RESET_SENT))
}
