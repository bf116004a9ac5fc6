/*
 * Holds the shared date-range dialog and the preferences bottom sheet with its theme, language and
 * currency selectors. The two date helpers convert between LocalDate and UTC midnight
 * milliseconds, which is the form Material3's date picker uses, so DateRangeDialog can move
 * selections in and out of its picker state. PrefsSheet reads preferences from the app repository
 * as state and gives each value to a stateless selector. Each selector reports a choice through
 * its callback, PrefsSheet writes it back to the repository, and the new value returns through the
 * collected flow, which marks the matching option as selected.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BrightnessAuto
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.Done
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DateRangePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Currency
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.ThemeMode
import com.calvorix.hotel.data.today
import com.calvorix.hotel.domain.Validation
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.regionName
import com.calvorix.hotel.i18n.t

import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

import kotlin.time.Instant

// Conversiones entre LocalDate y los milisegundos epoch UTC que usa el
// selector de Material3.
fun LocalDate.toUtcMillis(): Long = atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()

/**
 * Reads the instant in UTC, the zone toUtcMillis uses, so a date survives the round trip whatever
 * the device zone is; any millis inside one UTC day, such as midnight plus 23 hours, give that
 * same day, because the time of day is dropped.
 */
fun utcMillisToDate(utcMillis: Long): LocalDate =
    Instant.fromEpochMilliseconds(utcMillis)
        .toLocalDateTime(TimeZone.UTC).date

/**
 * Selector de un rango de fechas con Material3 DateRangePicker. Una selección
 * incompleta (solo entrada, sin salida) no confirma: el diálogo se queda abierto
 * hasta que hay rango válido.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateRangeDialog(
    start: LocalDate?,
    end: LocalDate?,
    onDismiss: () -> Unit,
    onConfirm: (LocalDate, LocalDate) -> Unit,
) {
    // Both bounds are taken again on every recomposition and used for the year range and the
    // per-day filter, so the selectable window is always today through maxDate.
    val today = today()
    val maxDate = Validation.latestBookable(today)
    // start and end are only the initial selection; changing them after the state exists does not
    // move what the picker shows.
    val state = rememberDateRangePickerState(
        initialSelectedStartDateMillis = start?.toUtcMillis(),
        initialSelectedEndDateMillis = end?.toUtcMillis(),
        yearRange = today.year..maxDate.year,
        selectableDates = object : SelectableDates {
            // The range is closed at both ends, so today and maxDate can both be picked and every
            // day outside them is greyed out.
            override fun isSelectableDate(utcTimeMillis: Long): Boolean =
                utcMillisToDate(utcTimeMillis) in today..maxDate
            // Must agree with yearRange above, or the picker could offer years whose days are all
            // blocked.
            override fun isSelectableYear(year: Int): Boolean =
                year in today.year..maxDate.year
        },
    )
    // The dialog does not close itself on confirm; the caller has to stop showing it from
    // onConfirm or onDismiss.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    val s = state.selectedStartDateMillis
                    val e = state.selectedEndDateMillis
                    if (s != null && e != null) onConfirm(utcMillisToDate(s), utcMillisToDate(e))
                },
                enabled = state.selectedStartDateMillis != null &&
                    state.selectedEndDateMillis != null,
                content = { Text(t(K.APPLY)) },
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = { Text(t(K.CANCEL)) })
        },
        content = {
            DateRangePicker(
                state = state,
                modifier = Modifier.weight(1f),
                showModeToggle = false,
            )
        },
    )
}

/**
 * Hoja de preferencias (tema, idioma, moneda + info de región).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable fun PrefsSheet(onDismiss: () -> Unit) {
    // Read from the global app graph on each composition rather than passed in, so the sheet
    // always talks to the shared repository.
    val repo = AppGraph.repo
    // Collecting as state recomposes the sheet whenever the repository emits new prefs, which is
    // how a tapped option shows as selected.
    val prefs by repo.prefs.collectAsState()
    // skipPartiallyExpanded opens the sheet fully in one step, with no half-height stop.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        // navigationBarsPadding keeps the last line above the system navigation bar, and the
        // bottom padding after it adds space past that inset.
        Column(
            Modifier.fillMaxWidth()
                .padding(horizontal = 24.dp)
                .navigationBarsPadding()
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(t(K.PREFS_TITLE), style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.height(20.dp))
            ThemeSelector(prefs.theme, { repo.setTheme(it) })
            Spacer(Modifier.height(20.dp))
            LanguageSelector(prefs.lang, { repo.setLang(it) })
            Spacer(Modifier.height(20.dp))
            CurrencySelector(prefs.currency, { repo.setCurrency(it) })
            Spacer(Modifier.height(16.dp))
            // regionName can yield null, and then the generic unknown-region text is shown instead
            // of the formatted region line.
            Text(
                regionName(prefs.region, prefs.lang)?.let { t(K.REGION, it) }
                    ?: t(K.REGION_UNKNOWN),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable fun ThemeSelector(selected: ThemeMode, onSelect: (ThemeMode) -> Unit) {
    // List order sets the button order, and the index passed to itemShape gives only the first and
    // last buttons their rounded outer corners.
    val options = listOf(
        Triple(ThemeMode.LIGHT, K.THEME_LIGHT, Icons.Rounded.LightMode),
        Triple(ThemeMode.DARK, K.THEME_DARK, Icons.Rounded.DarkMode),
        Triple(ThemeMode.SYSTEM, K.THEME_SYSTEM, Icons.Rounded.BrightnessAuto),
    )
    Text(t(K.THEME), style = MaterialTheme.typography.titleSmall)
    Spacer(Modifier.height(8.dp))
    SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
        // Each Triple is destructured into the mode, its label key and its icon; the icon has no
        // content description because the label already names it.
        options.forEachIndexed { index, (mode, label, icon) ->
            SegmentedButton(
                selected = mode == selected,
                onClick = { onSelect(mode) },
                shape = SegmentedButtonDefaults.itemShape(index, options.size),
                icon = {
                    Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
                },
                label = { Text(t(label)) },
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable fun LanguageSelector(selected: Lang, onSelect: (Lang) -> Unit) {
    Text(t(K.LANGUAGE), style = MaterialTheme.typography.titleSmall)
    Spacer(Modifier.height(8.dp))
    SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
        // Lang.entries gives one button per language in declaration order, so a new Lang gets a
        // button with no change here, and the row's width is split among them.
        Lang.entries.forEachIndexed { index, lang ->
            SegmentedButton(
                selected = lang == selected,
                onClick = { onSelect(lang) },
                shape = SegmentedButtonDefaults.itemShape(index, Lang.entries.size),
                label = { Text(lang.code.uppercase()) },
            )
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable fun CurrencySelector(selected: Currency, onSelect: (Currency) -> Unit) {
    Text(t(K.CURRENCY), style = MaterialTheme.typography.titleSmall)
    Spacer(Modifier.height(8.dp))
    // FlowRow wraps the chips onto more lines when all the currencies do not fit across the
    // sheet's width.
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Only the selected chip gets the check icon; the others pass null, so they have no
        // leading slot at all.
        Currency.entries.forEach { c ->
            FilterChip(
                selected = c == selected,
                onClick = { onSelect(c) },
                label = { Text("${c.code} ${c.symbol}") },
                leadingIcon = if (c == selected) {
                    { Icon(Icons.Rounded.Done, contentDescription = null,
                        modifier = Modifier.size(18.dp)) }
                } else null,
            )
        }
    }
}
