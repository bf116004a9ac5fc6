/*
 * Holds a priced stay's night count, itemised lines and tax-inclusive total.
 */
package com.calvorix.hotel.domain

data class Quote(
    val nights: Int,
    val lines: List<QuoteLine>,
    val totalEur: Double,
) {
    val perNightEur: Double get() = if (nights > 0) totalEur / nights else 0.0
    val hasLongStay: Boolean get() = lines.any { it.kind == LineKind.LONG_STAY }
}
