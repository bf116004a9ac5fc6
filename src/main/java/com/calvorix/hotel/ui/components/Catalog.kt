/*
 * Holds fixed lists of rooms, experience tiles, destination tiles and reviews, each built from K
 * entries and Res drawables, plus lookups that turn enum values into K entries. The lists are
 * built once, when the object is first used, and keep their listed order. room() searches the
 * rooms list by id. extraName, extraUnit and status are exhaustive `when` expressions without an
 * else branch, so a new enum constant will not compile until it gets a branch here.
 */
package com.calvorix.hotel.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AcUnit
import androidx.compose.material.icons.rounded.Balcony
import androidx.compose.material.icons.rounded.Bathtub
import androidx.compose.material.icons.rounded.Coffee
import androidx.compose.material.icons.rounded.Deck
import androidx.compose.material.icons.rounded.KingBed
import androidx.compose.material.icons.rounded.Kitchen
import androidx.compose.material.icons.rounded.Pool
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.material.icons.rounded.Water
import androidx.compose.material.icons.rounded.Weekend
import androidx.compose.material.icons.rounded.Wifi

import com.calvorix.hotel.data.Extra
import com.calvorix.hotel.data.ExtraUnit
import com.calvorix.hotel.data.ReservationStatus
import com.calvorix.hotel.data.RoomId
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.resources.Res
import com.calvorix.hotel.resources.dest_cove
import com.calvorix.hotel.resources.dest_sail
import com.calvorix.hotel.resources.dest_town
import com.calvorix.hotel.resources.dest_village
import com.calvorix.hotel.resources.day_morning
import com.calvorix.hotel.resources.exp_desk
import com.calvorix.hotel.resources.exp_food
import com.calvorix.hotel.resources.exp_pool
import com.calvorix.hotel.resources.exp_spa
import com.calvorix.hotel.resources.exp_trips
import com.calvorix.hotel.resources.exp_wifi
import com.calvorix.hotel.resources.room_deluxe
import com.calvorix.hotel.resources.room_penthouse
import com.calvorix.hotel.resources.room_standard

import org.jetbrains.compose.resources.DrawableResource

/** Static catalog of product content. Texts come from K; images from Res. */
object Catalog {
    /**
     * Each RoomInfo gets its arguments by position, so a new entry must follow the same order as
     * these three. Only DELUXE passes the trailing boolean; the other two leave it at its default.
     * Every RoomId handed to room() needs an entry here.
     */
    val rooms: List<RoomInfo> = listOf(
        RoomInfo(
            RoomId.STANDARD,
            K.ROOM_STANDARD,
            K.ROOM_STANDARD_D,
            Res.drawable.room_standard,
            24,
            "4,8",
            412,
            listOf(
                Icons.Rounded.Deck to K.AM_GARDEN,
                Icons.Rounded.Wifi to K.AM_WIFI,
                Icons.Rounded.AcUnit to K.AM_AC,
                Icons.Rounded.Tv to K.AM_TV,
                Icons.Rounded.Coffee to K.AM_COFFEE,
            ),
        ),
        RoomInfo(
            RoomId.DELUXE,
            K.ROOM_DELUXE,
            K.ROOM_DELUXE_D,
            Res.drawable.room_deluxe,
            42,
            "4,9",
            638,
            listOf(
                Icons.Rounded.Water to K.AM_SEA,
                Icons.Rounded.Balcony to K.AM_BALCONY,
                Icons.Rounded.Bathtub to K.AM_BATH,
                Icons.Rounded.Weekend to K.AM_LOUNGE,
                Icons.Rounded.KingBed to K.AM_KING,
                Icons.Rounded.Wifi to K.AM_WIFI,
                Icons.Rounded.Kitchen to K.AM_MINIBAR,
            ),
            true,
        ),
        RoomInfo(
            RoomId.PENTHOUSE,
            K.ROOM_PENTHOUSE,
            K.ROOM_PENTHOUSE_D,
            Res.drawable.room_penthouse,
            95,
            "5,0",
            121,
            listOf(
                Icons.Rounded.Pool to K.AM_POOL,
                Icons.Rounded.Water to K.AM_SEA,
                Icons.Rounded.KingBed to K.AM_KING,
                Icons.Rounded.Weekend to K.AM_LOUNGE,
                Icons.Rounded.Bathtub to K.AM_BATH,
                Icons.Rounded.Wifi to K.AM_WIFI,
                Icons.Rounded.AcUnit to K.AM_AC,
                Icons.Rounded.Kitchen to K.AM_MINIBAR,
            ),
        ),
    )

