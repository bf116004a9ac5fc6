/*
 * Supplies two lazy-grid item lambdas: a header row and an empty-state message. The header places
 * a title and a subtitle in a column beside a 40 dp FloatingIcon tinted with the theme's tertiary
 * color. The row clears the status bar, then adds 12 dp of top padding, then applies appear. Both
 * read their strings through t with K keys.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.LocalOffer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.FloatingIcon
import com.calvorix.hotel.ui.components.appear

internal object ComposableSingletonsOffersScreen {
  internal val offersHeader: @Composable LazyGridItemScope.() -> Unit = {
    Row(
      modifier = Modifier
          .statusBarsPadding()
          .padding(top = 12.dp)
          .appear(),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Weight 1 gives the text column all the width the icon leaves, which keeps the icon at the
      // row's end.
      Column(modifier = Modifier.weight(1.0f)) {
        Text(text = t(K.OFF_TITLE), style = MaterialTheme.typography.displaySmall)
        Text(text = t(K.OFF_SUB), style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
      }

      FloatingIcon(
        icon = Icons.Rounded.LocalOffer,
        tint = MaterialTheme.colorScheme.tertiary,
        size = 40.dp,
      )
    }
  }

  /**
   * Shows only one muted line with no padding of its own, so its spacing comes from the grid
   * around it.
   */
  internal val emptyOffers: @Composable LazyGridItemScope.() -> Unit = {
    Text(text = t(K.OFF_EMPTY), color = MaterialTheme.colorScheme.onSurfaceVariant)
  }
}
