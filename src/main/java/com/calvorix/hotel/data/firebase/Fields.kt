/*
 * Typed readers over a decoded Firestore field map, each with a fallback for a missing or
 * mistyped field. Numbers arrive as Long or Double from FirestoreCodec, so both are accepted.
 */
package com.calvorix.hotel.data.firebase

fun Map<String, Any?>.str(k: String, default: String = ""): String = (this[k] as? String) ?: default

fun Map<String, Any?>.int(k: String, default: Int = 0): Int = (this[k] as? Number)?.toInt() ?: default

fun Map<String, Any?>.long(k: String, default: Long = 0L): Long = (this[k] as? Number)?.toLong() ?: default

fun Map<String, Any?>.dbl(k: String, default: Double = 0.0): Double = (this[k] as? Number)?.toDouble() ?: default

fun Map<String, Any?>.bool(k: String, default: Boolean = false): Boolean = (this[k] as? Boolean) ?: default

fun Map<String, Any?>.strList(k: String): List<String> = (this[k] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
