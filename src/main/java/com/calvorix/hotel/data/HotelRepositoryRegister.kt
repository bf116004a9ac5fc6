/*
 * Creates a Firebase Auth account, starts its session, writes a GUEST profile at users/uid, then
 * requests a verification mail and runs post-login handling.
 */
package com.calvorix.hotel.data

import com.calvorix.hotel.data.firebase.FirebaseAuthApi

internal suspend fun HotelRepository.register(email: String, password: String, name: String, phone: String) {
    val res = FirebaseAuthApi.signUp(email.trim(), password)
    setSession(res.idToken, res.refreshToken, res.expiresInSec)
    val now = nowMs()
    // One timestamp fills both createdAt and lastLogin; preferences are saved as enum names.
    val p = _prefs.value
    fs.set("users/${res.uid}", mapOf(
        "email" to res.email, "name" to name.trim(), "phone" to phone.trim(),
        "role" to "GUEST", "disabled" to false,
        "createdAt" to now, "lastLogin" to now,
        "lang" to p.lang.name, "currency" to p.currency.name, "theme" to p.theme.name,
    ))
    // Verification mail failure must not block registration.
    runCatching { FirebaseAuthApi.sendEmailVerification(res.idToken) }
    afterLogin()
}
