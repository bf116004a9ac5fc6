/*
 * Home-screen pieces: a quick-search submit that packs the chosen dates and guest count into a
 * BookingRoute for a callback, a horizontal room carousel whose cards slide in one after another,
 * and a badge that springs up in scale. The animations run in LaunchedEffect coroutines that
 * change Compose state, and recomposition or the layout phase reads that state back.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.navigation.BookingRoute
import kotlinx.coroutines.delay
import java.time.LocalDate

// Submits the quick search with the chosen dates and guest count.
private fun quickSearchSubmit(
    onBook: (BookingRoute) -> Unit,
    startDate: MutableState<LocalDate>,
    endDate: MutableState<LocalDate>,
    guests: MutableIntState
) {
    // Values are read when the submit runs, so the latest picks are sent, and LocalDate.toString
    // gives the ISO yyyy-MM-dd form.
    onBook(
        BookingRoute(
            start = startDate.value.toString(),
            end = endDate.value.toString(),
            guests = guests.intValue
        )
    )
}

@Composable
private fun RoomCarousel(onRoom: (RoomId) -> Unit) {
    val rooms by AppGraph.repo.rooms.collectAsState()
    LazyRow(
        contentPadding = PaddingValues(horizontal = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Keying by the id name keeps each card's remembered shown flag tied to its room, so a
        // card that has already entered does not replay its slide if the list changes order.
        itemsIndexed(Catalog.rooms, key = { _, r -> r.id.name }) { index, room ->
            // Each card enters with a staggered spring slide.
            var shown by remember { mutableStateOf(false) }
            LaunchedEffect(room.id) {
                // The stagger grows with position: the card at index 2 waits 180 ms and index 5
                // waits 450 ms.
                delay(index * 90L)
                shown = true
            }
            // The card starts 80 dp to the right, and a damping ratio of 0.82 lets it overshoot
            // slightly before settling at 0.
            val offset by animateDpAsState(
                if (shown) 0.dp else 80.dp,
                spring(dampingRatio = 0.82f, stiffness = 380f),
                label = "cardSlide"
            )
            // The lambda offset is applied at placement, so the slide moves the card without
            // remeasuring the row.
            Box(Modifier.offset { IntOffset(offset.roundToPx(), 0) }) {
                RoomCard(room, Modifier.width(200.dp), onRoom)
            }
        }
    }
}

@Composable
fun Badge(text: String, modifier: Modifier = Modifier, danger: Boolean = false) {
    // the gentle badge entrance: spring scale from 0.6
    val bounce = remember { Animatable(0.6f) }
    // The Unit key runs this once each time the badge enters composition.
    LaunchedEffect(Unit) {
        delay(300)
        // A damping ratio of 0.4 makes the scale bounce past 1 before it settles.
        bounce.animateTo(1f, spring(dampingRatio = 0.4f, stiffness = 300f))
    }
    // Scaling comes before clip and background, so the whole pill grows together, and the scale
    // changes only the drawing, not the layout size.
    Text(
        text, style = MaterialTheme.typography.labelMedium,
        color = if (danger) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.primary,
        modifier = modifier
            .graphicsLayer { scaleX = bounce.value; scaleY = bounce.value }
            .clip(RoundedCornerShape(50))
            .background(if (danger) MaterialTheme.colorScheme.error else Color.White)
            .padding(horizontal = 12.dp, vertical = 6.dp)
    )
}
