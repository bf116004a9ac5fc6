/*
 * Builds the home screen as one vertically scrolling lazy list: a hero item, a quick-search card,
 * a row given a video path, a rooms header and carousel, grids of experiences, destinations and
 * reviews, and a footer. Most layout choices branch on LocalWide, which switches the hero height,
 * grid column counts and card aspect ratios between two values. The screen does no navigation
 * itself. Its four callbacks go to heroItem, QuickSearch, the see-all TextButton and RoomCarousel.
 * Every grid splits a Catalog list into rows with chunked and pads the last row with weighted
 * spacers.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material.icons.rounded.BeachAccess
import androidx.compose.material.icons.rounded.FormatQuote
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material.icons.rounded.Spa
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.PhotoCard
import com.calvorix.hotel.ui.components.SectionHeader
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.components.LocalWide
import com.calvorix.hotel.ui.navigation.BookingRoute
import com.calvorix.hotel.ui.theme.LocalExtras

@Composable
fun HomeScreen(
    onRoom: (RoomId) -> Unit,
    onBook: (BookingRoute) -> Unit,
    onSeeRooms: () -> Unit,
    onOpenPrefs: () -> Unit,
) {
    // Read once per composition, so changing the width class recomposes the whole screen with the
    // other set of sizes and column counts.
    val wide = LocalWide.current
    // The list state is created here so it can be passed into heroItem, along with the item scope,
    // instead of being visible only to the LazyColumn.
    val list = rememberLazyListState()
    val heroHeight = if (wide) 620.dp else 560.dp

    LazyColumn(
        Modifier.fillMaxSize(),
        state = list,
        contentPadding = PaddingValues(bottom = 32.dp),
    ) {
        // Item keys must be unique within this LazyColumn, since a duplicate key makes Compose
        // throw. Fixed string keys also keep each section's identity stable across recompositions.
        item("hero") { heroItem(heroHeight, list, onOpenPrefs, wide, this) }
        // Quick search is pulled up so it overlaps the hero's lower edge.
        item("quick") {
            // Offset moves only where the card is drawn, not the space it takes, so the item still
            // reserves its full height and a 64dp gap appears below the shifted card.
            MaxWidth(Modifier.offset(y = (-64).dp).padding(horizontal = 16.dp)) { QuickSearch(onBook) }
        }

        item("vibes") { VibesRow("/demos/pool.mp4") }

        item("rooms-head") {
            MaxWidth(Modifier.padding(horizontal = 24.dp)) {
                SectionHeader(
                    t(K.SEC_ROOMS_EYEBROW), t(K.SEC_ROOMS_TITLE),
                    Modifier.appear(), Icons.Rounded.BeachAccess,
                ) { TextButton(onSeeRooms) { Text(t(K.SEC_SEE_ALL_ROOMS)) } }
            }
            Spacer(Modifier.height(16.dp))
        }
        item("rooms") { RoomCarousel(onRoom) }

        item("exp") {
            Spacer(Modifier.height(24.dp))
            // The gradient band fades from the background into the sky tone and back.
            MaxWidth(
                Modifier
                    .background(Brush.verticalGradient(listOf(MaterialTheme.colorScheme.background, LocalExtras.current.sky, MaterialTheme.colorScheme.background)))
                    .padding(horizontal = 24.dp, vertical = 24.dp),
            ) {
                Column(Modifier) {
                SectionHeader(
                    t(K.SEC_EXP_EYEBROW), t(K.SEC_EXP_TITLE),
                    Modifier.appear(), Icons.Rounded.Spa,
                )
                Spacer(Modifier.height(16.dp))
                // chunked makes rows of at most cols items. For example, 5 experiences with 2
                // columns give rows of 2, 2 and 1, and an empty catalog gives no rows at all.
                val cols = if (wide) 3 else 2
                val rows = Catalog.experiences.chunked(cols)
                rows.forEachIndexed { r, row ->
                    Row(Modifier.padding(bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top) {
                        // Each card takes an equal weighted share of the row width, minus the 12dp
                        // gaps.
                        row.forEachIndexed { c, e ->
                            PhotoCard(
                                e.image,
                                Modifier
                                    .weight(1f)
                                    .aspectRatio(if (wide) 1.25f else 0.85f)
                                    .appear(r * cols + c),
                            ) {
                                // align with a two-dimensional Alignment comes from a Box scope,
                                // so the title and subtitle are pinned to the card's lower-left
                                // corner over the image.
                                Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                                    Text(t(e.title), color = Color.White, style = MaterialTheme.typography.titleMedium)
                                    // Fixed white at 85% alpha keeps the subtitle a step dimmer
                                    // than the title whatever the theme colors are.
                                    Text(t(e.sub), color = Color.White.copy(0.85f), style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                        // Empty weighted slots keep a short last row aligned to the grid.
                        repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
                }
            }
        }

        // --- Destinations ---
        item("dest") {
            MaxWidth(Modifier.padding(horizontal = 24.dp)) {
                Column {
                    Spacer(Modifier.height(24.dp))
                    SectionHeader(t(K.SEC_DEST_EYEBROW), t(K.SEC_DEST_TITLE), Modifier.appear(), Icons.Rounded.LocationOn)
                    Spacer(Modifier.height(16.dp))
                    // Destinations use twice as many columns as the narrow layout on wide screens.
                    // Unlike the experience cards, they keep a fixed 0.85 ratio and take no appear
                    // modifier.
                    val cols = if (wide) 4 else 2
                    val rows = Catalog.destinations.chunked(cols)
                    rows.forEach { row ->
                        Row(Modifier.padding(bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top) {
                            row.forEach { d ->
                                PhotoCard(d.image, Modifier.weight(1f).aspectRatio(0.85f)) {
                                    Column(Modifier.align(Alignment.BottomStart).padding(12.dp)) {
                                        Text(d.name, color = Color.White, style = MaterialTheme.typography.bodyLarge)
                                        // The rating is shown as-is after a star glyph, with no
                                        // rounding or formatting here.
                                        Text("★ ${d.rating}", color = Color.White.copy(0.85f), style = MaterialTheme.typography.labelSmall)
                                    }
                                }
                            }
                            // cols minus row.size is never negative, because chunked never makes a
                            // row longer than cols. Only the last row can get spacers.
                            repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
            }
        }

        // --- Reviews ---
        item("reviews") {
            MaxWidth(Modifier.padding(horizontal = 24.dp)) {
                Column {
                    Spacer(Modifier.height(16.dp))
                    SectionHeader(t(K.SEC_REV_EYEBROW), t(K.SEC_REV_TITLE), Modifier.appear(), Icons.Rounded.FormatQuote)
                    Spacer(Modifier.height(16.dp))
                    // Reviews drop to a single column on narrow screens, so each card there fills
                    // the row and no spacers are ever added.
                    val cols = if (wide) 2 else 1
                    Catalog.reviews.chunked(cols).forEach { row ->
                        Row(Modifier.padding(bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.Top) {
                            row.forEach { r: Catalog.Review ->
                                Card(Modifier.weight(1f), colors = CardDefaults.cardColors(containerColor = LocalExtras.current.card)) {
                                    Column(Modifier.padding(16.dp)) {
                                        Stars(r.stars)
                                        Spacer(Modifier.height(8.dp))
                                        // The review text is wrapped in literal double quotes and
                                        // drawn italic, which sets it apart from the plain name
                                        // line below.
                                        Text("\"${r.text}\"", style = MaterialTheme.typography.bodyMedium,
                                            fontStyle = FontStyle.Italic, color = LocalExtras.current.whisper)
                                        Spacer(Modifier.height(8.dp))
                                        Text("${r.name}, ${r.origin}", style = MaterialTheme.typography.labelLarge,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                                    }
                                }
                            }
                            // With two columns and an odd number of reviews, the last card keeps
                            // half the width because of this spacer instead of stretching across
                            // the row.
                            repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                        }
                    }
                }
            }
        }

        // --- Footer ---
        item("footer") {
            // The footer sits outside MaxWidth, so its card-colored background spans the full
            // screen width, unlike the width-limited sections above it.
            Box(Modifier.fillMaxWidth().background(LocalExtras.current.card).padding(horizontal = 24.dp, vertical = 24.dp)) {
                Column {
                // Two text values are joined with a middle dot into a single line.
                Text("${t(K.BRAND_NAME)} · ${t(K.STAT_DESTINATIONS)}",
                    style = MaterialTheme.typography.bodyMedium, color = LocalExtras.current.archive)
                Spacer(Modifier.height(12.dp))
                Text(
                    t(K.FOOT_DEMO_NOTE),
                    style = MaterialTheme.typography.bodySmall,
                    color = LocalExtras.current.fog,
                )
                }
            }
        }
    }
}

/**
 * Draws a fixed row of five 16dp icons, with the first count of them filled in the gold tone and
 * the rest outlined in the sand tone. For example, count 3 fills icons 0 to 2 and outlines 3 and
 * 4. A count of zero or less shows five outlines, and 5 or more shows five filled stars. The icons
 * carry no content description, so accessibility services do not announce them one by one.
 */
@Composable
private fun Stars(count: Int) {
    Row {
        repeat(5) { i ->
            Icon(
                if (i < count) Icons.Filled.Star else Icons.Outlined.StarOutline,
                contentDescription = null,
                tint = if (i < count) LocalExtras.current.gold else LocalExtras.current.sand,
                modifier = Modifier.size(16.dp),
            )
        }
    }
}
