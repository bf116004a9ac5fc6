/*
 * The translation rules: every key has text in every language, templates take their arguments,
 * nights picks singular or plural, and regionName names the countries the app meets.
 */
package com.calvorix.hotel.i18n

import com.calvorix.hotel.data.Lang
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class I18nTest {
    /**
     * Matches a brace around a single digit, such as {0} or {1}; a two-digit placeholder like {12}
     * would not match, so these checks only see placeholders 0 to 9.
     */
    private val placeholder = Regex("""\{\d}""")

    @Test
    fun everyKeyHasTextInEveryLanguageWithTheSamePlaceholders() {
        K.entries.forEach { k ->
            Lang.entries.forEach { lang ->
                val text = tr(lang, k)
                // Blank text fails, and so does text equal to the key's own name, so a key whose
                // translation is just its name counts as missing.
                assertTrue("$k has no $lang text", text.isNotBlank() && text != k.name)
            }
            val sets = Lang.entries.map { lang -> placeholder.findAll(tr(lang, k)).map { it.value }.toSet() }
            // Compares the set of placeholders for each language, not their count or order. A
            // language may reorder {0} and {1} or repeat one, but it may not drop one or add
            // another.
            assertEquals("$k placeholders differ between languages", 1, sets.distinct().size)
        }
    }

    @Test
    fun placeholdersGetTheirArguments() {
        assertEquals("Guests: 3", tr(Lang.EN, K.GUESTS_N, 3))
        K.entries.filter { placeholder.containsMatchIn(tr(Lang.EN, it)) }.forEach { k ->
            Lang.entries.forEach { lang ->
                val text = tr(lang, k, "«a»", "«b»", "extra")
                // Three arguments are passed whatever the template uses. Each text must show the
                // first one and have no placeholder left over, and none may show "extra", so no
                // template in any language uses {2}.
                assertTrue("$lang $k: $text", "«a»" in text && !placeholder.containsMatchIn(text) && "extra" !in text)
            }
        }
        val notice = tr(Lang.ES, K.REGION_NOTICE, "México", "MXN")
        // indexOf gives -1 for a missing word. A missing "México" falls outside the range, and a
        // missing "MXN" makes the range 0 until -1 empty, so this checks both are present and the
        // region comes before the currency.
        assertTrue(notice, notice.indexOf("México") in 0 until notice.indexOf("MXN"))
    }

    @Test
    fun nightsIsSingularForOneOnly() {
        assertEquals("1 night", nights(Lang.EN, 1))
        assertEquals("3 nights", nights(Lang.EN, 3))
        assertEquals("1 noche", nights(Lang.ES, 1))
        assertEquals("2 noites", nights(Lang.PT, 2))
    }

    @Test
    fun regionNameForKnownUnknownAndMissingCodes() {
        assertEquals("Espagne", regionName("ES", Lang.FR))
        // The code is trimmed and upper-cased before lookup, so " mx " resolves like "MX".
        assertEquals("Mexico", regionName(" mx ", Lang.EN))
        assertNull(regionName("ZZ", Lang.EN))
        assertNull(regionName(null, Lang.ES))
        // An empty code gives null, the same as a null code.
        assertNull(regionName("", Lang.ES))
        // Every country roughCountry can guess and every currency's country has a name.
        listOf("MX", "US", "CA", "PT", "ES", "FR", "GB", "BR", "CO", "AR").forEach { cc ->
            Lang.entries.forEach { assertNotNull("$cc in $it", regionName(cc, it)) }
        }
    }
}
