/*
 * What a Firebase Auth sign-in, sign-up, refresh or password change returns.
 */
package com.calvorix.hotel.data.firebase

data class AuthTokens(
    val uid: String,
    val email: String,
    val idToken: String,
    val refreshToken: String,
    val expiresInSec: Long,
)
