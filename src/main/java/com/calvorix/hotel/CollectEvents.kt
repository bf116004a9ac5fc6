/*
 * Turns each repository event into a snackbar, translated into the language found in prefs when
 * that event arrives. syncOnStart, run once when App starts, refreshes the session and data while
 * those events are already being shown.
 */
package com.calvorix.hotel

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.i18n.tr

/** Muestra los eventos del repositorio traducidos al idioma actual de la app. */
suspend fun collectEvents(repo: HotelRepository, snackbar: SnackbarHostState) {
    // showSnackbar suspends until the message closes, so later events wait their turn.
    repo.events.collect { event ->
        snackbar.showSnackbar(tr(repo.prefs.value.lang, event))
    }
}

/** Al arrancar: refresca la sesión y los datos, y muestra los eventos mientras tanto. */
suspend fun syncOnStart(repo: HotelRepository, snackbar: SnackbarHostState) = coroutineScope {
    launch { repo.refreshAll() }
    collectEvents(repo, snackbar)
}
