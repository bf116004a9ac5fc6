/*
 * Builds the super-admin panel. Without Capabilities.superPanel for the current role it shows only
 * a guard. Otherwise a header with a refresh button sits above four tabs whose bodies are picked
 * by ComposableSingletonsSuperAdminScreen.tabContent: users (sorted by email, searchable, block
 * and unblock), parameters (one number field per Params value plus the maintenance switch and
 * message, saved together), the audit log (newest first) and the security notes card. The tab
 * bodies are internal so that singleton object can call them.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.AnimatedContent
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AccountEmailComparator
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.AuditEntryAtDescendingComparator
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.platform.Capabilities
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.localSnackbar
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant

/** Super-admin panel: users, parameters, audit log and security notes. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SuperScreen() {
    // The panel reads the role from the shared repository, and the refresh button below calls into
    // it.
    val repo = AppGraph.repo
    // The role is watched, so a role change switches between the guard and the panel.
    val role by repo.role.collectAsState()

    // The guard is checked before any state is remembered, so a role without the capability
    // creates no coroutine scope and no tab state.
    if (!Capabilities.superPanel(role)) {
        Box(Modifier.fillMaxSize().statusBarsPadding().padding(24.dp), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(Icons.Rounded.Lock, null, Modifier.size(48.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(12.dp))
                Text(t(K.SU_GUARD), style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
            }
        }
        // Because of this return, when the role loses and later regains the capability, the tab
        // state is created again and starts at 0.
        return
    }

    // The scope belongs to the panel's composition, so a refresh still running is cancelled when
    // the panel leaves composition.
    val scope = rememberCoroutineScope()
    // The panel opens on tab 0, the users tab.
    var tab by remember { mutableIntStateOf(0) }

    MaxWidth(Modifier.fillMaxSize()) {
        // The whole panel scrolls as one. The tab bodies build their rows with plain Column and
        // forEach, not lazy lists, which cannot sit inside an unbounded vertical scroll.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .padding(20.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(t(K.SU_TITLE), style = MaterialTheme.typography.displaySmall)
                    Spacer(Modifier.height(6.dp))
                    Text(t(K.SU_SUB), style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // A tap launches refreshAll on the panel's scope. No loading state is shown; the
                // tabs update when the repository's flows emit.
                TextButton(onClick = { scope.launch { repo.refreshAll() } },
                    content = ComposableSingletonsSuperAdminScreen.refreshButtonContent)
            }
            Spacer(Modifier.height(16.dp))
            // Tab order matches the indices tabContent maps: 0 users, 1 params, 2 audit, 3 security.
            PrimaryTabRow(selectedTabIndex = tab) {
                // Each label's position in this list is the tab index that is stored and compared
                // with tab.
                listOf(K.SU_USERS, K.SU_PARAMS, K.SU_AUDIT, K.SU_SECURITY).forEachIndexed { index, label ->
                    Tab(selected = tab == index, onClick = { tab = index }, text = { Text(t(label)) })
                }
            }
            Spacer(Modifier.height(16.dp))
            // AnimatedContent animates between tab bodies when tab changes, passing the new index
            // to tabContent.
            AnimatedContent(targetState = tab, label = "superTab", content = ComposableSingletonsSuperAdminScreen.tabContent)
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** Accounts sorted by email, filtered by email or name; nobody can block themselves. */
@Composable
internal fun UsersTab() {
    // The users tab reads the shared repository for accounts and calls it for block and unblock.
    val repo = AppGraph.repo
    // This scope runs the block and unblock calls.
    val scope = rememberCoroutineScope()
    // The user list is watched, so block changes appear once the users flow emits.
    val users by repo.users.collectAsState()
    // The signed-in account is compared with each row below, so a user cannot block themselves.
    val me by repo.account.collectAsState()
    // The query lives only in this composition and starts empty when the tab is shown again.
    var query by remember { mutableStateOf("") }
    // Trimming makes a query of only spaces match everyone, and stops stray spaces at either end
    // from breaking matches.
    val needle = query.trim()
    // Sorting comes before filtering, so matches keep email order. Both run again on every
    // keystroke. A needle "ad" matches an email or a name containing "AD", "Ad" or "ad".
    val shown = users
        .sortedWith(AccountEmailComparator())
        .filter { needle.isEmpty() || it.email.contains(needle, ignoreCase = true) || it.name.contains(needle, ignoreCase = true) }

    Column(Modifier.fillMaxWidth()) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            label = ComposableSingletonsSuperAdminScreen.searchLabel,
            leadingIcon = ComposableSingletonsSuperAdminScreen.searchIcon,
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(8.dp))
        // Each shown account gets one row followed by a divider.
        shown.forEach { u ->
            Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(u.email, style = MaterialTheme.typography.titleSmall)
                    // The name line is skipped when the name is blank, leaving email and role.
                    if (u.name.isNotBlank()) {
                        Text(u.name, style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    // The role label key comes from roleLabelKey and is passed through t.
                    Text(t(roleLabelKey(u.role)), style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary)
                }
                // Blocked accounts get a danger badge before the action.
                if (u.disabled) {
                    Badge(t(K.SU_BLOCKED), danger = true)
                    Spacer(Modifier.width(8.dp))
                }
                // The row whose uid matches the signed-in account shows a "you" label in place of
                // the block button.
                if (u.uid == me?.uid) {
                    Text(t(K.SU_YOU), style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                } else {
                    // The call passes the opposite of the current flag, so one button both blocks
                    // and unblocks; the label changes only when the users flow emits.
                    TextButton(onClick = { scope.launch { repo.setUserDisabled(u.uid, !u.disabled) } }) {
                        Text(t(if (u.disabled) K.SU_UNBLOCK else K.SU_BLOCK))
                    }
                }
            }
            HorizontalDivider()
        }
    }
}

