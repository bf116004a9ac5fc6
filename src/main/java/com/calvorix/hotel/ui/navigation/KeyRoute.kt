package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

/** La ruta de la llave digital, con su referencia `ref`. */
@Serializable
data class KeyRoute(val ref: String)
