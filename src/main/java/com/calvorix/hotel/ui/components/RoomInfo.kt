/*
 * Immutable value holding one room's display data, compared by field values.
 */
package com.calvorix.hotel.ui.components

import androidx.compose.ui.graphics.vector.ImageVector
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.i18n.K
import org.jetbrains.compose.resources.DrawableResource

/**
 * Amenities pair an icon with a label; popular defaults to false.
 */
data class RoomInfo(
    val id: RoomId,
    val name: K,
    val description: K,
    val image: DrawableResource,
    val sizeM2: Int,
    val rating: String,
    val reviews: Int,
    val amenities: List<Pair<ImageVector, K>>,
    val popular: Boolean = false,
)
