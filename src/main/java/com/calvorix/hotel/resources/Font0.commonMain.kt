/*
 * Declares the two font resources, inter and playfair, as lazy TTF-backed properties on Res.font,
 * plus a collector that registers them by bare name for Res.allFontResources.
 */
@file:OptIn(InternalResourceApi::class)

package com.calvorix.hotel.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

private const val MD: String = "composeResources/com.calvorix.hotel.resources/"

internal val Res.font.inter: FontResource by lazy {
      FontResource("font:inter", setOf(
        ResourceItem(setOf(), "${MD}font/inter.ttf", -1, -1),
      ))
    }

internal val Res.font.playfair: FontResource by lazy {
      FontResource("font:playfair", setOf(
        ResourceItem(setOf(), "${MD}font/playfair.ttf", -1, -1),
      ))
    }

/**
 * Map keys drop the "font:" prefix that the resource ids carry, so "inter" maps to Res.font.inter.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("inter", Res.font.inter)
  map.put("playfair", Res.font.playfair)
}
