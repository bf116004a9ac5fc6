/*
 * Asks for location on Android. The composable returns a function that reads location at once if
 * coarse permission is already held, or requests that permission first. Both routes end in
 * readLocation, which reports a LocationResult through the caller's callback, while a refusal
 * reports Denied.
 */
package com.calvorix.hotel.platform

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

@Composable
fun rememberLocationRequester(onResult: (LocationResult) -> Unit): () -> Unit {
    val context = LocalContext.current
    // The launcher and the returned lambda are created once, so they read the latest onResult
    // through this state rather than capturing a stale one.
    val callback = rememberUpdatedState(onResult)
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) readLocation(context) { callback.value(it) } else callback.value(LocationResult.Denied)
        }
    // Keyed on the launcher, so the same function instance survives recomposition; permission is
    // checked again on every call, not at composition time.
    return remember(launcher) {
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            ) {
                readLocation(context) { callback.value(it) }
            } else {
                launcher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
        }
    }
}

/**
 * No Play Services: read the last known network/passive/gps fix. If none is cached, on
 * API 30+ request a single fresh fix; older devices report Unavailable.
 */
private fun readLocation(context: Context, done: (LocationResult) -> Unit) {
    val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        ?: return done(LocationResult.Unavailable)
    // Only enabled providers are kept, and an exception from isProviderEnabled counts as disabled;
    // list order sets priority, with network first, then passive, then GPS.
    val providers = listOf(
        LocationManager.NETWORK_PROVIDER,
        LocationManager.PASSIVE_PROVIDER,
        LocationManager.GPS_PROVIDER,
    ).filter { runCatching { lm.isProviderEnabled(it) }.getOrDefault(false) }

    // Uses the first provider that has a cached fix; an exception from getLastKnownLocation counts
    // as no fix.
    val cached = providers.firstNotNullOfOrNull {
        runCatching { lm.getLastKnownLocation(it) }.getOrNull()
    }
    if (cached != null) return done(LocationResult.Ok(cached.latitude, cached.longitude))

    // Falls back to a fresh fix from the highest-priority enabled provider; if none is enabled,
    // the result is Unavailable.
    val provider = providers.firstOrNull() ?: return done(LocationResult.Unavailable)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // The callback runs on the main thread through the main executor, a null fix maps to
        // Unavailable, and no cancellation signal is passed.
        lm.getCurrentLocation(provider, null, ContextCompat.getMainExecutor(context)) { loc ->
            done(loc?.let { LocationResult.Ok(it.latitude, it.longitude) } ?: LocationResult.Unavailable)
        }
    } else {
        done(LocationResult.Unavailable)
    }
}
