/*
 * Draws the home screen's hero header: a white brand title followed by two pill-shaped buttons.
 * Language and currency are collected from the repository's flows, so the label updates whenever
 * either one changes. The theme button writes the inverse of the caller's isDark back through the
 * repository, while opening preferences is left to the caller's onOpenPrefs callback.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvorix.hotel.data.Currency
import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.ui.components.bounceClick

// Hero header: a row with the brand title, a theme toggle and a language/currency button.
@Composable
private fun HeroHeader(
    repo: HotelRepository,
    isDark: Boolean,
    onOpenPrefs: () -> Unit,
) {
    // Shows Lang.EN until the flow first emits; collection is lifecycle-aware, so it pauses while
    // the screen is not at least started.
    val lang = repo.lang.collectAsStateWithLifecycle(Lang.EN).value
    // Same pattern as the language: Currency.USD is shown until the currency flow emits.
    val currency = repo.currency.collectAsStateWithLifecycle(Currency.USD).value

    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the title all leftover width, which pushes both buttons to the right
        // edge.
        Text(
            "Calvorix",
            style = MaterialTheme.typography.headlineSmall,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f),
        )

        // dark / light theme toggle
        Surface(
            shape = RoundedCornerShape(50),
            color = Color.White.copy(0.18f),
            contentColor = Color.White,
            modifier = Modifier
                .size(40.dp)
                .border(1.dp, Color.White.copy(0.5f), RoundedCornerShape(50))
                .bounceClick(scaleDown = 0.85f) {
                    // Saves the negation of the isDark parameter rather than reading the
                    // repository, so the icon only flips once the caller recomposes with the new
                    // value.
                    repo.saveTheme(!isDark)
                },
        ) {
            Box(contentAlignment = Alignment.Center) {
                // Cross-fades the icon on each change; it shows the mode a tap switches to (a sun
                // while dark, a moon while light).
                AnimatedContent(
                    targetState = isDark,
                    label = "theme",
                ) { dark ->
                    Icon(
                        if (dark) Icons.Rounded.LightMode else Icons.Rounded.DarkMode,
                        contentDescription = "theme",
                        modifier = Modifier.size(18.dp),
                    )
                }
            }
        }

        Spacer(Modifier.width(8.dp))

        // Unlike the fixed 40dp theme toggle, this pill has no size, so it widens to fit its
        // label.
        Surface(
            shape = RoundedCornerShape(50),
            color = Color.White.copy(0.18f),
            contentColor = Color.White,
            modifier = Modifier
                .border(1.dp, Color.White.copy(0.5f), RoundedCornerShape(50))
                .bounceClick(onClick = onOpenPrefs),
        ) {
            Row(
                Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null description is used because the text beside it already names the button's
                // content.
                Icon(
                    Icons.Rounded.Language,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.width(6.dp))
                // Only the language code is uppercased, e.g. "en" and "USD" give "EN · USD".
                Text(
                    "${lang.code.uppercase()} · ${currency.code}",
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}
