/*
 * Keeps the home screen's fixed pieces of UI as composable lambdas in one object, so each is
 * created once and reused on every recomposition. The marquee, the destinations and reviews
 * sections, the footer and the theme toggle icon are meant to be passed as lazy-list item content
 * or slot content. Each section lambda draws its own spacing, then a header lambda from this
 * object inside MaxWidth, then a LazyRow filled from Catalog. The header and footer-text
 * properties are declared after the sections that call them. This works because a lambda reads the
 * property only when it runs, not when it is created.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material.icons.rounded.Sailing
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.SectionHeader
import com.calvorix.hotel.ui.components.VibesMarquee
import com.calvorix.hotel.ui.components.appear

/**
 * Composable lambdas shared by the home screen.
 */
object ComposableSingletonsHomeScreen {

  // Top marquee chip row.
  internal val vibesMarqueeItem: @Composable LazyItemScope.() -> Unit = {
    VibesMarquee(
      // Negative offset pulls the marquee up over the previous item.
      Modifier.offset(y = (-36).dp).appear(4)
    )
  }

  // "See all" button label.
  internal val seeAllText: @Composable RowScope.() -> Unit = {
    Text(t(K.SEE_ALL))
  }

  // Destinations section: header and horizontal card row.
  internal val destinationsSection: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(36.dp))
    MaxWidth(Modifier.padding(horizontal = 24.dp)) {
      // Both the header and the LazyRow below get 24dp of horizontal inset, so the header's left
      // edge lines up with the first card.
      destinationsHeader()
    }
    Spacer(Modifier.height(16.dp))
    LazyRow(
      contentPadding = PaddingValues(horizontal = 24.dp),
      horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
      // Draws one DestinationCard per Catalog.destinations entry, in list order. An empty list
      // gives a row with no cards.
      itemsIndexed(items = Catalog.destinations) { _, destination ->
        DestinationCard(
          destination = destination,
        )
      }
    }
  }

  /**
   * Takes no receiver, so it can be called from inside MaxWidth's content whatever scope that
   * content has.
   */
  internal val destinationsHeader: @Composable () -> Unit = {
    SectionHeader(
      eyebrow = t(K.SEC_DEST_EYEBROW),
      title = t(K.SEC_DEST_TITLE),
      modifier = Modifier.appear(),
      icon = Icons.Rounded.Sailing,
    )
  }

  // Reviews section: header and horizontal card row.
  internal val reviewsSection: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(44.dp))
    MaxWidth(Modifier.padding(horizontal = 24.dp)) {
      // Same layout as the destinations section, but with a 44dp top gap instead of 36dp.
      reviewsHeader()
    }
    Spacer(Modifier.height(16.dp))
    LazyRow(
      contentPadding = PaddingValues(horizontal = 24.dp),
      horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
      // No key is given, so each item's position in Catalog.reviews serves as its key.
      items(items = Catalog.reviews) { review ->
        ReviewCard(
          review = review,
        )
      }
    }
  }

  /**
   * Follows the destinations header pattern but shows a sun icon and the review strings.
   */
  internal val reviewsHeader: @Composable () -> Unit = {
    SectionHeader(
      eyebrow = t(K.SEC_REV_EYEBROW),
      title = t(K.SEC_REV_TITLE),
      modifier = Modifier.appear(),
      icon = Icons.Rounded.WbSunny,
    )
  }

  // Bottom rule and footer.
  internal val footerSection: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(40.dp))
    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
    MaxWidth(Modifier.padding(24.dp)) {
      // The divider above sits outside MaxWidth and spans the full width. Only this text is
      // limited by MaxWidth, with 24dp padding on all sides.
      footerText()
    }
  }

  /**
   * Reads its color and type style from MaterialTheme during composition, so it follows the theme
   * when the theme changes.
   */
  internal val footerText: @Composable () -> Unit = {
    Text(
      text = t(K.FOOTER),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
    )
  }

  // Theme toggle icon: shows the mode that a tap switches to.
  internal val themeIcon: @Composable AnimatedContentScope.(Boolean) -> Unit = { dark ->
    Icon(
      imageVector = if (dark) Icons.Rounded.LightMode else Icons.Rounded.DarkMode,
      contentDescription = t(K.THEME),
      modifier = Modifier.size(20.dp),
    )
  }
}
