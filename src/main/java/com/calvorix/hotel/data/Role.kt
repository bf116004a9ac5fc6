/*
 * Ranks roles by a numeric level, so permission checks compare levels rather than names.
 */
package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** A person's role. `atLeast` compares by `level`, not name. */
@Serializable
enum class Role(val level: Int) {
    /**
     * GUEST is the lowest level, so every role passes atLeast(GUEST).
     */
    GUEST(0),
    STAFF(1),
    ADMIN(2),
    SUPERADMIN(3);

    /** True when `this` is the same role or more powerful than [other]. */
    fun atLeast(other: Role): Boolean = level >= other.level
}
