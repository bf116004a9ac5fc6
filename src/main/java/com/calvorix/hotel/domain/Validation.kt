/*
 * Checks booking and account form fields, each function taking raw input and returning a K value
 * for a failed rule or null when the input passes. The functions are independent and share only
 * immutable lookup data, so they can be called in any order. Rules are tested in a fixed sequence
 * and the first failing rule decides the result.
 */
package com.calvorix.hotel.domain

import com.calvorix.hotel.data.Params
import com.calvorix.hotel.i18n.K
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus

/**
 * Form validation — pure functions of the raw input (trimmed). Each function returns the KEY
 * (K) of the localized message to display, or null when the value passes.
 */
object Validation {

    // Compiled once. Matched against trimmed input.
    private val emailRegex = Regex(
        "^[A-Za-z0-9.!#\$%&'*+/=?^_`{|}~-]+@" +
        "[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?)+$"
    )

    /** Common domain typos → likely intended domain. Best-effort hint only. Keys are lowercase domains. */
    private val typoDomains = mapOf(
        "gmial.com" to "gmail.com", "gmai.com" to "gmail.com", "gnail.com" to "gmail.com",
        "gmail.con" to "gmail.com", "gmail.co" to "gmail.com", "gmal.com" to "gmail.com",
        "hotmial.com" to "hotmail.com", "hotmal.com" to "hotmail.com",
        "hotmail.con" to "hotmail.com", "hotmail.co" to "hotmail.com",
        "outlok.com" to "outlook.com", "outlook.con" to "outlook.com",
        "yaho.com" to "yahoo.com", "yahoo.con" to "yahoo.com",
        "icloud.con" to "icloud.com",
    )

    /** Characters tolerated inside a name (besides letters, any script). */
    private val nameExtraChars = setOf(' ', '\'', '\u2019', '.', '-')

    fun name(value: String): K? {
        val v = value.trim()
        if (v.isEmpty()) return K.E_REQUIRED
        // Length is counted in UTF-16 chars after trimming, and the first char must be a letter,
        // so a leading apostrophe or hyphen fails; "O'Neil" passes and "-Ann" returns E_NAME.
        if (v.length !in 2..80 || !v.first().isLetter() || !v.all { ch -> ch.isLetter() || ch in nameExtraChars }) {
            return K.E_NAME
        }
        return null
    }

    fun email(value: String): K? {
        val v = value.trim()
        if (v.isEmpty()) return K.E_REQUIRED
        // Length caps: 254 total, 64 for the local part. Also bounds the regex work.
        val at = v.lastIndexOf('@')
        // Because at is the index of the last '@', it equals the local part's length, so at > 64
        // caps the local part; at <= 0 covers both a missing '@' (-1) and an empty local part
        // ("@x.com").
        if (at <= 0 || v.length > 254 || at > 64) return K.E_EMAIL
        val local = v.substring(0, at)
        // Taken from the whole string, but the regex needs at least one dot after '@', so for any
        // address that matches, this is the last domain label.
        val tld = v.substringAfterLast('.')
        val ok = emailRegex.matches(v) &&
            !v.contains("..") && !local.startsWith('.') && !local.endsWith('.') &&
            tld.length >= 2 && tld.all { it.isLetter() } // letters-only TLD (rejects 1.2@3.4)
        return if (ok) null else K.E_EMAIL
    }

    /** Returns the corrected email when the domain looks like a common typo
     *  (e.g. "user@gmial.com" → "user@gmail.com"), else null. */
    fun emailSuggestion(value: String): String? {
        val v = value.trim()
        val at = v.lastIndexOf('@')
        if (at <= 0) return null
        val domain = v.substring(at + 1).lowercase()
        val fixed = typoDomains[domain] ?: return null
        return v.substring(0, at + 1) + fixed
    }

