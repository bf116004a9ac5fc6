/*
 * Builds the app's root UI. It reads preferences and role from AppGraph.repo, resolves the theme,
 * and provides language, currency, snackbar host and a width flag to descendants through
 * CompositionLocals. It then lays out either a rail or a bottom bar beside a Scaffold that holds
 * the navigation graph. Tabs are filtered by role, and the selected tab is derived from the
 * current back stack destination. Tab switches go through goToTab, which saves and restores each
 * tab's stack. AppNavHost wraps every destination in a SharedTransitionLayout and hands that
 * scope, and each destination's animated scope, to the screens.
 */
package com.calvorix.hotel

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.ThemeMode
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.platform.Capabilities
import com.calvorix.hotel.ui.components.localCurrency
import com.calvorix.hotel.ui.components.localNavScope
import com.calvorix.hotel.ui.components.localSharedScope
import com.calvorix.hotel.ui.components.localSnackbar
import com.calvorix.hotel.ui.components.localWide
import com.calvorix.hotel.ui.navigation.AdminRoute
import com.calvorix.hotel.ui.navigation.BookingRoute
import com.calvorix.hotel.ui.navigation.HomeRoute
import com.calvorix.hotel.ui.navigation.KeyRoute
import com.calvorix.hotel.ui.navigation.OffersRoute
import com.calvorix.hotel.ui.navigation.PrivacyRoute
import com.calvorix.hotel.ui.navigation.ProfileRoute
import com.calvorix.hotel.ui.navigation.ReceptionRoute
import com.calvorix.hotel.ui.navigation.RoomDetailRoute
import com.calvorix.hotel.ui.navigation.RoomsRoute
import com.calvorix.hotel.ui.navigation.SuperRoute
import com.calvorix.hotel.ui.navigation.Tab
import com.calvorix.hotel.ui.navigation.TripsRoute
import com.calvorix.hotel.ui.screens.AdminScreen
import com.calvorix.hotel.ui.screens.BookingScreen
import com.calvorix.hotel.ui.screens.ConsentBanner
import com.calvorix.hotel.ui.screens.HomeScreen
import com.calvorix.hotel.ui.screens.KeyScreen
import com.calvorix.hotel.ui.screens.OffersScreen
import com.calvorix.hotel.ui.screens.PrefsSheet
import com.calvorix.hotel.ui.screens.PrivacyScreen
import com.calvorix.hotel.ui.screens.ProfileScreen
import com.calvorix.hotel.ui.screens.ReceptionScreen
import com.calvorix.hotel.ui.screens.RoomDetailScreen
import com.calvorix.hotel.ui.screens.RoomsScreen
import com.calvorix.hotel.ui.screens.SuperScreen
import com.calvorix.hotel.ui.screens.TripsScreen
import com.calvorix.hotel.ui.theme.CalvorixTheme

// Cromo de la app: prefs, sesión (refrescada al abrir), permisos por rol y
// navegación tipada (Navigation Compose).
//
// Adaptatividad: a partir de 840 dp se pasa de la barra inferior a un
// [NavigationRail] a la izquierda.
//
// La navegación entre pantallas va dentro de un SharedTransitionLayout; su
// scope y el de cada destino se exponen a las pantallas por CompositionLocal.

