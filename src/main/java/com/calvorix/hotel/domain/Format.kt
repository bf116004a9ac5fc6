/*
 * Turns euro amounts and dates into display strings for each language. money converts by the
 * currency rate, rounds to whole units and groups the digits. shortDate picks a month abbreviation
 * and orders the day and month, and range joins two short dates.
 */
package com.calvorix.hotel.domain

import com.calvorix.hotel.data.Currency
import com.calvorix.hotel.data.Lang
import kotlinx.datetime.LocalDate
import kotlinx.datetime.number
import kotlin.math.abs
import kotlin.math.roundToLong

object Format {
    private val months = mapOf(
        Lang.ES to listOf("ene", "feb", "mar", "abr", "may", "jun", "jul", "ago", "sept", "oct", "nov", "dic"),
        Lang.EN to listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"),
        Lang.PT to listOf("jan", "fev", "mar", "abr", "mai", "jun", "jul", "ago", "set", "out", "nov", "dez"),
        Lang.FR to listOf("janv.", "févr.", "mars", "avr.", "mai", "juin", "juil.", "août", "sept.", "oct.", "nov.", "déc."),
    )

    /**
     * Puts sep before each digit whose distance from the end is a multiple of three, so -1234567
     * with '.' gives -1.234.567.
     */
    private fun group(n: Long, sep: Char): String {
        val s = abs(n).toString()
        val sb = StringBuilder()
        s.forEachIndexed { i, c ->
            if (i > 0 && (s.length - i) % 3 == 0) sb.append(sep)
            sb.append(c)
        }
        return (if (n < 0) "-" else "") + sb
    }

    fun money(eur: Double, currency: Currency, lang: Lang): String {
        // Rounding to a whole unit drops the decimals, so 99.6 at rate 1.0 shows as 100.
        val v = (eur * currency.rate).roundToLong()
        val sep = if (lang == Lang.EN) ',' else '.'
        val n = group(v, sep)
        // EUR trails with a space except in English, so 1.200 € versus €1,200.
        return when {
            currency == Currency.EUR && lang != Lang.EN -> "$n €"
            currency == Currency.EUR -> "€$n"
            currency == Currency.BRL -> "R$ $n"
            else -> currency.symbol + n
        }
    }

    fun shortDate(date: LocalDate, lang: Lang): String {
        val m = months.getValue(lang)[date.month.number - 1]
        return if (lang == Lang.EN) "$m ${date.day}" else "${date.day} $m"
    }

    fun range(from: LocalDate, to: LocalDate, lang: Lang): String =
        "${shortDate(from, lang)} – ${shortDate(to, lang)}"
}
