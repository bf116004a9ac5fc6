package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Cuenta / perfil. Rol inicial: GUEST. */
@Serializable
data class Account(
    val uid: String,
    val email: String,
    val name: String = "",
    val phone: String = "",
    val role: Role = Role.GUEST,
    val emailVerified: Boolean = false,
    val createdAt: Long = 0L,
    val lastLogin: Long = 0L,
    val disabled: Boolean = false
)
