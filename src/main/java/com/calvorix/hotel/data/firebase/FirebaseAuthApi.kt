/*
 * Wraps the Firebase Auth REST endpoints for email-and-password accounts. Most operations go
 * through call, which posts a JSON body to an accounts verb with the key, passes the response
 * through ensureOk and decodes it as a JsonObject. For sign-in style replies, tokens then maps
 * that object into AuthTokens. refresh uses the separate Secure Token endpoint, with a form body
 * and snake_case fields, so it builds AuthTokens itself. Operations acting on a signed-in user
 * take an idToken from an earlier signUp, signIn, refresh or changePassword.
 */
package com.calvorix.hotel.data.firebase

import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

object FirebaseAuthApi {
    private val key: String get() = FirebaseConfig.apiKey
    private val BASE get() = FirebaseConfig.authUrl

    /**
     * The URL takes the form BASE:signUp?key=…, with the colon joining the verb to the accounts
     * path.
     */
    private suspend fun call(op: String, body: JsonObject): JsonObject {
        val r = http.post("$BASE:$op?key=$key") {
            contentType(ContentType.Application.Json); setBody(body)
        }
        return r.ensureOk().body()
    }

    /**
     * A missing key or a JSON null reads as an empty string rather than failing; a nested object
     * or array under the key would make jsonPrimitive throw.
     */
    private fun str(o: JsonObject, k: String): String =
        o[k]?.jsonPrimitive?.contentOrNull ?: ""

    /**
     * expiresIn arrives as a string of seconds, so "3600" becomes 3600L; an absent or non-numeric
     * value also falls back to 3600.
     */
    private fun tokens(o: JsonObject) = AuthTokens(
        uid = str(o, "localId"),
        email = str(o, "email"),
        idToken = str(o, "idToken"),
        refreshToken = str(o, "refreshToken"),
        expiresInSec = str(o, "expiresIn").toLongOrNull() ?: 3600,
    )

    suspend fun signUp(email: String, password: String): AuthTokens =
        tokens(call("signUp", buildJsonObject {
            // returnSecureToken asks the reply to include idToken and refreshToken, which tokens
            // reads.
            put("email", email); put("password", password); put("returnSecureToken", true)
        }))

    suspend fun signIn(email: String, password: String): AuthTokens =
        tokens(call("signInWithPassword", buildJsonObject {
            put("email", email); put("password", password); put("returnSecureToken", true)
        }))

    suspend fun refresh(refreshToken: String): AuthTokens {
        val r = http.post("${FirebaseConfig.tokenUrl}?key=$key") {
            contentType(ContentType.Application.FormUrlEncoded)
            // The refresh token is URL-encoded because the body is form-encoded, where characters
            // such as + or & would otherwise be misread.
            setBody("grant_type=refresh_token&refresh_token=${refreshToken.encodeURLParameter()}")
        }
        val o = r.ensureOk().body<JsonObject>()
        // This reply uses snake_case names and carries no email, so email stays empty and any
        // stored email has to be kept by the caller.
        return AuthTokens(
            uid = str(o, "user_id"),
            email = "",
            idToken = str(o, "id_token"),
            refreshToken = str(o, "refresh_token"),
            expiresInSec = str(o, "expires_in").toLongOrNull() ?: 3600,
        )
    }

    suspend fun sendPasswordReset(email: String) {
        call("sendOobCode", buildJsonObject {
            // A password reset needs only the address, not a signed-in user; the reply is
            // discarded.
            put("requestType", "PASSWORD_RESET"); put("email", email)
        })
    }

    suspend fun sendEmailVerification(idToken: String) {
        call("sendOobCode", buildJsonObject {
            put("requestType", "VERIFY_EMAIL"); put("idToken", idToken)
        })
    }

    /** Lee emailVerified desde accounts.lookup con el idToken del usuario. */
    suspend fun isEmailVerified(idToken: String): Boolean {
        val r = call("lookup", buildJsonObject { put("idToken", idToken) })
        // A missing or empty users array gives null here and therefore false.
        val user = r["users"]?.jsonArray?.firstOrNull()?.jsonObject
        return user?.get("emailVerified")?.jsonPrimitive?.contentOrNull == "true"
    }

    /** Cambia contraseña y devuelve tokens frescos. */
    suspend fun changePassword(idToken: String, newPassword: String): AuthTokens =
        tokens(call("update", buildJsonObject {
            // Callers should store the returned tokens in place of the ones they passed in.
            put("idToken", idToken); put("password", newPassword); put("returnSecureToken", true)
        }))

    /** Borra la cuenta en Auth. */
    suspend fun deleteAccount(idToken: String) {
        // The decoded reply is not used.
        call("delete", buildJsonObject { put("idToken", idToken) })
    }
}
