/*
 * Shows a glass-styled quick search card on the home screen and offers a theme toggle helper.
 * QuickSearch remembers a stay window, a guest count and whether the date dialog is open, then
 * passes these state holders to the card body. DateRangeDialog appears while picking is true, and
 * confirming it writes both dates back.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.ThemeMode
import com.calvorix.hotel.data.today
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.components.glass
import com.calvorix.hotel.ui.navigation.BookingRoute
import com.calvorix.hotel.ui.theme.localExtras
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.plus

/**
 * Picks only LIGHT or DARK, chosen from the Boolean passed in.
 */
private fun toggleTheme(repo: HotelRepository, isDark: Boolean) {
    repo.setTheme(if (isDark) ThemeMode.LIGHT else ThemeMode.DARK)
}

@Composable
private fun QuickSearch(onBook: (BookingRoute) -> Unit) {
    val lang = localLang.current
    // The default stay runs from 14 to 17 days after today, which is three nights; remember keeps
    // these dates across recompositions.
    val startState = remember { mutableStateOf(today().plus(14, DateTimeUnit.DAY)) }
    var start by startState
    val endState = remember { mutableStateOf(today().plus(17, DateTimeUnit.DAY)) }
    var end by endState
    // The default is two guests. Only the card body reads or changes this count.
    val guestsState = remember { mutableIntStateOf(2) }
    val pickingState = remember { mutableStateOf(false) }
    var picking by pickingState
    Card(
        modifier = Modifier.fillMaxWidth().appear(3, 90f).glass(RoundedCornerShape(28.dp), Color.Transparent),
        shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(containerColor = localExtras.current.glass),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
    ) {
        // The card body reads and updates the shared search state.
        quickSearchContent(onBook, pickingState, lang, startState, endState, guestsState)
    }
    // Dismissing only closes the dialog and leaves the dates unchanged.
    if (picking) DateRangeDialog(start, end, { picking = false }, { s, e -> start = s; end = e; picking = false })
}
