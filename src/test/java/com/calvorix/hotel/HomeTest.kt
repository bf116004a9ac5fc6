/*
 * J2 and J3 from MainActivity: the Home screen's sections and actions (theme toggle, room card,
 * "see all", quick search with its date dialog and guest stepper opening the wizard), and the
 * preferences sheet and Profile's selectors changing theme, language and currency on Home.
 */
package com.calvorix.hotel

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.espresso.Espresso
import com.calvorix.hotel.data.Lang
import com.calvorix.hotel.data.today
import com.calvorix.hotel.domain.Format
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.plus
import kotlinx.datetime.toJavaLocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Drives the Home screen through the harness helpers and checks what it renders. The first test
 * clears the consent banner, compares the bottom bar's drawn brightness before and after the theme
 * toggle, and scrolls the lazy list to each section index to assert its texts. It then opens a
 * room and the rooms list, sets guests and dates in the quick search, and follows it into the
 * booking wizard. The second test changes language, currency and theme from the preferences sheet
 * and later from Profile, checking translated texts, prices and brightness after each change.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class HomeTest : AppHarness() {
    /** Brings Home's list item [i] (0 hero .. 8 footer) to the top. */
    private fun scrollHome(i: Int) {
        // The first node with a scroll-to-index action is taken as Home's list. The argument is a
        // list item, not a pixel offset, so 3 lands on the rooms section whatever the heights
        // above it.
        ui.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(i)
        ui.waitForIdle()
    }

    /**
     * A missing string fails with the full list of screen texts, so the message shows what
     * appeared instead.
     */
    private fun assertShows(vararg wanted: String) = wanted.forEach { assertTrue("$it missing in ${texts()}", shows(it)) }

    /** Whether the bottom bar is drawn dark (the window as rendered, read back pixel by pixel). */
    private fun drawnDark(): Boolean {
        // Moving the Compose clock a second ahead lets pending recompositions settle before the
        // window is read back.
        ui.mainClock.advanceTimeBy(1000)
        ui.waitForIdle()
        val v = ui.activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        PixelCopy.request(ui.activity.window, bmp, {}, Handler(Looper.getMainLooper()))
        // Samples one pixel at the horizontal centre, four pixels above the bottom edge, which
        // lies inside the bottom bar.
        val c = bmp.getPixel(v.width / 2, v.height - 4)
        // The pixel counts as dark when its channel sum is below 300 out of a possible 765. A grey
        // of 90,90,90 sums to 270 and is dark, while 200,200,200 sums to 600 and is light.
        return Color.red(c) + Color.green(c) + Color.blue(c) < 300
    }

    @Test
    fun homeShowsEverySectionAndItsActionsWork() {
        // Choosing "Only necessary" clears the consent banner before Home is checked.
        tap("Only necessary")
        assertShows("Calvorix", "EN · USD", "Wake up to the sound of the waves", "Check availability", "Beach")
        assertFalse(drawnDark())
        tap("Theme")
        assertTrue(drawnDark())
        // Keys are list item indexes: 3 is rooms, 5 services, 6 nearby places, 7 reviews and 8 the
        // footer. Item 4 is not checked.
        mapOf(
            3 to listOf("Our rooms", "See all", "Garden Standard", "US$130"),
            5 to listOf("More than a bed with a view", "Spa & massages"),
            6 to listOf("Places within a stroll", "The Hidden Cove"),
            7 to listOf("What our guests say", "Elena · Madrid"),
            8 to listOf("Calvorix · A small hotel by the sea"),
        ).forEach { (item, wanted) -> scrollHome(item); assertShows(*wanted.toTypedArray()) }

        scrollHome(3)
        tap("Garden Standard")
        assertShows("Amenities", "Book now")
        Espresso.pressBack()
        // Home is scrolled back to the rooms section before "See all", since the list may not sit
        // there after navigating back.
        scrollHome(3)
        tap("See all")
        assertShows("Three ways to wake up by the sea.")

        tap("Home")
        scrollHome(0)
        // One "+" on the guest stepper. The later "Guests: 3" assertion shows the count starts at
        // 2.
        tap("+")
        tap("Dates")
        // Date cells are found by substring on the long US-English date: weekday, month name, day
        // and year.
        val day = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.US)
        val start = today().plus(15, DateTimeUnit.DAY)
        // The end is four days after the start, so the summary must read "4 nights".
        val end = start.plus(4, DateTimeUnit.DAY)
        // Each cell is scrolled into view before it is tapped. The first tap sets the start of the
        // range and the second sets the end.
        listOf(start, end).forEach {
            val cell = ui.onAllNodesWithText(day.format(it.toJavaLocalDate()), substring = true)[0]
            cell.performScrollTo()
            cell.performClick()
        }
        tap("Apply")
        // The expected range text comes from the app's own Format.range, so the test follows its
        // formatting.
        val range = Format.range(start, end, Lang.EN)
        assertShows(range, "4 nights")
        tap("Check availability")
        assertShows("Book a stay", range, "Guests: 3")
    }

    @Test
    fun preferencesSheetAndProfileChangeThemeLanguageAndCurrency() {
        tap("Only necessary")
        // The dismissal is guarded so the test passes whether or not the region notice is up.
        if (shows("Dismiss")) tap("Dismiss")
        // Keeps the English texts to compare against after the switch.
        val english = texts()
        tap("EN · USD")
        assertShows("Your preferences", "Region: United States")
        tap("FR")
        tap("EUR €")
        // After "FR" the sheet is already in French, so the dark theme is picked by its French
        // label.
        tap("Sombre")
        assertShows("Vos préférences")
        Espresso.pressBack()
        // Every text of Home is now French but for the words both languages share.
        assertEquals(emptyList<String>(), texts().filter { it in english } - setOf("Calvorix", "theme", "Dates", "Spa", "-", "+", "2"))
        assertShows("FR · EUR", "Réveillez-vous au son des vagues", "Plage")
        assertTrue(drawnDark())
        scrollHome(3)
        assertShows("Nos chambres", "120 €")

        // Profile is reached by its French tab label. Portuguese, pound and the light theme
        // ("Claro") are then chosen, each label in the language active at that moment.
        tap("Profil")
        tap("PT")
        tap("GBP £")
        tap("Claro")
        assertShows("O seu perfil", "Preferências")
        assertFalse(drawnDark())
        tap("Início")
        scrollHome(3)
        // Both prices are room cards in the rooms section, now shown in pounds.
        assertShows("Os nossos quartos", "£102", "£162")
    }
}
