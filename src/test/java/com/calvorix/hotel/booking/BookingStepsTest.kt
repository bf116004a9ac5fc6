/*
 * J5's step rules through MainActivity: each step shows its errors and refuses to advance (past
 * date, party over the room's capacity; unavailable room, unknown, inactive or malformed promo
 * codes; empty name, bad email, missing consent).
 */
package com.calvorix.hotel.booking

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextClearance
import com.calvorix.hotel.AppHarness
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.data.today
import com.calvorix.hotel.ui.navigation.BookingRoute
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Each test drives MainActivity through the AppHarness helpers and checks only the texts on
 * screen. The fixed screen qualifiers give every run the same layout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BookingStepsTest : AppHarness() {
    /**
     * Today is read once, when the test class is built. day(n) turns d plus n days into the ISO
     * string that BookingRoute takes, so day(2) is two days after d.
     */
    private val d = today()
    private fun day(n: Int) = d.plus(n, DateTimeUnit.DAY).toString()

    /**
     * This clears the first node that accepts text. On the room step that node is the promo field,
     * so the next typeInField starts from empty. waitForIdle lets the cleared value recompose
     * before the next tap.
     */
    private fun clearField() {
        ui.onAllNodes(hasSetTextAction())[0].performTextClearance()
        ui.waitForIdle()
    }

    @Test
    fun datesStepRefusesPastDatesAndTooManyGuests() {
        settle()
        // Check-in is yesterday and three guests are booked into STANDARD, so both errors are set
        // up together.
        navigateTo(BookingRoute(room = "STANDARD", checkIn = d.minus(1, DateTimeUnit.DAY).toString(), checkOut = day(2), guests = 3))
        // No error shows until Continue is pressed.
        assertFalse(shows("That date has already passed"))
        tap("Continue")
        var shown = texts()
        assertTrue(shown.toString(), shown.count { it == "That date has already passed" } == 2) // field and Lumi
        assertTrue(shown.toString(), shows("Too many guests for this room") && shows("Max 2 guests"))
        // "-" takes the guests from 3 down to 2, which is within "Max 2 guests". The capacity
        // error clears, but the past date still blocks the step.
        tap("-")
        tap("Continue")
        shown = texts()
        assertTrue(shown.toString(), !shows("Too many guests for this room") && shows("That date has already passed"))
        // The dates title is still shown and Extras is not, so the wizard stayed on step 1.
        assertTrue(shown.toString(), shows("Pick your dates") && !shows("Extras"))
    }

    @Test
    fun roomStepRefusesUnavailableRoomsAndBadCodes() {
        settle()
        // No room in the route: the first available non-standard room that fits four is the penthouse.
        navigateTo(BookingRoute(checkIn = day(10), checkOut = day(12), guests = 4, promo = "winter25"))
        // Days 10 to 12 ahead are valid, so this passes the dates step.
        tap("Continue")
        // The lowercase promo from the route shows in upper case.
        assertTrue(texts().toString(), shows("WINTER25") && shows("Horizon Penthouse · Guests: 4"))
        tap("Continue") // the typed code is applied on the way out: inactive
        // "Extras" still on screen means the step did not advance after the code was refused.
        assertTrue(texts().toString(), shows("Invalid or expired code") && shows("Extras"))
        clearField()
        // The code is well formed but unknown, so it gets the same message as an inactive one.
        typeInField("NOPE99")
        tap("Apply")
        assertTrue(texts().toString(), shows("Invalid or expired code"))
        clearField()
        // Two letters fail the format rule, so the format message shows instead of the lookup
        // result.
        typeInField("ab")
        tap("Apply")
        assertTrue(texts().toString(), shows("4 to 20 capital letters or digits"))
        clearField()
        // The penthouse is marked unavailable in the repository while the room step is open. The
        // next Continue checks it.
        runBlocking { AppGraph.repo.saveRoom(AppGraph.repo.room(RoomId.PENTHOUSE).copy(available = false)) }
        tap("Continue")
        assertTrue(texts().toString(), shows("Unavailable") && shows("This room isn't available"))
        // Deluxe fits 3 guests, so the route's 4 guests still exceed it. The missing "Full name"
        // shows the guest step was not reached.
        tap("Deluxe Sea View")
        tap("Continue")
        assertTrue(texts().toString(), shows("Too many guests for this room") && !shows("Full name"))
    }

    @Test
    fun guestStepRequiresNameValidEmailAndConsent() {
        settle()
        // There is no guest count in the route. The two Continues pass the dates and room steps.
        navigateTo(BookingRoute(room = "DELUXE", checkIn = day(10), checkOut = day(12)))
        tap("Continue")
        tap("Continue")
        // Field errors stay hidden until the first confirm.
        assertFalse(shows("Required"))
        tap("Confirm booking")
        var shown = texts()
        // "Required" at least twice covers name and email, plus the consent error.
        assertTrue(shown.toString(), shown.count { it == "Required" } >= 2 && shows("We need your consent to book"))
        type("Full name", "Ana")
        type("Email", "ana@example")
        tap("I accept the privacy policy and allow the hotel to use my details to manage the booking.")
        tap("Confirm booking")
        shown = texts()
        // "Check the email address" twice is the field error plus the assistant's copy. The
        // required and consent errors are gone.
        assertTrue(shown.toString(), shown.count { it == "Check the email address" } == 2 && !shows("Required") && !shows("We need your consent"))
        assertFalse(shows("Booking confirmed!"))
        // Index 1 is the email field, the second text field after the full name.
        ui.onAllNodes(hasSetTextAction())[1].performTextClearance()
        type("Email", "ana@gmial.com")
        // Tapping the suggestion puts the corrected address into the field.
        tap("Did you mean ana@gmail.com?")
        shown = texts() // the field's error is gone; Lumi still says it
        assertTrue(shown.toString(), shows("ana@gmail.com") && shown.count { it == "Check the email address" } == 1)
        // Every confirm in this test was refused, so nothing was stored.
        assertTrue(AppGraph.repo.reservations.value.isEmpty())
    }
}
