/*
 * J4: the Rooms tab lists the three rooms, a card opens the room's detail (amenities, capacity,
 * size, nightly price in the chosen currency) whose "book now" opens the wizard for that room; a
 * room made unavailable is marked so and offers no booking.
 */
package com.calvorix.hotel.booking

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import com.calvorix.hotel.AppHarness
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.RoomId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RoomsTest : AppHarness() {
    @Test
    fun roomsListOpensDetailWhoseBookNowOpensTheWizard() {
        settle()
        tap("Rooms")
        assertTrue(texts().toString(), shows("Three ways to wake up by the sea.") && shows("Garden Standard"))
        ui.onNode(hasScrollToIndexAction()).performScrollToIndex(3)
        assertTrue(texts().toString(), shows("Horizon Penthouse") && shows("US$454")) // 420 € at 1.08
        ui.onNode(hasScrollToIndexAction()).performScrollToIndex(2)
        tap("Deluxe Sea View")
        val shown = texts()
        listOf("Amenities", "Up to 3 guests", "42 m²", "Free cancellation", "From", "US$205", "Book now")
            .forEach { assertTrue("$it missing in $shown", shown.contains(it)) }
        tap("Book now")
        assertTrue(texts().toString(), shows("Book a stay") && shows("Deluxe Sea View · Max 3 guests"))
    }

    @Test
    fun unavailableRoomIsMarkedAndNotBookable() {
        settle()
        runBlocking { AppGraph.repo.saveRoom(AppGraph.repo.room(RoomId.STANDARD).copy(available = false)) }
        tap("Rooms")
        assertTrue(texts().toString(), shows("Unavailable"))
        tap("Garden Standard")
        assertTrue(texts().toString(), shows("Amenities") && shows("Unavailable") && !shows("Book now"))
    }
}
