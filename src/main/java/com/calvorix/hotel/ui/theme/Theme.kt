/*
 * Builds the app's Material 3 theme: fixed light and dark color schemes, a typography set that
 * puts Playfair on display and headline styles and Inter on everything else, rounded shapes, and a
 * second set of colors that Material 3 has no roles for. CalvorixTheme chooses one scheme and one
 * Extras set from the single dark flag, so the two always match. It provides the Extras through
 * LocalExtras and wraps the content in MaterialTheme, so content reads both from the composition.
 * Callers decide the flag; the theme itself never checks the system setting.
 */
package com.calvorix.hotel.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvorix.hotel.resources.Res
import com.calvorix.hotel.resources.inter
import com.calvorix.hotel.resources.playfair
import org.jetbrains.compose.resources.Font

// ─── Paletas de color ─────────────────────────────────────────────────────────

private val LightColors = lightColorScheme(
    // Acento principal: turquesa
    primary = Palette.Turquoise,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD6F3F2),
    onPrimaryContainer = Color(0xFF00363B),
    inversePrimary = Color(0xFF7FD8D4),

    // Acento secundario
    secondary = Palette.Sun,
    onSecondary = Color(0xFF3A2400),
    secondaryContainer = Color(0xFFFFE9C7),
    onSecondaryContainer = Color(0xFF3A2400),

    // Acento terciario: coral
    tertiary = Palette.Coral,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFFFDDD3),
    onTertiaryContainer = Color(0xFF3A0B00),

    // Fondos claros
    background = Color.White,
    onBackground = Palette.Navy,
    surface = Color.White,
    onSurface = Palette.Navy,
    surfaceVariant = Color(0xFFF1F6F6),
    onSurfaceVariant = Color(0xFF5B6E73),
    inverseSurface = Palette.SeaNight,
    inverseOnSurface = Color.White,

    error = Palette.Error,
    onError = Color.White,
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF410002),

    outline = Color(0xFFB9C3C4),
    outlineVariant = Color(0xFFE3E8E8),

    // Niveles de superficie
    surfaceContainer = Color(0xFFF6F1E8),
    surfaceContainerHigh = Color(0xFFF0E9DC),
    surfaceContainerHighest = Color(0xFFE9E0CF),
    surfaceContainerLow = Color(0xFFFBF9F5),
    surfaceContainerLowest = Color.White,
)

/**
 * Dark counterpart of LightColors, used only when CalvorixTheme gets dark = true. It sets fewer
 * roles than the light scheme, for example no tertiary or error containers and no inverse colors,
 * so those roles keep the defaults of darkColorScheme.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFF7FC8C4),
    onPrimary = Color(0xFF003739),
    primaryContainer = Palette.Sea,
    onPrimaryContainer = Color(0xFFCFEDEA),

    secondary = Palette.GoldLight,
    onSecondary = Color(0xFF3D2A0A),
    secondaryContainer = Color(0xFF5A4013),
    onSecondaryContainer = Palette.GoldSoft,

    tertiary = Color(0xFFFFB59C),
    onTertiary = Color(0xFF5C1900),

    // Fondos oscuros
    background = Color(0xFF0E1A1C),
    onBackground = Color(0xFFECE4D6),
    surface = Color(0xFF0E1A1C),
    onSurface = Color(0xFFECE4D6),
    surfaceVariant = Color(0xFF243336),
    onSurfaceVariant = Color(0xFFB9C6C4),

    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),

    outline = Color(0xFF7D8B89),
    outlineVariant = Color(0xFF34474A),

    // Niveles de superficie oscuros
    surfaceContainer = Color(0xFF172729),
    surfaceContainerHigh = Color(0xFF1F2F32),
    surfaceContainerHighest = Color(0xFF29393C),
    surfaceContainerLow = Color(0xFF132224),
    surfaceContainerLowest = Color(0xFF0A1416),
)

// ─── Tokens semánticos sin rol en Material 3 ──────────────────────────────────

val LocalExtras = staticCompositionLocalOf {
    // Default used when content reads LocalExtras with no provider above it. It holds the same
    // seven values as the light branch in CalvorixTheme, so such content gets light colors. The
    // arguments are positional, so their order must match the Extras constructor. The local is
    // static, so a new provided value recomposes the whole subtree under the provider.
    Extras(
        Palette.Ok,
        Color(0xFFD8F0E1),
        Color(0xFFB87A1E),
        Palette.SeaNight,
        Palette.Sky,
        Palette.SandLight,
        Color(0xE6FFFFFF),
    )
}

// ─── Tipografía ───────────────────────────────────────────────────────────────
// Cuerpo en Inter, titulares en Playfair.

private fun TextStyle.display(fontFamily: FontFamily, weight: FontWeight = FontWeight.SemiBold) =
    copy(fontFamily = fontFamily, fontWeight = weight, letterSpacing = 0.sp)
/**
 * A null weight keeps the receiver's own fontWeight. For example, bodyLarge keeps the base
 * Typography's weight, while titleLarge passes SemiBold and overrides it. Unlike display, this
 * leaves letterSpacing untouched.
 */
