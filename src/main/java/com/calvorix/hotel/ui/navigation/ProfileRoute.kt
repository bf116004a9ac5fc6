package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

/** El perfil del guest, ruta objeto @Serializable. */
@Serializable data object ProfileRoute
