package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** A room type. */
@Serializable
enum class RoomId { STANDARD, DELUXE, PENTHOUSE }
