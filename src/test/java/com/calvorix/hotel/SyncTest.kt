/*
 * J12: on start the app refreshes the session and data; a repository error shows as a translated
 * snackbar (here Firebase is configured but unreachable).
 */
package com.calvorix.hotel

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SyncTest : AppHarness() {
    override fun standIn() = stubs.start(0, File("stubs/seed.json")).also { it.stop() }

    @Test
    fun startUpRefreshFailureShowsTranslatedSnackbar() {
        waitFor("No connection. Check your internet and try again.")
    }
}
