/*
 * The booking wizard: three steps (dates and guests, room with extras and promo code, guest data
 * and consent) over one BookingState, a live itemised quote, Lumi reacting to every step and
 * error, and after confirming a short loader and the confirmation with its reference. The state
 * class and the small action classes that wrap next, confirm and applyPromo live here because they
 * are private to this file. Booking is refused in maintenance and during the booking cooldown.
 */
package com.calvorix.hotel.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.AccountCircle
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Construction
import androidx.compose.material.icons.rounded.LocalOffer
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Extra
import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.Params
import com.calvorix.hotel.data.PromoCode
import com.calvorix.hotel.data.Reservation
import com.calvorix.hotel.data.RoomConfig
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.data.today
import com.calvorix.hotel.domain.Format
import com.calvorix.hotel.domain.LineKind
import com.calvorix.hotel.domain.Pricing
import com.calvorix.hotel.domain.Quote
import com.calvorix.hotel.domain.QuoteLine
import com.calvorix.hotel.domain.Validation
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.nights
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.ui.components.BtnKind
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.components.ConfettiBurst
import com.calvorix.hotel.ui.components.Lumi
import com.calvorix.hotel.ui.components.LumiSays
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.Mood
import com.calvorix.hotel.ui.components.RoomInfo
import com.calvorix.hotel.ui.components.Stepper
import com.calvorix.hotel.ui.components.bounceClick
import com.calvorix.hotel.ui.components.localWide
import com.calvorix.hotel.ui.components.money
import com.calvorix.hotel.ui.navigation.BookingRoute
import com.calvorix.hotel.ui.theme.LocalExtras

import kotlinx.coroutines.delay
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus
import org.jetbrains.compose.resources.painterResource

/*
 * Holds the booking wizard's Compose-observable state, seeded once from the route, today's date
 * and the room list. Screens read and write these properties directly, so each change triggers
 * recomposition. Whether an error is visible depends on show(), which combines per-step "tried"
 * flags with per-field "touched" flags.
 */
/**
 * All state of the booking flow, seeded from the route: unparsable dates fall back
 * to today +14 / +17 days, and the room falls back to the first available room
 * that fits the guests.
 */
private class BookingState(
    route: BookingRoute,
    today: LocalDate,
    rooms: List<RoomConfig>,
) {
    // --- wizard navigation ---
    var step by mutableIntStateOf(1)

    // --- stay ---
    var checkIn by mutableStateOf(
        route.checkIn?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: today.plus(14, DateTimeUnit.DAY),
    )
    /**
     * Uses the same fallback as checkIn: a missing or unparsable string gives today +17. With both
     * defaults the stay is three nights.
     */
    var checkOut by mutableStateOf(
        route.checkOut?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: today.plus(17, DateTimeUnit.DAY),
    )
    /**
     * The route's guest count is clamped to 1..6, so 0 becomes 1 and 9 becomes 6.
     */
    var adults by mutableIntStateOf(route.guests.coerceIn(1, 6))
    /**
     * Children start at zero, so every guest from the route counts as an adult.
     */
    var children by mutableIntStateOf(0)
    // Prefers a fitting non-standard room over a standard one.
    var room by mutableStateOf(
        RoomId.entries.find { it.name == route.room }
            ?: rooms.firstOrNull { it.available && it.capacity >= route.guests && it.id != RoomId.STANDARD }?.id
            ?: rooms.firstOrNull { it.available && it.capacity >= route.guests }?.id
            ?: RoomId.DELUXE,
    )

    // --- extras ---
    var extras: Set<Extra> by mutableStateOf(emptySet())

    // --- coupon ---
    var promoInput by mutableStateOf(route.promo?.uppercase() ?: "")
    /**
     * Stays null until a code is applied. promoInput only holds the raw text.
     */
    var promo: PromoCode? by mutableStateOf(null)
    var promoError: K? by mutableStateOf(null)

    // --- guest ---
    var name by mutableStateOf("")
    var email by mutableStateOf("")
    var phone by mutableStateOf("")
    var notes by mutableStateOf("")
    var consent by mutableStateOf(false)
    var formError: K? by mutableStateOf(null)

    // --- error visibility: show an error once the user touched the field
    //     or tried to advance from its step. ---
    val tried = mutableStateMapOf<Int, Boolean>()
    /**
     * Keyed by field name, which must match the field string passed to show().
     */
    val touched = mutableStateMapOf<String, Boolean>()

    /**
     * Computed on every read, so it always follows both counters. For example, 2 adults and 1
     * child give 3.
     */
    val guests: Int get() = adults + children

    /**
     * For example, show(3, "email") is true once step 3 was tried or "email" was touched. A
     * missing map entry counts as false.
     */
    fun show(step: Int, field: String): Boolean = tried[step] == true || touched[field] == true
}