    fun phone(value: String): K? {
        val v = value.trim()
        if (v.isEmpty()) return null // optional field
        if (v.first() != '+' && !v.first().isDigit()) return K.E_PHONE
        if (!v.all { it.isDigit() || it in "+ ().-" }) return K.E_PHONE
        val digits = v.count { it.isDigit() }
        return if (digits in 7..15) null else K.E_PHONE
    }

    fun dates(checkIn: LocalDate?, checkOut: LocalDate?, today: LocalDate, params: Params = Params()): K? {
        if (checkIn == null || checkOut == null) return K.E_PICK_DATES
        if (checkIn < today) return K.E_PAST                                          // no past dates
        // Any check-in up to and including the date from latestBookable is accepted.
        if (checkIn > today.plus(params.maxMonthsAhead, DateTimeUnit.MONTH)) return K.E_FAR  // too far ahead
        if (checkOut <= checkIn) return K.E_ORDER                                     // stay ≥ 1 night
        // daysUntil counts nights: check-in on the 10th and check-out on the 12th gives 2, and a
        // stay of exactly maxNights is allowed.
        if (checkIn.daysUntil(checkOut) > params.maxNights) return K.E_MAXSTAY        // cap stay length
        return null
    }

    /** Latest bookable check-in; the same bound [dates] uses for E_FAR. */
    fun latestBookable(today: LocalDate, params: Params = Params()): LocalDate =
        today.plus(params.maxMonthsAhead, DateTimeUnit.MONTH)

    /** Password policy: minimum [minLength], at most 128 chars, no whitespace, and all four
     *  character classes (uppercase, lowercase, digit, symbol) required.
     *  [email] (optional) lets us reject passwords embedding the account's local part. */
    fun password(value: String, minLength: Int = 8, email: String = ""): K? {
        if (value.isEmpty()) return K.E_REQUIRED
        if (value.length < minLength) return K.E_PASS_LENGTH
        // Reported with the rules key, not the length key, and checked before whitespace and
        // character classes.
        if (value.length > 128) return K.E_PASS_RULES       // sane upper bound on input
        // Whitespace is rejected outright.
        if (value.any { it.isWhitespace() }) return K.E_PASS_RULES
        val classes = listOf(
            value.any { it.isUpperCase() },
            value.any { it.isLowerCase() },
            value.any { it.isDigit() },
            value.any { !it.isLetterOrDigit() },
        )
        if (!classes.all { it }) return K.E_PASS_RULES
        // Reject any password that embeds the account's identity (local part of the email).
        // Only local parts of 4+ chars are checked.
        val local = email.substringBefore('@').lowercase()
        if (local.length >= 4 && value.lowercase().contains(local)) return K.E_PASS_EMAIL
        return null
    }

    /** 0..4 strength score. */
    fun passwordStrength(value: String): Int {
        if (value.isEmpty()) return 0
        var s = 0
        // Each of the four conditions adds one point, so "abcdEFGH" scores 2 (length 8 and mixed
        // case).
        if (value.length >= 8) s++
        if (value.length >= 12) s++
        if (value.any { it.isUpperCase() } && value.any { it.isLowerCase() }) s++
        if (value.any { it.isDigit() } && value.any { !it.isLetterOrDigit() }) s++
        return s.coerceIn(0, 4)
    }

    fun passwordsMatch(a: String, b: String): K? =
        when {
            // When both strings are empty the result is E_REQUIRED; a filled b with an empty a
            // gives E_PASS_MATCH.
            b.isEmpty() -> K.E_REQUIRED
            a != b      -> K.E_PASS_MATCH
            else        -> null
        }

    /** Promotion codes: 4–20 chars, A–Z and 0–9 only (no separators). */
    fun promoCode(value: String): K? {
        // Unlike the other validators, the input is not trimmed, so a trailing space fails the
        // character check; lowercase letters also fail.
        return if (value.length in 4..20 && value.all { it in 'A'..'Z' || it in '0'..'9' }) null else K.E_CODE
    }
}
