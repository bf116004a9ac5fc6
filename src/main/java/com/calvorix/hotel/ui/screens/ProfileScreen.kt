/*
 * Builds the guest profile screen from the shared repository's state: preferences, reservations,
 * account and role are collected as Compose state, so any emission recomposes the screen. Taps
 * either call a navigation callback passed in by the caller or call a repository setter, which
 * updates the same state flows that drive this screen. Two local flags open the admin-info and
 * clear-data dialogs, which are drawn after the scrolling content. The private Section, NavRow and
 * CapRow helpers give every card and row the same shape, spacing and click behaviour.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.rounded.AdminPanelSettings
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Cookie
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.Devices
import androidx.compose.material.icons.rounded.Laptop
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.RoomService
import androidx.compose.material.icons.rounded.Smartphone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.regionName
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.platform.Capabilities
import com.calvorix.hotel.platform.PlatformKind
import com.calvorix.hotel.platform.platformKind
import com.calvorix.hotel.ui.components.Lumi
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.Mood
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.components.bounceClick
import com.calvorix.hotel.ui.theme.LocalExtras

@Composable
fun ProfileScreen(onOpenAdmin: () -> Unit, onOpenPrivacy: () -> Unit, onOpenReception: () -> Unit) {
    val repo = AppGraph.repo
    // collectAsState() with no initial value is only defined for StateFlow, so these four are
    // always readable at once and never start empty.
    val prefs by repo.prefs.collectAsState()
    val all by repo.reservations.collectAsState()
    val account by repo.account.collectAsState()
    val role by repo.role.collectAsState()

    // Name priority: registered account name → name on a booking → fallback.
    val name = account?.name?.takeIf { it.isNotBlank() } ?: all.firstOrNull { it.mine }?.guestName ?: t(K.GUEST)
    // Both dialog flags use plain remember, so they reset to closed whenever the screen leaves
    // composition.
    var adminInfo by remember { mutableStateOf(false) }
    var confirmClear by remember { mutableStateOf(false) }

    // Content width is capped at 760 dp.
    MaxWidth(Modifier.fillMaxSize(), maxWidth = 760.dp) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .statusBarsPadding()
            .padding(20.dp),
    ) {
        // Identity card — avatar + name, Lumi alongside
        Row(Modifier.appear(0), verticalAlignment = Alignment.CenterVertically) {
            // The avatar shows initials: the name is split on single spaces, the first character
            // of each non-empty part is uppercased, and at most two are kept. For example, "ana
            // maría lópez" gives "AM". Doubled spaces make empty parts, which mapNotNull drops.
            Box(
                Modifier
                    .size(64.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primaryContainer),
                contentAlignment = Alignment.Center
            ) { Text(name.split(' ').mapNotNull { it.firstOrNull()?.toString()?.uppercase() }.take(2).joinToString(""), style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onPrimaryContainer) }
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                Text(t(K.PROFILE_TITLE), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(name, style = MaterialTheme.typography.headlineSmall)
            }
            Lumi(Mood.Happy, Unit, Modifier.size(60.dp))
        }

        // My account (only when cloud is active)
        if (repo.cloud) {
            // The index is passed on to appear. The account and privacy sections share index 1.
            Section(t(K.ACC_TITLE), index = 1) { AccountSection() }
        }

        // Privacy & data
        Section(t(K.TAB_PRIVACY), index = 1) {
            NavRow(Icons.Rounded.Cookie, t(K.PRIV_TITLE), t(K.PRIV_SUB), onOpenPrivacy)
            // These rows depend on the collected role, so they appear or disappear as soon as the
            // role flow emits.
            if (Capabilities.reception(role)) NavRow(Icons.Rounded.RoomService, t(K.REC_TITLE), t(K.REC_SUB), onOpenReception)
            if (Capabilities.admin(role))     NavRow(Icons.Rounded.AdminPanelSettings, t(K.AD_TITLE), t(K.AD_SUB), onOpenAdmin)
        }

        // Preferences
        Section(t(K.PREFS), index = 1) {
            // remember(repo) keeps the same callback between recompositions, so the selectors
            // don't get a new lambda on every pass. The callback is rebuilt only if repo changes.
            ThemeSelector(prefs.theme, remember(repo) { { repo.setTheme(it) } })
            Spacer(Modifier.height(18.dp))
            LanguageSelector(prefs.lang, remember(repo) { { repo.setLang(it) } })
            Spacer(Modifier.height(18.dp))
            CurrencySelector(prefs.currency, remember(repo) { { repo.setCurrency(it) } })
            // Region is shown for information only; there is no setting for it here.
            Spacer(Modifier.height(12.dp))
            // regionName may return null. In that case the fallback text is shown; otherwise the
            // name is put into the K.REGION text. It is given the current language.
            Text(
                regionName(prefs.region, prefs.lang)?.let { t(K.REGION, it) } ?: t(K.REGION_UNKNOWN),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        // Capabilities — what this platform does and does not offer
        Section(t(K.CAPS_TITLE), index = 2) {
            // The when has no else branch, so adding a PlatformKind value will not compile until
            // it gets an icon and label here. Android and iOS use the same phone icon.
            val (pIcon, pLabel) = when (platformKind) {
                PlatformKind.ANDROID -> Icons.Rounded.Smartphone to K.PL_ANDROID
                PlatformKind.IOS -> Icons.Rounded.Smartphone to K.PL_IOS
                PlatformKind.WEB -> Icons.Rounded.Laptop to K.PL_WEB
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(pIcon, null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(10.dp))
                Text("${t(K.PLATFORM_TITLE)}: ", style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                Text(t(pLabel), style = MaterialTheme.typography.titleSmall)
            }
            Spacer(Modifier.height(12.dp))
            // Booking and sync are always shown as available. The digital key follows a fixed
            // platform flag, and admin follows the current role.
            CapRow(K.CAP_BOOK, true)
            CapRow(K.CAP_KEY, Capabilities.digitalKey)
            CapRow(K.CAP_ADMIN, Capabilities.admin(role))
            // The explicit Devices icon replaces the check or lock icon, but the tint and label
            // still follow the availability flag.
            CapRow(K.CAP_SYNC, true, Icons.Rounded.Devices)
        }

        // Admin: a local mode switch when the admin panel is available without cloud,
        // otherwise a locked row that opens an info dialog. Hidden when both the
        // cloud and the admin panel are available.
        if (!(repo.cloud && Capabilities.adminPanel)) Section(t(K.ADMIN_WEB_ONLY), index = 3) {
            // The enclosing check already rules out cloud and admin panel both being true. So the
            // else branch below runs only when the admin panel is unavailable, whatever the cloud
            // state.
            if (Capabilities.adminPanel && !repo.cloud) {
                // Admin panel without cloud: local mode.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Rounded.AdminPanelSettings, null, tint = MaterialTheme.colorScheme.primary)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(t(K.ADMIN_MODE), style = MaterialTheme.typography.titleMedium)
                        Text(t(K.ADMIN_MODE_SUB), style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // The new value is saved first. The screen navigates to the admin panel only
                    // when the switch is turned on; turning it off stays on this screen. The
                    // callback is keyed on onOpenAdmin so it picks up a new navigation callback
                    // from the caller.
                    Switch(checked = prefs.admin, onCheckedChange = remember(repo, onOpenAdmin) {
                        { on -> repo.setAdmin(on); if (on) onOpenAdmin() }
                    })
                }
            } else {
                // No local mode: locked row with an info dialog.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .bounceClick(scale = 0.98f, onClick = remember { { adminInfo = true } })
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Rounded.Lock, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(t(K.ADMIN_WEB_ONLY), style = MaterialTheme.typography.titleMedium)
                        Text(t(K.ADMIN_WEB_ONLY_SUB), style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, null)
                }
            }
        }

        // About + data
        Section(t(K.ABOUT_DATA), index = 4) {
            // Tapping this row only opens the confirmation dialog. Nothing is cleared until the
            // user confirms there.
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .bounceClick(scale = 0.98f, onClick = remember { { confirmClear = true } })
                    .padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Rounded.DeleteOutline, null, tint = MaterialTheme.colorScheme.error)
                Spacer(Modifier.width(12.dp))
                Text(t(K.CLEAR_DATA), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.error)
            }
        }
        Spacer(Modifier.height(24.dp))
    }
    } // MaxWidth

    // The dialogs sit outside the width-capped column. An AlertDialog opens in its own window, so
    // this placement does not change the page layout.
    if (adminInfo) {
        AlertDialog(
            onDismissRequest = remember { { adminInfo = false } },
            confirmButton = { TextButton(onClick = remember { { adminInfo = false } }) { Text(t(K.CLOSE)) } },
            icon = { Icon(Icons.Rounded.AdminPanelSettings, null) },
            title = { Text(t(K.ADMIN_WEB_ONLY)) },
            text = { Text(t(K.ADMIN_WEB_ONLY_TEXT)) })
    }
    if (confirmClear) {
        // Only the confirm button calls clearMyData, and it clears before closing the dialog.
        // Dismissing or pressing cancel just resets the flag.
        AlertDialog(
            onDismissRequest = remember { { confirmClear = false } },
            title = { Text(t(K.CLEAR_DATA)) },
            text = { Text(t(K.CLEAR_DATA_Q)) },
            confirmButton = {
                TextButton(onClick = remember(repo) { { repo.clearMyData(); confirmClear = false } }) {
                    Text(t(K.DELETE), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = { TextButton(onClick = remember { { confirmClear = false } }) { Text(t(K.CANCEL)) } },
        )
    }
}

/**
 * The spacer comes before the card, so every section, including the first after the identity row,
 * gets a 20 dp gap above it. The index is passed to appear.
 */
