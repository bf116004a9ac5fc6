/*
 * Serializable navigation destination where every field is optional: strings default to null and
 * guests to 2.
 */
package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

@Serializable data class BookingRoute(
    val room: String? = null,
    val checkIn: String? = null,
    val checkOut: String? = null,
    val guests: Int = 2,
    val promo: String? = null,
)
