/*
 * J5: the booking wizard from MainActivity, end to end: a two-night weekend stay (picked in the
 * date range dialog) with breakfast and a promo code gives the itemised quote computed by hand,
 * and confirming shows the loader, the confirmation with its reference, and Trips lists it. Also
 * maintenance and the booking cooldown. Helpers shared by this package's tests sit at the top.
 */
package com.calvorix.hotel.booking

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavController
import com.calvorix.hotel.AppHarness
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Consent
import com.calvorix.hotel.data.Currency
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.Params
import com.calvorix.hotel.data.today
import com.calvorix.hotel.domain.Format
import com.calvorix.hotel.ui.navigation.BookingRoute
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.number
import kotlinx.datetime.plus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Consent decided and region notice shown, so neither the banner nor the snackbar covers buttons. */
fun AppHarness.settle(currency: Currency? = null) {
    AppGraph.repo.markRegionNoticeShown()
    AppGraph.repo.setConsent(Consent())
    currency?.let(AppGraph.repo::setCurrency)
    ui.waitForIdle()
}

/** Navigates the app's NavController (found among the activity's lifecycle observers) to [route]. */
fun AppHarness.navigateTo(route: Any) {
    ui.waitForIdle()
    val reg = ui.activity.lifecycle
    val observers = reg.javaClass.getDeclaredField("observerMap").apply { isAccessible = true }.get(reg) as Iterable<*>
    val nav = observers.asSequence().map { (it as Map.Entry<*, *>).key!! }
        .flatMap { o -> o.javaClass.declaredFields.asSequence().map { f -> f.isAccessible = true; f.get(o) } }
        .filterIsInstance<NavController>().first()
    ui.runOnUiThread { nav.navigate(route) }
    ui.waitForIdle()
}

/** Types [value] into the first text field on screen. */
fun AppHarness.typeInField(value: String) {
    ui.onAllNodes(hasSetTextAction())[0].performTextInput(value)
    ui.waitForIdle()
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BookingWizardTest : AppHarness() {
    /** How the date picker names a day, e.g. "Friday, January 9, 2026". */
    private fun pickerDay(d: LocalDate): String = java.time.LocalDate.of(d.year, d.month.number, d.day)
        .format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US))

    /** Deluxe, two adults, breakfast, WELCOME10, name, email and consent; stops on step 3. */
    private fun fillToGuestStep(params: Params? = null) {
        settle(Currency.EUR)
        params?.let { runBlocking { AppGraph.repo.saveParams(it) } }
        navigateTo(BookingRoute(room = "DELUXE"))
        tap("Continue")
        tap("Breakfast")
        typeInField("WELCOME10")
        tap("Apply")
        tap("Continue")
        type("Full name", "Ana Pérez")
        type("Email", "ana@example.com")
        tap("I accept the privacy policy and allow the hotel to use my details to manage the booking.")
    }

    @Test
    fun weekendStayWithBreakfastAndPromoIsQuotedConfirmedAndListedInTrips() {
        settle(Currency.EUR)
        navigateTo(BookingRoute(room = "DELUXE"))
        assertTrue(texts().toString(), texts().count { it == "Pick your dates" } == 2 && shows("3 nights")) // Lumi too
        // Friday to Sunday, picked in the date range dialog (both in the months it opens on).
        var fri = today().plus(14, DateTimeUnit.DAY)
        while (fri.dayOfWeek != DayOfWeek.FRIDAY) fri = fri.plus(1, DateTimeUnit.DAY)
        val sun = fri.plus(2, DateTimeUnit.DAY)
        tap("Check-in")
        listOf(fri, sun).forEach { // a day's text may start with "In range, " or "Start date, "
            ui.onAllNodes(hasText(pickerDay(it), substring = true))[0].performScrollTo().performClick()
        }
        tap("Apply")
        assertTrue(texts().toString(), shows("2 nights") && shows(Format.range(fri, sun, Lang.EN)))
        tap("Continue")
        assertTrue(texts().toString(), shows("Perfect! Let's keep going.") && shows("Extras"))
        tap("Breakfast")
        typeInField("welcome10")
        tap("Apply")
        val shown = texts()
        assertTrue(shown.toString(), shows("Code applied! -10%") && shows("Code applied, nice one!"))
        // By hand: Deluxe 190 × 2 = 380; Fri+Sat +15% = 57; breakfast 18 × 2 nights × 2 adults = 72;
        // promo -10% of 509 = -50.9; tax 10% of 458.1 = 45.81; total 503.91, 251.96 a night.
        listOf(
            "Deluxe Sea View × 2 nights", "€380", "Weekend supplement (+15%)", "€57", "Breakfast", "€72",
            "Promo code (-10%)", "€-51", "Taxes (10%)", "€46", "Total", "€504", "Average per night", "€252",
            "Taxes included",
        ).forEach { assertTrue("$it missing in $shown", shown.contains(it)) }
        tap("Continue")
        type("Full name", "Ana Pérez")
        type("Email", "ana@example.com")
        tap("I accept the privacy policy and allow the hotel to use my details to manage the booking.")
        ui.mainClock.autoAdvance = false
        tap("Confirm booking")
        ui.mainClock.advanceTimeBy(300)
        assertTrue(texts().toString(), shows("Checking availability…"))
        ui.mainClock.advanceTimeBy(3000)
        ui.mainClock.autoAdvance = true
        val stored = AppGraph.repo.reservations.value.single()
        assertEquals(503.91, stored.totalEur, 0.001)
        assertEquals(listOf(fri, sun, "WELCOME10"), listOf(stored.checkIn, stored.checkOut, stored.promo))
        assertTrue(texts().toString(), shows("Booking confirmed!") && shows("Reference ${stored.ref}"))
        tap("Go to my trips")
        assertTrue(texts().toString(), shows("My trips") && shows(stored.ref))
    }

    @Test
    fun maintenanceAndCooldownBlockConfirming() {
        fillToGuestStep(Params(maintenance = true, maintenanceMessage = "Back at six."))
        tap("Confirm booking")
        val paused = "Bookings are paused for maintenance. Back at six."
        assertTrue(texts().toString(), texts().count { it == paused } >= 2 && !shows("Booking confirmed!"))
        assertTrue(AppGraph.repo.reservations.value.isEmpty())
        runBlocking { AppGraph.repo.saveParams(Params()) }
        tap("Confirm booking")
        ui.mainClock.advanceTimeBy(3000)
        assertTrue(texts().toString(), shows("Booking confirmed!"))
        tap("Back to home")
        fillToGuestStep()
        tap("Confirm booking")
        assertTrue(texts().toString(), shows("You've just booked. Wait a few seconds before booking again."))
        assertFalse(shows("Booking confirmed!"))
        assertEquals(1, AppGraph.repo.reservations.value.size)
    }
}
