/*
 * J14 through the repository: every admin and super-admin write lands in the Firebase stand-in
 * (read back with a fresh FirestoreApi) with its audit entry; a blocked user is then refused.
 */
package com.calvorix.hotel.data

import com.calvorix.hotel.data.firebase.FirestoreApi
import com.calvorix.hotel.data.firebase.Mappers
import com.calvorix.hotel.i18n.K
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.plus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/**
 * Runs against the same rule-managed server. audit() lists every document in the audit collection
 * through Mappers.audit.
 */
class AdminWritesTest {
    @get:Rule
    val cloud = StandInRule()
    private val store = FirestoreApi { null }

    private fun audit() = runBlocking { store.list("audit").map(Mappers::audit) }

    @Test
    fun adminWritesAreStoredWithAudit() = runBlocking {
        val admin = HotelRepository()
        // A null result means the admin is signed in.
        assertNull(admin.login("admin@calvorix.test", "Admin#2024pass"))
        val day = today().plus(20, DateTimeUnit.DAY)
        // The ref is empty and book fills it in. The !! fails the test if the booking is refused.
        val r = admin.book(Reservation("", "Ana López", "ana@example.com", room = RoomId.DELUXE,
            checkIn = day, checkOut = day.plus(2, DateTimeUnit.DAY), adults = 2, children = 0, totalEur = 418.0))!!
        // Polls every 20 ms for up to 5 s, since the reservation document may appear after book
        // returns.
        withTimeout(5_000) { while (store.get("reservations/${r.ref}") == null) delay(20) }
        admin.setStatus(r.ref, ReservationStatus.CHECKED_IN)
        admin.saveRoom(RoomConfig(RoomId.DELUXE, 205, 3))
        admin.savePromo(PromoCode("AUTUMN30", 30))

        assertEquals("CHECKED_IN", store.get("reservations/${r.ref}")!!.fields["status"])
        assertEquals(205, Mappers.room(store.get("rooms/DELUXE")!!)!!.nightlyEur)
        assertEquals(30, Mappers.promo(store.get("promos/AUTUMN30")!!).percent)
        // refreshAll on a new repository proves the values were stored in Firestore, not just
        // cached in admin.
        val fresh = HotelRepository().apply { refreshAll() }
        assertEquals(205, fresh.room(RoomId.DELUXE).nightlyEur)
        assertEquals(30, fresh.activePromo("AUTUMN30")?.percent)
        // The filter keeps only this actor's entries, and the set ignores order. A status change
        // is logged as "status:" plus the new status.
        assertEquals(
            setOf("status:CHECKED_IN" to r.ref, "room" to "DELUXE", "promo" to "AUTUMN30"),
            audit().filter { it.actor == "admin@calvorix.test" }.map { it.action to it.target }.toSet(),
        )
    }

    @Test
    fun superBlocksUserAndSavesParams() = runBlocking {
        val sup = HotelRepository()
        assertNull(sup.login("super@calvorix.test", "Super#2024pass"))
        // The users list is already filled after the super-admin login.
        val staff = sup.users.value.first { it.email == "staff@calvorix.test" }
        sup.setUserDisabled(staff.uid, true)
        // copy keeps every other param as it was.
        sup.saveParams(sup.params.value.copy(taxPercent = 12, maintenance = true, maintenanceMessage = "Painting"))

        assertTrue(Mappers.account(store.get("users/${staff.uid}")!!).disabled)
        val p = Mappers.params(store.get("params/app")!!)
        assertEquals(12, p.taxPercent)
        assertTrue(p.maintenance)
        assertEquals("Painting", p.maintenanceMessage)
        assertEquals(
            setOf("user:block" to staff.uid, "params" to "app"),
            audit().filter { it.actor == "super@calvorix.test" }.map { it.action to it.target }.toSet(),
        )
        // The blocked user is refused (profile flag), as is an account disabled in Auth itself.
        val other = HotelRepository()
        // The profile's disabled flag alone makes login return E_DISABLED and leave no account.
        assertEquals(K.E_DISABLED, other.login("staff@calvorix.test", "Staff#2024pass"))
        assertNull(other.account.value)
        // This seeded account is disabled in Auth, and its login gets the same key.
        assertEquals(K.E_DISABLED, other.login("blocked@calvorix.test", "Blocked#2024pass"))
        // A fresh repository reads the new params.
        assertTrue(HotelRepository().apply { refreshAll() }.params.value.maintenance)
    }
}
