/*
 * Renders the body of a room card into the caller's column: an image header with status badges,
 * then a text section with name, rating, description, capacity, size and nightly price. Fixed room
 * details (image, name, rating, description, size, popularity) come from RoomInfo, while
 * availability, capacity and price come from RoomConfig. Availability controls both the image
 * opacity and the unavailable badge. All visible labels go through t, so they follow the current
 * language.
 * RoomCard wraps that body in a clickable card for the room lists, and MetaChip is the small
 * icon-and-text line the body uses for capacity and size.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.SquareFoot
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.RoomInfo
import com.calvorix.hotel.ui.components.bounceClick
import com.calvorix.hotel.ui.components.money
import com.calvorix.hotel.ui.components.sharedBounds
import com.calvorix.hotel.ui.theme.LocalExtras
import org.jetbrains.compose.resources.painterResource

/**
 * A room as a tappable card. The config is the repository's live one for this room, so price,
 * capacity and availability follow admin changes; the card opens the room even when it is
 * unavailable (the detail then says so).
 */
@Composable
fun RoomCard(info: RoomInfo, modifier: Modifier = Modifier, onRoom: (RoomId) -> Unit) {
    val repo = AppGraph.repo
    val rooms by repo.rooms.collectAsState()
    val cfg = rooms.firstOrNull { it.id == info.id } ?: repo.room(info.id)
    Card(
        modifier = modifier.bounceClick(scale = 0.98f) { onRoom(info.id) },
        shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        RoomCardContent(info, cfg)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ColumnScope.RoomCardContent(info: RoomInfo, cfg: RoomConfig) {
    // Box stacks its children, so the badges declared after the image are drawn over it.
    Box {
        Image(
            painter = painterResource(info.image),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .sharedBounds("room-${info.id}")
                .fillMaxWidth()
                .height(230.dp)
                .clip(RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp))
                .graphicsLayer {
                    // Dim the picture of rooms that can't be booked
                    alpha = if (cfg.available) 1f else 0.5f
                },
        )

        // Badges: popular at top-left, unavailability at top-right
        if (info.popular) Badge(t(K.POPULAR), modifier = Modifier.padding(14.dp))
        // When a room is both popular and unavailable, both badges sit on the same top edge, one
        // at each corner.
        if (!cfg.available) {
            Badge(
                text = t(K.UNAVAILABLE),
                danger = true,
                modifier = Modifier
                    .padding(14.dp)
                    .align(Alignment.TopEnd),
            )
        }
    }

    Column(Modifier.padding(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight makes the name fill the leftover width, which keeps the star and rating
            // at the right end of the row.
            Text(t(info.name), style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
            Icon(Icons.Rounded.Star, null, tint = LocalExtras.current.gold, modifier = Modifier.size(18.dp))
            // The leading space stands in for a spacer between the star icon and the rating
            // number.
            Text(" ${info.rating}", style = MaterialTheme.typography.labelLarge)
        }
        Spacer(Modifier.height(6.dp))
        Text(
            text = t(info.description),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(14.dp))
        // Wraps the price under the chips when the card is too narrow for one line (home carousel).
        FlowRow(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Capacity is passed as a format argument to the translated K.CAPACITY text, and it
            // comes from the config rather than from the room info.
            MetaChip(Icons.Rounded.People, t(K.CAPACITY, cfg.capacity))
            Spacer(Modifier.width(16.dp))
            MetaChip(Icons.Rounded.SquareFoot, "${info.sizeM2} m²")
            // This weighted spacer takes up the free width, pushing the price and its label to the
            // end of the row after the two chips.
            Spacer(Modifier.weight(1f))
            Text(
                text = money(cfg.nightlyEur),
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.primary,
            )
            // The leading space keeps the per-night label from touching the formatted price.
            Text(
                " ${t(K.PER_NIGHT)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** A small muted icon with its text, as used for capacity and size. */
@Composable
internal fun MetaChip(icon: ImageVector, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text(text, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