/*
 * Packages the arguments of next into a no-argument callback, capturing booking state, haptics,
 * the room config, the repository and three mutable state holders for later use.
 */
private class BookingNextActionCompact(
    private val s: BookingState,
    private val haptic: HapticFeedback,
    private val dateError: K?,
    private val roomCfg: RoomConfig,
    private val repo: HotelRepository,
    private val lumiKey: MutableState<K>,
    private val lumiMood: MutableState<Mood>,
    private val lumiTick: MutableIntState,
) : () -> Unit {
    /**
     * Every call forwards the same captured values, so dateError and roomCfg stay as they were at
     * construction.
     */
    override fun invoke() = next(s, haptic, dateError, roomCfg, repo, lumiKey, lumiMood, lumiTick)
}

/*
 * Wraps next as a parameterless callback that holds the booking state, haptic feedback, date error
 * key, room config, repository and the Lumi key, mood and tick holders.
 */
private class BookingNextActionWide(
    private val s: BookingState,
    private val haptic: HapticFeedback,
    private val dateError: K?,
    private val roomCfg: RoomConfig,
    private val repo: HotelRepository,
    private val lumiKey: MutableState<K>,
    private val lumiMood: MutableState<Mood>,
    private val lumiTick: MutableIntState,
) : () -> Unit {
    /**
     * Each invocation passes the captured values through unchanged, so dateError and roomCfg never
     * reflect later changes.
     */
    override fun invoke() = next(s, haptic, dateError, roomCfg, repo, lumiKey, lumiMood, lumiTick)
}

/*
 * Wraps confirm as a no-argument callback that holds every value it needs. These include the
 * blocked flag, the quote, the Lumi state holders and the confirmed holder, which is typed to hold
 * a Reservation or null.
 */
private class BookingConfirmActionCompact(
    private val blocked: Boolean,
    private val s: BookingState,
    private val quote: Quote,
    private val haptic: HapticFeedback,
    private val repo: HotelRepository,
    private val lumiKey: MutableState<K>,
    private val lumiMood: MutableState<Mood>,
    private val lumiTick: MutableIntState,
    private val dateError: K?,
    private val roomCfg: RoomConfig,
    private val confirmed: MutableState<Reservation?>,
) : () -> Unit {
    /**
     * Arguments go in confirm's declared order. Because blocked and quote are fixed when the
     * object is built, a changed quote or blocked state needs a new instance.
     */
    override fun invoke() =
        confirm(
            blocked, s, quote, haptic, repo, lumiKey, lumiMood, lumiTick, dateError,
            roomCfg, confirmed,
        )
}

/*
 * Builds a parameterless callback around confirm that captures the booking state, the quote and
 * the blocked flag, along with the repository, the haptics and the state holders that confirm
 * receives.
 */
private class BookingConfirmActionWide(
    private val blocked: Boolean,
    private val s: BookingState,
    private val quote: Quote,
    private val haptic: HapticFeedback,
    private val repo: HotelRepository,
    private val lumiKey: MutableState<K>,
    private val lumiMood: MutableState<Mood>,
    private val lumiTick: MutableIntState,
    private val dateError: K?,
    private val roomCfg: RoomConfig,
    private val confirmed: MutableState<Reservation?>,
) : () -> Unit {
    /**
     * Forwards the captured values in confirm's parameter order. Because blocked, quote, dateError
     * and roomCfg are vals, they stay as they were when the object was built.
     */
    override fun invoke() =
        confirm(
            blocked, s, quote, haptic, repo, lumiKey, lumiMood, lumiTick, dateError,
            roomCfg, confirmed,
        )
}

/*
 * Adapts applyPromo to a one-argument callback. The caller supplies the blocked flag on each call,
 * while the booking state, repository and Lumi state holders are captured once.
 */
private class BookingApplyPromoAction(
    private val s: BookingState,
    private val repo: HotelRepository,
    private val lumiKey: MutableState<K>,
    private val lumiMood: MutableState<Mood>,
    private val lumiTick: MutableIntState,
) : (Boolean) -> Boolean {
    /**
     * Returns applyPromo's Boolean result unchanged to the caller.
     */
    override fun invoke(blocked: Boolean): Boolean = applyPromo(s, repo, lumiKey, lumiMood, lumiTick, blocked)
}

// ---------------------------------------------------------------------------------------------
// Acciones del asistente: avanzar, confirmar y aplicar un código.
// ---------------------------------------------------------------------------------------------

