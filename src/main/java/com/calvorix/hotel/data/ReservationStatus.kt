package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** A reservation's lifecycle. */
@Serializable
enum class ReservationStatus { CONFIRMED, CHECKED_IN, CANCELLED }