@Composable
fun App() {
    val repo = AppGraph.repo
    // Prefs is observed as state, so changing theme, language or currency recomposes the whole
    // tree below.
    val prefs = repo.prefs.collectAsState()
    // Remembered so one SnackbarHostState survives recomposition; the same instance feeds the
    // Scaffold's host, localSnackbar, syncOnStart and regionNotice.
    val snackbar = remember { SnackbarHostState() }
    // Set to true by the onOpenPrefs callback handed to AppNavHost, set back to false by the
    // PrefsSheet dismiss lambda, and also handed to regionNotice.
    val showPrefs = remember { mutableStateOf(false) }

    // Tema resuelto: SYSTEM sigue al sistema en vivo.
    val systemDark = isSystemInDarkTheme()
    // isSystemInDarkTheme is read on every composition, so with SYSTEM a change of system mode
    // recomposes with the new value; for example, SYSTEM with a dark system gives dark = true.
    val dark = when (prefs.value.theme) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.SYSTEM -> systemDark
    }

    CalvorixTheme(dark = dark) {
        CompositionLocalProvider(
            localLang provides prefs.value.lang,
            localCurrency provides prefs.value.currency,
            localSnackbar provides snackbar,
        ) {
            // Umbral de rail medido sobre el tamaño real disponible
            // (BoxWithConstraints).
            BoxWithConstraints(Modifier.fillMaxSize()) {
                // Compared against the space BoxWithConstraints actually receives, not the screen
                // size; a 900 dp wide window gives wide = true, so the rail is shown with all
                // allowed tabs.
                val wide = maxWidth >= 840.dp
                CompositionLocalProvider(localWide provides wide) {
                    // Created here so the rail, the bottom bar and AppNavHost all drive the same
                    // controller.
                    val nav = rememberNavController()
                    // The back stack entry is observed as state, so currentTab is recomputed after
                    // every navigation.
                    val back = nav.currentBackStackEntryAsState()
                    val current = back.value?.destination
                    val role = repo.role.collectAsState()
                    // RECEPTION, ADMIN and SUPER are kept only when Capabilities allows them for
                    // the current role; every other tab is always kept. Because role is state, the
                    // list follows role changes.
                    val allTabs = Tab.entries.filter { tab ->
                        when (tab) {
                            Tab.RECEPTION -> Capabilities.reception(role.value)
                            Tab.ADMIN -> Capabilities.admin(role.value)
                            Tab.SUPER -> Capabilities.superPanel(role.value)
                            else -> true
                        }
                    }
                    // En ancho caben todas las pestañas permitidas; en móvil,
                    // solo las cinco principales.
                    val bottomTabs = listOf(Tab.HOME, Tab.ROOMS, Tab.OFFERS, Tab.TRIPS, Tab.PROFILE)
                    // In narrow mode the bar never lists role-gated tabs, whatever the role; those
                    // screens are then reached only through callbacks such as onOpenAdmin.
                    val tabs = if (wide) allTabs else bottomTabs
                    // Searches allTabs, not tabs, so a role-gated tab can still be the current one
                    // in narrow mode. It is null before the first entry exists or when the
                    // destination matches no allowed tab.
                    val currentTab = allTabs.firstOrNull { tab -> current != null && current.hasRoute(tab.routeClass) }

                    // Al arrancar: refrescar la sesión.
                    LaunchedEffect(Unit) {
                        // A Unit key runs this once for as long as this composition stays, never
                        // again on recomposition.
                        syncOnStart(repo, snackbar)
                    }
                    // Aviso de consentimiento; se relanza cuando cambia la decisión.
                    val decided = prefs.value.consent.decided
                    // Keyed on decided, so the check is cancelled and relaunched each time the
                    // consent decision flips; it receives the prefs state and the showPrefs flag.
                    LaunchedEffect(decided) {
                        regionNotice(repo, snackbar, prefs, showPrefs)
                    }

                    // The Row puts the optional rail and divider beside the Scaffold, which takes
                    // the remaining width through weight(1f).
                    Row(Modifier.fillMaxSize()) {
                        if (wide) {
                            // Composed only when wide; in that mode the bottom bar below stays
                            // hidden.
                            NavigationRail(containerColor = MaterialTheme.colorScheme.surfaceContainerLow, header = { Text("Hotel", style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(vertical = 12.dp)) }) {
                                tabs.forEach { tab ->
                                    NavigationRailItem(selected = currentTab == tab, onClick = {
                                        nav.goToTab(tab)
                                    }, icon = {
                                        Icon(tab.icon, null)
                                    }, label = { Text(t(tab.label)) })
                                }
                            }
                            // Separador vertical entre el rail y el contenido.
                            VerticalDivider(Modifier.fillMaxHeight(), color = MaterialTheme.colorScheme.outlineVariant)
                        }
                        // Zero contentWindowInsets means the Scaffold adds no system-bar padding
                        // of its own, so the padding it passes covers only its bars.
                        Scaffold(
                            modifier = Modifier.weight(1f),
                            bottomBar = {
                                AnimatedVisibility(
                                    visible = !wide && currentTab != null,
                                    enter = slideInVertically { it } + fadeIn(),
                                    exit = slideOutVertically { it } + fadeOut()
                                ) {
                                    // Visible only in narrow mode and on a tab destination, so on
                                    // screens such as room detail the bar slides down out of view.
                                    NavigationBar(
                                        containerColor = MaterialTheme.colorScheme.surfaceContainerLowest
                                    ) {
                                        // Here tabs is always bottomTabs, because the bar shows
                                        // only when wide is false.
                                        tabs.forEach { tab ->
                                            // PROFILE también queda marcada en PRIVACY y RECEPTION.
                                            val selected = currentTab == tab || (tab == Tab.PROFILE && currentTab in listOf(Tab.PRIVACY, Tab.RECEPTION))
                                            // Example: on PrivacyRoute currentTab is PRIVACY, so
                                            // the bar stays visible and the Profile item is
                                            // highlighted.
                                            NavigationBarItem(selected = selected, onClick = {
                                                nav.goToTab(tab)
                                            }, icon = {
                                                Icon(tab.icon, null)
                                            }, label = { Text(t(tab.label), maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelSmall) })
                                        }
                                    }
                                }
                            },
                            snackbarHost = { SnackbarHost(snackbar) },
                            contentWindowInsets = WindowInsets(0, 0, 0, 0)
                        ) { padding ->
                            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
                                // The lambda is what HomeScreen's onOpenPrefs ends up calling to
                                // open the preferences sheet.
                                AppNavHost(nav) { showPrefs.value = true }
                            }
                        }
                    }

                    // Drawn after the Row, so the sheet sits above the navigation content while
                    // the flag is set.
                    if (showPrefs.value) {
                        PrefsSheet {
                            showPrefs.value = false
                        }
                    }
                    // Always composed and aligned inside the BoxWithConstraints scope, overlaying
                    // both rail and content; its action switches to the privacy tab.
                    ConsentBanner({ nav.goToTab(Tab.PRIVACY) }, modifier = Modifier.align(Alignment.BottomCenter))
                }
            }
        }
    }
}

