/*
 * J14 on Android: even signed in as the super administrator, Profile offers no admin link (the
 * web-only dialog instead), and the admin and super panels, composed in the app theme as the
 * NavHost composes them, show their guards.
 */
package com.calvorix.hotel.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.calvorix.hotel.AppHarness
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.Role
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.tr
import com.calvorix.hotel.ui.screens.AdminScreen
import com.calvorix.hotel.ui.screens.SuperScreen
import com.calvorix.hotel.ui.theme.CalvorixTheme
import kotlinx.coroutines.runBlocking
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
class AdminPanelsTest : AppHarness() {
    private val stand = stubs.start(0, File("stubs/seed.json"))
    override fun standIn() = stand

    @After
    fun stop() = stand.stop()

    @Test
    fun panelsShowTheirGuardOnAndroid() {
        val repo = AppGraph.repo
        // A null result from login means success here; the role check below confirms the seeded
        // super administrator signed in.
        assertNull(runBlocking { repo.login("super@calvorix.test", "Super#2024pass") })
        assertEquals(Role.SUPERADMIN, repo.role.value)
        // Labels are looked up in the repo's current language instead of literal English, so the
        // taps match whatever language the preferences start in.
        fun s(k: K) = tr(repo.prefs.value.lang, k)
        tap(s(K.CK_ONLY_NEEDED))
        tap("Dismiss")
        tap(s(K.TAB_PROFILE))
        assertTrue(shows(s(K.REC_TITLE)))
        assertFalse(shows(s(K.AD_SUB)))
        tap(s(K.ADMIN_WEB_ONLY), 1)
        assertTrue(shows(s(K.ADMIN_WEB_ONLY_TEXT)))

        var back = false
        // setContent replaces the activity's whole content, NavHost included. The panel is
        // composed alone in the light theme with English forced, so the English literals below
        // match.
        ui.activity.setContent {
            CalvorixTheme(dark = false) {
                CompositionLocalProvider(localLang provides Lang.EN) { AdminScreen(onGoAccount = { back = true }) }
            }
        }
        // Even with the super administrator signed in, the Android panel shows only its guard and
        // never the panel's subtitle.
        assertTrue(shows("Restricted access"))
        assertFalse(shows("Bookings, rooms and promotions"))
        tap("Profile")
        // Tapping Profile in the guard calls onGoAccount, which is the only thing that sets back.
        assertTrue(back)

        ui.activity.setContent {
            CalvorixTheme(dark = false) { CompositionLocalProvider(localLang provides Lang.EN) { SuperScreen() } }
        }
        // The super panel likewise shows only its guard text, although the signed-in role is
        // SUPERADMIN.
        assertTrue(shows("Only the super administrator can enter here."))
        assertFalse(shows("Users, settings, audit and security"))
    }
}
