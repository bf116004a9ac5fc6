/*
 * Renders the body of a room card into the caller's column: an image header with status badges,
 * then a text section with name, rating, description, capacity, size and nightly price. Fixed room
 * details (image, name, rating, description, size, popularity) come from RoomInfo, while
 * availability, capacity and price come from RoomConfig. Availability controls both the image
 * opacity and the unavailable badge. All visible labels go through t, so they follow the current
 * language.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.RoomInfo
import com.calvorix.hotel.ui.components.money
import com.calvorix.hotel.ui.components.sharedBounds
import com.calvorix.hotel.ui.theme.LocalExtras
import org.jetbrains.compose.resources.painterResource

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
                overError = true,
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
        Row(verticalAlignment = Alignment.CenterVertically) {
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
