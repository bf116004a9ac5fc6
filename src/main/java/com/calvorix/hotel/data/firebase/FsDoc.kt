package com.calvorix.hotel.data.firebase

/** Documento de Firestore REST: id propio + campos ya decodificados a Kotlin. */
data class FsDoc(val id: String, val fields: Map<String, Any?>)
