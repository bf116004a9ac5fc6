/*
 * Declares seventeen image resources as lazily built extension properties on Res.drawable, plus a
 * function that puts all of them into a caller's map under their bare names. Each property wraps a
 * single ResourceItem with an empty qualifier set that points at one JPEG under the MD prefix, so
 * no qualifier picks a different file. ActualResourceCollectors calls the collector the first time
 * Res.allDrawableResources is read.
 */
@file:OptIn(InternalResourceApi::class)

package com.calvorix.hotel.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Prefix shared by every path below. For hero, MD + "drawable/hero.jpg" is the full path.
 * Font0.commonMain.kt and Res keep identical copies of this string, so a change here must be made
 * there too.
 */
private const val MD: String = "composeResources/com.calvorix.hotel.resources/"

/**
 * The id "drawable:day_morning" carries a type prefix that the collector's map key lacks. With by
 * lazy, the DrawableResource is built once on first read, and that same instance is returned
 * afterwards.
 */
internal val Res.drawable.day_morning: DrawableResource by lazy {
      DrawableResource("drawable:day_morning", setOf(
        ResourceItem(setOf(), "${MD}drawable/day_morning.jpg", -1, -1),
      ))
    }

internal val Res.drawable.day_night: DrawableResource by lazy {
      DrawableResource("drawable:day_night", setOf(
        ResourceItem(setOf(), "${MD}drawable/day_night.jpg", -1, -1),
      ))
    }

internal val Res.drawable.day_sunset: DrawableResource by lazy {
      DrawableResource("drawable:day_sunset", setOf(
        ResourceItem(setOf(), "${MD}drawable/day_sunset.jpg", -1, -1),
      ))
    }

/**
 * Adding an image takes a property like these and a matching put in the collector below; without
 * the put, the image never appears in Res.allDrawableResources.
 */
internal val Res.drawable.dest_cove: DrawableResource by lazy {
      DrawableResource("drawable:dest_cove", setOf(
        ResourceItem(setOf(), "${MD}drawable/dest_cove.jpg", -1, -1),
      ))
    }

internal val Res.drawable.dest_sail: DrawableResource by lazy {
      DrawableResource("drawable:dest_sail", setOf(
        ResourceItem(setOf(), "${MD}drawable/dest_sail.jpg", -1, -1),
      ))
    }

internal val Res.drawable.dest_town: DrawableResource by lazy {
      DrawableResource("drawable:dest_town", setOf(
        ResourceItem(setOf(), "${MD}drawable/dest_town.jpg", -1, -1),
      ))
    }

internal val Res.drawable.dest_village: DrawableResource by lazy {
      DrawableResource("drawable:dest_village", setOf(
        ResourceItem(setOf(), "${MD}drawable/dest_village.jpg", -1, -1),
      ))
    }

internal val Res.drawable.exp_desk: DrawableResource by lazy {
      DrawableResource("drawable:exp_desk", setOf(
        ResourceItem(setOf(), "${MD}drawable/exp_desk.jpg", -1, -1),
      ))
    }

internal val Res.drawable.exp_food: DrawableResource by lazy {
      DrawableResource("drawable:exp_food", setOf(
        ResourceItem(setOf(), "${MD}drawable/exp_food.jpg", -1, -1),
      ))
    }

internal val Res.drawable.exp_pool: DrawableResource by lazy {
      DrawableResource("drawable:exp_pool", setOf(
        ResourceItem(setOf(), "${MD}drawable/exp_pool.jpg", -1, -1),
      ))
    }

internal val Res.drawable.exp_spa: DrawableResource by lazy {
      DrawableResource("drawable:exp_spa", setOf(
        ResourceItem(setOf(), "${MD}drawable/exp_spa.jpg", -1, -1),
      ))
    }

internal val Res.drawable.exp_trips: DrawableResource by lazy {
      DrawableResource("drawable:exp_trips", setOf(
        ResourceItem(setOf(), "${MD}drawable/exp_trips.jpg", -1, -1),
      ))
    }

internal val Res.drawable.exp_wifi: DrawableResource by lazy {
      DrawableResource("drawable:exp_wifi", setOf(
        ResourceItem(setOf(), "${MD}drawable/exp_wifi.jpg", -1, -1),
      ))
    }

internal val Res.drawable.hero: DrawableResource by lazy {
      DrawableResource("drawable:hero", setOf(
        ResourceItem(setOf(), "${MD}drawable/hero.jpg", -1, -1),
      ))
    }

internal val Res.drawable.room_deluxe: DrawableResource by lazy {
      DrawableResource("drawable:room_deluxe", setOf(
        ResourceItem(setOf(), "${MD}drawable/room_deluxe.jpg", -1, -1),
      ))
    }

internal val Res.drawable.room_penthouse: DrawableResource by lazy {
      DrawableResource("drawable:room_penthouse", setOf(
        ResourceItem(setOf(), "${MD}drawable/room_penthouse.jpg", -1, -1),
      ))
    }

internal val Res.drawable.room_standard: DrawableResource by lazy {
      DrawableResource("drawable:room_standard", setOf(
        ResourceItem(setOf(), "${MD}drawable/room_standard.jpg", -1, -1),
      ))
    }

/**
 * Callers must opt in to InternalResourceApi, as ActualResourceCollectors does. Because it only
 * calls put, entries already in the map under these names are overwritten and all others are kept.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  // Keys follow alphabetical order and equal the property names. Each put reads a lazy property,
  // so once this runs all seventeen resources are initialized.
  map.put("day_morning", Res.drawable.day_morning)
  map.put("day_night", Res.drawable.day_night)
  map.put("day_sunset", Res.drawable.day_sunset)
  map.put("dest_cove", Res.drawable.dest_cove)
  map.put("dest_sail", Res.drawable.dest_sail)
  map.put("dest_town", Res.drawable.dest_town)
  map.put("dest_village", Res.drawable.dest_village)
  map.put("exp_desk", Res.drawable.exp_desk)
  map.put("exp_food", Res.drawable.exp_food)
  map.put("exp_pool", Res.drawable.exp_pool)
  map.put("exp_spa", Res.drawable.exp_spa)
  map.put("exp_trips", Res.drawable.exp_trips)
  map.put("exp_wifi", Res.drawable.exp_wifi)
  map.put("hero", Res.drawable.hero)
  map.put("room_deluxe", Res.drawable.room_deluxe)
  map.put("room_penthouse", Res.drawable.room_penthouse)
  map.put("room_standard", Res.drawable.room_standard)
}
