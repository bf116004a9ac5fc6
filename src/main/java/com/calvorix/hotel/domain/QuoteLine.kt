/*
 * One itemised amount in euros, where a discount is a negative amount.
 */
package com.calvorix.hotel.domain

import com.calvorix.hotel.data.Extra

data class QuoteLine(
    val kind: LineKind,
    val amountEur: Double,
    val extra: Extra? = null,
    val percent: Int = 0,
) {
    val isDiscount: Boolean get() = amountEur < 0
}
