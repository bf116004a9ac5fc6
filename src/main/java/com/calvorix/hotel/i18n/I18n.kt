/*
 * Turns a K key into text in one of the four languages. The composable forms read the language
 * from localLang, which App provides from the stored preferences; the plain forms take it as an
 * argument, for code that runs outside composition (snackbars, coroutines). Templates mark their
 * arguments as {0}, {1}, ..., each replaced by the argument at that position. regionName gives a
 * country's name in a language for the two-letter codes the app meets: the countries that
 * roughCountry can guess and the countries of the supported currencies.
 */
package com.calvorix.hotel.i18n

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import com.calvorix.hotel.data.Lang

/** Current UI language; App provides prefs.lang, Spanish until then. */
val localLang: ProvidableCompositionLocal<Lang> = compositionLocalOf { Lang.ES }

/** Text of [key] in the current language, with [args] put into its placeholders. */
@Composable
fun t(key: K, vararg args: Any?): String = tr(localLang.current, key, *args)

/** Text of [key] in [lang], with [args] put into its placeholders. */
fun t(lang: Lang, key: K, vararg args: Any?): String = tr(lang, key, *args)

/**
 * Text of [key] in [lang]. Each "{i}" becomes args[i].toString(); placeholders without an
 * argument stay as they are and extra arguments are ignored. A key with no text in the table
 * shows its name.
 */
fun tr(lang: Lang, key: K, vararg args: Any?): String {
    val table = when (lang) {
        Lang.ES -> es
        Lang.EN -> en
        Lang.PT -> pt
        Lang.FR -> fr
    }
    var text = table[key] ?: key.name
    args.forEachIndexed { i, arg -> text = text.replace("{$i}", arg.toString()) }
    return text
}

/** Text of this key in the current language. */
@Composable
fun K.t(): String = tr(localLang.current, this)

/** "1 night" for one, the plural form for any other count. */
fun nights(lang: Lang, n: Int): String =
    tr(lang, if (n == 1) K.NIGHTS_ONE else K.NIGHTS_OTHER, n)

/** Name of the country with ISO code [code] in [lang]; null for no code or an unknown one. */
fun regionName(code: String?, lang: Lang): String? {
    if (code.isNullOrBlank()) return null
    return regions[code.trim().uppercase()]?.get(lang)
}

private fun names(spanish: String, english: String, portuguese: String, french: String): Map<Lang, String> =
    mapOf(Lang.ES to spanish, Lang.EN to english, Lang.PT to portuguese, Lang.FR to french)

// roughCountry's boxes, then the other euro countries guests come from.
private val regions: Map<String, Map<Lang, String>> = mapOf(
    "MX" to names("México", "Mexico", "México", "Mexique"),
    "US" to names("Estados Unidos", "United States", "Estados Unidos", "États-Unis"),
    "CA" to names("Canadá", "Canada", "Canadá", "Canada"),
    "PT" to names("Portugal", "Portugal", "Portugal", "Portugal"),
    "ES" to names("España", "Spain", "Espanha", "Espagne"),
    "FR" to names("Francia", "France", "França", "France"),
    "GB" to names("Reino Unido", "United Kingdom", "Reino Unido", "Royaume-Uni"),
    "BR" to names("Brasil", "Brazil", "Brasil", "Brésil"),
    "CO" to names("Colombia", "Colombia", "Colômbia", "Colombie"),
    "AR" to names("Argentina", "Argentina", "Argentina", "Argentine"),
    "DE" to names("Alemania", "Germany", "Alemanha", "Allemagne"),
    "IT" to names("Italia", "Italy", "Itália", "Italie"),
    "NL" to names("Países Bajos", "Netherlands", "Países Baixos", "Pays-Bas"),
    "BE" to names("Bélgica", "Belgium", "Bélgica", "Belgique"),
    "AT" to names("Austria", "Austria", "Áustria", "Autriche"),
    "IE" to names("Irlanda", "Ireland", "Irlanda", "Irlande"),
)