/** Every Params value; numbers must be whole and not negative (E_RANGE). */
@Composable
internal fun ParamsTab() {
    // The parameters tab reads the current Params from the shared repository and saves edits back
    // through it.
    val repo = AppGraph.repo
    // This scope runs the save and the snackbar after it.
    val scope = rememberCoroutineScope()
    // The snackbar host and language are captured here so the save coroutine can show its
    // confirmation in the current language.
    val snackbar = localSnackbar.current
    val lang = localLang.current
    // Each new params emission rebuilds the drafts below, because they are remembered with params
    // as the key.
    val params by repo.params.collectAsState()
    // Label and stored value of each number, in Params order (the save below reads them by index).
    val numbers = listOf(
        K.SU_P_TAX to params.taxPercent,
        K.SU_P_WEEKEND to params.weekendSurchargePercent,
        K.SU_P_LONGDISC to params.longStayDiscountPercent,
        K.SU_P_LONGNIGHTS to params.longStayNights,
        K.SU_P_MAXNIGHTS to params.maxNights,
        K.SU_P_MONTHS to params.maxMonthsAhead,
        K.SU_P_COOLDOWN to params.bookingCooldownSec,
        K.SU_P_ATTEMPTS to params.maxLoginAttempts,
        K.SU_P_LOCKOUT to params.lockoutSec,
        K.SU_P_MINPASS to params.minPasswordLength,
    )
    // Edited copies, re-seeded whenever the stored params change.
    val texts = remember(params) { numbers.map { mutableStateOf(it.second.toString()) } }
    // Keyed on params, so a save or refresh that emits new params discards unsaved switch edits.
    var maintenance by remember(params) { mutableStateOf(params.maintenance) }
    // The maintenance message resets the same way when params change.
    var message by remember(params) { mutableStateOf(params.maintenanceMessage) }
    // A field is valid only if its trimmed text parses as an Int that is not negative: " 21 "
    // gives 21, while "-1", "", "2.5" and a number too large for Int give null.
    val values = texts.map { it.value.trim().toIntOrNull()?.takeIf { n -> n >= 0 } }

    Column(Modifier.fillMaxWidth()) {
        // One field per entry in numbers, in the same order. Index i links each field to its draft
        // text and its parsed value.
        numbers.forEachIndexed { i, (label, _) ->
            OutlinedTextField(
                value = texts[i].value,
                onValueChange = { texts[i].value = it },
                label = { Text(t(label)) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                isError = values[i] == null,
                supportingText = if (values[i] == null) { { Text(t(K.E_RANGE)) } } else null,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // The maintenance switch edits only the local draft; nothing is stored until Save.
        Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(t(K.SU_P_MAINT), modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            Switch(checked = maintenance, onCheckedChange = { maintenance = it })
        }
        // The message has no validation and is saved as typed, including an empty string.
        OutlinedTextField(
            value = message,
            onValueChange = { message = it },
            label = ComposableSingletonsSuperAdminScreen.maintenanceMessage,
            modifier = Modifier.fillMaxWidth(),
        )
        // The 12 dp gap separates the message field from the Save button.
        Spacer(Modifier.height(12.dp))
        // n[0] to n[9] depend on the order of numbers above. Adding or moving a parameter means
        // changing both lists, or values land in the wrong fields. The size check skips the save
        // if any value is null.
        CalvorixButton(t(K.SAVE), onClick = {
            val n = values.filterNotNull()
            if (n.size == values.size) {
                val next = params.copy(
                    taxPercent = n[0],
                    weekendSurchargePercent = n[1],
                    longStayDiscountPercent = n[2],
                    longStayNights = n[3],
                    maxNights = n[4],
                    maxMonthsAhead = n[5],
                    bookingCooldownSec = n[6],
                    maxLoginAttempts = n[7],
                    lockoutSec = n[8],
                    minPasswordLength = n[9],
                    maintenance = maintenance,
                    maintenanceMessage = message,
                )
                // showAdSaved runs only after saveParams returns; if saveParams throws, the
                // coroutine ends before the snackbar.
                scope.launch {
                    repo.saveParams(next)
                    showAdSaved(snackbar, lang)
                }
            }
        }, enabled = values.all { it != null })
    }
}

/** Audit entries, newest first: time, actor, action and target. */
@Composable
internal fun AuditTab() {
    // The audit tab only reads from the repository.
    val repo = AppGraph.repo
    // The audit list is watched, so new entries appear when the flow emits.
    val audit by repo.audit.collectAsState()

    Column(Modifier.fillMaxWidth()) {
        // With no entries only the empty message shows, and the loop below draws nothing.
        if (audit.isEmpty()) {
            Text(t(K.SU_EMPTY), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // Sorting with AuditEntryAtDescendingComparator runs on every recomposition and orders
        // entries by at, latest first.
        audit.sortedWith(AuditEntryAtDescendingComparator()).forEach { e ->
            Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                // auditTime turns the entry's at value, treated as epoch milliseconds, into local
                // date and time.
                Text(auditTime(e.at), style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                // Actor and action are printed as stored, joined by a dot.
                Text("${e.actor} · ${e.action}", style = MaterialTheme.typography.titleSmall)
                // The target is printed as stored, on its own line.
                Text(e.target, style = MaterialTheme.typography.bodySmall)
            }
            HorizontalDivider()
        }
    }
}

/** The security notes card. */
@Composable
internal fun SecurityTab() {
    // The card uses the same shape and colours as the other cards; its content comes from
    // securityCardContent.
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
        content = ComposableSingletonsSuperAdminScreen.securityCardContent,
    )
}

/** "2025-06-01 09:05" in the device's time zone. */
private fun auditTime(ms: Long): String {
    // The milliseconds become an Instant, which is read in the device's current system time zone.
    // The same entry can therefore show different times on devices in different zones.
    val dt = Instant.fromEpochMilliseconds(ms).toLocalDateTime(TimeZone.currentSystemDefault())
    // The date uses its default ISO form. Hour and minute are padded to two digits, so hour 9 and
    // minute 5 become "09:05", not "9:5".
    return "${dt.date} ${dt.hour.toString().padStart(2, '0')}:${dt.minute.toString().padStart(2, '0')}"
}