/** Lumi says [key] with [mood]; the tick replays her reaction even when the text repeats. */
private fun lumiSay(lumiKey: MutableState<K>, lumiMood: MutableState<Mood>, lumiTick: MutableIntState, key: K, mood: Mood) {
    lumiKey.value = key
    lumiMood.value = mood
    lumiTick.intValue++
}

/** Lumi thinks along while the guest picks a room or extras. */
private fun think(lumiMood: MutableState<Mood>, lumiTick: MutableIntState) {
    lumiMood.value = Mood.Think
    lumiTick.intValue++
}

/**
 * The first rule [step] breaks, or null. Step 1: the dates, then the party against the room's
 * capacity. Step 2: the room must be available and fit the party, and a typed code must be the
 * applied one. Step 3: name, email, phone (optional) and consent.
 */
private fun stepError(step: Int, s: BookingState, dateError: K?, roomCfg: RoomConfig): K? = when (step) {
    1 -> dateError ?: if (s.guests > roomCfg.capacity) K.E_CAPACITY else null
    2 -> when {
        !roomCfg.available -> K.E_UNAVAILABLE
        s.guests > roomCfg.capacity -> K.E_CAPACITY
        s.promoInput.isNotEmpty() && s.promo?.code != s.promoInput -> s.promoError ?: K.E_PROMO
        else -> null
    }
    else -> Validation.name(s.name) ?: Validation.email(s.email) ?: Validation.phone(s.phone)
        ?: if (s.consent) null else K.E_CONSENT
}

/**
 * Validates the current step and moves to the next one. The step counts as tried either way, so
 * its errors show; a failure buzzes and makes Lumi sad with the error, a pass makes her cheer.
 */
private fun next(
    s: BookingState,
    haptic: HapticFeedback,
    dateError: K?,
    roomCfg: RoomConfig,
    repo: HotelRepository,
    lumiKey: MutableState<K>,
    lumiMood: MutableState<Mood>,
    lumiTick: MutableIntState,
) {
    val step = s.step
    s.tried[step] = true
    // A code typed on step 2 but not applied yet is applied on the way out.
    if (step == 2 && s.promoInput.isNotEmpty() && s.promo?.code != s.promoInput) {
        applyPromo(s, repo, lumiKey, lumiMood, lumiTick, blocked = false)
    }
    val error = stepError(step, s, dateError, roomCfg)
    if (error != null) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        lumiSay(lumiKey, lumiMood, lumiTick, error, Mood.Sad)
        return
    }
    if (step < 3) s.step = step + 1
    // Leaving step 1 with a stay long enough for the discount, Lumi says so.
    val params = repo.params.value
    val longStay = step == 1 && params.longStayDiscountPercent > 0 &&
        s.checkIn.daysUntil(s.checkOut) >= params.longStayNights
    lumiSay(lumiKey, lumiMood, lumiTick, if (longStay) K.L_LONG else K.L_OK, Mood.Happy)
}

/**
 * Books the stay. Refused while [blocked] (maintenance or cooldown); otherwise every step is
 * checked again and the first failing one is shown. The draft carries no reference: the
 * repository assigns it and returns the stored reservation, or null when it refuses.
 */
private fun confirm(
    blocked: Boolean,
    s: BookingState,
    quote: Quote,
    haptic: HapticFeedback,
    repo: HotelRepository,
    lumiKey: MutableState<K>,
    lumiMood: MutableState<Mood>,
    lumiTick: MutableIntState,
    dateError: K?,
    roomCfg: RoomConfig,
    confirmed: MutableState<Reservation?>,
) {
    s.tried[3] = true
    s.formError = null
    if (blocked) {
        val key = if (repo.params.value.maintenance) K.BK_MAINT else K.E_COOLDOWN
        s.formError = key
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        lumiSay(lumiKey, lumiMood, lumiTick, key, Mood.Sad)
        return
    }
    for (step in 1..3) {
        val error = stepError(step, s, dateError, roomCfg) ?: continue
        s.tried[step] = true
        s.step = step
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        lumiSay(lumiKey, lumiMood, lumiTick, error, Mood.Sad)
        return
    }
    val draft = Reservation(
        ref = "",
        guestName = s.name.trim(),
        email = s.email.trim(),
        phone = s.phone.trim(),
        room = s.room,
        checkIn = s.checkIn,
        checkOut = s.checkOut,
        adults = s.adults,
        children = s.children,
        extras = s.extras,
        promo = s.promo?.code,
        totalEur = quote.totalEur,
        notes = s.notes.trim(),
    )
    val stored = repo.book(draft)
    if (stored == null) {
        s.formError = K.L_ERR
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        lumiSay(lumiKey, lumiMood, lumiTick, K.L_ERR, Mood.Sad)
        return
    }
    lumiSay(lumiKey, lumiMood, lumiTick, K.OK_TITLE, Mood.Party)
    confirmed.value = stored
}

