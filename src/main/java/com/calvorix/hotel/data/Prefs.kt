package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Preferencias de usuario */
@Serializable
data class Prefs(
    val lang: Lang = Lang.ES,
    val currency: Currency = Currency.EUR,
    val region: String? = null,
    val regionNoticeShown: Boolean = false,
    val theme: ThemeMode = ThemeMode.LIGHT,
    val admin: Boolean = false,
    val consent: Consent = Consent()
)
