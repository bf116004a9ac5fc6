/*
 * Suspends for a delay based on index, then springs an Animatable to 1.
 */
package com.calvorix.hotel.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

import kotlinx.coroutines.delay

/**
 * Staggered entrance: waits 70 ms per index (capped at index 8), then springs `progress` to 1.
 */
internal suspend fun appearStep(index: Int, progress: Animatable<Float, AnimationVector1D>) {
    // Index 3 waits 210 ms; index 8 or above always waits 560 ms.
    delay(70L * minOf(index, 8))
    progress.animateTo(
        1f,
        spring(dampingRatio = 0.82f, stiffness = 180f),
    )
}
