/*
 * Orders PromoCode values by the natural ordering of their code.
 */
package com.calvorix.hotel.ui.screens

import com.calvorix.hotel.data.PromoCode

internal class PromoCodeComparator : Comparator<PromoCode> {
    override fun compare(a: PromoCode, b: PromoCode): Int = compareValues(a.code, b.code)
}
