/*
 * Draws a one-shot confetti burst. A set of 140 random pieces is built once per key, and a
 * frame-clock loop advances the elapsed seconds. The Canvas then works out each piece's path, spin
 * and fade from that time alone. Once time reaches 3.2 s the composable draws nothing until key
 * changes.
 */
package com.calvorix.hotel.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import com.calvorix.hotel.ui.theme.Palette
import kotlin.random.Random

/**
 * Fixed values for one piece; its position is worked out from these and the elapsed time and is
 * never stored.
 */
private class Piece(
    val x: Float,        // posición de inicio en horizontal (0-1)
    val vx: Float,       // empuje horizontal inicial
    val vy: Float,       // velocidad inicial hacia arriba (negativa)
    val size: Float,
    val spin: Float,     // velocidad de rotación en grados/seg
    val color: Color,
    val round: Boolean
)

private val confettiColors = listOf(
    Palette.Sea, Palette.GoldLight,
    Color(0xFFD9603B), Color(0xFF7FC8C4), Palette.Sand
)

/**
 * Explosión de confeti.
 * Se relanza cada vez que cambia [key]; sola se consume y se borra.
 */
@Composable
fun ConfettiBurst(key: Any, modifier: Modifier = Modifier.fillMaxSize()) {
    /**
     * Keyed remember builds new pieces for each new key; start x spreads ±0.15 around the center,
     * so nextFloat 0.9 gives 0.62.
     */
    val pieces = remember(key) {
        List(140) {
            Piece(
                x = 0.5f + (Random.nextFloat() - 0.5f) * 0.30f,
                vx = (Random.nextFloat() - 0.5f) * 1.6f,
                vy = -(0.7f + Random.nextFloat() * 1.4f),
                size = 6f + Random.nextFloat() * 9f,
                spin = (Random.nextFloat() - 0.5f) * 720f,
                color = confettiColors[Random.nextInt(confettiColors.size)],
                round = Random.nextFloat() < 0.3f
            )
        }
    }
    /**
     * Keyed like pieces, so time goes back to 0 when a new burst starts.
     */
    var time by remember(key) { mutableFloatStateOf(0f) }

    LaunchedEffect(key) {
        // The first frame's timestamp is the zero point; each later frame writes the elapsed
        // seconds, which redraws the Canvas.
        val start = withFrameNanos { it }
        while (time < 3.2f) {
            val now = withFrameNanos { it }
            time = (now - start).toFloat() / 1_000_000_000f
        }
    }
    if (time >= 3.2f) return

    Canvas(modifier) {
        val gravity = 1.9f
        // Alpha stays 1 until 2.2 s, then drops in a straight line to 0 at 3.2 s; at 2.7 s it is
        // 0.5.
        val fade = (1f - (time - 2.2f) / 1.0f).coerceIn(0f, 1f)
        for (p in pieces) {
            val px = (p.x + p.vx * time * 0.5f) * size.width
            // Starts at 62% of the height, with the offset in half-heights: vy -1.4 at t 0.5 gives
            // -0.4625, about 23% of the height above start.
            val py = size.height * 0.62f + (p.vy * time + 0.5f * gravity * time * time)
                .times(size.height * 0.5f)
            // Rotating around the piece's own center spins it in place without moving it.
            rotate(p.spin * time, pivot = Offset(px, py)) {
                if (p.round) {
                    drawCircle(
                        color = p.color.copy(alpha = fade),
                        radius = p.size / 2.2f,
                        center = Offset(px, py)
                    )
                } else {
                    drawRect(
                        color = p.color.copy(alpha = fade),
                        topLeft = Offset(px - p.size / 2f, py - p.size / 3f),
                        size = Size(p.size, p.size * 0.6f)
                    )
                }
            }
        }
    }
}
