/*
 * J1: MainActivity shows App inside the theme with the bottom bar and the consent banner.
 */
package com.calvorix.hotel

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest : AppHarness() {
    @Test
    fun startShowsBottomBarAndConsentBanner() {
        val shown = texts()
        listOf("Home", "Rooms", "Offers", "Trips", "Profile", "Accept all").forEach {
            assertTrue("$it missing in $shown", shown.contains(it))
        }
    }
}
