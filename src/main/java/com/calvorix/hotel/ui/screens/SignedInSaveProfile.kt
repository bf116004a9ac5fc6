/*
 * Saves the edited name and phone for the signed-in user and reports the outcome in one localized
 * snackbar.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.tr

/**
 * Persist the profile edits to the current user, then show a confirmation. Reports the
 * repository's error key if the update fails, else [K.ACC_SAVED].
 */
internal suspend fun signedInSaveProfile(
    repo: HotelRepository,
    snackbar: SnackbarHostState,
    lang: Lang,
    nameState: MutableState<String>,
    phoneState: MutableState<String>,
) {
    val err = repo.updateProfile(nameState.value, phoneState.value)
    // Null means success; either way the name and phone fields keep their typed values.
    snackbar.showSnackbar(tr(lang, err ?: K.ACC_SAVED))
}
