package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Per-room config. */
@Serializable
data class RoomConfig(
    val id: RoomId,
    val nightlyEur: Int,
    val capacity: Int,
    val available: Boolean = true,
)
