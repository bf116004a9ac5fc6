package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Theme choice. */
@Serializable
enum class ThemeMode { LIGHT, DARK, SYSTEM }
