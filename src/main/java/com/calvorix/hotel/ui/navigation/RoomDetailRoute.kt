package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

/** El detalle de una habitación, con su id. */
@Serializable
data class RoomDetailRoute(val room: String)