    /**
     * Only spa, food and desk tiles carry an Extra (SPA, BREAKFAST, TRANSFER); pool, wifi and
     * trips tiles fall back to the null default.
     */
    val experiences: List<Tile> = listOf(
        Tile(K.EXP_SPA, K.EXP_SPA_D, Res.drawable.exp_spa, Extra.SPA),
        Tile(K.EXP_FOOD, K.EXP_FOOD_D, Res.drawable.exp_food, Extra.BREAKFAST),
        Tile(K.EXP_POOL, K.EXP_POOL_D, Res.drawable.exp_pool),
        Tile(K.EXP_DESK, K.EXP_DESK_D, Res.drawable.exp_desk, Extra.TRANSFER),
        Tile(K.EXP_WIFI, K.EXP_WIFI_D, Res.drawable.exp_wifi),
        Tile(K.EXP_TRIPS, K.EXP_TRIPS_D, Res.drawable.exp_trips),
    )

    /**
     * No destination tile carries an Extra.
     */
    val destinations: List<Tile> = listOf(
        Tile(K.DEST_1, K.DEST_1_D, Res.drawable.dest_cove),
        Tile(K.DEST_2, K.DEST_2_D, Res.drawable.dest_village),
        Tile(K.DEST_3, K.DEST_3_D, Res.drawable.dest_town),
        Tile(K.DEST_4, K.DEST_4_D, Res.drawable.dest_sail),
    )

    /**
     * The second value of each pair is a literal string, so it is used as written and not looked
     * up through K.
     */
    val reviews: List<Pair<K, String>> = listOf(
        K.REV_1 to "Elena · Madrid",
        K.REV_2 to "Oliver · London",
        K.REV_3 to "Margot · Lyon",
    )

    val heroFallback: DrawableResource = Res.drawable.day_morning

    /**
     * Linear scan that returns the first match, so a duplicated id is shadowed by the earlier
     * entry; an id with no entry makes first throw NoSuchElementException.
     */
    fun room(id: RoomId): RoomInfo = rooms.first { it.id == id }

    fun extraName(e: Extra): K = when (e) {
        Extra.BREAKFAST -> K.X_BREAKFAST
        Extra.SPA -> K.X_SPA
        Extra.TRANSFER -> K.X_TRANSFER
        Extra.PARKING -> K.X_PARKING
        Extra.LATE_CHECKOUT -> K.X_LATE_CHECKOUT
    }

    /**
     * Switches on e.unit, not on e, so extras that share a unit get the same K entry.
     */
    fun extraUnit(e: Extra): K = when (e.unit) {
        ExtraUnit.PER_PERSON_NIGHT -> K.U_PER_PERSON_NIGHT
        ExtraUnit.PER_ADULT -> K.U_PER_ADULT
        ExtraUnit.PER_STAY -> K.U_PER_STAY
        ExtraUnit.PER_NIGHT -> K.U_PER_NIGHT
    }

    fun status(s: ReservationStatus): K = when (s) {
        ReservationStatus.CONFIRMED -> K.ST_CONFIRMED
        ReservationStatus.CHECKED_IN -> K.ST_CHECKED_IN
        ReservationStatus.CANCELLED -> K.ST_CANCELLED
    }

    /**
     * The extra field defaults to null, so a tile names an Extra only when one is passed
     * explicitly.
     */
    data class Tile(
        val title: K,
        val sub: K,
        val image: DrawableResource,
        val extra: Extra? = null,
    )
}