/**
 * Applies the typed code: it must be well formed (Validation.promoCode) and an active promo of
 * the repository. Returns true when applied. While booking is blocked nothing is applied.
 */
private fun applyPromo(
    s: BookingState,
    repo: HotelRepository,
    lumiKey: MutableState<K>,
    lumiMood: MutableState<Mood>,
    lumiTick: MutableIntState,
    blocked: Boolean,
): Boolean {
    if (blocked) return false
    val code = s.promoInput
    val formatError = Validation.promoCode(code)
    val promo = if (formatError == null) repo.activePromo(code) else null
    if (promo == null) {
        val error = formatError ?: K.E_PROMO
        s.promo = null
        s.promoError = error
        lumiSay(lumiKey, lumiMood, lumiTick, error, Mood.Sad)
        return false
    }
    s.promo = promo
    s.promoError = null
    lumiSay(lumiKey, lumiMood, lumiTick, K.L_PROMO, Mood.Party)
    return true
}

// ---------------------------------------------------------------------------------------------
// Pantalla
// ---------------------------------------------------------------------------------------------

/** Asistente de reserva: pasos, resumen en vivo, Lumi y confirmación. */
@Composable
fun BookingScreen(
    data: BookingRoute,
    onBack: () -> Unit,
    onBookingComplete: () -> Unit,
    onGoHome: () -> Unit,
) {
    val repo = AppGraph.repo
    // Seeded once from the route; the room list only picks the default room.
    val s = remember { BookingState(data, today(), repo.rooms.value) }
    val rooms by repo.rooms.collectAsState()
    val params by repo.params.collectAsState()
    val account by repo.account.collectAsState()
    val lang = localLang.current
    val wide = localWide.current
    val haptic = LocalHapticFeedback.current
    val focus = LocalFocusManager.current

    val lumiKey = remember { mutableStateOf(K.PICK_DATES) }
    val lumiMood = remember { mutableStateOf(Mood.Happy) }
    val lumiTick = remember { mutableIntStateOf(0) }
    val confirmed = remember { mutableStateOf<Reservation?>(null) }
    var picking by remember { mutableStateOf(false) }

    // The cooldown is a clock, not a flow: it is read again every second until it runs out.
    var cooldown by remember { mutableIntStateOf(repo.cooldownLeftSec()) }
    LaunchedEffect(Unit) {
        while (cooldown > 0) {
            delay(1000)
            cooldown = repo.cooldownLeftSec()
        }
    }
    val blocked = params.maintenance || cooldown > 0

    val roomCfg = rooms.firstOrNull { it.id == s.room } ?: repo.room(s.room)
    val dateError = Validation.dates(s.checkIn, s.checkOut, today(), params)
    val quote = Pricing.quote(
        roomCfg, s.checkIn, s.checkOut, s.adults, s.children, s.extras, s.promo?.percent ?: 0, params,
    )

    val done = confirmed.value
    if (done != null) {
        BookingDone(done, onBookingComplete, onGoHome)
        return
    }

    // Back walks the steps first; from step 1 it leaves the wizard.
    val goBack: () -> Unit = {
        if (s.step > 1) {
            s.step -= 1
        } else {
            onBack()
        }
    }
    BackHandler(enabled = s.step > 1) { s.step -= 1 }
    val promoAction = BookingApplyPromoAction(s, repo, lumiKey, lumiMood, lumiTick)
    val onApplyPromo: () -> Unit = { if (promoAction(blocked)) focus.clearFocus() }
    // Without a valid stay there is no quote; confirm then stops at step 1 before reading it.
    val q = quote ?: Quote(0, emptyList(), 0.0)
    val lumiText = if (lumiKey.value == K.BK_MAINT) t(K.BK_MAINT, params.maintenanceMessage) else t(lumiKey.value)

    val steps: @Composable () -> Unit = {
        LumiSays(lumiText, lumiMood.value, Modifier.fillMaxWidth().padding(vertical = 12.dp), trigger = lumiTick.intValue)
        BookingNotices(params, cooldown, signInHint = repo.cloud && account == null)
        Spacer(Modifier.height(12.dp))
        AnimatedContent(
            targetState = s.step,
            transitionSpec = {
                val dir = if (targetState > initialState) 1 else -1
                (slideInHorizontally { w -> dir * w / 4 } + fadeIn()) togetherWith fadeOut()
            },
            label = "step",
        ) { step ->
            Column {
                when (step) {
                    1 -> DatesStep(s, lang, dateError, roomCfg) { picking = true }
                    2 -> RoomStep(s, rooms, roomCfg, lumiMood, lumiTick, onApplyPromo)
                    else -> GuestStep(s, params)
                }
            }
        }
    }

    Column(Modifier.fillMaxSize()) {
        BookingHeader(s.step, goBack)
        if (wide) {
            // Wide: the steps on the left, the summary and the button on the right.
            MaxWidth(Modifier.weight(1f), maxWidth = 1100.dp) {
                Row(
                    Modifier.fillMaxSize().padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                ) {
                    Column(Modifier.weight(1.4f).fillMaxHeight().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
                        steps()
                    }
                    Column(Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState()).padding(vertical = 12.dp)) {
                        BookingSummary(s, quote, params, lang)
                        Spacer(Modifier.height(16.dp))
                        val action: () -> Unit = if (s.step < 3) {
                            BookingNextActionWide(s, haptic, dateError, roomCfg, repo, lumiKey, lumiMood, lumiTick)
                        } else {
                            BookingConfirmActionWide(
                                blocked, s, q, haptic, repo, lumiKey, lumiMood, lumiTick, dateError, roomCfg, confirmed,
                            )
                        }
                        StepButton(s.step, action)
                    }
                }
            }
        } else {
            Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)) {
                steps()
                Spacer(Modifier.height(16.dp))
                BookingSummary(s, quote, params, lang)
                Spacer(Modifier.height(24.dp))
            }
            Surface(color = MaterialTheme.colorScheme.surfaceContainerLowest, shadowElevation = 8.dp) {
                Box(Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 12.dp)) {
                    val action: () -> Unit = if (s.step < 3) {
                        BookingNextActionCompact(s, haptic, dateError, roomCfg, repo, lumiKey, lumiMood, lumiTick)
                    } else {
                        BookingConfirmActionCompact(
                            blocked, s, q, haptic, repo, lumiKey, lumiMood, lumiTick, dateError, roomCfg, confirmed,
                        )
                    }
                    StepButton(s.step, action)
                }
            }
        }
    }

    if (picking) {
        DateRangeDialog(s.checkIn, s.checkOut, { picking = false }) { from, to ->
            s.checkIn = from
            s.checkOut = to
            s.touched["dates"] = true
            picking = false
        }
    }
}

