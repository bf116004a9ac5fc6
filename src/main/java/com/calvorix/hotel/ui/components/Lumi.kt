/*
 * Draws an animated mascot on a Canvas in a fixed 120-unit design space scaled to the composable's
 * width, and sets it beside an AnimatedContent keyed on text. Lumi runs a continuous breathe and
 * blink loop from one infinite transition and replays a mood-specific hop or shake whenever
 * trigger changes. LumiSays passes text as the default trigger, so each new message replays that
 * reaction.
 */
package com.calvorix.hotel.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.ui.theme.Palette

@Composable
fun Lumi(mood: Mood, trigger: Any, modifier: Modifier = Modifier.size(76.dp)) {
    val inf = rememberInfiniteTransition(label = "lumi")
    // Oscillates 1 to 1.035 every 1600 ms and back. It is used as vertical scale with 2 - breathe
    // as horizontal scale, so at the peak the body is 0.965 wide by 1.035 tall, a squash and
    // stretch.
    val breathe by inf.animateFloat(1f, 1.035f, infiniteRepeatable(tween(1600, easing = FastOutSlowInEasing), RepeatMode.Reverse), label = "breathe")
    // Stays at 1 for most of the 4200 ms cycle, dips to 0.1 at 3920 ms and reopens by 4060 ms,
    // giving one brief blink per cycle.
    val blink by inf.animateFloat(
        1f, 1f,
        infiniteRepeatable(keyframes { durationMillis = 4200; 1f at 3800; 0.1f at 3920; 1f at 4060 }),
        label = "blink"
    )
    // Remembered so offsets survive recomposition; the Canvas reads their values while drawing.
    val jump = remember { Animatable(0f) }
    val tilt = remember { Animatable(0f) }

    // Restarts only when trigger changes; a new trigger cancels the running sequence, which
    // resumes from the current jump or tilt value. Mood is the value captured at launch.
    LaunchedEffect(trigger) {
        when (mood) {
            // Two hops of 26 units upward, since negative y is up, each settling with a bouncy
            // spring (damping 0.35, stiffness 500).
            Mood.Party -> repeat(2) {
                jump.animateTo(-26f, tween(160)); jump.animateTo(0f, spring(0.35f, 500f))
            }
            Mood.Sad -> {
                // Rocks -9, 8, -4 degrees about the base pivot, then springs back to 0.
                tilt.animateTo(-9f, tween(80)); tilt.animateTo(8f, tween(110))
                tilt.animateTo(-4f, tween(90)); tilt.animateTo(0f, spring())
            }
            else -> {
                // Any other mood gets one smaller 12-unit hop.
                jump.animateTo(-12f, tween(140)); jump.animateTo(0f, spring(0.4f, 420f))
            }
        }
    }

    val ink = Palette.Ink
    Canvas(modifier) {
        // Converts design units to pixels from the width alone; drawing reaches about y 108, so a
        // square size keeps it inside bounds.
        val k = size.width / 120f
        scale(k, pivot = Offset.Zero) {
            // Drawn outside translate so the shadow stays on the ground while the body jumps.
            drawOval(Color(0x24000000), topLeft = Offset(22f, 98f), size = Size(76f, 10f))
            translate(top = jump.value) {
                // Pivot (60, 94) is the bottom centre of the band, so tilt and squash stay
                // anchored to the base.
                rotate(tilt.value, pivot = Offset(60f, 94f)) {
                    scale(2f - breathe, breathe, pivot = Offset(60f, 94f)) {
                        drawRoundRect(
                            Palette.Gold, topLeft = Offset(54f, 8f), size = Size(12f, 14f),
                            cornerRadius = CornerRadius(6f)
                        )
                        // Dome runs from x 16 to 104 on baseline y 82 up to its apex at (60, 32);
                        // close returns along the baseline.
                        val dome = Path().apply {
                            moveTo(16f, 82f)
                            cubicTo(16f, 54f, 35f, 32f, 60f, 32f)
                            cubicTo(85f, 32f, 104f, 54f, 104f, 82f)
                            close()
                        }
                        drawPath(dome, Palette.GoldLight)
                        val shine = Path().apply { moveTo(28f, 70f); cubicTo(30f, 54f, 39f, 43f, 51f, 39f) }
                        drawPath(shine, Color.White.copy(alpha = 0.6f), style = Stroke(5f, cap = StrokeCap.Round))
                        // Band spans y 80 to 94, overlapping the dome's base by 2 units.
                        drawRoundRect(
                            Palette.Sea, topLeft = Offset(8f, 80f), size = Size(104f, 14f),
                            cornerRadius = CornerRadius(7f)
                        )
                        // Open eyes are 13 tall, and 1.3 at the blink minimum; subtracting eyeH /
                        // 2 keeps them centred on y 60.
                        val eyeH = blink * 13f
                        drawOval(ink, topLeft = Offset(41f, 60f - eyeH / 2), size = Size(10f, eyeH))
                        drawOval(ink, topLeft = Offset(69f, 60f - eyeH / 2), size = Size(10f, eyeH))
                        drawCircle(Color(0x55D9603B), radius = 5f, center = Offset(34f, 70f))
                        drawCircle(Color(0x55D9603B), radius = 5f, center = Offset(86f, 70f))
                        val mouth = Path()
                        when (mood) {
                            // Control point above the endpoints bends the curve into a frown.
                            Mood.Sad -> { mouth.moveTo(50f, 76f); mouth.quadraticTo(60f, 68f, 70f, 76f) }
                            Mood.Party -> {
                                mouth.moveTo(52f, 69f); mouth.quadraticTo(60f, 80f, 68f, 69f); mouth.close()
                            }
                            Mood.Think -> { mouth.moveTo(53f, 72f); mouth.lineTo(67f, 72f) }
                            else -> { mouth.moveTo(50f, 70f); mouth.quadraticTo(60f, 78f, 70f, 70f) }
                        }
                        // Only the Party mouth is closed and filled; the others are stroked lines.
                        if (mood == Mood.Party) drawPath(mouth, ink)
                        else drawPath(mouth, ink, style = Stroke(3.5f, cap = StrokeCap.Round))
                    }
                }
            }
        }
    }
}

/** Lumi with a speech bubble to the right that springs / pops on text change. */
@Composable
fun LumiSays(text: String, mood: Mood, modifier: Modifier = Modifier, trigger: Any = text) {
    Row(modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
        Lumi(mood, trigger)
        Spacer(Modifier.width(10.dp))
        // The new content scales in from 0.85 on a bouncy spring while fading in, and the old
        // content fades out in 90 ms.
        AnimatedContent(
            targetState = text,
            transitionSpec = {
                (scaleIn(spring(Spring.DampingRatioMediumBouncy), initialScale = 0.85f) + fadeIn()) togetherWith
                        fadeOut(tween(90))
            },
            label = "bubble"
        ) { msg ->
            ComposableSingletonsLumi.messageBubble(this, msg)
        }
    }
}
