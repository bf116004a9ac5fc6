/*
 * The one Ktor client the app shares (JSON through kotlinx.serialization, bounded timeouts so an
 * unreachable host fails instead of hanging), and ensureOk, which turns a Firebase error reply
 * into a FirebaseException carrying the error's status and message.
 */
package com.calvorix.hotel.data.firebase

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

val http: HttpClient = HttpClient {
    install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
    install(HttpTimeout) {
        connectTimeoutMillis = 5_000
        requestTimeoutMillis = 15_000
    }
}

/** A non-2xx Firebase reply: [reason] is the error's message code (EMAIL_EXISTS, ...) or status. */
class FirebaseException(val code: Int, val reason: String) : Exception("$code $reason")

suspend fun HttpResponse.ensureOk(): HttpResponse {
    if (status.isSuccess()) return this
    // Auth replies carry the code in error.message; Firestore replies in error.status.
    val error = runCatching { Json.parseToJsonElement(bodyAsText()).jsonObject["error"]?.jsonObject }.getOrNull()
    val reason = error?.get("status")?.jsonPrimitive?.contentOrNull
        ?: error?.get("message")?.jsonPrimitive?.contentOrNull
        ?: status.description
    throw FirebaseException(status.value, reason)
}
