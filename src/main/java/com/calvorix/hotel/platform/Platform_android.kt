/*
 * Supplies Android's platform kind and default-locale language tag.
 */
package com.calvorix.hotel.platform

import java.util.Locale

actual val platformKind: PlatformKind = PlatformKind.ANDROID

actual fun systemLanguageTag(): String = Locale.getDefault().toLanguageTag()
