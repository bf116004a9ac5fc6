/*
 * Requests a Firebase password-reset mail for the trimmed email; failures propagate to callers.
 */
package com.calvorix.hotel.data

import com.calvorix.hotel.data.firebase.FirebaseAuthApi

internal suspend fun HotelRepository.resetPassword(email: String) {
    FirebaseAuthApi.sendPasswordReset(email.trim())
}
