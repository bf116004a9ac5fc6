/*
 * Draws the home screen's top banner as one lazy list item by stacking a cropped image, a tint
 * gradient, a wave edge, the header and three lines of translated text inside a single Box. A
 * scroll value derived from the list state drives graphics-layer transforms on the image and on
 * the text column, so the banner moves, zooms and fades as the list scrolls. The order of children
 * matters, because later children draw over earlier ones.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.resources.Res
import com.calvorix.hotel.resources.hero
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.WavesEdge
import com.calvorix.hotel.ui.components.appear
import org.jetbrains.compose.resources.painterResource

// Hero banner of the home screen: its parallax image, gradient, wave edge,
// header and animated text block.

@Composable
private fun LazyItemScope.heroItem(
    heroHeight: Dp,
    list: LazyListState,
    onOpenPrefs: () -> Unit,
    wide: Boolean,
) {
    // Scroll-driven motion: parallax + slight zoom + fade on hero.
    val scroll by remember { derivedStateOf { if (list.firstVisibleItemIndex == 0) list.firstVisibleItemScrollOffset else 2000 } }

    // clipToBounds is needed because the image's layer shifts and enlarges it. Without clipping,
    // the moved image would paint over the list items below the banner.
    Box(
        Modifier
            .fillMaxWidth()
            .height(heroHeight)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(Res.drawable.hero),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Reading scroll inside the graphicsLayer block means a scroll change redoes
                    // only this layer's drawing and does not recompose the banner.
                    translationY = scroll * 0.45f
                    // The base scale of 1.08 grows by one for every 4000 px of scroll. At scroll
                    // 200 the image moves down 90 px and scales to 1.13. Once the hero leaves
                    // view, scroll is pinned at 2000, which gives 900 px and a scale of 1.58.
                    val s = 1.08f + scroll / 4000f
                    scaleX = s; scaleY = s
                },
            contentScale = ContentScale.Crop,
        )
        // The tint stops are most opaque at the bottom and top and thinnest at 40% of the height,
        // which keeps the white text and the header legible over the photo.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to Color(0x99081E22),
                    0.4f to Color(0x33081E22),
                    1f to Color(0xCC081E22),
                )
            )
        )
        // Wave edge blending the hero into the page background.
        WavesEdge(
            MaterialTheme.colorScheme.background,
            Modifier.align(Alignment.BottomCenter),
            72.dp
        )

        // Declared after the image and tint so that it draws above them.
        HeroHeader(onOpenPrefs)

        // Headline container — fades/lifts slightly as user scrolls (decorative only).
        MaxWidth(Modifier.align(Alignment.BottomCenter)) {
            // The 96 dp bottom padding keeps the text above the 72 dp wave edge.
            Column(
                Modifier
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 96.dp)
                    .graphicsLayer {
                        // The text is fully faded after 600 px of scroll. At scroll 200, alpha is
                        // 1 − 0.333 ≈ 0.67 and the column rises 30 px. coerceIn keeps alpha within
                        // 0–1 when scroll is pinned at 2000.
                        alpha = 1f - (scroll / 600f).coerceIn(0f, 1f)
                        translationY = -scroll * 0.15f
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The text is uppercased here, so the translated string may be written in any
                // case.
                Text(
                    t(K.HERO_EYEBROW).uppercase(),
                    Modifier.appear(0),
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.labelLarge
                )
                Spacer(Modifier.height(12.dp))
                // The larger display style is used only when wide is true.
                Text(
                    t(K.HERO_TITLE),
                    Modifier.appear(1, 80f),
                    color = Color.White,
                    style = if (wide) MaterialTheme.typography.displayLarge else MaterialTheme.typography.displaySmall
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    t(K.HERO_SUB),
                    Modifier.appear(2),
                    color = Color.White.copy(alpha = 0.92f),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
