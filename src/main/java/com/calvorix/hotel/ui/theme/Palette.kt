/*
 * Holds fixed colors as ARGB literals, grouped into warm neutrals, sea blues, golds and accents.
 * Because the object is internal, only code in this module can read these values.
 */
package com.calvorix.hotel.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Paleta de la app: neutros calidos (crema, arena), azules de mar, oros y acentos.
 */
internal object Palette {
    // Neutros calidos (NO blanco/negro puros)
    val Cream = Color(0xFFFBF7F0)       // crema
    /**
     * Every literal here starts with the alpha byte FF, so all palette colors are fully opaque.
     */
    val Sand = Color(0xFFF3EBDD)        // arena
    val SandDeep = Color(0xFFE7DCC8)    // arena oscura
    val Ink = Color(0xFF1C2B30)         // azul muy oscuro, NO negro puro
    val Muted = Color(0xFF586669)       // gris apagado

    // Azules de mar
    val Sea = Color(0xFF0F5F66)
    val SeaDeep = Color(0xFF0B4A50)
    val SeaNight = Color(0xFF0C3A3F)
    val SeaSoft = Color(0xFFDCEEEC)

    // Oros
    val Gold = Color(0xFFA9762A)
    val GoldLight = Color(0xFFE9B95C)
    val GoldSoft = Color(0xFFF6E3C0)

    // Acentos
    val Coral = Color(0xFFF2704F)
    val Turquoise = Color(0xFF0A7C86)
    val Sun = Color(0xFFF5A83A)         // ambar solar

    /**
     * These three colors sit outside the named groups above.
     */
    val Navy = Color(0xFF16313A)
    val Sky = Color(0xFFE6F6FA)         // celeste palido
    val SandLight = Color(0xFFFFF4E2)   // arena clara

    /**
     * Status colors, kept apart from the decorative groups.
     */
    val Ok = Color(0xFF1F7A4D)          // verde
    val Error = Color(0xFFB3261E)
}
