package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Consentimiento del huésped. */
@Serializable
data class Consent(
    val decided: Boolean = false,
    val preferences: Boolean = false,
    val location: Boolean = false,
    val decidedAt: Long = 0,
)
