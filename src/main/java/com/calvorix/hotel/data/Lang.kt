/*
 * Pairs a two-letter code with a native label; register stores the enum name instead.
 */
package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

@Serializable
enum class Lang(val code: String, val label: String) {
    ES("es", "Español"),
    EN("en", "English"),
    PT("pt", "Português"),
    FR("fr", "Français"),
}