@Composable
private fun BookingHeader(step: Int, onBack: () -> Unit) {
    Column(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, t(K.BACK)) }
            Text(t(K.BK_TITLE), style = MaterialTheme.typography.headlineSmall)
        }
        StepIndicator(step, Modifier.padding(horizontal = 12.dp, vertical = 8.dp))
    }
}

/** Three numbered dots with their labels; passed steps show a check. */
@Composable
private fun StepIndicator(step: Int, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(K.STEP_DATES, K.STEP_ROOM, K.STEP_DATA).forEachIndexed { i, label ->
            val n = i + 1
            val reached = n <= step
            val dot by animateColorAsState(
                if (reached) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceContainerHigh,
                label = "stepDot",
            )
            Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(28.dp).clip(CircleShape).background(dot), contentAlignment = Alignment.Center) {
                    if (n < step) {
                        Icon(Icons.Rounded.Check, null, tint = MaterialTheme.colorScheme.onPrimary, modifier = Modifier.size(16.dp))
                    } else {
                        Text(
                            "$n",
                            style = MaterialTheme.typography.labelLarge,
                            color = if (reached) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    t(label),
                    style = MaterialTheme.typography.labelLarge,
                    color = if (n == step) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** Maintenance or cooldown (booking refused) and the sign-in hint (booking still allowed). */
@Composable
private fun BookingNotices(params: Params, cooldown: Int, signInHint: Boolean) {
    if (params.maintenance) {
        Notice(Icons.Rounded.Construction, t(K.BK_MAINT, params.maintenanceMessage), danger = true)
    } else if (cooldown > 0) {
        Notice(Icons.Rounded.Timer, t(K.E_COOLDOWN), danger = true)
    }
    if (signInHint) Notice(Icons.Rounded.AccountCircle, t(K.BK_SIGNIN_HINT), danger = false)
}

@Composable
private fun Notice(icon: ImageVector, text: String, danger: Boolean) {
    val fg = if (danger) MaterialTheme.colorScheme.onErrorContainer else MaterialTheme.colorScheme.onSecondaryContainer
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (danger) MaterialTheme.colorScheme.errorContainer else MaterialTheme.colorScheme.secondaryContainer)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, tint = fg)
        Spacer(Modifier.width(10.dp))
        Text(text, style = MaterialTheme.typography.bodyMedium, color = fg)
    }
}

@Composable
private fun StepCard(content: @Composable ColumnScope.() -> Unit) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
    ) { Column(Modifier.padding(20.dp), content = content) }
}