@Composable
private fun Section(title: String, index: Int, content: @Composable () -> Unit) {
    Spacer(Modifier.height(20.dp))
    Card(
        Modifier.fillMaxWidth().appear(index),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
    ) { Column(Modifier.padding(20.dp)) {
        Text(title, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(14.dp))
        content()
    } }
}

/**
 * If an icon is given, it replaces the default check or lock icon. Availability still picks the
 * tint and the two status labels: the LocalExtras ok colour with K.ONLY_HERE, or an outline or
 * muted colour with K.NOT_HERE.
 */
@Composable
private fun CapRow(label: K, available: Boolean, icon: ImageVector? = null) {
    Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon ?: if (available) Icons.Rounded.CheckCircle else Icons.Rounded.Lock, null,
            modifier = Modifier.size(20.dp),
            tint = if (available) LocalExtras.current.ok else MaterialTheme.colorScheme.outline)
        Spacer(Modifier.width(10.dp))
        Text(t(label), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        Text(if (available) t(K.ONLY_HERE) else t(K.NOT_HERE),
            style = MaterialTheme.typography.labelMedium,
            color = if (available) LocalExtras.current.ok else MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/**
 * The whole row is the click target. Clipping comes before bounceClick, so whatever that modifier
 * draws stays inside the rounded corners. Padding comes after it, so the padded area also responds
 * to taps.
 */
@Composable
private fun NavRow(icon: ImageVector, title: String, sub: String, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .bounceClick(scale = 0.98f, onClick = onClick)
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(sub, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Icon(Icons.AutoMirrored.Rounded.KeyboardArrowRight, null)
    }
}
