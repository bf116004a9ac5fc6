package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Registro de auditoría. */
@Serializable
data class AuditEntry(
    val at: Long,
    val actor: String,
    val action: String,
    val target: String,
)
