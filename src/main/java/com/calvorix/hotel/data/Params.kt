package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Editable application parameters. */
@Serializable
data class Params(
    val taxPercent: Int = 10,
    val weekendSurchargePercent: Int = 15,
    val longStayDiscountPercent: Int = 10,
    val longStayNights: Int = 7,
    val maxNights: Int = 30,              // booking limit on stay length
    val maxMonthsAhead: Int = 18,         // booking limit on months in advance
    val bookingCooldownSec: Int = 20,     // cooldown between bookings
    val maxLoginAttempts: Int = 5,        // anti brute-force
    val lockoutSec: Int = 60,
    val minPasswordLength: Int = 8,
    val maintenance: Boolean = false,
    val maintenanceMessage: String = "",
)
