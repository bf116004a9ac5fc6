package com.calvorix.hotel.ui.theme

import androidx.compose.ui.graphics.Color

/** Colores extra que Material 3 no modela. */
data class Extras(
    val ok: Color,
    val okContainer: Color,
    val gold: Color,
    val heroScrim: Color,
    val sky: Color,
    val sand: Color,
    val glass: Color,
)
