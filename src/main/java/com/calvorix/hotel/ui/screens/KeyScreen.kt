/*
 * Shows a digital room key: it looks up the reservation for the given reference, derives a room
 * number from the reference, and draws rings that pulse outward around a lock badge. One `opened`
 * flag drives the whole screen. The unlock button sets it, and that change changes the colours,
 * the icon and the status text. A keyed effect then pops the badge and clears the flag after three
 * seconds, so every unlock runs the same timed cycle.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.platform.Capabilities
import com.calvorix.hotel.ui.components.BtnKind
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.theme.Palette
import kotlinx.coroutines.delay

/** Llave digital. */
@Composable
fun KeyScreen(ref: String, onBack: () -> Unit) {
    // Takes a one-time snapshot of the reservations list. It is null when no reservation has this
    // ref, and then the room-type line below is not shown.
    val res: Reservation? = AppGraph.repo.reservations.value.firstOrNull { it.ref == ref }
    // Número de habitación derivado de la referencia de la reserva.
    val roomNum = remember(ref) { 200 + (ref.hashCode() and 0x7fffffff) % 4 * 100 + (ref.hashCode() and 0x7fffffff) % 18 + 1 }
    val haptic = LocalHapticFeedback.current

    // This is the only unlock state. The button sets it to true and only the effect below sets it
    // back to false.
    var opened by remember { mutableStateOf(false) }

    // Ondas NFC en bucle.
    val tr = rememberInfiniteTransition(label = "nfc")
    // A single phase runs from 0 to 1 in 2200 ms and then jumps back to 0. The three rings are
    // drawn from this one value at offsets.
    val wave by tr.animateFloat(
        0f, 1f, infiniteRepeatable(tween(2200, easing = LinearEasing), RepeatMode.Restart), label = "wave"
    )
    // Escala del candado al abrir.
    val pop = remember { Animatable(1f) }
    // The effect is keyed on `opened`. Resetting the flag relaunches the effect with false, which
    // does nothing. The badge snaps to 0.8, then springs back to 1 with low damping so it
    // overshoots. After three seconds the flag is cleared. If the screen leaves composition, the
    // effect is cancelled.
    LaunchedEffect(opened) {
        if (opened) {
            pop.snapTo(0.8f)
            pop.animateTo(1f, spring(dampingRatio = 0.35f, stiffness = 300f))
            delay(3000)
            opened = false
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(
        Brush.verticalGradient(listOf(Palette.SeaNight, Color(0xFF061416)))
    ), contentAlignment = Alignment.Center) {
        // Pinned to the top-right corner and kept below the status bar, outside the centred
        // column.
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(8.dp)) {
            ComposableSingletonsKeyScreen.closeIcon()
        }

        // The column is capped at 420 dp so the layout stays narrow on wide screens.
        Column(Modifier.widthIn(max = 420.dp).fillMaxWidth().padding(28.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(t(K.KEY_TITLE).uppercase(), color = Palette.GoldLight, style = MaterialTheme.typography.labelLarge)
            Spacer(Modifier.height(6.dp))
            // The room number falls in 201 to 518. For a masked hash of 22, 22 % 4 = 2 gives 200 +
            // 200 = 400, and 22 % 18 + 1 = 5, so the room is 405.
            Text(t(K.KEY_ROOM, roomNum), color = Color.White, style = MaterialTheme.typography.displaySmall)
            if (res != null) Text(t(Catalog.room(res.room).name),
                color = Color.White.copy(alpha = 0.7f), style = MaterialTheme.typography.bodyLarge)

            Spacer(Modifier.height(40.dp))
            // Zona NFC con ondas expansivas + llave central.
            Box(modifier = Modifier.size(260.dp), contentAlignment = Alignment.Center) {
                Canvas(Modifier.fillMaxSize()) {
                    // Each ring is offset by a third of a cycle. For wave = 0.8 the phases are
                    // 0.8, 0.133 and 0.467. A ring fades as it grows, with alpha (1 - p) × 0.55,
                    // so at p = 0.8 it is 0.11. Its radius goes from 35% to 100% of half the box,
                    // which is 45.5 dp to 130 dp in the 260 dp box.
                    for (i in 0 until 3) {
                        val p = (wave + i / 3f) % 1f
                        val a = (1f - p) * 0.55f
                        val c = (if (opened) Color(0xFF8FD6AE) else Palette.GoldLight).copy(alpha = a)
                        val r = size.minDimension / 2f * (0.35f + 0.65f * p)
                        drawCircle(c, radius = r, style = Stroke(width = 3.dp.toPx()))
                    }
                }
                // `pop.value` is read inside the `graphicsLayer` block, so the spring scale is
                // applied while drawing and does not need a recomposition.
                Box(modifier = Modifier.size(120.dp).graphicsLayer { scaleX = pop.value; scaleY = pop.value }
                    .clip(CircleShape)
                    .background(if (opened) Palette.Ok else Palette.Gold),
                    contentAlignment = Alignment.Center) {
                    // The new icon springs in and fades in while the old one fades out.
                    AnimatedContent(targetState = opened, label = "lock", transitionSpec = {
                        (scaleIn(spring(dampingRatio = 0.5f)) + fadeIn()).togetherWith(fadeOut())
                    }) { state ->
                        Icon(if (state) Icons.Rounded.LockOpen else Icons.Rounded.Lock, null,
                            tint = if (state) Color(0xFF5FD38E) else Color(0xFF3A2306),
                            modifier = Modifier.size(54.dp))
                    }
                }
            }

            Spacer(Modifier.height(36.dp))
            // The capability check comes first, so devices without the digital key always show the
            // mobile-only text. On those devices `opened` cannot become true, because the button
            // is never shown.
            Text(
                when {
                    !Capabilities.digitalKey -> t(K.KEY_MOBILE_ONLY)
                    opened -> t(K.KEY_OPENED)
                    else -> t(K.KEY_HINT)
                },
                color = Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)

            Spacer(Modifier.height(24.dp))
            if (Capabilities.digitalKey) {
                // Haptic feedback fires before the state flips. The `enabled = !opened` argument
                // blocks a second press until the effect resets the flag.
                CalvorixButton(t(K.KEY_UNLOCK), {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    opened = true
                }, modifier = Modifier.fillMaxWidth(), kind = BtnKind.Gold, enabled = !opened, icon = Icons.Rounded.LockOpen)
            }
        }
    }
}
