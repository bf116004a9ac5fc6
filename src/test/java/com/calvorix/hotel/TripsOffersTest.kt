/*
 * J6 Trips, J7 digital key and J8 Offers from MainActivity, plus the rules they rest on: which
 * cards are active (key) and cancellable, the cancel dialog, and the active-only promo list.
 */
package com.calvorix.hotel

import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.ReservationStatus
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.data.today
import com.calvorix.hotel.domain.Format
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Seeds reservations through the repository's own book, checkIn and cancel calls, then checks what
 * Trips, the digital key and Offers show. stay builds a draft relative to today with an empty ref,
 * and book saves drafts and returns the stored reservations with their refs. open clears the
 * banner and notice before tapping a bottom tab. count and status read screen texts and repository
 * state for the assertions. The tall screen qualifier puts more of each list on screen at once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class TripsOffersTest : AppHarness() {
    private val repo get() = AppGraph.repo

    private fun stay(inDays: Int, nights: Int, total: Double = 500.0) = today().plus(inDays, DateTimeUnit.DAY).let {
        Reservation("", "Ana Test", "ana@example.com", room = RoomId.DELUXE, checkIn = it,
            checkOut = it.plus(nights, DateTimeUnit.DAY), adults = 2, children = 0, totalEur = total)
    }

    /** Books through the repository as the wizard does (cooldown off so several fit in one test). */
    private fun book(vararg drafts: Reservation): List<Reservation> {
        // With a zero cooldown each draft books in turn. A null from book throws at the !!.
        runBlocking { repo.saveParams(repo.params.value.copy(bookingCooldownSec = 0)) }
        return drafts.map { repo.book(it)!! }
    }

    private fun open(tab: String) {
        tap("Only necessary")
        tap("Dismiss") // the region notice would cover the wizard's Continue
        tap(tab)
    }

    /**
     * Counts exact matches only, so a longer text that contains the label is not counted.
     */
    private fun count(text: String) = texts().count { it == text }
    /**
     * first throws when no reservation has that ref.
     */
    private fun status(ref: String) = repo.reservations.value.first { it.ref == ref }.status

    @Test
    fun tripsListNewestFirstAndCancelAfterConfirm() {
        // soon starts in 5 days for 3 nights at 600. later starts in 40 days for 2 nights at 380.
        val (soon, later) = book(stay(5, 3, 600.0), stay(40, 2, 380.0))
        open("Trips")
        val shown = texts()
        // later's ref must come before soon's, which puts the later check-in first.
        assertTrue(shown.toString(), shown.indexOf(later.ref) in 0 until shown.indexOf(soon.ref))
        val cur = repo.prefs.value.currency
        // Nights 5 to 8 give the "3 nights" suffix after the range.
        assertTrue(shown.contains("${Format.range(soon.checkIn, soon.checkOut, Lang.EN)} · 3 nights"))
        assertTrue(shown.contains(Format.money(600.0, cur, Lang.EN)))
        assertTrue(shown.contains(Format.money(380.0, cur, Lang.EN)))

        tap("Cancel booking") // the first card: the later stay
        assertTrue(shows("Cancel this booking?"))
        tap("Keep it")
        assertFalse(shows("Cancel this booking?"))
        // Keeping the booking leaves its status unchanged.
        assertEquals(ReservationStatus.CONFIRMED, status(later.ref))

        tap("Cancel booking")
        // With the dialog open, its confirm is the last "Cancel booking" on screen, so count minus
        // one is its index.
        tap("Cancel booking", count("Cancel booking") - 1) // the dialog's confirm
        assertEquals(ReservationStatus.CANCELLED, status(later.ref))
        assertEquals(ReservationStatus.CONFIRMED, status(soon.ref))
        assertTrue(texts().contains("Cancelled"))
        assertEquals(1, count("Cancel booking"))
        // One card left with cancel and one with a key, both soon's.
        assertEquals(1, count("Open digital key"))
    }

    @Test
    fun tripsEmptyStateOpensTheWizard() {
        open("Trips")
        assertTrue(shows("No trips yet"))
        assertTrue(shows("The sea is waiting. Book your first getaway."))
        tap("Book a stay")
        assertFalse(shows("No trips yet"))
        assertTrue(texts().containsAll(listOf("Dates", "Room", "Your details", "Continue")))
    }

    @Test
    fun keyAndCancelOnlyOnActiveCardsAndCancelOnlyWhenConfirmed() {
        // past runs from 10 days ago to 7 days ago, inHouse from yesterday for three nights, and
        // the others start 10 and 20 days ahead. The fourth is destructured as cancelled.
        val (past, inHouse, _, cancelled) = book(stay(-10, 3), stay(-1, 3), stay(10, 2), stay(20, 2))
        // The check-in and the cancel happen before Trips is opened, so the cards are first drawn
        // with those statuses.
        runBlocking { repo.checkIn(inHouse.ref); repo.cancel(cancelled.ref) }
        open("Trips")
        // A finished stay still has its card.
        assertTrue(texts().contains(past.ref))
        // Keys: the checked-in stay and the future confirmed one; cancel: only the confirmed one.
        assertEquals(2, count("Open digital key"))
        assertEquals(1, count("Cancel booking"))
        assertEquals(1, count("Cancelled"))
        assertEquals(1, count("Checked in"))
    }

    @Test
    fun keyOpensFromTripWithRoomNumberUnlocksAndGoesBack() {
        book(stay(2, 2))
        open("Trips")
        tap("Open digital key")
        val shown = texts()
        assertTrue(shown.toString(), shown.contains("DIGITAL KEY") && shown.contains("Deluxe Sea View"))
        // "Room" followed by a number from 200 to 599.
        assertTrue(shown.toString(), shown.any { Regex("Room [2-5]\\d\\d").matches(it) })
        val hint = "Hold your phone near the lock and tap unlock."
        assertTrue(shown.contains(hint))

        // With auto-advance off, the clock moves only by explicit steps, so the test can catch the
        // open state mid-cycle.
        ui.mainClock.autoAdvance = false
        tap("Unlock")
        // Half a second in, the door-open message shows.
        ui.mainClock.advanceTimeBy(500)
        assertTrue(shows("Door open! Welcome in."))
        ui.mainClock.advanceTimeBy(3500) // the unlock cycle ends after three seconds
        assertTrue(shows(hint))
        // Auto-advance is restored so the later waitFor can run the clock.
        ui.mainClock.autoAdvance = true

        // The back press is sent on the UI thread.
        ui.runOnUiThread { ui.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor("My trips")
        assertFalse(shows("DIGITAL KEY"))
    }

    @Test
    fun offersListActiveCodesSortedAndUseFillsTheWizard() {
        open("Offers")
        val shown = texts()
        // Only the four known codes are kept. WINTER25 is missing from the expected list, so it is
        // not active in the default data.
        val codes = shown.filter { it in setOf("WELCOME10", "SUMMER15", "VIP20", "WINTER25") }
        // The expected order is also the alphabetical order of the codes.
        assertEquals(listOf("SUMMER15", "VIP20", "WELCOME10"), codes)
        assertTrue(shown.containsAll(listOf("15% off", "20% off", "10% off")))
        assertFalse(shown.contains("No active codes right now. Check back soon!"))

        tap("Use code") // SUMMER15, the first card
        tap("Continue")
        // The code picked from Offers is still on screen after one wizard step.
        texts().let { assertTrue(it.toString(), it.contains("SUMMER15")) }
    }

    @Test
    fun offersEmptyWithoutActiveCodesAndAutomaticOffersFromParams() {
        runBlocking {
            // The 12 percent, 5 nights and 18 percent set here appear in the automatic offer texts
            // asserted below.
            repo.saveParams(repo.params.value.copy(longStayDiscountPercent = 12, longStayNights = 5, weekendSurchargePercent = 18))
            // Every promo is saved back as a copy with active = false, which empties the code
            // list.
            repo.promos.value.forEach { repo.savePromo(it.copy(active = false)) }
        }
        open("Offers")
        val shown = texts()
        assertTrue(shown.contains("No active codes right now. Check back soon!"))
        // With no active codes there is no "Use code" button.
        assertFalse(shown.contains("Use code"))
        assertTrue(shown.contains("Long stay: 12% off from 5 nights"))
        assertTrue(shown.contains("No supplement midweek: Friday and Saturday nights +18%"))
    }
}
