/*
 * Builds an itemised stay quote from a room, dates, guests and chosen extras. Every night adds the
 * room rate, Friday and Saturday nights add a surcharge, and extras are priced by their unit. The
 * long-stay discount cuts lodging only, the promo cuts everything before it, and tax applies to
 * the discounted subtotal. Stays outside 1 to params.maxNights nights give null, including a
 * checkout that is not after checkin.
 */
package com.calvorix.hotel.domain

import com.calvorix.hotel.data.Extra
import com.calvorix.hotel.data.ExtraUnit
import com.calvorix.hotel.data.Params
import com.calvorix.hotel.data.RoomConfig
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus

object Pricing {
    const val WEEKEND_SURCHARGE = 0.15
    const val LONG_STAY_DISCOUNT = 0.1
    const val LONG_STAY_NIGHTS = 7
    const val MAX_NIGHTS = 30
    const val TAX_RATE = 0.1

    fun quote(
        room: RoomConfig,
        checkIn: LocalDate,
        checkOut: LocalDate,
        adults: Int,
        children: Int,
        extras: Set<Extra>,
        promoPercent: Int = 0,
        params: Params = Params(),
    ): Quote? {
        val nights = checkIn.daysUntil(checkOut)
        if (nights !in 1..params.maxNights) return null

        val weekendRate = params.weekendSurchargePercent / 100.0
        var base = 0.0
        var weekend = 0.0
        // Night i begins on checkIn plus i days, so three nights from a Friday surcharge Friday
        // and Saturday but not Sunday.
        repeat(nights) { i ->
            val dow = checkIn.plus(i, DateTimeUnit.DAY).dayOfWeek
            base += room.nightlyEur
            // Fri/Sat nights carry a weekend surcharge.
            if (dow == DayOfWeek.FRIDAY || dow == DayOfWeek.SATURDAY) weekend += room.nightlyEur * weekendRate
        }

        val lines = mutableListOf(QuoteLine(LineKind.ROOM, base, percent = 0))
        if (weekend > 0) lines += QuoteLine(LineKind.WEEKEND, weekend, percent = 0)

        // Walking Extra.entries orders extra lines by declaration, not set order. Children count
        // as half, so 2 adults, 2 children, 3 nights at 10 gives 90.
        val extrasTotal = Extra.entries.filter { it in extras }.sumOf { e ->
            val cost = when (e.unit) {
                ExtraUnit.PER_PERSON_NIGHT -> e.eur * nights * (adults + children * 0.5)
                ExtraUnit.PER_ADULT -> e.eur.toDouble() * adults
                ExtraUnit.PER_NIGHT -> e.eur.toDouble() * nights
                ExtraUnit.PER_STAY -> e.eur.toDouble()
            }
            lines += QuoteLine(LineKind.EXTRA, cost, extra = e)
            cost
        }

        // Long stay discount applies to the lodging (room + weekend).
        val longStay = if (nights >= params.longStayNights)
            -(base + weekend) * params.longStayDiscountPercent / 100.0 else 0.0
        if (longStay != 0.0) lines += QuoteLine(LineKind.LONG_STAY, longStay, percent = params.longStayDiscountPercent)

        // With 1000 lodging, a -100 long stay and 50 extras, a 10% promo gives -95.
        val promo = if (promoPercent > 0) -(base + weekend + extrasTotal + longStay) * promoPercent / 100.0 else 0.0
        if (promo != 0.0) lines += QuoteLine(LineKind.PROMO, promo, percent = promoPercent)

        val subtotal = base + weekend + extrasTotal + longStay + promo
        // Tax follows both discounts, and its line is added even when the tax is zero.
        val tax = params.taxPercent * subtotal / 100.0
        lines += QuoteLine(LineKind.TAX, tax, percent = params.taxPercent)
        return Quote(nights, lines, subtotal + tax)
    }
}