@Composable
private fun ErrorText(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.error,
        modifier = Modifier.padding(top = 6.dp),
    )
}

@Composable
private fun StepButton(step: Int, onClick: () -> Unit) {
    CalvorixButton(
        text = if (step < 3) t(K.CONTINUE) else t(K.BOOK_CONFIRM),
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        kind = if (step < 3) BtnKind.Primary else BtnKind.Gold,
        icon = if (step < 3) Icons.AutoMirrored.Rounded.ArrowForward else Icons.Rounded.Check,
    )
}

// Paso 1: fechas y huéspedes.
@Composable
private fun DatesStep(s: BookingState, lang: Lang, dateError: K?, roomCfg: RoomConfig, onPick: () -> Unit) {
    StepCard {
        Text(t(K.PICK_DATES), style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(12.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(MaterialTheme.colorScheme.surfaceContainerLow)
                .bounceClick(scale = 0.98f, onClick = onPick)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Rounded.CalendarMonth, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(12.dp))
            DateCell(t(K.CHECKIN), Format.shortDate(s.checkIn, lang), Modifier.weight(1f))
            DateCell(t(K.CHECKOUT), Format.shortDate(s.checkOut, lang), Modifier.weight(1f))
            val n = s.checkIn.daysUntil(s.checkOut)
            if (n > 0) {
                Text(nights(lang, n), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary)
            }
        }
        if (dateError != null && s.show(1, "dates")) ErrorText(t(dateError))
        Spacer(Modifier.height(20.dp))
        Stepper(t(K.ADULTS), null, s.adults, 1..6, { s.adults = it; s.touched["guests"] = true })
        Spacer(Modifier.height(8.dp))
        Stepper(t(K.CHILDREN), t(K.CHILDREN_HINT), s.children, 0..4, { s.children = it; s.touched["guests"] = true })
        Spacer(Modifier.height(10.dp))
        Text(
            "${t(Catalog.room(s.room).name)} · ${t(K.ROOM_MAX, roomCfg.capacity)}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (s.guests > roomCfg.capacity && s.show(1, "guests")) ErrorText(t(K.E_CAPACITY))
    }
}

@Composable
private fun DateCell(label: String, value: String, modifier: Modifier) {
    Column(modifier) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.titleMedium)
    }
}

