/*
 * Modifiers for motion: appear fades and lifts an element in once (staggered by index through
 * appearStep), bounceClick makes an element clickable and scales it down while pressed, and
 * sharedBounds ties an element to its twin on the next screen when App provides both the shared
 * transition scope and the destination's animated scope (and does nothing otherwise).
 */
package com.calvorix.hotel.ui.components

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

/** Fades in from 0 and rises from offsetY (dp) below, index * 70 ms after entering. */
@Composable
fun Modifier.appear(index: Int = 0, offsetY: Float = 40f): Modifier {
    val progress = remember { Animatable(0f) }
    LaunchedEffect(Unit) { appearStep(index, progress) }
    return this.graphicsLayer {
        // The spring may overshoot 1 a little: alpha stays within 0..1, the lift overshoots.
        alpha = progress.value.coerceIn(0f, 1f)
        translationY = (1f - progress.value) * offsetY * density
    }
}

/** Clickable without ripple; the element shrinks to [scale] while pressed and springs back. */
@Composable
fun Modifier.bounceClick(scale: Float = 0.96f, onClick: () -> Unit): Modifier {
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    val s by animateFloatAsState(
        if (pressed) scale else 1f,
        spring(dampingRatio = 0.5f, stiffness = 600f),
        label = "bounce",
    )
    return this
        .graphicsLayer { scaleX = s; scaleY = s }
        .clickable(interactionSource = source, indication = null, onClick = onClick)
}

/** Shared bounds keyed by [key] between two screens; unchanged without both scopes. */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun Modifier.sharedBounds(key: String): Modifier {
    val shared = localSharedScope.current
    val nav = localNavScope.current
    if (shared == null || nav == null) return this
    val self = this
    return with(shared) {
        self.sharedBounds(rememberSharedContentState(key), nav)
    }
}
