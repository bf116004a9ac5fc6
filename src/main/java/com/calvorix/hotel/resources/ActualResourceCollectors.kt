/*
 * Builds name-keyed lookup maps of all resources per kind, each on first access, by handing a
 * fresh mutable map to the matching collector function. Drawables and fonts are filled by their
 * collectors. The string, string array and plural maps are returned empty because nothing fills
 * them.
 */
package com.calvorix.hotel.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
      val map = mutableMapOf<String, DrawableResource>()
      // Adds seventeen entries keyed by bare name, for example "hero" to Res.drawable.hero.
      _collectCommonMainDrawable0Resources(map)
      map
    }

val Res.allStringResources: Map<String, StringResource> by lazy {
      val map = mutableMapOf<String, StringResource>()
      map
    }

val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
      val map = mutableMapOf<String, StringArrayResource>()
      map
    }

val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
      val map = mutableMapOf<String, PluralStringResource>()
      map
    }

@OptIn(InternalResourceApi::class)
val Res.allFontResources: Map<String, FontResource> by lazy {
      val map = mutableMapOf<String, FontResource>()
      _collectCommonMainFont0Resources(map)
      map
    }
