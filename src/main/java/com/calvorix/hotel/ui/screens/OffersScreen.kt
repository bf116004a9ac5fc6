/*
 * Lists the offers in a lazy grid: the header singleton across the full width, then one card per
 * active promo code from the repository, ordered by code, whose button opens the booking wizard
 * with that code filled in. With no active codes the empty-state singleton takes their place. A
 * last section shows the automatic offers, long stay and weekend, with the percentages and nights
 * read from the repository's Params, so they follow whatever the parameters say.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LocalOffer
import androidx.compose.material.icons.rounded.NightsStay
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.components.localWide
import com.calvorix.hotel.ui.navigation.BookingRoute

/** Ofertas: códigos promocionales activos y ofertas automáticas. */
@Composable
fun OffersScreen(onNavigate: (Any) -> Unit) {
    // The repository comes from the AppGraph singleton, and this screen only reads from it; it
    // never writes.
    val repo = AppGraph.repo
    // The no-argument collectAsState reads the flow's current value at once, so the first frame
    // already has data; each later emission of promos or params recomposes the screen.
    val promos by repo.promos.collectAsState()
    val params by repo.params.collectAsState()
    // The wide flag picks the column count: two columns when wide, one otherwise.
    val wide = localWide.current
    // Inactive codes are never offered; the rest are shown in code order.
    val active = remember(promos) { promos.filter { it.active }.sortedWith(PromoCodeComparator()) }

    // MaxWidth caps how wide the grid can grow on large windows, so cards don't stretch across the
    // whole screen.
    MaxWidth(Modifier.fillMaxSize()) {
        // Only the header, the empty state and the automatic-offers title span maxLineSpan. In two
        // columns the promo cards therefore fill cells two per row, and the long-stay and weekend
        // cards share one row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(if (wide) 2 else 1),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 32.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Every item needs a key unique in the grid. The fixed keys here ("head", "empty",
            // "auto-…") cannot clash with promo keys, because those always start with "promo-".
            item(key = "head", span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsOffersScreen.offersHeader)
            // The empty state is placed only when no active code passed the filter; itemsIndexed
            // over an empty list then adds nothing.
            if (active.isEmpty()) {
                item(key = "empty", span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsOffersScreen.emptyOffers)
            }
            // Each key includes the code, so two active promos with the same code would give
            // duplicate keys, which the lazy grid does not accept. Codes must be unique among
            // active promos.
            itemsIndexed(active, key = { _, p -> "promo-${p.code}" }) { i, p ->
                Card(
                    Modifier.fillMaxWidth().appear(i + 1),
                    shape = RoundedCornerShape(24.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
                ) {
                    // A card holds three rows: the code with its icon, the percentage, and the
                    // button.
                    Column(Modifier.padding(20.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The tag icon passes null as its content description because the code
                            // text next to it already says what the card is.
                            Icon(Icons.Rounded.LocalOffer, null, tint = MaterialTheme.colorScheme.tertiary)
                            Spacer(Modifier.width(10.dp))
                            // Within the row, weight(1f) gives the code all the width left after
                            // the icon, so a long code wraps instead of pushing past the card
                            // edge.
                            Text(
                                p.code,
                                style = MaterialTheme.typography.titleLarge,
                                fontFamily = FontFamily.Monospace,
                                modifier = Modifier.weight(1f),
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                        // The percentage comes straight from the promo's percent field.
                        Text(
                            t(K.OFF_PERCENT, p.percent),
                            style = MaterialTheme.typography.headlineSmall,
                            color = MaterialTheme.colorScheme.primary,
                        )
                        // The 16 dp gap separates the button from the text above it.
                        Spacer(Modifier.height(16.dp))
                        // The wizard receives the code through its route and fills it in.
                        CalvorixButton(
                            t(K.OFF_USE),
                            onClick = { onNavigate(BookingRoute(promo = p.code)) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }

            // Ofertas automáticas: se aplican solas en el presupuesto según Params.
            item(key = "auto-head", span = { GridItemSpan(maxLineSpan) }) {
                // The 12 dp top padding adds to the grid's 16 dp spacing, which sets the automatic
                // section apart from the promo cards.
                Text(
                    t(K.OFF_AUTO_TITLE),
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.padding(top = 12.dp),
                )
            }
            // Both numbers are read from params at composition time. Saving new parameters
            // elsewhere updates this text the next time the params flow emits.
            item(key = "auto-longstay") {
                AutoOffer(Icons.Rounded.NightsStay, t(K.OFF_LONGSTAY, params.longStayDiscountPercent, params.longStayNights))
            }
            // Only weekendSurchargePercent feeds this text; it takes no nights value, unlike the
            // long-stay offer.
            item(key = "auto-weekend") {
                AutoOffer(Icons.Rounded.WbSunny, t(K.OFF_WEEKEND, params.weekendSurchargePercent))
            }
        }
    }
}

/** One automatic offer: an icon in a tinted circle beside its text. */
@Composable
private fun AutoOffer(icon: ImageVector, text: String) {
    // The shape and container colour match the promo cards, so both kinds of card look the same in
    // the grid.
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
    ) {
        // The row is vertically centred so the 44 dp circle and a text of one or more lines stay
        // aligned.
        Row(Modifier.padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            // The clip comes before the background, so the tint is painted only inside the circle.
            Box(
                Modifier.size(44.dp).clip(CircleShape).background(MaterialTheme.colorScheme.tertiaryContainer),
                contentAlignment = Alignment.Center,
            ) { Icon(icon, null, tint = MaterialTheme.colorScheme.onTertiaryContainer) }
            // A 14 dp gap sits between the circle and the text.
            Spacer(Modifier.width(14.dp))
            // weight(1f) limits the text to the space left after the circle, so long offer texts
            // wrap inside the card.
            Text(text, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
        }
    }
}
