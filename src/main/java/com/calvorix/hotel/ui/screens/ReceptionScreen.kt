/*
 * Shows the front desk's day for staff: today's arrivals (confirmed, checking in today), the
 * guests in house (checked in) and today's departures (checked in, checking out today), all read
 * from the repository's reservations, which hold every guest's bookings for staff. Arrivals carry
 * a check-in button that goes through the repository, so the row moves to the in-house list when
 * the reservations flow emits. Roles below staff see only a centred guard message.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.ReservationStatus
import com.calvorix.hotel.data.today
import com.calvorix.hotel.domain.Format
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.platform.Capabilities
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.StatusChip
import com.calvorix.hotel.ui.components.appear
import kotlinx.coroutines.launch

/** Recepción: llegadas, huéspedes alojados y salidas de hoy. */
@Composable
fun ReceptionScreen() {
    // Everything is read from the shared repository: the role, the reservations and the check-in
    // call.
    val repo = AppGraph.repo
    // The role is watched as state, so a role change recomposes the screen and can switch between
    // the guard and the lists.
    val role by repo.role.collectAsState()
    // The full reservation list is filtered below on every recomposition; nothing is cached.
    val all by repo.reservations.collectAsState()
    // This coroutine scope is tied to the screen's composition, so a pending check-in call is
    // cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Below staff: only the guard, centred.
    if (!Capabilities.reception(role)) {
        // statusBarsPadding keeps the centred guard clear of the system status bar.
        Box(Modifier.fillMaxSize().statusBarsPadding().padding(24.dp), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The lock icon carries no content description; the text below explains the guard.
                Icon(Icons.Rounded.Lock, null, modifier = Modifier.size(40.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(12.dp))
                Text(t(K.REC_GUARD), style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
            }
        }
        // The early return means that, below staff, none of the filtering or list layout after
        // this point runs.
        return
    }

    // Today is taken once per composition and compared by equality with checkIn and checkOut, so
    // only exact day matches count.
    val day = today()
    // Arrivals need both conditions: a reservation checking in today that is still pending or
    // already checked in is not listed.
    val arrivals = all.filter { it.status == ReservationStatus.CONFIRMED && it.checkIn == day }
    // In house has no date filter, so every checked-in reservation appears, whatever its dates.
    val inHouse = all.filter { it.status == ReservationStatus.CHECKED_IN }
    // Departures are a subset of in house: a checked-in guest whose checkOut is today shows in
    // both lists.
    val departures = all.filter { it.status == ReservationStatus.CHECKED_IN && it.checkOut == day }

    // The column is capped at 760 dp so rows stay readable on wide windows.
    MaxWidth(Modifier.fillMaxSize(), maxWidth = 760.dp) {
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .padding(20.dp),
        ) {
            // The header gets appear(0); the three sections get 1, 2 and 3.
            Column(Modifier.appear(0)) {
                Text(t(K.REC_TITLE), style = MaterialTheme.typography.displaySmall)
                Text(t(K.REC_SUB), style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The extra hint line is shown only when Capabilities.isMobile is true.
                if (Capabilities.isMobile) {
                    Spacer(Modifier.height(6.dp))
                    Text(t(K.REC_MOBILE_HINT), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // Only arrivals get an action. Each tap launches a separate checkIn call for that
            // row's ref, and the lists change only when the reservations flow emits again.
            RecSection(t(K.REC_ARRIVALS), arrivals, index = 1) { r ->
                CalvorixButton(t(K.ACT_CHECKIN), onClick = { scope.launch { repo.checkIn(r.ref) } })
            }
            // No action is passed, so action stays null and these rows have no button.
            RecSection(t(K.REC_INHOUSE), inHouse, index = 2)
            RecSection(t(K.REC_DEPARTURES), departures, index = 3)
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * One titled card with a row per reservation (guest, room, dates, status), or REC_EMPTY when the
 * list is empty. When given, action is drawn under each row, at its end.
 */
@Composable
private fun RecSection(
    title: String,
    list: List<Reservation>,
    index: Int,
    action: (@Composable (Reservation) -> Unit)? = null,
) {
    // The current language is passed to Format.range, so the date range follows the chosen
    // language.
    val lang = localLang.current
    // The spacer sits outside the card, so each section is spaced from the content above it.
    Spacer(Modifier.height(20.dp))
    Card(
        Modifier.fillMaxWidth().appear(index),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
    ) {
        Column(Modifier.padding(20.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(10.dp))
            // With an empty list only this message shows, because forEachIndexed below then draws
            // nothing.
            if (list.isEmpty()) {
                Text(t(K.REC_EMPTY), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            list.forEachIndexed { i, r ->
                if (i > 0) HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                // Each reservation is a small column: the info row, then an optional action 8 dp
                // below it.
                Column(Modifier.fillMaxWidth().padding(vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text(r.guestName, style = MaterialTheme.typography.titleMedium)
                            // The room name comes from the fixed Catalog entry for r.room,
                            // followed by the formatted check-in to check-out range.
                            Text(
                                "${t(Catalog.room(r.room).name)} · ${Format.range(r.checkIn, r.checkOut, lang)}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        Spacer(Modifier.width(12.dp))
                        // The status chip takes the reservation's status directly, so in-house and
                        // departure rows show the same status.
                        StatusChip(r.status)
                    }
                    // Box with align(Alignment.End) inside the column pushes the action to the
                    // trailing edge.
                    if (action != null) Box(Modifier.align(Alignment.End)) { action(r) }
                }
            }
        }
    }
}
