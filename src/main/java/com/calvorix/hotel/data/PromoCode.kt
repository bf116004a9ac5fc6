package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Código promocional (descuento). */
@Serializable
data class PromoCode(
    val code: String,
    val percent: Int,
    val active: Boolean = true
)
