/*
 * Translates between plain Kotlin values and the typed value nodes of the Firestore REST API, and
 * turns a REST document into an FsDoc. encode and decode recurse through lists and maps, and
 * encodeFields and decodeFields handle the "fields" object shared by documents and mapValue. Enums
 * and unrecognised types are written as stringValue, so they always read back as plain strings.
 */
package com.calvorix.hotel.data.firebase

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Convierte entre valores Kotlin simples y el formato JSON de la REST API de
 * Firestore (`{"stringValue": "..."}`, `{"integerValue": "..."}`, etc.).
 *
 * Los enteros sin pérdida se mandan como string (requisito de Firestore para
 * int64); al leer se aceptan tanto string como número.
 */
object FirestoreCodec {

    /** Codifica un valor Kotlin al nodo "value" de Firestore. Null = nullValue. */
    fun encode(v: Any?): JsonObject = buildJsonObject {
        // Enum must be tested before the toString fallback, or it would be caught by else; for
        // example, 42L becomes {"integerValue":"42"}.
        when (v) {
            null -> put("nullValue", JsonNull)
            is String -> put("stringValue", v)
            is Boolean -> put("booleanValue", v)
            is Int -> put("integerValue", v.toString())
            is Long -> put("integerValue", v.toString())
            is Double -> put("doubleValue", v)
            is Float -> put("doubleValue", v.toDouble())
            is Enum<*> -> put("stringValue", v.name)
            is Collection<*> -> putJsonObject("arrayValue") {
                // Each element is encoded recursively, so nested lists and maps work, and an empty
                // collection yields an empty "values" array.
                putJsonArray("values") { v.forEach { add(encode(it)) } }
            }
            is Map<*, *> -> putJsonObject("mapValue") {
                // Keys are stringified, so a key 1 becomes "1"; if two keys stringify alike,
                // mapKeys keeps the last one.
                put("fields", encodeFields(v.mapKeys { it.key.toString() }))
            }
            else -> put("stringValue", v.toString())
        }
    }

    /** Codifica un mapa de campos { "campo": valor } al objeto "fields" de Firestore. */
    fun encodeFields(fields: Map<String, Any?>): JsonObject =
        JsonObject(fields.mapValues { encode(it.value) })

    /** Decodifica un nodo "value" de Firestore a un valor Kotlin simple. */
    fun decode(v: JsonElement): Any? {
        // Throws if the element is not a JSON object.
        val o = v.jsonObject
        // The first matching key wins, and a number that fails to parse yields null; for example,
        // {"integerValue":"7"} gives 7L. Timestamps stay raw strings, while nullValue and unknown
        // kinds fall to null.
        return when {
            "stringValue" in o -> o["stringValue"]!!.jsonPrimitive.content
            "integerValue" in o -> o["integerValue"]!!.jsonPrimitive.content.toLongOrNull()
            "doubleValue" in o -> o["doubleValue"]!!.jsonPrimitive.content.toDoubleOrNull()
            "booleanValue" in o -> o["booleanValue"]!!.jsonPrimitive.content == "true"
            "timestampValue" in o -> o["timestampValue"]!!.jsonPrimitive.content
            "arrayValue" in o -> o["arrayValue"]!!.jsonObject["values"]
                ?.jsonArray?.map { decode(it) } ?: emptyList<Any?>()
            "mapValue" in o -> decodeFields(o["mapValue"]!!.jsonObject["fields"]?.jsonObject)
            else -> null
        }
    }

    /** Decodifica el objeto "fields" de un documento. */
    fun decodeFields(fields: JsonObject?): Map<String, Any?> =
        fields?.mapValues { decode(it.value) } ?: emptyMap()

    /** Decodifica un documento completo { "name": ".../ID", "fields": {...} }. */
    fun doc(o: JsonObject): FsDoc {
        // The id is the last path segment, so ".../rooms/r12" gives "r12"; a name without '/' is
        // used whole.
        val name = o["name"]?.jsonPrimitive?.content ?: ""
        return FsDoc(
            id = name.substringAfterLast('/'),
            fields = decodeFields(o["fields"]?.jsonObject),
        )
    }
}
