/*
 * Builds the home screen's quick search card, where a guest picks a stay range and a party size
 * and then starts a booking. It also provides a padded section heading. QuickSearch keeps the
 * start date, end date, guest count and a dialog flag as remembered state. Tapping the date row
 * sets the flag, which opens a date range dialog seeded from the current range. Confirming writes
 * a valid selection back into start and end, and every way of closing clears the flag. The card
 * reads the same state to show the formatted range, the night count and the stepper, and the book
 * button passes the current values to onBook.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.People
import androidx.compose.material3.Card
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.domain.Format
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.nights
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.Stepper
import com.calvorix.hotel.ui.components.bounceClick
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus

/**
 * Heading text inset horizontally by Spacing.L, in the large title style.
 */
@Composable
private fun SectionHeader(title: String) {
    Text(
        title,
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = Spacing.L),
    )
}

// Quick search card: date range with its night count, guest stepper and the book button.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun QuickSearch(lang: Lang, onBook: (LocalDate, LocalDate, Int) -> Unit) {
    // today is captured once and kept across recompositions, so the default range below is fixed
    // when the card first appears.
    val today = remember { CalvorixDates.today() }
    var start by remember { mutableStateOf(today) }
    // The default stay is two nights: if today is the 10th, end is the 12th and the label reads
    // two nights.
    var end by remember { mutableStateOf(today.plus(2, DateTimeUnit.DAY)) }
    var picking by remember { mutableStateOf(false) }
    var guests by remember { mutableIntStateOf(2) }

    if (picking) {
        // This picker state exists only while the dialog is composed, so each opening starts from
        // the current start and end rather than from an earlier unconfirmed selection.
        val state = rememberDateRangePickerState(
            initialSelectedStartDateMillis = utcMillis(start),
            initialSelectedEndDateMillis = utcMillis(end),
        )
        DatePickerDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                Pill(onClick = {
                    val s = state.selectedStartDateMillis
                    val e = state.selectedEndDateMillis
                    if (s != null && e != null && e > s) {
                        // The picker's millisecond values are turned back into LocalDate before
                        // being stored, so the rest of the card works only with dates.
                        start = localDate(s); end = localDate(e)
                    }
                    picking = false
                }) { Text(t(K.OK), letterSpacing = 0.5.sp) }
            },
            dismissButton = {
                GhostButton(onClick = { picking = false }) { Text(t(K.CANCEL)) }
            },
        ) {
            DateRangePicker(state = state, title = { Text(t(K.QS_DATES), modifier = Modifier.padding(16.dp)) })
        }
    }

    Card {
        Column(Modifier.padding(20.dp)) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(MaterialTheme.colorScheme.surfaceContainerLow)
                    .bounceClick(scale = 0.98f) { picking = true }
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Rounded.CalendarMonth, null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(t(K.QS_DATES), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(Format.range(start, end, lang), style = MaterialTheme.typography.titleMedium)
                }
                Text(
                    nights(lang, start.daysUntil(end)),
                    style = MaterialTheme.typography.labelLarge,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Rounded.People, null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(12.dp))
                // Guests start at 2, and the stepper is given the range 1 to 6; each change
                // replaces the remembered count.
                Stepper(t(K.QS_GUESTS), null, value = guests, range = 1..6, onChange = { guests = it }, modifier = Modifier.weight(1f))
            }
            Spacer(Modifier.height(16.dp))
            CalvorixButton(
                text = t(K.QS_CTA),
                onClick = { onBook(start, end, guests) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
