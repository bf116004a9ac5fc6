/*
 * Asks the repository to send the signed-in user a new verification email, then shows a localized
 * confirmation.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.tr

/**
 * (Re-)send the verification email for the current user, then show a confirmation.
 */
internal suspend fun signedInResendVerification(
    repo: HotelRepository,
    snackbar: SnackbarHostState,
    lang: Lang,
) {
    repo.resendVerification()
    // Shown only after the resend call returns.
    snackbar.showSnackbar(tr(lang, K.ACC_VERIFY_SENT))
}