// Paso 2: habitación, extras y código promocional.
@Composable
private fun RoomStep(
    s: BookingState,
    rooms: List<RoomConfig>,
    roomCfg: RoomConfig,
    lumiMood: MutableState<Mood>,
    lumiTick: MutableIntState,
    onApplyPromo: () -> Unit,
) {
    StepCard {
        Text(t(K.STEP_ROOM), style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(12.dp))
        Catalog.rooms.forEach { info ->
            val cfg = rooms.firstOrNull { it.id == info.id } ?: AppGraph.repo.room(info.id)
            RoomOption(info, cfg, selected = s.room == info.id) {
                s.room = info.id
                s.touched["room"] = true
                think(lumiMood, lumiTick)
            }
            Spacer(Modifier.height(10.dp))
        }
        val roomError = when {
            !roomCfg.available -> K.E_UNAVAILABLE
            s.guests > roomCfg.capacity -> K.E_CAPACITY
            else -> null
        }
        if (roomError != null && s.show(2, "room")) ErrorText(t(roomError))
    }
    Spacer(Modifier.height(16.dp))
    StepCard {
        Text(t(K.EXTRAS), style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(8.dp))
        Extra.entries.forEach { e ->
            val on = e in s.extras
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .clickable {
                        s.extras = if (on) s.extras - e else s.extras + e
                        think(lumiMood, lumiTick)
                    }
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(checked = on, onCheckedChange = null, modifier = Modifier.padding(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(t(Catalog.extraName(e)), style = MaterialTheme.typography.titleSmall)
                    Text(
                        t(Catalog.extraUnit(e)),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Text(money(e.eur), style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.primary)
            }
        }
    }
    Spacer(Modifier.height(16.dp))
    StepCard {
        Text(t(K.PROMO), style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Editing the code drops the applied promo until it is applied again.
            OutlinedTextField(
                value = s.promoInput,
                onValueChange = {
                    s.promoInput = it.uppercase()
                    s.promo = null
                    s.promoError = null
                },
                modifier = Modifier.weight(1f),
                singleLine = true,
                isError = s.promoError != null,
                leadingIcon = { Icon(Icons.Rounded.LocalOffer, null) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Characters,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = { onApplyPromo() }),
                shape = RoundedCornerShape(16.dp),
            )
            Spacer(Modifier.width(10.dp))
            CalvorixButton(t(K.APPLY), onApplyPromo, kind = BtnKind.Secondary, enabled = s.promoInput.isNotEmpty())
        }
        s.promo?.let {
            Text(
                t(K.PROMO_OK, it.percent),
                style = MaterialTheme.typography.bodySmall,
                color = LocalExtras.current.ok,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
        s.promoError?.let { ErrorText(t(it)) }
    }
}

@Composable
private fun RoomOption(info: RoomInfo, cfg: RoomConfig, selected: Boolean, onSelect: () -> Unit) {
    val shape = RoundedCornerShape(18.dp)
    Row(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .border(
                if (selected) 2.dp else 1.dp,
                if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                shape,
            )
            .clickable(onClick = onSelect)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(info.image),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(12.dp))
                .graphicsLayer { alpha = if (cfg.available) 1f else 0.5f },
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(t(info.name), style = MaterialTheme.typography.titleMedium)
            Text(
                t(K.CAPACITY, cfg.capacity),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            if (!cfg.available) {
                Text(t(K.UNAVAILABLE), style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.error)
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(money(cfg.nightlyEur), style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
            Text(t(K.PER_NIGHT), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        RadioButton(selected = selected, onClick = onSelect)
    }
}

// Paso 3: datos del huésped y consentimiento.
@Composable
private fun GuestStep(s: BookingState, params: Params) {
    StepCard {
        Text(t(K.STEP_DATA), style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(12.dp))
        FormField(
            value = s.name,
            onChange = { s.name = it },
            label = t(K.NAME),
            error = Validation.name(s.name)?.takeIf { s.show(3, "name") }?.let { t(it) },
            onLeave = { s.touched["name"] = true },
            capitalization = KeyboardCapitalization.Words,
        )
        // A well-formed address with a known domain typo gets a tappable suggestion, not an error.
        val suggestion = Validation.emailSuggestion(s.email)
        FormField(
            value = s.email,
            onChange = { s.email = it },
            label = t(K.EMAIL),
            error = Validation.email(s.email)?.takeIf { s.show(3, "email") }?.let { t(it) },
            onLeave = { s.touched["email"] = true },
            keyboard = KeyboardType.Email,
            hint = suggestion?.let { t(K.E_EMAIL_TYPO, it) },
            onHint = suggestion?.let { fixed -> { s.email = fixed } },
        )
        FormField(
            value = s.phone,
            onChange = { s.phone = it },
            label = t(K.PHONE),
            error = Validation.phone(s.phone)?.takeIf { s.show(3, "phone") }?.let { t(it) },
            onLeave = { s.touched["phone"] = true },
            keyboard = KeyboardType.Phone,
            hint = t(K.PHONE_HINT),
        )
        FormField(
            value = s.notes,
            onChange = { s.notes = it },
            label = t(K.NOTES),
            error = null,
            onLeave = {},
            singleLine = false,
        )
        Spacer(Modifier.height(8.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .clickable {
                    s.consent = !s.consent
                    s.touched["consent"] = true
                }
                .padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(checked = s.consent, onCheckedChange = null, modifier = Modifier.padding(12.dp))
            Text(t(K.CONSENT), style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
        }
        if (!s.consent && s.show(3, "consent")) ErrorText(t(K.E_CONSENT))
        s.formError?.let { ErrorText(if (it == K.BK_MAINT) t(it, params.maintenanceMessage) else t(it)) }
    }
}

/**
 * A text field whose error shows once it was left (onLeave marks it touched) or its step tried.
 * Without an error it shows [hint], tappable when [onHint] is given.
 */
@Composable
private fun FormField(
    value: String,
    onChange: (String) -> Unit,
    label: String,
    error: String?,
    onLeave: () -> Unit,
    keyboard: KeyboardType = KeyboardType.Text,
    capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    singleLine: Boolean = true,
    hint: String? = null,
    onHint: (() -> Unit)? = null,
) {
    var focused by remember { mutableStateOf(false) }
    val support: (@Composable () -> Unit)? = when {
        error != null -> { { Text(error) } }
        hint != null -> {
            {
                Text(
                    hint,
                    color = if (onHint != null) MaterialTheme.colorScheme.primary else Color.Unspecified,
                    modifier = if (onHint != null) Modifier.clickable(onClick = onHint) else Modifier,
                )
            }
        }
        else -> null
    }
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        isError = error != null,
        supportingText = support,
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
        keyboardOptions = KeyboardOptions(
            capitalization = capitalization,
            keyboardType = keyboard,
            imeAction = if (singleLine) ImeAction.Next else ImeAction.Default,
        ),
        shape = RoundedCornerShape(16.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 6.dp)
            .onFocusChanged {
                if (focused && !it.isFocused) onLeave()
                focused = it.isFocused
            },
    )
}

/** Resumen en vivo: habitación, fechas, líneas del presupuesto y total con impuestos. */
@Composable
private fun BookingSummary(s: BookingState, quote: Quote?, params: Params, lang: Lang) {
    val info = Catalog.room(s.room)
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLowest),
    ) {
        Column(Modifier.padding(20.dp)) {
            Text(t(K.SUMMARY), style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(4.dp))
            Text(
                "${t(info.name)} · ${t(K.GUESTS_N, s.guests)}",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Text(
                Format.range(s.checkIn, s.checkOut, lang),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            if (quote != null) {
                Spacer(Modifier.height(14.dp))
                Text(t(K.BREAKDOWN), style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.height(6.dp))
                quote.lines.forEach { line ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(lineLabel(line, info, quote.nights, params, lang), style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                        Text(
                            money(line.amountEur),
                            style = MaterialTheme.typography.bodyMedium,
                            color = if (line.isDiscount) LocalExtras.current.ok else MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
                HorizontalDivider(Modifier.padding(vertical = 12.dp))
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(t(K.TOTAL), style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    Text(money(quote.totalEur), style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary)
                }
                Row(Modifier.fillMaxWidth()) {
                    Text(
                        t(K.PER_NIGHT_AVG),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.weight(1f),
                    )
                    Text(money(quote.perNightEur), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Text(t(K.TAXES_INCLUDED), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** The label of one quote line; the weekend line's percent is the surcharge from Params. */
@Composable
private fun lineLabel(line: QuoteLine, room: RoomInfo, n: Int, params: Params, lang: Lang): String = when (line.kind) {
    LineKind.ROOM -> "${t(room.name)} × ${nights(lang, n)}"
    LineKind.WEEKEND -> t(K.LINE_WEEKEND, params.weekendSurchargePercent)
    LineKind.EXTRA -> line.extra?.let { t(Catalog.extraName(it)) } ?: ""
    LineKind.LONG_STAY -> t(K.LINE_LONGSTAY, line.percent)
    LineKind.PROMO -> t(K.LINE_PROMO, line.percent)
    LineKind.TAX -> t(K.LINE_TAX, line.percent)
}

/** Loader (L_1, L_2, L_3) and then the confirmation with the reference and confetti. */
@Composable
private fun BookingDone(res: Reservation, onBookingComplete: () -> Unit, onGoHome: () -> Unit) {
    var loaderKey by remember { mutableStateOf(K.L_1) }
    var loading by remember { mutableStateOf(true) }
    LaunchedEffect(res.ref) {
        for (key in listOf(K.L_1, K.L_2, K.L_3)) {
            loaderKey = key
            delay(700)
        }
        loading = false
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (loading) {
            Column(Modifier.padding(28.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Lumi(Mood.Think, loaderKey, Modifier.size(96.dp))
                Spacer(Modifier.height(16.dp))
                CircularProgressIndicator()
                Spacer(Modifier.height(16.dp))
                Text(t(loaderKey), style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
            }
        } else {
            Column(
                Modifier
                    .widthIn(max = 480.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .statusBarsPadding()
                    .padding(28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Lumi(Mood.Party, res.ref, Modifier.size(110.dp))
                Spacer(Modifier.height(12.dp))
                Text(t(K.OK_TITLE), style = MaterialTheme.typography.displaySmall, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text(
                    t(K.OK_TEXT),
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(20.dp))
                Text(
                    t(K.REF, res.ref),
                    style = MaterialTheme.typography.titleMedium,
                    fontFamily = FontFamily.Monospace,
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .background(MaterialTheme.colorScheme.primaryContainer)
                        .padding(horizontal = 18.dp, vertical = 10.dp),
                )
                Spacer(Modifier.height(28.dp))
                CalvorixButton(t(K.GO_TRIPS), onBookingComplete, Modifier.fillMaxWidth())
                Spacer(Modifier.height(10.dp))
                CalvorixButton(t(K.GO_HOME), onGoHome, Modifier.fillMaxWidth(), kind = BtnKind.Secondary)
            }
            ConfettiBurst(res.ref)
        }
    }
}
