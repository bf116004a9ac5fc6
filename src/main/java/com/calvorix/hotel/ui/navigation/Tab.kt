/*
 * Lists the app's navigation tabs. Each entry ties a route object to its class, a label key from
 * the i18n K type and a rounded Material icon. Declaration order sets each entry's ordinal and its
 * place in entries, from HOME through SUPER.
 */
package com.calvorix.hotel.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AdminPanelSettings
import androidx.compose.material.icons.rounded.Cookie
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.KingBed
import androidx.compose.material.icons.rounded.LocalOffer
import androidx.compose.material.icons.rounded.Luggage
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.RoomService
import androidx.compose.material.icons.rounded.Security
import androidx.compose.ui.graphics.vector.ImageVector
import com.calvorix.hotel.i18n.K
import kotlin.reflect.KClass

/**
 * route is typed Any, so the compiler never checks that routeClass is its class. Each entry must
 * pass the same object and its ::class, as every entry here does.
 */
enum class Tab(val route: Any, val routeClass: KClass<*>, val label: K, val icon: ImageVector) {
    HOME(HomeRoute, HomeRoute::class, K.TAB_HOME, Icons.Rounded.Home),
    ROOMS(RoomsRoute, RoomsRoute::class, K.TAB_ROOMS, Icons.Rounded.KingBed),
    OFFERS(OffersRoute, OffersRoute::class, K.TAB_OFFERS, Icons.Rounded.LocalOffer),
    TRIPS(TripsRoute, TripsRoute::class, K.TAB_TRIPS, Icons.Rounded.Luggage),
    PROFILE(ProfileRoute, ProfileRoute::class, K.TAB_PROFILE, Icons.Rounded.Person),
    PRIVACY(PrivacyRoute, PrivacyRoute::class, K.TAB_PRIVACY, Icons.Rounded.Cookie),
    RECEPTION(ReceptionRoute, ReceptionRoute::class, K.TAB_RECEPTION, Icons.Rounded.RoomService),
    ADMIN(AdminRoute, AdminRoute::class, K.TAB_ADMIN, Icons.Rounded.AdminPanelSettings),
    SUPER(SuperRoute, SuperRoute::class, K.TAB_SUPER, Icons.Rounded.Security),
}
