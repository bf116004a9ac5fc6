/*
 * Supplies Android's platform kind and default-locale language tag.
 */
package com.calvorix.hotel.platform

import java.util.Locale

val platformKind: PlatformKind = PlatformKind.ANDROID

fun systemLanguageTag(): String = Locale.getDefault().toLanguageTag()
