/*
 * The repository's rules, without UI: in-memory bookings with cooldown and maintenance when cloud
 * is off; consent and country rules; and, against the Firebase stand-in, registration, sign-in,
 * a booking stored in Firestore and read back as mine, and the start-up refresh of catalog data.
 */
package com.calvorix.hotel.data

import com.calvorix.hotel.data.firebase.FirestoreApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.plus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/**
 * Unlike the rule-based tests, cloud() starts a server only for the tests that call it. The other
 * tests run with cloud off.
 */
class HotelRepositoryTest {
    /**
     * Kept so tearDown can stop whichever server was started.
     */
    private var server: stubs.FirebaseStandIn? = null

    /**
     * Port 0 lets the system choose a free port. The three properties point the client at that
     * server, and each cloud test calls this before building its repository.
     */
    private fun cloud(): FirestoreApi {
        val s = stubs.start(0, File("stubs/seed.json")).also { server = it }
        System.setProperty("firebase.host", "http://127.0.0.1:${s.port}")
        System.setProperty("firebase.apiKey", "local")
        System.setProperty("firebase.projectId", "calvorix")
        return FirestoreApi { null }
    }

    @After
    fun tearDown() {
        // Clearing the properties lets later tests start with cloud off, which
        // cloudOffBookingsLiveInMemoryBehindCooldownAndMaintenance asserts.
        server?.stop()
        listOf("firebase.host", "firebase.apiKey", "firebase.projectId").forEach(System::clearProperty)
    }

    /**
     * The ref is empty and the stay is two nights, 10 to 12 days ahead, so it is never in the
     * past.
     */
    private fun draft() = Reservation(
        ref = "", guestName = "Ana Sol", email = "ana@example.com", room = RoomId.DELUXE,
        checkIn = today().plus(10, DateTimeUnit.DAY), checkOut = today().plus(12, DateTimeUnit.DAY),
        adults = 2, children = 0, totalEur = 418.0,
    )

    @Test
    fun cloudOffBookingsLiveInMemoryBehindCooldownAndMaintenance() = runBlocking {
        val repo = HotelRepository()
        assertTrue(!repo.cloud)
        val r = repo.book(draft())!!
        assertTrue(r.ref.isNotBlank() && r.mine && r.status == ReservationStatus.CONFIRMED)
        assertEquals(listOf(r), repo.reservations.value)
        // The second booking right after the first is refused, and the cooldown has 1 to 20
        // seconds left.
        assertNull(repo.book(draft()))
        assertTrue(repo.cooldownLeftSec() in 1..20)
        // With the cooldown at 0, only maintenance can refuse this booking.
        repo.saveParams(Params(bookingCooldownSec = 0, maintenance = true))
        assertNull(repo.book(draft()))
        repo.saveParams(Params(bookingCooldownSec = 0))
        assertNotNull(repo.book(draft()))
        // Cancelling keeps the reservation in the list with CANCELLED status.
        repo.cancel(r.ref)
        assertEquals(ReservationStatus.CANCELLED, repo.reservations.value.first { it.ref == r.ref }.status)
        repo.clearMyData()
        assertTrue(repo.reservations.value.isEmpty())
    }

    @Test
    fun consentIsADecisionAndCountrySetsRegionCurrencyLanguage() {
        val repo = HotelRepository()
        // Only location is granted, yet consent counts as decided and gets a timestamp.
        repo.setConsent(Consent(location = true))
        val c = repo.prefs.value.consent
        assertTrue(c.decided && c.location && c.decidedAt > 0)
        // Lowercase "mx" is stored as "MX", with MXN and Spanish.
        repo.applyCountry("mx")
        assertEquals(Triple("MX", Currency.MXN, Lang.ES), repo.prefs.value.let { Triple(it.region, it.currency, it.lang) })
        repo.applyCountry("CA")
        // For CA the region becomes CA and the language EN, while the currency stays MXN from the
        // previous call.
        assertEquals(Triple("CA", Currency.MXN, Lang.EN), repo.prefs.value.let { Triple(it.region, it.currency, it.lang) })
    }

    @Test
    fun cloudAccountAndBookingRoundTrip() = runBlocking {
        val fs = cloud()
        val repo = HotelRepository()
        // French is set before registering, so the profile stores "FR".
        repo.setLang(Lang.FR)
        assertNull(repo.register("Ana Sol", "ana@example.com", "+351 912 345 678", "Str0ng#Pass"))
        val uid = repo.account.value!!.uid
        val profile = fs.get("users/$uid")!!.fields
        assertEquals(listOf("Ana Sol", "+351 912 345 678", "GUEST", "FR", false),
            listOf(profile["name"], profile["phone"], profile["role"], profile["lang"], profile["disabled"]))
        val r = repo.book(draft())!!
        var stored = fs.get("reservations/${r.ref}")
        // Polls up to 50 times, 100 ms apart, until the reservation document exists.
        repeat(50) { if (stored == null) { delay(100); stored = fs.get("reservations/${r.ref}") } }
        assertEquals(uid, stored!!.fields["uid"])
        repo.signOut()
        assertNull(repo.account.value)
        // Signing out also empties the reservation list.
        assertTrue(repo.reservations.value.isEmpty())

        val again = HotelRepository()
        assertNull(again.login("ana@example.com", "Str0ng#Pass"))
        // A new repository gets the language back from the stored profile at login.
        assertEquals(Lang.FR, again.prefs.value.lang)
        assertTrue(again.reservations.value.single { it.ref == r.ref }.mine)
    }

    @Test
    fun refreshReadsCatalogAndParamsFromFirestore() = runBlocking {
        val fs = cloud()
        // These documents are written before the repository exists, so only refreshAll can bring
        // them in.
        fs.set("rooms/DELUXE", mapOf("nightlyEur" to 250, "capacity" to 3, "available" to false))
        fs.set("params/app", mapOf("maintenance" to true, "maintenanceMessage" to "Back soon"))
        val repo = HotelRepository()
        repo.refreshAll()
        assertEquals(RoomConfig(RoomId.DELUXE, 250, 3, available = false), repo.room(RoomId.DELUXE))
        // The seeded promos hold three active codes.
        assertEquals(3, repo.promos.value.count { it.active })
        assertTrue(repo.params.value.maintenance)
        // The refreshed maintenance flag makes book return null.
        assertNull(repo.book(draft()))
    }
}
