/*
 * J9 from MainActivity with cloud off: identity card, no account section, the privacy link,
 * preferences, this platform's capabilities, the admin-only-on-web dialog, and clear my data
 * (after its confirmation) emptying Trips.
 */
package com.calvorix.hotel.ui

import com.calvorix.hotel.AppHarness
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.data.today
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.plus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ProfileTest : AppHarness() {
    @Test
    fun profileWithoutCloud() {
        val day = today().plus(10, DateTimeUnit.DAY)
        val r = AppGraph.repo.book(Reservation("", "Ana López", "ana@example.com", room = RoomId.STANDARD,
            checkIn = day, checkOut = day.plus(2, DateTimeUnit.DAY), adults = 2, children = 0, totalEur = 264.0))!!
        tap("Only necessary")
        tap("Dismiss")
        tap("Profile")
        val shown = texts()
        // The name comes from the booking; cloud off hides the account and the admin link.
        listOf("Your profile", "Ana López", "AL", "Privacy & cookies", "Preferences", "Theme", "Language",
            "Currency", "On this device", "Android", "Management panel", "Not on this device", "Clear my data",
        ).forEach { assertTrue("$it missing in $shown", shown.contains(it)) }
        assertFalse(shown.contains("My account"))
        assertFalse(shown.contains("Bookings, rooms and promotions"))

        tap("Management is web-only", 1)
        assertTrue(shows("only available on the web version"))
        tap("Close")
        assertFalse(shows("only available on the web version"))

        tap("Trips")
        assertTrue(shows(r.ref))
        tap("Profile")
        tap("Clear my data")
        assertTrue(shows("will be deleted"))
        tap("Delete")
        // The consent banner comes back with the preferences; answer it to reach the bar.
        assertTrue(shows("Accept all"))
        tap("Only necessary")
        tap("Trips")
        assertTrue(shows("No trips yet"))
        assertFalse(shows(r.ref))

        tap("Profile")
        tap("Privacy & cookies")
        assertTrue(shows("Save choices"))
    }
}
