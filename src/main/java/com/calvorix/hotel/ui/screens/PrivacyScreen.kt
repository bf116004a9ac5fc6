/*
 * Shows the consent center and the bottom consent banner. Both read the repository's prefs flow
 * and write consent back through setConsent. On the screen, the switches edit local copies that
 * only reach the repository when a save, accept-all or only-needed button is pressed. Location
 * detection is shared through rememberLocateAndApply: it raises a busy flag, asks the platform
 * requester, and clears the flag in every result branch. The region the repository detects is
 * shown back through prefs.region, and the banner is visible only while consent.decided is false.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cookie
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.MyLocation
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Consent
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.regionName
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.platform.LocationResult
import com.calvorix.hotel.platform.rememberLocationRequester
import com.calvorix.hotel.ui.components.BtnKind
import com.calvorix.hotel.ui.components.FloatingIcon
import com.calvorix.hotel.ui.components.localSnackbar
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.theme.LocalExtras
import kotlinx.coroutines.launch

/**
 * Manual region detection. Returns the action that starts a location request
 * (marking itself busy until the result is handled) and whether one is running.
 */
@Composable
fun rememberLocateAndApply(): Pair<() -> Unit, Boolean> {
    val repo = AppGraph.repo
    val scope = rememberCoroutineScope()
    val snackbar = localSnackbar.current
    // Each call site gets its own remembered flag, so the banner's request and the screen's
    // request never share a busy state or a spinner.
    val busyState = remember { mutableStateOf(false) }
    var busy by busyState
    val lang = localLang.current
    // The callback runs when the platform request finishes, and every branch clears busy so the
    // locate button comes back.
    val request = rememberLocationRequester { result ->
        when (result) {
            // The helper clears busy once the country is applied, before its snackbar shows.
            is LocationResult.Ok -> scope.launch { applyLocatedCountry(result, repo, snackbar, lang, busyState) }
            // Here busy is cleared at once, before the snackbar is launched, so the button returns
            // while the denial message is still showing.
            LocationResult.Denied -> {
                busy = false
                scope.launch { showLocationDenied(snackbar, lang) }
            }
            LocationResult.Unavailable -> {
                busy = false
                scope.launch { showLocationUnavailable(snackbar, lang) }
            }
        }
    }
    // Busy is set before the request starts, so the next composition already shows the spinner
    // instead of the button.
    val locate = {
        busy = true
        request()
    }
    // The returned flag is the value read during this composition; because it is backed by state,
    // a change recomposes the caller, which then receives the new value.
    return locate to busy
}

/**
 * Consent center: the necessary, preferences and location consents, plus
 * manual region detection.
 */
