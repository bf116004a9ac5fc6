/*
 * J11: the consent banner, the privacy screen and location detection, from MainActivity.
 */
package com.calvorix.hotel

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Currency
import com.calvorix.hotel.data.Lang
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Exercises consent and region detection with Robolectric shadows in place of the platform.
 * Permissions are granted or denied through the shadow application and activity, and a last known
 * network fix is planted before the banner is tapped. Each test waits for the text the app shows,
 * then reads the stored preferences from the repository to check region, language, currency and
 * consent flags.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PrivacyTest : AppHarness() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Read through a getter on each use, because the harness replaces AppGraph.repo per test and
     * the stored preferences change as the app saves.
     */
    private val prefs get() = AppGraph.repo.prefs.value

    private fun fixAt(lat: Double, lon: Double) {
        val lm = app.getSystemService(LocationManager::class.java)!!
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Enables the network provider and gives it a last known fix at the given coordinates,
        // stamped with the current time.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = lat; longitude = lon; time = System.currentTimeMillis()
        })
    }

    @Test
    fun acceptAllWithAFixInLisbonSetsPortugal() {
        // Granting before the tap means the app finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Lisbon coordinates. The expected outcome is region PT with Portuguese and euro, and the
        // detection notice already reads in Portuguese.
        fixAt(38.72, -9.14)
        tap("Accept all")
        waitFor("Região detetada: Portugal")
        assertEquals("PT", prefs.region)
        assertEquals(Lang.PT, prefs.lang)
        assertEquals(Currency.EUR, prefs.currency)
        assertTrue(prefs.consent.decided && prefs.consent.location)
        // The banner is gone, checked by its Portuguese label.
        assertFalse(shows("Aceitar tudo"))
    }

    @Test
    fun deniedPermissionAndNoFixEachSayWhy() {
        tap("Accept all")
        val activity = shadowOf(ui.activity)
        // Without a grant, "Accept all" asks for coarse location only. The request is read back
        // from the shadow activity.
        val request = activity.lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions.single())
        // The denial is delivered by calling the activity's result callback directly with the
        // request's own code.
        ui.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor("Location permission denied")
        // The region keeps its default of US after the denial.
        assertEquals("US", prefs.region)

        // Permission granted but no location provider is on: the privacy screen's detect button.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)!!
        // Every provider is switched off, so no fix exists although the permission is held.
        lm.allProviders.forEach { shadowOf(lm).setProviderEnabled(it, false) }
        tap("Profile")
        tap("Privacy & cookies")
        tap("Detect my region")
        waitFor("We couldn't get your location")
    }

    @Test
    fun onlyNecessaryHidesTheBannerThenTheRegionNoticeOpensPreferences() {
        tap("Only necessary")
        assertFalse(shows("Accept all"))
        assertTrue(prefs.consent.decided && !prefs.consent.location)
        // The notice names the default region and currency.
        waitFor("Showing prices for United States in USD. You can change this anytime.")
        tap("Change")
        waitFor("Your preferences")
        // Opening the preferences from the notice marks it as shown.
        assertTrue(prefs.regionNoticeShown)
    }

    @Test
    fun privacyScreenSavesTheSwitches() {
        tap("Configure")
        // Flips the second switch. The expected consent afterwards is Necessary plus Preferences,
        // so location stays off.
        ui.onAllNodes(isToggleable())[1].performClick()
        tap("Save choices")
        waitFor("Current consent: Necessary · Preferences")
        assertTrue(prefs.consent.preferences && !prefs.consent.location)
    }
}
