/*
 * Draws animated decorative pieces for vacation-themed screens: a strip of layered waves, a
 * bobbing and tilting icon, and a horizontally scrolling band of labelled icon chips, plus a
 * modifier that fills a shape and outlines it in white. Each composable runs its own infinite
 * transition, so every instance animates on its own clock and nothing is shared between them.
 * Animated values are read inside draw or graphicsLayer lambdas, so motion updates drawing without
 * adding layout work.
 */
package com.calvorix.hotel.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BeachAccess
import androidx.compose.material.icons.rounded.FamilyRestroom
import androidx.compose.material.icons.rounded.Pool
import androidx.compose.material.icons.rounded.Restaurant
import androidx.compose.material.icons.rounded.Sailing
import androidx.compose.material.icons.rounded.Spa
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material.icons.rounded.WbTwilight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.theme.LocalExtras
import kotlin.math.PI
import kotlin.math.sin

/* ---------- Bordes ondulados ---------- */

@Composable
fun WavesEdge(
    color: Color,
    modifier: Modifier = Modifier,
    height: Dp = 56.dp
) {
    // Phase runs linearly from 0 to 2π every 7 s and then restarts; since sine repeats every 2π,
    // the jump back to 0 leaves the waves unchanged.
    val infinite = rememberInfiniteTransition(label = "waves")
    val phase by infinite.animateFloat(
        0f, (PI * 2).toFloat(),
        infiniteRepeatable(tween(7000, easing = LinearEasing)),
        label = "phase"
    )
    Canvas(modifier = modifier.fillMaxWidth().height(height)) {
        val w = size.width
        val h = size.height
        // tres capas onduladas con distintas amplitudes y velocidades
        val layers = listOf(Triple(0.35f, 1.0f, 0.55f), Triple(0.6f, -1.4f, 0.4f), Triple(1.0f, 0.8f, 0.25f))
        // Each triple is alpha, speed multiplier and amplitude factor; the negative multiplier
        // makes the middle layer drift the other way, 1.4 times faster than the phase.
        layers.forEachIndexed { idx, (alpha, dir, depth) ->
            val path = Path()
            // Layers sit progressively lower: at h = 56 px the baselines are 19.6, 29.68 and 39.76
            // px.
            val base = h * (0.35f + idx * 0.18f)
            // At h = 56 px the first layer swings 56 × 0.55 × 0.45 = 13.86 px either side of its
            // baseline.
            val amp = h * depth * 0.45f
            // Starting at the bottom-left corner lets the closed path fill everything below the
            // curve.
            path.moveTo(0f, h)
            var x = 0f
            // Samples every 8 px and may step up to 8 px past the right edge, so the curve always
            // reaches the edge.
            while (x <= w + 8f) {
                // Each layer shows 1.6 sine cycles across the width, and adding idx shifts each
                // layer's crests so they don't line up.
                val y = base + sin((x / w * 2f * PI * 1.6f) + phase * dir + idx) * amp
                path.lineTo(x, y.toFloat())
                x += 8f
            }
            // Drops to the bottom-right corner; close() then returns along the bottom edge, giving
            // a filled wave band.
            path.lineTo(w, h)
            path.close()
            drawPath(path, color = color.copy(alpha = alpha))
        }
    }
}

/* ---------- Helper glass ---------- */

fun Modifier.glass(shape: Shape, tint: Color, borderAlpha: Float = 0.7f): Modifier =
    this.background(tint, shape)
        .border(
            1.dp, Color.White.copy(alpha = borderAlpha),
            shape
        )

/* ---------- Iconos flotantes con sutil rotación ---------- */

@Composable
fun FloatingIcon(
    icon: ImageVector,
    tint: Color,
    modifier: Modifier = Modifier,
    size: Dp = 22.dp,
    delayMs: Int = 0
) {
    // delayMs only changes the two durations rather than delaying the start, so icons with
    // different values drift apart: delayMs = 700 gives 1800 + 100 = 1900 ms and 2400 + 700 = 3100
    // ms.
    val inf = rememberInfiniteTransition(label = "float")
    val yOffset by inf.animateFloat(
        initialValue = -4f,
        targetValue = 4f,
        animationSpec = infiniteRepeatable(tween(1800 + (delayMs % 600)), RepeatMode.Reverse),
        label = "y"
    )
    val rot by inf.animateFloat(
        initialValue = -8f,
        targetValue = 8f,
        animationSpec = infiniteRepeatable(tween(2400 + (delayMs % 900)), RepeatMode.Reverse),
        label = "r"
    )
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = modifier
            .size(size)
            .graphicsLayer {
                // graphicsLayer values are in pixels, so the icon bobs ±4 px and tilts ±8 degrees.
                translationY = yOffset
                rotationZ = rot
            },
        tint = tint
    )
}

/* ---------- "Vibes" marquee de íconos (1 Row desplazado) ---------- */

private val vibes: List<Pair<ImageVector, K>> = listOf(
    Icons.Rounded.BeachAccess to K.VIBE_BEACH,
    Icons.Rounded.WbSunny to K.VIBE_SUN,
    Icons.Rounded.Spa to K.VIBE_SPA,
    Icons.Rounded.Restaurant to K.VIBE_FOOD,
    Icons.Rounded.Sailing to K.VIBE_SAIL,
    Icons.Rounded.WbTwilight to K.VIBE_SUNSET,
    Icons.Rounded.Pool to K.VIBE_POOL,
    Icons.Rounded.FamilyRestroom to K.VIBE_FAMILY
)

@Composable
fun VibesMarquee(modifier: Modifier = Modifier) {
    val inf = rememberInfiniteTransition(label = "marquee")
    val progress by inf.animateFloat(
        0f, 1f,
        infiniteRepeatable(tween(32000, easing = LinearEasing)),
        label = "p"
    )
    // Holds the measured width of the scrolling row; it stays 0 until the first measurement, so
    // the row is not shifted before then.
    var width by remember { mutableIntStateOf(0) }
    val ex = LocalExtras.current
    val colors = listOf(
        MaterialTheme.colorScheme.primary,
        MaterialTheme.colorScheme.secondary,
        MaterialTheme.colorScheme.tertiary
    )

    Box(
        modifier = modifier
            .fillMaxWidth()
            .clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        // Unbounded wrapContentWidth lets the row grow wider than the box, and clipToBounds on the
        // box hides whatever overflows.
        Row(
            modifier = Modifier
                .wrapContentWidth(align = Alignment.Start, unbounded = true)
                .onSizeChanged { width = it.width }
                .graphicsLayer {
                    // Shifting by half the measured width moves roughly one copy of the list: with
                    // a 2000 px row, progress 0.5 gives −500 px, and at progress 1 the second copy
                    // sits near where the first began, just as the animation wraps back to 0.
                    translationX = -(progress * width / 2f)
                },
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // doblamos la misma lista para un loop continuo
            repeat(2) {
                // Chip backgrounds alternate between the two extras colours on even and odd
                // indexes, and the icon tint cycles through primary, secondary and tertiary, so
                // with eight items the tints run 0,1,2,0,1,2,0,1.
                vibes.forEachIndexed { idx, (icon, k) ->
                    val bg = if (idx % 2 == 0) ex.sky else ex.sand
                    Row(
                        modifier = Modifier
                            .background(bg, RoundedCornerShape(50))
                            .padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = colors[idx % colors.size]
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(t(k), color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelLarge)
                    }
                }
            }
        }
    }
}
