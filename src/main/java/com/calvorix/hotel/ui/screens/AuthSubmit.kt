/*
 * Runs one login or registration call and writes its result back into the auth form's Compose
 * state, which the form reads to re-render.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.runtime.MutableState

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.i18n.K

/**
 * Log in or register depending on the current [modeState]. Stores the resulting error key,
 * clears the busy flag and empties both password fields on success.
 */
internal suspend fun authSubmit(
    repo: HotelRepository,
    modeState: MutableState<Int>,
    emailState: MutableState<String>,
    passState: MutableState<String>,
    nameState: MutableState<String>,
    phoneState: MutableState<String>,
    errorState: MutableState<K?>,
    busyState: MutableState<Boolean>,
    pass2State: MutableState<String>,
) {
    // Only mode 0 logs in; every other value, such as 1, registers.
    val err = if (modeState.value == 0) {
        repo.login(emailState.value, passState.value)
    } else {
        repo.register(nameState.value, emailState.value, phoneState.value, passState.value)
    }
    errorState.value = err
    busyState.value = false
    // A null error key means success; the name, email and phone fields are kept.
    if (errorState.value == null) {
        passState.value = ""
        pass2State.value = ""
    }
}
