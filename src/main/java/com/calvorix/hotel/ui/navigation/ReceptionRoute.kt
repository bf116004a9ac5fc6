package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

/** La recepción, ruta objeto @Serializable. */
@Serializable data object ReceptionRoute
