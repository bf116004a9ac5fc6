/*
 * Builds the home screen as one vertically scrolling lazy list: a hero item, a quick-search card,
 * the vibes marquee, a rooms header and carousel, a grid of experiences, rows of destinations and
 * reviews, and a footer. Most layout choices branch on localWide, which switches the hero height,
 * grid column counts and card aspect ratios between two values. The screen does no navigation
 * itself. Its four callbacks go to heroItem, QuickSearch, the see-all TextButton and RoomCarousel.
 * The grid splits a Catalog list into rows with chunked and pads the last row with weighted
 * spacers. The marquee, destinations, reviews and footer items come from
 * ComposableSingletonsHomeScreen. The screen's pieces follow it, each under its own description.
 */
package com.calvorix.hotel.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BeachAccess
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.DarkMode
import androidx.compose.material.icons.rounded.Language
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material.icons.rounded.People
import androidx.compose.material.icons.rounded.Spa
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.Currency
import com.calvorix.hotel.data.HotelRepository
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.data.ThemeMode
import com.calvorix.hotel.data.today
import com.calvorix.hotel.domain.Format
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.i18n.localLang
import com.calvorix.hotel.i18n.nights
import com.calvorix.hotel.i18n.t
import com.calvorix.hotel.resources.Res
import com.calvorix.hotel.resources.hero
import com.calvorix.hotel.ui.components.CalvorixButton
import com.calvorix.hotel.ui.components.Catalog
import com.calvorix.hotel.ui.components.MaxWidth
import com.calvorix.hotel.ui.components.PhotoCard
import com.calvorix.hotel.ui.components.SectionHeader
import com.calvorix.hotel.ui.components.Stepper
import com.calvorix.hotel.ui.components.WavesEdge
import com.calvorix.hotel.ui.components.appear
import com.calvorix.hotel.ui.components.bounceClick
import com.calvorix.hotel.ui.components.glass
import com.calvorix.hotel.ui.components.localWide
import com.calvorix.hotel.ui.navigation.BookingRoute
import com.calvorix.hotel.ui.theme.LocalExtras
import kotlinx.coroutines.delay
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus
import org.jetbrains.compose.resources.painterResource

