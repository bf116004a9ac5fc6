/*
 * Holds one booking as an immutable serializable record of guest contact, room, stay dates, party
 * size, extras, optional promo, total in euros and status.
 */
package com.calvorix.hotel.data

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Both dates serialize through LocalDateIso8601Serializer as ISO date strings. Properties with defaults
 * may be absent from decoded input and then take those defaults, such as an empty extras set and
 * CONFIRMED status.
 */
@Serializable
data class Reservation(
    val ref: String,
    val guestName: String,
    val email: String,
    val phone: String = "",
    val room: RoomId,
    @Serializable(with = LocalDateIso8601Serializer::class) val checkIn: LocalDate,
    @Serializable(with = LocalDateIso8601Serializer::class) val checkOut: LocalDate,
    val adults: Int,
    val children: Int,
    val extras: Set<Extra> = emptySet(),
    val promo: String? = null,
    val totalEur: Double,
    val status: ReservationStatus = ReservationStatus.CONFIRMED,
    val mine: Boolean = false,
    val uid: String = "",
    val createdAt: Long = 0,
    val notes: String = ""
)