private fun TextStyle.text(fontFamily: FontFamily, weight: FontWeight? = null) =
    copy(fontFamily = fontFamily, fontWeight = weight ?: fontWeight)

// ─── Tema ─────────────────────────────────────────────────────────────────────

@Composable
fun CalvorixTheme(
    dark: Boolean,
    content: @Composable () -> Unit,
) {
    // Font from Compose resources is a composable call, so both families are built here rather
    // than as top-level values.
    val inter = FontFamily(
        Font(Res.font.inter, FontWeight.Normal),
        Font(Res.font.inter, FontWeight.Medium),
        Font(Res.font.inter, FontWeight.SemiBold),
        Font(Res.font.inter, FontWeight.Bold),
    )
    // Playfair has no Medium entry, unlike Inter.
    val display = FontFamily(
        Font(Res.font.playfair, FontWeight.Normal),
        Font(Res.font.playfair, FontWeight.SemiBold),
        Font(Res.font.playfair, FontWeight.Bold),
    )

    // Default Material 3 scale. Each role below copies its size and line height and changes only
    // the font family, the weight and, for display roles, the letter spacing.
    val base = Typography()
    // Display and headline roles go through display, which sets SemiBold and zero letter spacing.
    // Title and label roles are forced to SemiBold. Body roles keep their base weights.
    val typography = Typography(
        displayLarge = base.displayLarge.display(display),
        displayMedium = base.displayMedium.display(display),
        displaySmall = base.displaySmall.display(display),
        headlineLarge = base.headlineLarge.display(display),
        headlineMedium = base.headlineMedium.display(display),
        headlineSmall = base.headlineSmall.display(display),
        titleLarge = base.titleLarge.text(inter, FontWeight.SemiBold),
        titleMedium = base.titleMedium.text(inter, FontWeight.SemiBold),
        titleSmall = base.titleSmall.text(inter, FontWeight.SemiBold),
        bodyLarge = base.bodyLarge.text(inter),
        bodyMedium = base.bodyMedium.text(inter),
        bodySmall = base.bodySmall.text(inter),
        labelLarge = base.labelLarge.text(inter, FontWeight.SemiBold),
        labelMedium = base.labelMedium.text(inter, FontWeight.SemiBold),
        labelSmall = base.labelSmall.text(inter, FontWeight.SemiBold),
    )

    // Chosen from the same flag as the color scheme below, so Extras and Material colors never mix
    // modes.
    val extras = if (dark) {
        // Positional arguments in the same order as the light set, each slot holding the dark
        // version of the same token.
        Extras(
            Color(0xFF8FD6AE),
            Color(0xFF15402A),
            Palette.GoldLight,
            Color(0xFF061416),
            Color(0xFF12262A),
            Color(0xFF1F2A2C),
            Color(0xCC132224),
        )
    } else {
        // Identical to the LocalExtras default, so content renders the same inside or outside a
        // light theme.
        Extras(
            Palette.Ok,
            Color(0xFFD8F0E1),
            Color(0xFFB87A1E),
            Palette.SeaNight,
            Palette.Sky,
            Palette.SandLight,
            Color(0xE6FFFFFF),
        )
    }

    // The provider wraps MaterialTheme, so Extras are available to all content and to anything
    // MaterialTheme composes.
    CompositionLocalProvider(LocalExtras provides extras) {
        // Shapes grow from 8 to 36 dp, from extraSmall to extraLarge. They are rebuilt on each
        // recomposition, the same as typography.
        MaterialTheme(
            colorScheme = if (dark) DarkColors else LightColors,
            typography = typography,
            shapes = Shapes(
                extraSmall = RoundedCornerShape(8.dp),
                small = RoundedCornerShape(12.dp),
                medium = RoundedCornerShape(20.dp),
                large = RoundedCornerShape(28.dp),
                extraLarge = RoundedCornerShape(36.dp),
            ),
            content = content,
        )
    }
}
