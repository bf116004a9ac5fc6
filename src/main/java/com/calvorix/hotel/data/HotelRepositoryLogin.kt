/*
 * Trims only the email, passes the password as typed, and if signIn throws then neither setSession
 * nor afterLogin runs.
 */
package com.calvorix.hotel.data

import com.calvorix.hotel.data.firebase.FirebaseAuthApi

/** Shared login core: Firebase Auth sign-in, session setup, then post-login handling. */
internal suspend fun HotelRepository.loginCore(email: String, password: String) {
    val res = FirebaseAuthApi.signIn(email.trim(), password)
    setSession(res.idToken, res.refreshToken, res.expiresInSec)
    afterLogin()
}
