/*
 * Derives feature flags from the current platform kind and combines them with role checks to
 * decide which panels and features a user may reach. Every property is a getter, so it is
 * recomputed from platformKind on each read.
 */
package com.calvorix.hotel.platform

import com.calvorix.hotel.data.Role

/** Qué puede hacer la app en cada plataforma (mobile vs web). */
object Capabilities {
    val isWeb: Boolean get() = platformKind == PlatformKind.WEB
    /**
     * Anything other than WEB counts as mobile, so isWeb and isMobile are always opposite.
     */
    val isMobile: Boolean get() = platformKind != PlatformKind.WEB  // Android e iOS

    /** Panel de gestión completo solo en web. */
    val adminPanel: Boolean get() = isWeb
    /** Llave digital: solo en móvil. */
    val digitalKey: Boolean get() = isMobile

    // ── Permisos por rol ──
    /** Recepción: staff en adelante, en cualquier plataforma. */
    fun reception(role: Role) = role.atLeast(Role.STAFF)
    /** Panel de gestión: staff en adelante y solo en web. */
    fun admin(role: Role) = isWeb && role.atLeast(Role.STAFF)
    /** Catálogo del hotel: admins en adelante y solo en web. */
    fun manageCatalog(role: Role) = isWeb && role.atLeast(Role.ADMIN)
    /** Panel super-admin: solo superadmin y solo en web. */
    fun superPanel(role: Role) = isWeb && role == Role.SUPERADMIN
}
