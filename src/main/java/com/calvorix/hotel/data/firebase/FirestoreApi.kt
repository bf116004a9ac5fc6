/*
 * Wraps the Firestore REST endpoints for reading, writing, deleting, listing and querying
 * documents under one database root. Every request first calls the suspend token supplier through
 * auth(), so the token is fetched again for each call. Responses are checked with ensureOk, and
 * document JSON goes to FirestoreCodec in both directions. No state is shared between calls, so
 * methods may be called in any order.
 */
package com.calvorix.hotel.data.firebase

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Cliente de Cloud **Firestore REST** (Ktor).
 */
class FirestoreApi(private val token: suspend () -> String?) {

    private val base
        get() = "${FirebaseConfig.firestoreUrl}/projects/${FirebaseConfig.projectId}/databases/(default)/documents"

    /**
     * When the supplier returns null, no Authorization header is added and the request is sent
     * without credentials.
     */
    private suspend fun HttpRequestBuilder.auth() {
        token()?.let { header(HttpHeaders.Authorization, "Bearer $it") }
    }

    /** GET un solo documento, o `null` si no existe. */
    suspend fun get(path: String): FsDoc? {
        val resp = http.get("$base/$path") { auth() }
        // A 404 is turned into null before ensureOk runs, so only other non-success statuses reach
        // ensureOk.
        if (resp.status == HttpStatusCode.NotFound) return null
        val json = resp.ensureOk().body<JsonObject>()
        return FirestoreCodec.doc(json)
    }

    /** PATCH que CREA o REEMPLAZA el documento con exactamente [fields]. */
    suspend fun set(path: String, fields: Map<String, Any?>) {
        // A PATCH without an updateMask replaces the whole field set and creates the document if
        // it is missing, so fields left out of the map are removed.
        http.patch("$base/$path") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject { put("fields", FirestoreCodec.encodeFields(fields)) })
        }.ensureOk()
    }

    suspend fun update(path: String, fields: Map<String, Any?>) {
        // Actualización PARCIAL de los campos mencionados: se les pasa un `updateMask` para que
        // Firestore no borre el resto del documento.
        val mask = fields.keys.joinToString("&") { "updateMask.fieldPaths=${it.encodeURLParameter()}" }
        // The currentDocument.exists=true precondition makes Firestore reject the update when the
        // document does not exist, so update never creates one, unlike set.
        http.patch("$base/$path?$mask&currentDocument.exists=true") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject { put("fields", FirestoreCodec.encodeFields(fields)) })
        }.ensureOk()
    }

    suspend fun delete(path: String) {
        http.delete("$base/$path") { auth() }.ensureOk()
    }

    /** Lista todos los documentos de una colección, recorriendo todas las páginas. */
    suspend fun list(collection: String): List<FsDoc> {
        val out = mutableListOf<FsDoc>()
        var pageToken: String? = null
        // The do-while sends at least one request. With 650 documents it makes three calls
        // returning 300, 300 and 50.
        do {
            val url = buildString {
                append("$base/$collection?pageSize=300")
                pageToken?.let { append("&pageToken=${it.encodeURLParameter()}") }
            }
            val resp = http.get(url) { auth() }
            val body = resp.ensureOk().body<JsonObject>()
            // A page with no "documents" key adds nothing, so an empty collection yields an empty
            // list.
            body["documents"]?.jsonArray?.forEach { out.add(FirestoreCodec.doc(it.jsonObject)) }
            // Paging stops once the response has no nextPageToken.
            pageToken = body["nextPageToken"]?.jsonPrimitive?.contentOrNull
        } while (pageToken != null)
        return out
    }

    /** Consulta dinámica: todos los documentos de [collection] donde [field] coincide con [value]
     *  (Firestore REST `runQuery`). */
    suspend fun whereEquals(collection: String, field: String, value: Any?): List<FsDoc> {
        val body = buildJsonObject {
            put("structuredQuery", buildJsonObject {
                put("from", buildJsonArray { add(buildJsonObject { put("collectionId", collection) }) })
                put("where", buildJsonObject {
                    put("fieldFilter", buildJsonObject {
                        put("field", buildJsonObject { put("fieldPath", field) })
                        put("op", "EQUAL")
                        put("value", FirestoreCodec.encode(value))
                    })
                })
            })
        }
        // Posting runQuery to the documents root means collectionId is matched directly under that
        // root.
        val resp = http.post("$base:runQuery") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        val results = resp.ensureOk().body<JsonArray>()
        // runQuery returns an array in which some entries may carry no "document", for example one
        // holding only readTime. mapNotNull drops those entries, so no matches gives an empty
        // list.
        return results.mapNotNull { it.jsonObject["document"]?.jsonObject?.let(FirestoreCodec::doc) }
    }

    /** Crea un documento nuevo con un id auto-generado bajo [collection]. */
    suspend fun add(collection: String, fields: Map<String, Any?>) {
        // Firestore assigns the id on a POST to the collection. The response body is never read,
        // so the new id is not returned to the caller.
        http.post("$base/$collection") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(buildJsonObject { put("fields", FirestoreCodec.encodeFields(fields)) })
        }.ensureOk()
    }
}
