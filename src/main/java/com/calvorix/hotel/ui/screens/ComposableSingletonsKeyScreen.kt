/*
 * Holds two composable lambdas kept as object fields, so every caller reuses the same instances.
 * One is a white close icon labelled with the translated K.CLOSE text. The other is a 52 dp white
 * lock icon for AnimatedContent that takes the Boolean target state.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Key
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t

internal object ComposableSingletonsKeyScreen {
  /**
   * Unlike the lock icon, this one has a translated content description, so screen readers
   * announce it; the lock icon passes null and is treated as decorative.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.Close,
      contentDescription = t(K.CLOSE),
      tint = Color.White,
    )
  }

  // Shows an open lock once unlocked, a key otherwise.
  internal val lockIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { targetState: Boolean ->
    Icon(
      imageVector = if (targetState) Icons.Rounded.LockOpen else Icons.Rounded.Key,
      contentDescription = null,
      modifier = Modifier.size(52.dp),
      tint = Color.White,
    )
  }
}