// Cambio de pestaña conservando y restaurando el estado de cada una.
private fun NavHostController.goToTab(tab: Tab) {
    navigate(tab.route) {
        // Pops everything above HomeRoute and saves the popped entries. Example: from
        // Home→Rooms→RoomDetail, tapping Trips leaves Home→Trips; tapping Rooms again restores
        // Home→Rooms→RoomDetail.
        popUpTo(HomeRoute) {
            saveState = true
        }
        // Avoids stacking a second copy when the current tab is tapped again.
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * Returns the SharedTransitionLayout and exposes its scope through localSharedScope, so screens
 * can pair it with localNavScope for shared elements.
 */
@Composable
@OptIn(ExperimentalSharedTransitionApi::class)
private fun AppNavHost(nav: NavHostController, onOpenPrefs: () -> Unit) = SharedTransitionLayout {
    CompositionLocalProvider(localSharedScope provides this) {
        // These transitions are the defaults; destinations that pass their own override only the
        // ones they name.
        NavHost(
            navController = nav,
            startDestination = HomeRoute,
            enterTransition = { fadeIn(tween(320)) + scaleIn(tween(320), initialScale = 0.98f) },
            exitTransition = { fadeOut(tween(200)) },
            popEnterTransition = { fadeIn(tween(320)) },
            popExitTransition = { fadeOut(tween(200)) + scaleOut(tween(200), targetScale = 0.98f) },
        ) {
            composable<HomeRoute> {
                // In a composable block, this is the destination's animated content scope,
                // published as localNavScope.
                CompositionLocalProvider(localNavScope provides this) {
                    HomeScreen(
                        onOpenRoom = { nav.navigate(RoomDetailRoute(it.name)) },
                        onNavigate = { nav.navigate(it) },
                        onShowRooms = { nav.goToTab(Tab.ROOMS) },
                        onOpenPrefs = onOpenPrefs,
                    )
                }
            }
            composable<RoomsRoute> {
                CompositionLocalProvider(localNavScope provides this) {
                    RoomsScreen(onOpenRoom = { nav.navigate(RoomDetailRoute(it.name)) })
                }
            }
            // Only the enter and pop transitions are overridden, so leaving forward still uses the
            // default 200 ms fade-out.
            composable<RoomDetailRoute>(
                enterTransition = { fadeIn(tween(300)) },
                popEnterTransition = { fadeIn(tween(300)) },
                popExitTransition = { fadeOut(tween(250)) },
            ) { entry ->
                val r: RoomDetailRoute = entry.toRoute()
                CompositionLocalProvider(localNavScope provides this) {
                    // The room name comes from the decoded route argument, and booking carries
                    // that same name into BookingRoute.
                    RoomDetailScreen(
                        roomName = r.room,
                        onBack = { nav.popBackStack() },
                        onBook = { nav.navigate(BookingRoute(room = r.room)) },
                    )
                }
            }
            // The horizontal slide starts a third of the width away; on a 1080 px wide screen it
            // begins 360 px to the right.
            composable<BookingRoute>(
                enterTransition = { slideInHorizontally(tween(380)) { it / 3 } + fadeIn(tween(300)) },
                popEnterTransition = { slideInHorizontally(tween(380)) { it / 3 } + fadeIn(tween(300)) },
                popExitTransition = { slideOutHorizontally(tween(300)) { it / 3 } + fadeOut(tween(250)) },
            ) { entry ->
                CompositionLocalProvider(localNavScope provides this) {
                    // The decoded route is passed whole to BookingScreen.
                    val b: BookingRoute = entry.toRoute()
                    // onGoHome pops HomeRoute inclusively and then pushes it again, leaving a
                    // single fresh Home entry.
                    BookingScreen(
                        data = b,
                        onBack = { nav.popBackStack() },
                        onBookingComplete = {
                            nav.navigate(TripsRoute) {
                                // Keeps Home and drops the booking screens before pushing Trips,
                                // so Back from Trips returns to Home. Unlike goToTab, this path
                                // saves no tab state.
                                popUpTo(HomeRoute)
                                launchSingleTop = true
                            }
                        },
                        onGoHome = {
                            nav.navigate(
                                HomeRoute,
                            ) { popUpTo(HomeRoute) { inclusive = true } }
                        },
                    )
                }
            }
            // onOpenBooking uses BookingRoute's default arguments, while onOpenKey passes the
            // value it is called with as KeyRoute's argument.
            composable<TripsRoute> {
                CompositionLocalProvider(localNavScope provides this) {
                    TripsScreen(
                        onOpenBooking = { nav.navigate(BookingRoute()) },
                        onOpenKey = { nav.navigate(KeyRoute(it)) },
                    )
                }
            }
            composable<KeyRoute>(
                enterTransition = {
                    slideInVertically(tween(420)) {
                        // The offset equals the full height, so the key screen starts just below
                        // the visible area.
                        it
                    } + fadeIn()
                },
                popEnterTransition = { slideInVertically(tween(420)) { it } + fadeIn() },
                popExitTransition = { slideOutVertically(tween(320)) { it } + fadeOut() },
            ) { entry ->
                val k: KeyRoute = entry.toRoute()
                // Unlike most destinations, the key screen gets no localNavScope.
                KeyScreen(ref = k.ref, onBack = { nav.popBackStack() })
            }
            composable<ProfileRoute> {
                // Admin is opened as a tab through goToTab, while privacy and reception are pushed
                // on top of Profile.
                ProfileScreen(
                    onOpenAdmin = { nav.goToTab(Tab.ADMIN) },
                    onOpenPrivacy = { nav.navigate(PrivacyRoute) },
                    onOpenReception = { nav.navigate(ReceptionRoute) },
                )
            }
            composable<OffersRoute> {
                CompositionLocalProvider(localNavScope provides this) {
                    // Any route the screen emits is navigated to directly.
                    OffersScreen({ nav.navigate(it) })
                }
            }
            composable<PrivacyRoute> {
                // Privacy, reception, super and admin are shown without localNavScope.
                PrivacyScreen()
            }
            composable<ReceptionRoute> {
                ReceptionScreen()
            }
            composable<SuperRoute> {
                SuperScreen()
            }
            composable<AdminRoute> {
                // Returning to the account goes through goToTab, so Profile's saved stack is
                // restored.
                AdminScreen(onGoAccount = { nav.goToTab(Tab.PROFILE) })
            }
        }
    }
}
