/*
 * Serializable navigation destination with no arguments; one shared instance.
 */
package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

@Serializable data object AdminRoute
