/*
 * Declares the serializable route object that the TRIPS tab uses.
 */
package com.calvorix.hotel.ui.navigation

import kotlinx.serialization.Serializable

@Serializable data object TripsRoute
