/*
 * Holds one prebuilt composable lambda that renders a string as a chat-style bubble.
 */
package com.calvorix.hotel.ui.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Content of an AnimatedContent that shows a message as a bubble.
 */
object ComposableSingletonsLumi {
    /**
     * The AnimatedContentScope receiver is unused, but it lets this lambda be passed as
     * AnimatedContent content. The shape's corners run top-start, top-end, bottom-end,
     * bottom-start, so only the bottom-start corner is 4 dp. The clip comes before background so
     * the fill follows that shape, and padding comes last so the fill also covers the padded area.
     */
    val messageBubble: @Composable AnimatedContentScope.(String) -> Unit =
        { msg: String ->
            Text(
                text = msg,
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp, 20.dp, 20.dp, 4.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
}