@Composable
fun PrivacyScreen() {
    val repo = AppGraph.repo
    // Every emission of prefs recomposes the screen, and consent is re-read from it each time.
    val prefs by repo.prefs.collectAsState()
    val consent = prefs.consent

    // Local, unsaved toggle state; reset whenever the stored consent changes.
    var preferences by remember(consent) { mutableStateOf(consent.preferences) }
    // When a button stores a new consent, the emitted value changes this key and both switches
    // fall back to the stored values.
    var location by remember(consent) { mutableStateOf(consent.location) }

    // locate starts a request; busy swaps the locate button for a progress row.
    val (locate, busy) = rememberLocateAndApply()

    MaxWidth(Modifier.fillMaxSize(), 820.dp) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .padding(20.dp),
        ) {
            // The indices passed to appear follow the on-screen order: 0 for the header, then 1 to
            // 3 for the cards.
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.appear(0)) {
                Column(Modifier.weight(1f)) {
                    Text(t(K.PRIV_TITLE), style = MaterialTheme.typography.displaySmall)
                    Spacer(Modifier.height(6.dp))
                    Text(t(K.PRIV_SUB), color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge)
                }
                FloatingIcon(Icons.Rounded.Cookie, MaterialTheme.colorScheme.secondary, size = 44.dp)
            }
            Spacer(Modifier.height(20.dp))

            PrivacyCard(1) {
                // The necessary row is fixed on and disabled, with a no-op handler. It has no
                // field in Consent and is always listed in the summary below.
                ConsentRow(
                    Icons.Rounded.Lock, t(K.CK_NECESSARY), t(K.CK_NECESSARY_D),
                    checked = true, enabled = false, onChange = {},
                )
                // Flipping these switches changes only local state; nothing is stored until one of
                // the buttons below is pressed.
                ConsentRow(Icons.Rounded.Tune, t(K.CK_PREFS), t(K.CK_PREFS_D),
                    checked = preferences, onChange = { preferences = it })
                ConsentRow(Icons.Rounded.MyLocation, t(K.CK_LOCATION), t(K.CK_LOCATION_D),
                    checked = location, onChange = { location = it })

                Spacer(Modifier.height(12.dp))
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Save stores exactly the current local switch values, including any that
                    // differ from the stored consent.
                    CalvorixButton(t(K.CK_SAVE), {
                        repo.setConsent(Consent(preferences = preferences, location = location))
                    })
                    // The local values are set too, so the switches show the new state at once,
                    // before the stored consent comes back through prefs.
                    CalvorixButton(t(K.CK_ACCEPT_ALL), {
                        preferences = true; location = true
                        repo.setConsent(Consent(preferences = true, location = true))
                    }, kind = BtnKind.Secondary)
                    // Stores the default Consent() and turns both local switches off.
                    CalvorixButton(t(K.CK_ONLY_NEEDED), {
                        preferences = false; location = false
                        repo.setConsent(Consent())
                    }, kind = BtnKind.Secondary)
                }

                // The summary reads the stored consent, not the local switches, so unsaved changes
                // do not show here. For example, stored preferences true and location false gives
                // the necessary and preferences labels joined by " · ".
                if (consent.decided) {
                    Spacer(Modifier.height(10.dp))
                    val current = t(K.PRIV_CURRENT)
                    // takeIf yields null for a consent that is off, and listOfNotNull drops it
                    // from the joined list.
                    val active = listOfNotNull(
                        t(K.CK_NECESSARY),
                        t(K.CK_PREFS).takeIf { consent.preferences },
                        t(K.CK_LOCATION).takeIf { consent.location },
                    ).joinToString(" · ")
                    Text("$current: $active",
                        color = LocalExtras.current.ok, style = MaterialTheme.typography.bodySmall)
                }
            }

            PrivacyCard(2) {
                Text(t(K.CK_LOCATION), style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(6.dp))
                Text(t(K.CK_LOCATION_D), color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium)
                Spacer(Modifier.height(14.dp))
                // While a request runs, the button is replaced, so a second request cannot be
                // started from this screen.
                if (busy) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(22.dp), strokeWidth = 2.dp)
                        Spacer(Modifier.width(10.dp))
                        Text(t(K.LOC_DETECTING))
                    }
                } else {
                    // The button is enabled by the stored location consent, not the local switch,
                    // so location consent must be saved before detection can run.
                    CalvorixButton(t(K.LOC_BUTTON), onClick = locate,
                        modifier = Modifier.fillMaxWidth(), enabled = consent.location,
                        icon = Icons.Rounded.MyLocation)
                    if (!consent.location) {
                        Text(t(K.LOC_NEED_CONSENT),
                            modifier = Modifier.padding(top = 8.dp),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall)
                    }
                }
                Spacer(Modifier.height(10.dp))
                // When regionName returns null for the stored region and language, the
                // unknown-region text is shown instead.
                val regionLabel = regionName(prefs.region, prefs.lang)
                Text(
                    if (regionLabel == null) t(K.REGION_UNKNOWN)
                    else t(K.REGION, regionLabel),
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // This card only shows fixed text and has no actions.
            PrivacyCard(3) {
                Text(t(K.PRIV_RIGHTS), style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(6.dp))
                Text(t(K.PRIV_RIGHTS_D), color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium)
            }

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Wraps content in a full-width rounded card with a padded column; index is passed to appear for
 * this card.
 */
@Composable
private fun PrivacyCard(index: Int, content: @Composable () -> Unit) {
    Card(
        Modifier.fillMaxWidth().padding(bottom = 16.dp).appear(index),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
    ) { Column(Modifier.padding(20.dp)) { content() } }
}

/**
 * One consent line: an icon, a title with its description in a weighted column, and a switch at
 * the end.
 */
@Composable
private fun ConsentRow(
    icon: ImageVector,
    title: String, sub: String,
    checked: Boolean, enabled: Boolean = true,
    onChange: (Boolean) -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(sub, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.width(10.dp))
        // The switch is controlled: it shows checked as given and only moves when onChange updates
        // the caller's state.
        Switch(checked, onChange, enabled = enabled)
    }
}

/**
 * Consent banner, shown until the guest has decided. Offers accepting all,
 * keeping only the necessary, or opening the full consent settings.
 */
@Composable
fun ConsentBanner(onConfigure: () -> Unit, modifier: Modifier = Modifier) {
    val repo = AppGraph.repo
    val prefs by repo.prefs.collectAsState()
    // Only the locate action is used here; the banner shows no progress. The call sits outside
    // AnimatedVisibility, so its scope and requester stay alive after the banner animates out, as
    // long as ConsentBanner itself stays composed.
    val (locate, _) = rememberLocateAndApply()

    // Any button that stores a decision makes consent.decided true on the next prefs emission, and
    // the banner then slides down and fades out.
    AnimatedVisibility(
        visible = !prefs.consent.decided,
        modifier = modifier,
        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
    ) {
        // Centered and width-capped on wide screens, just above the navigation bar.
        Box(Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
            contentAlignment = Alignment.BottomCenter) {
            Card(
                Modifier.widthIn(max = 640.dp).fillMaxWidth(),
                shape = RoundedCornerShape(28.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
                elevation = CardDefaults.cardElevation(defaultElevation = 18.dp),
            ) {
                Column(Modifier.padding(22.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        FloatingIcon(Icons.Rounded.Cookie, MaterialTheme.colorScheme.secondary, size = 28.dp)
                        Spacer(Modifier.width(10.dp))
                        Text(t(K.CK_BANNER_TITLE), style = MaterialTheme.typography.titleLarge)
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(t(K.CK_BANNER_TEXT), color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(16.dp))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Accepting from the banner stores full consent and then starts location
                        // detection right away. The detected-location snackbar can therefore
                        // appear after the banner has gone.
                        CalvorixButton(t(K.CK_ACCEPT_ALL), {
                            repo.setConsent(Consent(preferences = true, location = true))
                            locate()
                        }, icon = Icons.Rounded.MyLocation)
                        // Stores the default Consent() and starts no location request.
                        CalvorixButton(t(K.CK_ONLY_NEEDED), {
                            repo.setConsent(Consent())
                        }, kind = BtnKind.Secondary)
                        // Opening the full settings is left to the caller, and no consent is
                        // stored by this button.
                        CalvorixButton(t(K.CK_CONFIGURE), onConfigure, kind = BtnKind.Secondary)
                    }
                }
            }
        }
    }
}
