package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

/** Ruta objeto @Serializable para la navegación type-safe. */
@Serializable data object SuperRoute
