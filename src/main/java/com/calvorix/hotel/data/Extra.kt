/*
 * Each extra pairs a whole-euro price with an ExtraUnit saying what multiplies it; serialization
 * stores constants by name.
 */
package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

// Extras, cada uno con su precio en EUR y su unidad.
@Serializable
enum class Extra(val eur: Int, val unit: ExtraUnit) {
    BREAKFAST(18, ExtraUnit.PER_PERSON_NIGHT),
    SPA(45, ExtraUnit.PER_ADULT),
    TRANSFER(60, ExtraUnit.PER_STAY),
    PARKING(15, ExtraUnit.PER_NIGHT),
    LATE_CHECKOUT(30, ExtraUnit.PER_STAY),
}
