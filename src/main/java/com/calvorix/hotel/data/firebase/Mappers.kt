/*
 * Converts hotel domain objects to and from Firestore field maps, with one write function and one
 * read function per entity. Writers store enums by name, dates as their string form and a missing
 * promo as an empty string, and readers reverse each of these. Readers look up fields by name
 * through typed helpers with fallbacks, so documents with missing fields still load. Reservation
 * and room readers return null for documents that cannot be parsed, while the other readers always
 * return an object.
 */
package com.calvorix.hotel.data.firebase

import com.calvorix.hotel.data.Account
import com.calvorix.hotel.data.AuditEntry
import com.calvorix.hotel.data.Extra
import com.calvorix.hotel.data.Params
import com.calvorix.hotel.data.PromoCode
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.ReservationStatus
import com.calvorix.hotel.data.Role
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.data.RoomId
import kotlinx.datetime.LocalDate

/** Mapeos entre el modelo de dominio y los campos de Firestore. */
object Mappers {

    // ── Reserva ──
    fun reservationToFields(r: Reservation): Map<String, Any?> = buildMap {
        put("ref", r.ref)
        put("uid", r.uid)
        put("guestName", r.guestName)
        put("email", r.email)
        put("phone", r.phone)
        // The room is stored by enum name so that reading it back with RoomId.valueOf returns the
        // same constant.
        put("room", r.room.name)
        // The toString form of a LocalDate is what LocalDate.parse reads back in the reservation
        // reader.
        put("checkIn", r.checkIn.toString())
        put("checkOut", r.checkOut.toString())
        put("adults", r.adults)
        put("children", r.children)
        // Only extra names are stored; the reader turns them back into a set and drops any name
        // that no longer matches an Extra.
        put("extras", r.extras.map { e -> e.name })
        // A missing promo is written as an empty string, and the reader's ifBlank turns it back
        // into null.
        put("promo", r.promo ?: "")
        put("totalEur", r.totalEur)
        put("status", r.status.name)
        put("createdAt", r.createdAt)
        put("notes", r.notes)
    }

    /**
     * Any exception during parsing, such as a bad date or an unknown room name from
     * RoomId.valueOf, makes the whole reservation null instead of failing the caller. An unknown
     * status falls back to CONFIRMED. The mine flag is true only when a current uid is given and
     * it equals the stored uid.
     */
    fun reservation(d: FsDoc, myUid: String?): Reservation? = runCatching {
        val f = d.fields
        val uid = f.str("uid")
        Reservation(
            ref = f.str("ref", d.id),
            guestName = f.str("guestName"),
            email = f.str("email"),
            phone = f.str("phone"),
            room = RoomId.valueOf(f.str("room", RoomId.DELUXE.name)),
            checkIn = LocalDate.parse(f.str("checkIn")),
            checkOut = LocalDate.parse(f.str("checkOut")),
            adults = f.int("adults", 1),
            children = f.int("children"),
            extras = f.strList("extras").mapNotNull { n ->
                Extra.entries.firstOrNull { it.name == n }
            }.toSet(),
            promo = f.str("promo").ifBlank { null },
            totalEur = f.dbl("totalEur"),
            status = ReservationStatus.entries.firstOrNull { it.name == f.str("status") }
                ?: ReservationStatus.CONFIRMED,
            mine = myUid != null && uid == myUid,
            uid = uid,
            createdAt = f.long("createdAt"),
            notes = f.str("notes"),
        )
    }.getOrNull()

    // ── Habitación ──
    fun roomToFields(r: RoomConfig): Map<String, Any?> = buildMap {
        // The room id is not written here because the reader takes it from the document id.
        put("nightlyEur", r.nightlyEur)
        put("capacity", r.capacity)
        put("available", r.available)
    }

    /**
     * An id that names no RoomId makes valueOf throw, so that document yields null. Missing fields
     * fall back to 100 per night, capacity 2 and available.
     */
    fun room(d: FsDoc): RoomConfig? = runCatching {
        RoomConfig(
            id = RoomId.valueOf(d.id),
            nightlyEur = d.fields.int("nightlyEur", 100),
            capacity = d.fields.int("capacity", 2),
            available = d.fields.bool("available", true),
        )
    }.getOrNull()

    // ── Promo ──
    fun promoToFields(p: PromoCode): Map<String, Any?> = buildMap {
        put("percent", p.percent)
        put("active", p.active)
    }

    /**
     * The code is the document id. Missing fields fall back to 10 percent and active.
     */
    fun promo(d: FsDoc): PromoCode =
        PromoCode(d.id, d.fields.int("percent", 10), d.fields.bool("active", true))

    // ── Cuenta ──
    fun account(d: FsDoc, emailVerified: Boolean = false): Account = Account(
        uid = d.id,
        email = d.fields.str("email"),
        name = d.fields.str("name"),
        phone = d.fields.str("phone"),
        role = Role.entries.firstOrNull { it.name == d.fields.str("role") } ?: Role.GUEST,
        emailVerified = emailVerified,
        createdAt = d.fields.long("createdAt"),
        lastLogin = d.fields.long("lastLogin"),
        disabled = d.fields.bool("disabled"),
    )

    // ── Parámetros ──
    fun paramsToFields(p: Params): Map<String, Any?> = mapOf(
        "taxPercent" to p.taxPercent,
        "weekendSurchargePercent" to p.weekendSurchargePercent,
        "longStayDiscountPercent" to p.longStayDiscountPercent,
        "longStayNights" to p.longStayNights,
        "maxNights" to p.maxNights,
        "maxMonthsAhead" to p.maxMonthsAhead,
        "bookingCooldownSec" to p.bookingCooldownSec,
        "maxLoginAttempts" to p.maxLoginAttempts,
        "lockoutSec" to p.lockoutSec,
        "minPasswordLength" to p.minPasswordLength,
        "maintenance" to p.maintenance,
        "maintenanceMessage" to p.maintenanceMessage,
    )

    /**
     * Each missing numeric field keeps the value of a default Params instance.
     */
    fun params(d: FsDoc): Params {
        val f = d.fields
        val def = Params()
        return Params(
            taxPercent = f.int("taxPercent", def.taxPercent),
            weekendSurchargePercent = f.int("weekendSurchargePercent", def.weekendSurchargePercent),
            longStayDiscountPercent = f.int("longStayDiscountPercent", def.longStayDiscountPercent),
            longStayNights = f.int("longStayNights", def.longStayNights),
            maxNights = f.int("maxNights", def.maxNights),
            maxMonthsAhead = f.int("maxMonthsAhead", def.maxMonthsAhead),
            bookingCooldownSec = f.int("bookingCooldownSec", def.bookingCooldownSec),
            maxLoginAttempts = f.int("maxLoginAttempts", def.maxLoginAttempts),
            lockoutSec = f.int("lockoutSec", def.lockoutSec),
            minPasswordLength = f.int("minPasswordLength", def.minPasswordLength),
            maintenance = f.bool("maintenance"),
            maintenanceMessage = f.str("maintenanceMessage"),
        )
    }

    // ── Audit ──
    fun audit(d: FsDoc): AuditEntry = AuditEntry(
        at = d.fields.long("at"),
        actor = d.fields.str("actor"),
        action = d.fields.str("action"),
        target = d.fields.str("target"),
    )
}