@Composable
fun HomeScreen(
    onOpenRoom: (RoomId) -> Unit,
    onNavigate: (BookingRoute) -> Unit,
    onShowRooms: () -> Unit,
    onOpenPrefs: () -> Unit,
) {
    // Read once per composition, so changing the width class recomposes the whole screen with the
    // other set of sizes and column counts.
    val wide = localWide.current
    // The list state is created here so it can be passed into heroItem, along with the item scope,
    // instead of being visible only to the LazyColumn.
    val list = rememberLazyListState()
    val heroHeight = if (wide) 620.dp else 560.dp

    LazyColumn(
        Modifier.fillMaxSize(),
        state = list,
        contentPadding = PaddingValues(bottom = 32.dp),
    ) {
        // Item keys must be unique within this LazyColumn, since a duplicate key makes Compose
        // throw. Fixed string keys also keep each section's identity stable across recompositions.
        item("hero") { heroItem(heroHeight, list, onOpenPrefs, wide) }
        // Quick search is pulled up so it overlaps the hero's lower edge.
        item("quick") {
            // Offset moves only where the card is drawn, not the space it takes, so the item still
            // reserves its full height and a 64dp gap appears below the shifted card.
            MaxWidth(Modifier.offset(y = (-64).dp).padding(horizontal = 16.dp)) { QuickSearch(onNavigate) }
        }

        item("vibes", content = ComposableSingletonsHomeScreen.vibesMarqueeItem)

        item("rooms-head") {
            MaxWidth(Modifier.padding(horizontal = 24.dp)) {
                SectionHeader(
                    t(K.SEC_ROOMS_EYEBROW), t(K.SEC_ROOMS_TITLE),
                    Modifier.appear(), Icons.Rounded.BeachAccess,
                ) { TextButton(onShowRooms, content = ComposableSingletonsHomeScreen.seeAllText) }
            }
            Spacer(Modifier.height(16.dp))
        }
        item("rooms") { RoomCarousel(onOpenRoom) }

        item("exp") {
            Spacer(Modifier.height(24.dp))
            // The gradient band fades from the background into the sky tone and back.
            MaxWidth(
                Modifier
                    .background(Brush.verticalGradient(listOf(MaterialTheme.colorScheme.background, LocalExtras.current.sky, MaterialTheme.colorScheme.background)))
                    .padding(horizontal = 24.dp, vertical = 24.dp),
            ) {
                Column(Modifier) {
                SectionHeader(
                    t(K.SEC_EXP_EYEBROW), t(K.SEC_EXP_TITLE),
                    Modifier.appear(), Icons.Rounded.Spa,
                )
                Spacer(Modifier.height(16.dp))
                // chunked makes rows of at most cols items. For example, 5 experiences with 2
                // columns give rows of 2, 2 and 1, and an empty catalog gives no rows at all.
                val cols = if (wide) 3 else 2
                val rows = Catalog.experiences.chunked(cols)
                rows.forEachIndexed { r, row ->
                    Row(Modifier.padding(bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top) {
                        // Each card takes an equal weighted share of the row width, minus the 12dp
                        // gaps.
                        row.forEachIndexed { c, e ->
                            PhotoCard(
                                e.image,
                                Modifier
                                    .weight(1f)
                                    .aspectRatio(if (wide) 1.25f else 0.85f)
                                    .appear(r * cols + c),
                            ) {
                                // align with a two-dimensional Alignment comes from a Box scope,
                                // so the title and subtitle are pinned to the card's lower-left
                                // corner over the image.
                                Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                                    Text(t(e.title), color = Color.White, style = MaterialTheme.typography.titleMedium)
                                    // Fixed white at 85% alpha keeps the subtitle a step dimmer
                                    // than the title whatever the theme colors are.
                                    Text(t(e.sub), color = Color.White.copy(0.85f), style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                        // Empty weighted slots keep a short last row aligned to the grid.
                        repeat(cols - row.size) { Spacer(Modifier.weight(1f)) }
                    }
                }
                }
            }
        }

        // --- Destinations ---
        item("dest", content = ComposableSingletonsHomeScreen.destinationsSection)

        // --- Reviews ---
        item("reviews", content = ComposableSingletonsHomeScreen.reviewsSection)

        // --- Footer ---
        item("footer", content = ComposableSingletonsHomeScreen.footerSection)
    }
}

/** A destination tile as a photo card: its title and subtitle over the picture. */
@Composable
fun DestinationCard(destination: Catalog.Tile) {
    PhotoCard(destination.image, Modifier.width(220.dp).aspectRatio(0.8f)) {
        Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
            Text(t(destination.title), color = Color.White, style = MaterialTheme.typography.titleMedium)
            Text(t(destination.sub), color = Color.White.copy(0.85f), style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** A review (text key, author) in a card whose body is HomeScreenCardContent. */
@Composable
fun ReviewCard(review: Pair<K, String>) {
    Card(
        Modifier.width(300.dp),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
    ) {
        with(HomeScreenCardContent(review.first, review.second)) { Content() }
    }
}

/*
 * Draws the home screen's top banner as one lazy list item by stacking a cropped image, a tint
 * gradient, a wave edge, the header and three lines of translated text inside a single Box. A
 * scroll value derived from the list state drives graphics-layer transforms on the image and on
 * the text column, so the banner moves, zooms and fades as the list scrolls. The order of children
 * matters, because later children draw over earlier ones.
 */

// Hero banner of the home screen: its parallax image, gradient, wave edge,
// header and animated text block.

@Composable
private fun LazyItemScope.heroItem(
    heroHeight: Dp,
    list: LazyListState,
    onOpenPrefs: () -> Unit,
    wide: Boolean,
) {
    // Scroll-driven motion: parallax + slight zoom + fade on hero.
    val scroll by remember { derivedStateOf { if (list.firstVisibleItemIndex == 0) list.firstVisibleItemScrollOffset else 2000 } }

    // clipToBounds is needed because the image's layer shifts and enlarges it. Without clipping,
    // the moved image would paint over the list items below the banner.
    Box(
        Modifier
            .fillMaxWidth()
            .height(heroHeight)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = painterResource(Res.drawable.hero),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // Reading scroll inside the graphicsLayer block means a scroll change redoes
                    // only this layer's drawing and does not recompose the banner.
                    translationY = scroll * 0.45f
                    // The base scale of 1.08 grows by one for every 4000 px of scroll. At scroll
                    // 200 the image moves down 90 px and scales to 1.13. Once the hero leaves
                    // view, scroll is pinned at 2000, which gives 900 px and a scale of 1.58.
                    val s = 1.08f + scroll / 4000f
                    scaleX = s; scaleY = s
                },
            contentScale = ContentScale.Crop,
        )
        // The tint stops are most opaque at the bottom and top and thinnest at 40% of the height,
        // which keeps the white text and the header legible over the photo.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to Color(0x99081E22),
                    0.4f to Color(0x33081E22),
                    1f to Color(0xCC081E22),
                )
            )
        )
        // Wave edge blending the hero into the page background.
        WavesEdge(
            MaterialTheme.colorScheme.background,
            Modifier.align(Alignment.BottomCenter),
            72.dp
        )

        // The toggle shows the theme App resolves from the prefs (SYSTEM follows the system).
        val systemDark = isSystemInDarkTheme()
        val theme = AppGraph.repo.prefs.collectAsState().value.theme
        // Declared after the image and tint so that it draws above them.
        Box(Modifier.statusBarsPadding().padding(horizontal = 24.dp, vertical = 12.dp)) {
            HeroHeader(AppGraph.repo, theme == ThemeMode.DARK || (theme == ThemeMode.SYSTEM && systemDark), onOpenPrefs)
        }

        // Headline container — fades/lifts slightly as user scrolls (decorative only).
        MaxWidth(Modifier.align(Alignment.BottomCenter)) {
            // The 96 dp bottom padding keeps the text above the 72 dp wave edge.
            Column(
                Modifier
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 96.dp)
                    .graphicsLayer {
                        // The text is fully faded after 600 px of scroll. At scroll 200, alpha is
                        // 1 − 0.333 ≈ 0.67 and the column rises 30 px. coerceIn keeps alpha within
                        // 0–1 when scroll is pinned at 2000.
                        alpha = 1f - (scroll / 600f).coerceIn(0f, 1f)
                        translationY = -scroll * 0.15f
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The text is uppercased here, so the translated string may be written in any
                // case.
                Text(
                    t(K.HERO_EYEBROW).uppercase(),
                    Modifier.appear(0),
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.labelLarge
                )
                Spacer(Modifier.height(12.dp))
                // The larger display style is used only when wide is true.
                Text(
                    t(K.HERO_TITLE),
                    Modifier.appear(1, 80f),
                    color = Color.White,
                    style = if (wide) MaterialTheme.typography.displayLarge else MaterialTheme.typography.displaySmall
                )
                Spacer(Modifier.height(12.dp))
                Text(
                    t(K.HERO_SUB),
                    Modifier.appear(2),
                    color = Color.White.copy(alpha = 0.92f),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}

/*
 * Draws the home screen's hero header: a white brand title followed by two pill-shaped buttons.
 * Language and currency are collected from the repository's flows, so the label updates whenever
 * either one changes. The theme button writes the inverse of the caller's isDark back through the
 * repository, while opening preferences is left to the caller's onOpenPrefs callback.
 */
// Hero header: a row with the brand title, a theme toggle and a language/currency button.
@Composable
private fun HeroHeader(
    repo: HotelRepository,
    isDark: Boolean,
    onOpenPrefs: () -> Unit,
) {
    // Shows Lang.EN until the flow first emits; collection is lifecycle-aware, so it pauses while
    // the screen is not at least started.
    val lang = repo.lang.collectAsStateWithLifecycle(Lang.EN).value
    // Same pattern as the language: Currency.USD is shown until the currency flow emits.
    val currency = repo.currency.collectAsStateWithLifecycle(Currency.USD).value

    Row(verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the title all leftover width, which pushes both buttons to the right
        // edge.
        Text(
            "Calvorix",
            style = MaterialTheme.typography.headlineSmall,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f),
        )

        // dark / light theme toggle
        Surface(
            shape = RoundedCornerShape(50),
            color = Color.White.copy(0.18f),
            contentColor = Color.White,
            modifier = Modifier
                .size(40.dp)
                .border(1.dp, Color.White.copy(0.5f), RoundedCornerShape(50))
                .bounceClick(scale = 0.85f) {
                    // Saves the negation of the isDark parameter rather than reading the
                    // repository, so the icon only flips once the caller recomposes with the new
                    // value.
                    toggleTheme(repo, isDark)
                },
        ) {
            Box(contentAlignment = Alignment.Center) {
                // Cross-fades the icon on each change; it shows the mode a tap switches to (a sun
                // while dark, a moon while light).
                AnimatedContent(
                    targetState = isDark,
                    label = "theme",
                    content = ComposableSingletonsHomeScreen.themeIcon,
                )
            }
        }

        Spacer(Modifier.width(8.dp))

        // Unlike the fixed 40dp theme toggle, this pill has no size, so it widens to fit its
        // label.
        Surface(
            shape = RoundedCornerShape(50),
            color = Color.White.copy(0.18f),
            contentColor = Color.White,
            modifier = Modifier
                .border(1.dp, Color.White.copy(0.5f), RoundedCornerShape(50))
                .bounceClick(onClick = onOpenPrefs),
        ) {
            Row(
                Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null description is used because the text beside it already names the button's
                // content.
                Icon(
                    Icons.Rounded.Language,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.width(6.dp))
                // Only the language code is uppercased, e.g. "en" and "USD" give "EN · USD".
                Text(
                    "${lang.code.uppercase()} · ${currency.code}",
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}

/*
 * Shows a glass-styled quick search card on the home screen and offers a theme toggle helper.
 * QuickSearch remembers a stay window, a guest count and whether the date dialog is open, then
 * passes these state holders to the card body. DateRangeDialog appears while picking is true, and
 * confirming it writes both dates back.
 */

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
        colors = CardDefaults.cardColors(containerColor = LocalExtras.current.glass),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
    ) {
        // The card body reads and updates the shared search state.
        quickSearchContent(onBook, pickingState, lang, startState, endState, guestsState)
    }
    // Dismissing only closes the dialog and leaves the dates unchanged.
    if (picking) DateRangeDialog(start, end, { picking = false }, { s, e -> start = s; end = e; picking = false })
}

/*
 * Builds the home screen's quick search card, where a guest picks a stay range and a party size
 * and then starts a booking. It also provides a padded section heading. QuickSearch keeps the
 * start date, end date, guest count and a dialog flag as remembered state. Tapping the date row
 * sets the flag, which opens a date range dialog seeded from the current range. Confirming writes
 * a valid selection back into start and end, and every way of closing clears the flag. The card
 * reads the same state to show the formatted range, the night count and the stepper, and the book
 * button passes the current values to onBook.
 */

/**
 * Heading text inset horizontally by the 24dp screen padding, in the large title style.
 */
@Composable
private fun SectionHeader(title: String) {
    Text(
        title,
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(horizontal = 24.dp),
    )
}

// Quick search card: date range with its night count, guest stepper and the book button.
@Composable
private fun quickSearchContent(
    onBook: (BookingRoute) -> Unit,
    pickingState: MutableState<Boolean>,
    lang: Lang,
    startState: MutableState<LocalDate>,
    endState: MutableState<LocalDate>,
    guestsState: MutableIntState,
) {
    val start by startState
    val end by endState
    var picking by pickingState
    var guests by guestsState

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
            onClick = { quickSearchSubmit(onBook, startState, endState, guestsState) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/*
 * Home-screen pieces: a quick-search submit that packs the chosen dates and guest count into a
 * BookingRoute for a callback, a horizontal room carousel whose cards slide in one after another,
 * and a badge that springs up in scale. The animations run in LaunchedEffect coroutines that
 * change Compose state, and recomposition or the layout phase reads that state back.
 */

// Submits the quick search with the chosen dates and guest count.
private fun quickSearchSubmit(
    onBook: (BookingRoute) -> Unit,
    startDate: MutableState<LocalDate>,
    endDate: MutableState<LocalDate>,
    guests: MutableIntState
) {
    // Values are read when the submit runs, so the latest picks are sent, and LocalDate.toString
    // gives the ISO yyyy-MM-dd form.
    onBook(
        BookingRoute(
            checkIn = startDate.value.toString(),
            checkOut = endDate.value.toString(),
            guests = guests.intValue
        )
    )
}

@Composable
private fun RoomCarousel(onRoom: (RoomId) -> Unit) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Keying by the id name keeps each card's remembered shown flag tied to its room, so a
        // card that has already entered does not replay its slide if the list changes order.
        itemsIndexed(Catalog.rooms, key = { _, r -> r.id.name }) { index, room ->
            // Each card enters with a staggered spring slide.
            var shown by remember { mutableStateOf(false) }
            LaunchedEffect(room.id) {
                // The stagger grows with position: the card at index 2 waits 180 ms and index 5
                // waits 450 ms.
                delay(index * 90L)
                shown = true
            }
            // The card starts 80 dp to the right, and a damping ratio of 0.82 lets it overshoot
            // slightly before settling at 0.
            val offset by animateDpAsState(
                if (shown) 0.dp else 80.dp,
                spring(dampingRatio = 0.82f, stiffness = 380f),
                label = "cardSlide"
            )
            // The lambda offset is applied at placement, so the slide moves the card without
            // remeasuring the row.
            Box(Modifier.offset { IntOffset(offset.roundToPx(), 0) }) {
                RoomCard(room, Modifier.width(260.dp), onRoom)
            }
        }
    }
}

@Composable
fun Badge(text: String, modifier: Modifier = Modifier, danger: Boolean = false) {
    // the gentle badge entrance: spring scale from 0.6
    val bounce = remember { Animatable(0.6f) }
    // The Unit key runs this once each time the badge enters composition.
    LaunchedEffect(Unit) {
        delay(300)
        // A damping ratio of 0.4 makes the scale bounce past 1 before it settles.
        bounce.animateTo(1f, spring(dampingRatio = 0.4f, stiffness = 300f))
    }
    // Scaling comes before clip and background, so the whole pill grows together, and the scale
    // changes only the drawing, not the layout size.
    Text(
        text, style = MaterialTheme.typography.labelMedium,
        color = if (danger) MaterialTheme.colorScheme.onError else MaterialTheme.colorScheme.primary,
        modifier = modifier
            .graphicsLayer { scaleX = bounce.value; scaleY = bounce.value }
            .clip(RoundedCornerShape(50))
            .background(if (danger) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.surface)
            .padding(horizontal = 12.dp, vertical = 6.dp)
    )
}
