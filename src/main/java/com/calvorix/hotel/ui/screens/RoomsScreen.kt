/*
 * The rooms list and the room detail. RoomsScreen shows a title and one RoomCard per catalog room
 * in a grid of one column, or of two to three columns on wide windows. RoomDetailScreen shows one
 * room: its picture (shared with the card through the same bounds key), name, rating, description,
 * capacity, size, amenities and the nightly price, with a book button only while the room is
 * available. Fixed content comes from Catalog and the live price, capacity and availability from
 * the repository's RoomConfig.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.EventAvailable
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.SquareFoot
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.components.localWide
import com.calvorix.hotel.ui.components.money
import com.calvorix.hotel.ui.components.sharedBounds
import com.calvorix.hotel.ui.theme.LocalExtras
import org.jetbrains.compose.resources.painterResource

/** Habitaciones: cabecera y una tarjeta por habitación del catálogo. */
@Composable
fun RoomsScreen(onOpenRoom: (RoomId) -> Unit) {
    // One column on phones; on wide windows the adaptive cells give two or three columns.
    val wide = localWide.current
    // MaxWidth caps the grid's width, which in turn limits how many adaptive columns fit.
    MaxWidth(Modifier.fillMaxSize()) {
        // Adaptive(320.dp) fits as many columns of at least 320 dp as the width allows: count =
        // (width + spacing) / (320 + spacing), rounded down. With 1100 dp usable and 20 dp
        // spacing, that is 1120 / 340 = 3 columns.
        LazyVerticalGrid(
            columns = if (wide) GridCells.Adaptive(320.dp) else GridCells.Fixed(1),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // The header spans every column, so it sits alone on the first row whatever the column
            // count.
            item(key = "head", span = { GridItemSpan(maxLineSpan) }) {
                // Only the header takes status-bar padding, so the cards below scroll up under the
                // status bar while the title starts below it.
                Column(Modifier.statusBarsPadding().padding(top = 12.dp).appear()) {
                    Text(t(K.ROOMS_TITLE), style = MaterialTheme.typography.displaySmall)
                    Text(
                        t(K.ROOMS_SUB),
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // Keys use the room id's name, so each card keeps its identity and position if the
            // catalog order changes. Each card gets appear(index + 1), one past the header.
            itemsIndexed(Catalog.rooms, key = { _, r -> r.id.name }) { index, info ->
                RoomCard(info, Modifier.fillMaxWidth().appear(index + 1), onOpenRoom)
            }
        }
    }
}

/** Detalle de una habitación; reservar solo si está disponible. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RoomDetailScreen(roomName: String, onBack: () -> Unit, onBook: () -> Unit) {
    // The detail screen reads the same repository as the other screens, for live room
    // configuration.
    val repo = AppGraph.repo
    // RoomId.valueOf throws IllegalArgumentException unless roomName is exactly one of RoomId's
    // constant names. The route must carry an id's name unchanged.
    val id = RoomId.valueOf(roomName)
    // Catalog supplies the fixed content: picture, name, rating, description, size and amenities.
    val info = Catalog.room(id)
    // The rooms list is watched, so changes to price, capacity or availability redraw the screen.
    val rooms by repo.rooms.collectAsState()
    // If the live list has no entry for this id yet, the config falls back to repo.room(id), so
    // cfg is never null below.
    val cfg = rooms.firstOrNull { it.id == id } ?: repo.room(id)
    val wide = localWide.current

    // The scrolling part takes weight(1f), meaning all height left after the price bar, so the bar
    // stays pinned at the bottom while the content scrolls.
    Column(Modifier.fillMaxSize()) {
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // The Box stacks the back button and badge over the picture. The picture is drawn at
            // half alpha when the room is unavailable.
            Box {
                // Same key as the card's picture, so the image grows from the card into place.
                Image(
                    painter = painterResource(info.image),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .sharedBounds("room-${info.id}")
                        .fillMaxWidth()
                        .height(if (wide) 420.dp else 320.dp)
                        .graphicsLayer { alpha = if (cfg.available) 1f else 0.5f },
                )
                // The back button gets status-bar padding and a circle of 85 % opaque surface
                // colour so it stays visible over any picture.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(12.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)),
                ) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, t(K.BACK)) }
                // The badge is drawn only for rooms Catalog marks popular, in the picture's
                // top-end corner.
                if (info.popular) {
                    Badge(t(K.POPULAR), Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(16.dp))
                }
            }

            // The text area is capped at 760 dp while the picture above stays full width.
            MaxWidth(maxWidth = 760.dp) {
                Column(Modifier.fillMaxWidth().padding(24.dp)) {
                    // The name is stored in Catalog and passed through t before display.
                    Text(t(info.name), style = MaterialTheme.typography.headlineMedium)
                    Spacer(Modifier.height(6.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The star uses the theme extras' gold colour, not a Material
                        // colour-scheme role.
                        Icon(Icons.Rounded.Star, null, tint = LocalExtras.current.gold, modifier = Modifier.size(18.dp))
                        // The leading space separates the rating from the star, and the reviews
                        // text below continues on the same line after a dot.
                        Text(" ${info.rating}", style = MaterialTheme.typography.titleSmall)
                        Text(
                            " · ${info.reviews}",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    Spacer(Modifier.height(14.dp))
                    // The description comes from Catalog and is passed through t before display.
                    Text(
                        t(info.description),
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.height(16.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Capacity comes from the live cfg; size, next to it, comes from the fixed
                        // Catalog entry.
                        MetaChip(Icons.Rounded.People, t(K.CAPACITY, cfg.capacity))
                        Spacer(Modifier.width(16.dp))
                        MetaChip(Icons.Rounded.SquareFoot, "${info.sizeM2} m²")
                    }
                    Spacer(Modifier.height(10.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The free-cancellation line shows for every room; it does not depend on
                        // cfg.
                        Icon(Icons.Rounded.EventAvailable, null, tint = LocalExtras.current.ok, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Text(t(K.FREE_CANCEL), style = MaterialTheme.typography.bodyMedium, color = LocalExtras.current.ok)
                    }

                    Spacer(Modifier.height(24.dp))
                    Text(t(K.AMENITIES), style = MaterialTheme.typography.titleLarge)
                    Spacer(Modifier.height(12.dp))
                    // FlowRow wraps the amenity chips onto new lines when they don't fit. It needs
                    // the ExperimentalLayoutApi opt-in on this function.
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Each amenity is destructured into its icon and label key, in that order.
                        info.amenities.forEach { (icon, label) ->
                            Row(
                                Modifier
                                    .clip(RoundedCornerShape(14.dp))
                                    .background(MaterialTheme.colorScheme.surfaceContainerLow)
                                    .padding(horizontal = 12.dp, vertical = 8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The amenity icon is decorative (null description); the label
                                // beside it carries the meaning.
                                Icon(icon, null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(18.dp))
                                Spacer(Modifier.width(8.dp))
                                // Amenity labels are keys passed through t, like the name and
                                // description.
                                Text(t(label), style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                    // The bottom spacer keeps the last chips from touching the price bar.
                    Spacer(Modifier.height(24.dp))
                }
            }
        }

        // Price bar: always the nightly price; the book button only while the room is available.
        Surface(color = MaterialTheme.colorScheme.surfaceContainerLowest, shadowElevation = 8.dp) {
            // The bar's content is capped at the same 760 dp as the text above, so the two line
            // up.
            MaxWidth(maxWidth = 760.dp) {
                // navigationBarsPadding keeps the price and button above the system navigation
                // bar.
                Row(
                    Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 24.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The price column takes weight(1f), which pushes the button or the
                    // unavailable label to the end.
                    Column(Modifier.weight(1f)) {
                        Text(
                            t(K.FROM),
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        // Bottom alignment keeps the small per-night text on the same line as the
                        // bottom of the larger price.
                        Row(verticalAlignment = Alignment.Bottom) {
                            // The nightly price is the live cfg value, so a price change in the
                            // repository shows here without leaving the screen.
                            Text(
                                money(cfg.nightlyEur),
                                style = MaterialTheme.typography.headlineSmall,
                                color = MaterialTheme.colorScheme.primary,
                            )
                            Text(
                                " ${t(K.PER_NIGHT)}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                    // Availability alone decides: an unavailable room shows the error-coloured
                    // label, and this screen then offers no way to reach onBook.
                    if (cfg.available) {
                        CalvorixButton(t(K.BOOK_NOW), onBook)
                    } else {
                        Text(
                            t(K.UNAVAILABLE),
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
            }
        }
    }
}
