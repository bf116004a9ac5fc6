/*
 * Serializable navigation destination with no arguments; a single shared instance.
 */
package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

@Serializable data object HomeRoute
