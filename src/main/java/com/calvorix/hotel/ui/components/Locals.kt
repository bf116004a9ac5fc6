/*
 * CompositionLocals that App provides to every screen: the chosen currency, the snackbar host, the
 * wide-layout flag, and the two animation scopes that shared-element transitions pair (the
 * SharedTransitionLayout's scope and each navigation destination's animated scope). money formats
 * euro amounts with the current currency and language.
 */
package com.calvorix.hotel.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import com.calvorix.hotel.data.Currency
import com.calvorix.hotel.domain.Format
import com.calvorix.hotel.i18n.localLang

/** Currency prices are shown in; App provides prefs.currency. */
val localCurrency: ProvidableCompositionLocal<Currency> = compositionLocalOf { Currency.EUR }

/** The current navigation destination's animated scope, or null outside NavHost. */
val localNavScope: ProvidableCompositionLocal<AnimatedVisibilityScope?> = compositionLocalOf { null }

/** The SharedTransitionLayout's scope, or null outside it. */
@OptIn(ExperimentalSharedTransitionApi::class)
val localSharedScope: ProvidableCompositionLocal<SharedTransitionScope?> = compositionLocalOf { null }

/** The Scaffold's snackbar host; App provides the one it shows. */
val localSnackbar: ProvidableCompositionLocal<SnackbarHostState> = staticCompositionLocalOf { SnackbarHostState() }

/** True from 840 dp of available width (rail layout). */
val localWide: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

/** A euro amount in the current currency, formatted for the current language. */
@Composable
fun money(eur: Double): String = Format.money(eur, localCurrency.current, localLang.current)

@Composable
fun money(eur: Int): String = money(eur.toDouble())
