/*
 * Plain rules under the booking wizard that its screen tests don't reach: the long-stay discount
 * and the extras' units in Pricing.quote, and the date limits of Validation.dates.
 */
package com.calvorix.hotel.domain

import com.calvorix.hotel.data.Extra
import com.calvorix.hotel.data.Params
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.i18n.K
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BookingRulesTest {
    private val standard = RoomConfig(RoomId.STANDARD, 120, 2)

    @Test
    fun longStayQuoteWithChildrenAndEveryExtraUnit() {
        // Mon 5 to Mon 12 Jan 2026: 7 nights, Fri and Sat surcharged. By hand: room 840, weekend 36;
        // breakfast 18 × 7 × (2 + 2 × ½) = 378, spa 45 × 2 adults = 90, transfer 60, parking 15 × 7
        // = 105; long stay -10% of 876 = -87.6; promo -20% of 1421.4 = -284.28; tax 10% of 1137.12.
        val q = Pricing.quote(
            standard, LocalDate(2026, 1, 5), LocalDate(2026, 1, 12), adults = 2, children = 2,
            extras = setOf(Extra.PARKING, Extra.BREAKFAST, Extra.TRANSFER, Extra.SPA), promoPercent = 20,
        )!!
        assertEquals(
            listOf(840.0, 36.0, 378.0, 90.0, 60.0, 105.0, -87.6, -284.28, 113.712),
            q.lines.map { Math.round(it.amountEur * 1000) / 1000.0 },
        )
        assertEquals(listOf(Extra.BREAKFAST, Extra.SPA, Extra.TRANSFER, Extra.PARKING), q.lines.mapNotNull { it.extra })
        assertEquals(1250.832, q.totalEur, 1e-6)
        // One night short of the long stay: no discount line. Over maxNights: no quote.
        val six = Pricing.quote(standard, LocalDate(2026, 1, 5), LocalDate(2026, 1, 11), 2, 0, emptySet())!!
        assertEquals(listOf(LineKind.ROOM, LineKind.WEEKEND, LineKind.TAX), six.lines.map { it.kind })
        assertNull(Pricing.quote(standard, LocalDate(2026, 1, 5), LocalDate(2026, 1, 8), 2, 0, emptySet(), params = Params(maxNights = 2)))
    }

    @Test
    fun datesRefuseWrongOrderTooFarAndTooLong() {
        val today = LocalDate(2026, 3, 10)
        val p = Params(maxMonthsAhead = 2, maxNights = 5)
        assertEquals(K.E_PICK_DATES, Validation.dates(null, today, today, p))
        assertEquals(K.E_ORDER, Validation.dates(LocalDate(2026, 3, 12), LocalDate(2026, 3, 12), today, p))
        assertNull(Validation.dates(today, LocalDate(2026, 3, 15), today, p))            // exactly 5 nights
        assertEquals(K.E_MAXSTAY, Validation.dates(today, LocalDate(2026, 3, 16), today, p))
        assertNull(Validation.dates(LocalDate(2026, 5, 10), LocalDate(2026, 5, 11), today, p)) // last bookable day
        assertEquals(K.E_FAR, Validation.dates(LocalDate(2026, 5, 11), LocalDate(2026, 5, 12), today, p))
    }
}
