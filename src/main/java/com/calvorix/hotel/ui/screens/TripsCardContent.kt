/*
 * Renders one reservation card's content inside a caller's column: a cropped room image with the
 * status chip on top, then the name, date range with night count, reference and total. Controls
 * appear only when active is true: a digital-key button when Capabilities.digitalKey holds,
 * otherwise an app-only notice, plus a cancel button for confirmed reservations. Opening the key
 * passes the ref to onKey. Cancelling only writes the ref into the shared cancelRef state, leaving
 * the follow-up to whoever reads it. The class keeps no state of its own, and invoke must be
 * called from a ColumnScope.
 * TripsScreen, in this file because the class is private to it, lists the repository's own
 * reservations newest check-in first as such cards, shows an empty state with a booking button,
 * and reads cancelRef to ask for confirmation before cancelling through the repository.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.Smartphone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.ReservationCheckInDescendingComparator
import com.calvorix.hotel.data.ReservationStatus
import com.calvorix.hotel.data.today
import com.calvorix.hotel.domain.Format
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.nights
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.platform.Capabilities
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.RoomInfo
import com.calvorix.hotel.ui.components.StatusChip
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.components.localWide
import com.calvorix.hotel.ui.components.money
import kotlinx.coroutines.launch
import kotlinx.datetime.daysUntil
import org.jetbrains.compose.resources.painterResource

/** One reservation card: room, dates, ref, total, plus the active-only digital key + cancel. */
private class TripsCardContent(
    private val info: RoomInfo,
    private val reservation: Reservation,
    private val lang: Lang,
    private val active: Boolean,
    private val onKey: (String) -> Unit,
    private val cancelRef: MutableState<String?>,
) {
    /**
     * Declared as an operator extension on ColumnScope, so a caller inside a Column can invoke the
     * instance like a composable.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Image with a status chip overlaid.
        Box {
            // A null contentDescription makes accessibility services skip the image, and Crop
            // fills the full width at 150 dp by cutting off whatever overflows.
            Image(
                painter = painterResource(info.image),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(150.dp),
                contentScale = ContentScale.Crop,
            )
            // Box draws its children in order, so this later child sits over the image, and with
            // the default top-start alignment the padding insets the chip 12 dp from that corner.
            Box(Modifier.padding(12.dp)) {
                StatusChip(reservation.status)
            }
        }
        Column(Modifier.padding(20.dp)) {
            Text(t(info.name), style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(4.dp))
            // daysUntil counts whole calendar days, so a check-in on the 10th and a check-out on
            // the 13th gives 3 nights.
            val nightCount = reservation.checkIn.daysUntil(reservation.checkOut)
            Text(
                "${Format.range(reservation.checkIn, reservation.checkOut, lang)} · ${nights(lang, nightCount)}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the ref all the width the total leaves, which pushes the amount
                // to the row's right edge.
                Text(
                    reservation.ref,
                    style = MaterialTheme.typography.labelLarge,
                    fontFamily = FontFamily.Monospace,
                    modifier = Modifier.weight(1f),
                )
                Text(
                    money(reservation.totalEur),
                    style = MaterialTheme.typography.titleLarge,
                    color = MaterialTheme.colorScheme.primary,
                )
            }

            // Everything below appears only on active cards, and other cards end at the price row.
            if (active) {
                Spacer(Modifier.height(16.dp))
                if (Capabilities.digitalKey) {
                    // Keying remember on onKey and reservation keeps the same click lambda across
                    // recompositions and builds a new one when either changes, so the button
                    // always sends the current ref.
                    val open = remember(onKey, reservation) { { onKey(reservation.ref) } }
                    CalvorixButton(
                        t(K.KEY_OPEN),
                        onClick = open,
                        modifier = Modifier.fillMaxWidth(),
                        icon = Icons.Rounded.Key,
                    )
                } else {
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Rounded.Smartphone,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            t(K.KEY_ONLY_APP),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
                // Cancel is offered only for confirmed reservations, and only on active cards.
                if (reservation.status == ReservationStatus.CONFIRMED) {
                    // Clicking stores the ref in cancelRef instead of cancelling, and as a
                    // MutableState the write recomposes whatever reads it.
                    val cancel = remember(reservation) { { cancelRef.value = reservation.ref } }
                    TextButton(
                        onClick = cancel,
                        modifier = Modifier.align(Alignment.End),
                    ) { cancelLabel() }
                }
            }
        }
    }
}

/** Etiqueta del botón de cancelar de una tarjeta, en el color de error. */
@Composable
private fun RowScope.cancelLabel() {
    Text(t(K.CANCEL_BOOKING), color = MaterialTheme.colorScheme.error)
}

/** Mis viajes: reservas propias, la de entrada más reciente primero. */
@Composable
fun TripsScreen(onOpenBooking: () -> Unit, onOpenKey: (String) -> Unit) {
    val repo = AppGraph.repo
    val all by repo.reservations.collectAsState()
    val lang = localLang.current
    val wide = localWide.current
    // The cards write a ref here to ask for cancellation; the dialog below reads and clears it.
    val cancelRef = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val mine = remember(all) {
        all.filter { it.mine }.sortedWith(ReservationCheckInDescendingComparator())
    }
    val day = today()

    MaxWidth(Modifier.fillMaxSize()) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(if (wide) 2 else 1),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            item(key = "head", span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    t(K.TRIPS_TITLE),
                    style = MaterialTheme.typography.displaySmall,
                    modifier = Modifier.statusBarsPadding().padding(top = 12.dp).appear(),
                )
            }
            if (mine.isEmpty()) {
                item(key = "empty", span = { GridItemSpan(maxLineSpan) }) {
                    Column(
                        Modifier.fillMaxWidth().padding(vertical = 48.dp).appear(1),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(t(K.TRIPS_EMPTY), style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
                        Spacer(Modifier.height(6.dp))
                        Text(
                            t(K.TRIPS_EMPTY_SUB),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center,
                        )
                        Spacer(Modifier.height(20.dp))
                        CalvorixButton(t(K.BK_TITLE), onClick = onOpenBooking)
                    }
                }
            }
            itemsIndexed(mine, key = { _, r -> r.ref }) { i, r ->
                // Active until checked out: cancelled stays are shown without key or cancel.
                val active = r.status != ReservationStatus.CANCELLED && r.checkOut >= day
                Card(
                    Modifier.fillMaxWidth().appear(i + 1),
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
                ) {
                    with(TripsCardContent(Catalog.room(r.room), r, lang, active, onOpenKey, cancelRef)) { invoke() }
                }
            }
        }
    }

    // Cancelling only happens from the confirm button; dismissing keeps the booking.
    val ref = cancelRef.value
    if (ref != null) {
        AlertDialog(
            onDismissRequest = { cancelRef.value = null },
            title = { Text(t(K.CANCEL_Q)) },
            text = { Text(t(K.CANCEL_Q_SUB)) },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch { repo.cancel(ref) }
                    cancelRef.value = null
                }) { Text(t(K.CANCEL_BOOKING), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = { TextButton(onClick = { cancelRef.value = null }) { Text(t(K.KEEP)) } },
        )
    }
}
