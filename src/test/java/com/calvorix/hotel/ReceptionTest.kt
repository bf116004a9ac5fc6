/*
 * J13 Reception from MainActivity against the Firebase stand-in: the seed's staff account sees
 * every guest's stays of the day and checks one in; a guest gets no link and the screen's guard.
 */
package com.calvorix.hotel

import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.ReservationStatus
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.data.firebase.Mappers
import com.calvorix.hotel.data.today
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.tr
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ReceptionTest : AppHarness() {
    private val server = stubs.start(0, File("stubs/seed.json"))
    override fun standIn() = server

    @After
    fun stop() = server.stop()

    private val repo get() = AppGraph.repo

    /** A text in the current language (the staff account brings its own: ES). */
    private fun s(k: K) = tr(repo.prefs.value.lang, k)

    /** Signs in as staff, writes other guests' [stays] into the stand-in and opens Profile. */
    private fun staffOnProfile(vararg stays: Reservation) {
        tap("Only necessary")
        tap("Dismiss") // the region notice would cover the link
        tap("Profile")
        assertFalse(texts().contains("Reception"))
        runBlocking {
            // A null result from login is treated as success.
            assertNull(repo.login("staff@calvorix.test", "Staff#2024pass"))
            // Each stay is written under its ref as mapped fields, outside the booking flow.
            // refreshAll then reloads the data so the app sees the new documents.
            stays.forEach { repo.fs.set("reservations/${it.ref}", Mappers.reservationToFields(it)) }
            repo.refreshAll()
        }
        // The Reception title appearing confirms the link now shows for staff.
        waitFor(s(K.REC_TITLE))
    }

    private fun stay(ref: String, guest: String, from: Int, nights: Int, status: ReservationStatus) =
        today().plus(from, DateTimeUnit.DAY).let {
            Reservation(ref, guest, "g@example.com", room = RoomId.DELUXE, checkIn = it,
                checkOut = it.plus(nights, DateTimeUnit.DAY), adults = 2, children = 0, totalEur = 600.0,
                status = status, uid = "guest0000000000000000000009")
        }

    /** The texts between the section title [from] and [to] (or the end). */
    private fun section(from: String, to: String?): List<String> {
        val shown = texts()
        // The end index is exclusive. Both headings must be on screen, since a missing one gives
        // -1 and subList throws.
        return shown.subList(shown.indexOf(from), to?.let(shown::indexOf) ?: shown.size)
    }

    @Test
    fun staffSeesTodaysArrivalAndChecksItIn() {
        // The arrival starts today. The checked-in stay began three days ago for three nights, so
        // it ends today. The third starts tomorrow.
        staffOnProfile(
            stay("CLX-ARRIVE", "Lena Arrival", 0, 3, ReservationStatus.CONFIRMED),
            stay("CLX-LEAVES", "Omar Leaving", -3, 3, ReservationStatus.CHECKED_IN),
            stay("CLX-LATER1", "Paul Later", 1, 3, ReservationStatus.CONFIRMED),
        )
        tap(s(K.REC_TITLE))
        // Tomorrow's arrival appears in none of the lists.
        assertFalse(shows("Paul Later"))
        assertTrue(section(s(K.REC_ARRIVALS), s(K.REC_INHOUSE)).contains("Lena Arrival"))
        assertFalse(section(s(K.REC_ARRIVALS), s(K.REC_INHOUSE)).contains("Omar Leaving"))
        assertFalse(section(s(K.REC_INHOUSE), s(K.REC_DEPARTURES)).contains("Lena Arrival"))
        assertTrue(section(s(K.REC_INHOUSE), s(K.REC_DEPARTURES)).contains("Omar Leaving"))
        // A checked-in stay that ends today shows both in house and among departures.
        assertTrue(section(s(K.REC_DEPARTURES), null).contains("Omar Leaving"))

        // The check-in button tapped is the first one on screen, here the only arrival.
        tap(s(K.ACT_CHECKIN))
        // Waits for the audit entry for this ref, since the check-in is written in the background.
        ui.waitUntil(10_000) { repo.audit.value.any { it.target == "CLX-ARRIVE" } }
        assertTrue(section(s(K.REC_ARRIVALS), s(K.REC_INHOUSE)).contains(s(K.REC_EMPTY)))
        assertTrue(section(s(K.REC_INHOUSE), s(K.REC_DEPARTURES)).contains("Lena Arrival"))
        val doc = runBlocking { repo.fs.get("reservations/CLX-ARRIVE") }
        assertEquals("CHECKED_IN", doc?.fields?.get("status"))
    }

    @Test
    fun guestHasNoReceptionLinkAndTheScreenShowsItsGuard() {
        // No extra stays are written; the helper only brings the test onto the screen as staff.
        staffOnProfile()
        tap(s(K.REC_TITLE))
        assertTrue(shows(s(K.REC_ARRIVALS)))
        // Signing out while the screen is open should swap its content for the guard.
        ui.runOnUiThread { repo.signOut() }
        waitFor(s(K.REC_GUARD))
        assertFalse(shows(s(K.REC_ARRIVALS)))
        ui.runOnUiThread { ui.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor(s(K.PRIV_TITLE))
        // After going back, the signed-out screen no longer lists the Reception link.
        assertFalse(texts().contains(s(K.REC_TITLE)))
    }
}
