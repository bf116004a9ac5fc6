/*
 * Stand-in for Firebase Auth and Cloud Firestore REST, in memory, for local runs and tests of the
 * hotel app. It answers only the calls FirebaseAuthApi and FirestoreApi make, on 127.0.0.1:
 *   POST /v1/accounts:{signUp|signInWithPassword|sendOobCode|lookup|update|delete}?key=K
 *   POST /v1/token?key=K  (form body grant_type=refresh_token&refresh_token=..., snake_case reply)
 *   /v1/projects/P/databases/(default)/documents/...  GET, PATCH (updateMask.fieldPaths,
 *   currentDocument.exists) and DELETE a document; GET a collection (pageSize/pageToken) or POST to
 *   it (new document with a generated id); POST .../documents:runQuery (one fieldFilter EQUAL on a
 *   top-level collection).
 * Any API key and any project id are accepted. Errors use Firebase's JSON error shape. ID tokens
 * are unsigned JWT-shaped strings (payload user_id/sub/email) mapped to a uid and never expire; a password change makes the older
 * refresh tokens TOKEN_EXPIRED. No mail is sent: sendOobCode only answers, and emailVerified stays
 * as seeded unless a test calls verifyEmail. No security rules are enforced: Firestore requests
 * are served with or without an Authorization header, and its token is not checked. Values are
 * kept as the typed value nodes the client sent and returned as they are. Requests are handled one
 * at a time. Start with main (port, default 9099; seed file, default stubs/seed.json) or, from a
 * test, start(port, seed) (port 0 = any free port).
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.TreeMap

private class Account(
    val uid: String, val email: String, var password: String,
    var emailVerified: Boolean, val disabled: Boolean, var passwordGen: Int = 0,
)

private class Doc(val fields: JsonObject, val createTime: String, val updateTime: String)

/** A refused request: HTTP [code], Firebase [message], and for Firestore the gRPC [status]. */
private class Fail(val code: Int, message: String, val status: String? = null) : Exception(message)

private fun authFail(message: String) = Fail(400, message)

/** Starts a stand-in on 127.0.0.1:[port] (0 = any free port), loaded from [seed] when given. */
fun start(port: Int = 0, seed: File? = null): FirebaseStandIn = FirebaseStandIn(port, seed)

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 9099
    val seed = File(args.getOrNull(1) ?: "stubs/seed.json").takeIf { it.exists() }
    val s = start(port, seed)
    println("Firebase stand-in on http://127.0.0.1:${s.port} (seed: ${seed ?: "none"})")
}

class FirebaseStandIn(port: Int = 0, seed: File? = null) {
    private val accounts = LinkedHashMap<String, Account>()              // uid -> account
    private val idTokens = HashMap<String, String>()                     // idToken -> uid
    private val refreshTokens = HashMap<String, Pair<String, Int>>()     // token -> uid, passwordGen
    private val docs = TreeMap<String, Doc>()                            // "rooms/STANDARD" -> doc
    private val random = SecureRandom()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port

    init {
        seed?.let { load(Json.parseToJsonElement(it.readText()).jsonObject) }
        server.createContext("/") { ex -> synchronized(this) { serve(ex) } }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Test hook: marks the account with [email] as verified (the stand-in sends no mail). */
    fun verifyEmail(email: String) = synchronized(this) {
        accounts.values.find { it.email == email.lowercase() }?.emailVerified = true
    }

    private fun serve(ex: HttpExchange) {
        val (code, body) = try {
            200 to route(ex)
        } catch (f: Fail) {
            f.code to error(f)
        } catch (e: Exception) {
            400 to error(Fail(400, "INVALID_ARGUMENT: $e", "INVALID_ARGUMENT"))
        }
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun error(f: Fail) = buildJsonObject {
        put("error", buildJsonObject {
            put("code", f.code)
            put("message", f.message)
            if (f.status != null) put("status", f.status)
            else put("errors", buildJsonArray {
                add(buildJsonObject { put("message", f.message); put("domain", "global"); put("reason", "invalid") })
            })
        })
    }

    private fun route(ex: HttpExchange): JsonElement {
        val path = ex.requestURI.path
        val method = ex.requestMethod
        val text = ex.requestBody.readBytes().decodeToString()
        if (method == "POST" && path.startsWith("/v1/accounts:")) return auth(path.substringAfter(':'), body(text))
        if (method == "POST" && path == "/v1/token") return refresh(form(text))
        val m = Regex("/v1/(projects/[^/]+/databases/[^/]+/documents)(.*)").matchEntire(path)
            ?: throw Fail(404, "No route for $method $path", "NOT_FOUND")
        val root = m.groupValues[1]
        val rest = m.groupValues[2]
        if (method == "POST" && rest == ":runQuery") return runQuery(root, body(text))
        val p = rest.trim('/')
        val query = form(ex.requestURI.rawQuery ?: "")
        val isCollection = p.isNotEmpty() && p.split('/').size % 2 == 1
        return when {
            isCollection && method == "GET" -> list(root, p, query)
            isCollection && method == "POST" -> write(root, "$p/${newId(20)}", body(text), emptyMap())
            p.isEmpty() || isCollection -> throw Fail(400, "Unsupported $method $path", "INVALID_ARGUMENT")
            method == "GET" -> docs[p]?.let { json(root, p, it) }
                ?: throw Fail(404, "Document \"$root/$p\" not found.", "NOT_FOUND")
            method == "PATCH" -> write(root, p, body(text), query)
            method == "DELETE" -> { docs.remove(p); JsonObject(emptyMap()) }
            else -> throw Fail(400, "Unsupported $method $path", "INVALID_ARGUMENT")
        }
    }

    // ── Auth ──

    private fun auth(verb: String, b: JsonObject): JsonElement = when (verb) {
        "signUp" -> {
            val email = email(b)
            val password = newPassword(b)
            if (accounts.values.any { it.email == email }) throw authFail("EMAIL_EXISTS")
            val a = Account(newId(28), email, password, emailVerified = false, disabled = false)
            accounts[a.uid] = a
            session(a)
        }
        "signInWithPassword" -> {
            val email = email(b)
            val password = str(b, "password") ?: throw authFail("MISSING_PASSWORD")
            val a = accounts.values.find { it.email == email && it.password == password }
                ?: throw authFail("INVALID_LOGIN_CREDENTIALS")
            if (a.disabled) throw authFail("USER_DISABLED")
            JsonObject(session(a) + ("registered" to JsonPrimitive(true)))
        }
        "sendOobCode" -> when (str(b, "requestType")) {
            "PASSWORD_RESET" -> {
                val email = email(b)
                if (accounts.values.none { it.email == email }) throw authFail("EMAIL_NOT_FOUND")
                buildJsonObject { put("email", email) }
            }
            "VERIFY_EMAIL" -> buildJsonObject { put("email", user(b).email) }
            else -> throw authFail("INVALID_REQ_TYPE")
        }
        "lookup" -> {
            val a = user(b)
            buildJsonObject {
                put("users", buildJsonArray {
                    add(buildJsonObject {
                        put("localId", a.uid); put("email", a.email)
                        // Only these four fields are returned, while Firebase's lookup also
                        // reports others such as createdAt and lastLoginAt.
                        put("emailVerified", a.emailVerified); put("disabled", a.disabled)
                    })
                })
            }
        }
        "update" -> {
            val a = user(b)
            if (b["password"] != null) {
                a.password = newPassword(b)
                a.passwordGen++
            }
            if (str(b, "returnSecureToken") == "true") session(a)
            else buildJsonObject { put("localId", a.uid); put("email", a.email) }
        }
        "delete" -> {
            accounts.remove(user(b).uid)
            JsonObject(emptyMap())
        }
        else -> throw Fail(404, "No route for accounts:$verb", "NOT_FOUND")
    }

    private fun refresh(f: Map<String, List<String>>): JsonElement {
        if (f["grant_type"]?.firstOrNull() != "refresh_token") throw authFail("INVALID_GRANT_TYPE")
        val token = f["refresh_token"]?.firstOrNull() ?: throw authFail("MISSING_REFRESH_TOKEN")
        val (uid, gen) = refreshTokens[token] ?: throw authFail("INVALID_REFRESH_TOKEN")
        val a = accounts[uid] ?: throw authFail("USER_NOT_FOUND")
        if (a.disabled) throw authFail("USER_DISABLED")
        if (gen != a.passwordGen) throw authFail("TOKEN_EXPIRED")
        val idToken = idToken(a).also { idTokens[it] = uid }
        return buildJsonObject {
            put("id_token", idToken); put("refresh_token", token); put("expires_in", "3600")
            put("token_type", "Bearer"); put("user_id", uid)
        }
    }

    private fun session(a: Account): JsonObject {
        val idToken = idToken(a).also { idTokens[it] = a.uid }
        val refreshToken = newId(40).also { refreshTokens[it] = a.uid to a.passwordGen }
        return buildJsonObject {
            put("localId", a.uid); put("email", a.email); put("idToken", idToken)
            put("refreshToken", refreshToken); put("expiresIn", "3600")
        }
    }

    private fun user(b: JsonObject): Account {
        val token = str(b, "idToken") ?: throw authFail("MISSING_ID_TOKEN")
        val uid = idTokens[token] ?: throw authFail("INVALID_ID_TOKEN")
        return accounts[uid] ?: throw authFail("USER_NOT_FOUND")
    }

    private fun email(b: JsonObject): String {
        val e = str(b, "email")?.trim()?.lowercase()
        if (e.isNullOrEmpty()) throw authFail("MISSING_EMAIL")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(e)) throw authFail("INVALID_EMAIL")
        return e
    }

    private fun newPassword(b: JsonObject): String {
        val p = str(b, "password")
        if (p.isNullOrEmpty()) throw authFail("MISSING_PASSWORD")
        if (p.length < 6) throw authFail("WEAK_PASSWORD : Password should be at least 6 characters")
        return p
    }

    // ── Firestore ──

    private fun json(root: String, path: String, d: Doc) = buildJsonObject {
        put("name", "$root/$path"); put("fields", d.fields)
        put("createTime", d.createTime); put("updateTime", d.updateTime)
    }

    /** PATCH (and POST add): replaces the fields, or with an updateMask sets/removes only those. */
    private fun write(root: String, path: String, b: JsonObject, q: Map<String, List<String>>): JsonElement {
        val old = docs[path]
        // Only exists=true is honoured. Firestore also refuses a write with
        // currentDocument.exists=false when the document is already there; here that precondition
        // is ignored and the write goes ahead.
        if (q["currentDocument.exists"]?.firstOrNull() == "true" && old == null)
            throw Fail(404, "No document to update: $root/$path", "NOT_FOUND")
        val sent = b["fields"]?.jsonObject ?: JsonObject(emptyMap())
        val mask = q["updateMask.fieldPaths"]
        val fields = if (mask == null) sent
        else JsonObject(old?.fields.orEmpty() - mask.toSet() + sent.filterKeys { it in mask })
        val now = Instant.now().toString()
        val d = Doc(fields, old?.createTime ?: now, now)
        docs[path] = d
        return json(root, path, d)
    }

    private fun list(root: String, collection: String, q: Map<String, List<String>>): JsonElement {
        val all = docs.entries.filter { it.key.substringBeforeLast('/') == collection }
        val from = q["pageToken"]?.firstOrNull()?.toIntOrNull() ?: 0
        val size = q["pageSize"]?.firstOrNull()?.toIntOrNull()?.takeIf { it > 0 } ?: all.size
        val page = all.drop(from).take(size)
        return buildJsonObject {
            if (page.isNotEmpty()) put("documents", JsonArray(page.map { json(root, it.key, it.value) }))
            if (from + size < all.size) put("nextPageToken", (from + size).toString())
        }
    }

    private fun runQuery(root: String, b: JsonObject): JsonElement {
        val q = b["structuredQuery"]!!.jsonObject
        val collection = q["from"]!!.jsonArray[0].jsonObject["collectionId"]!!.jsonPrimitive.content
        val where = q["where"]?.jsonObject
        val filter = where?.get("fieldFilter")?.jsonObject
        // Only the where clause is read. orderBy, limit and offset in the structured query are
        // silently ignored, where Firestore would apply them, and hits come back in document-path
        // order.
        if (where != null && (filter == null || str(filter, "op") != "EQUAL"))
            throw Fail(400, "The stand-in supports only one fieldFilter EQUAL", "INVALID_ARGUMENT")
        val field = filter?.get("field")?.jsonObject?.let { str(it, "fieldPath") }
        val value = filter?.get("value")
        val readTime = Instant.now().toString()
        val hits = docs.entries.filter {
            // The collection is matched only as a top-level one; the parent document in the
            // request path and allDescendants are ignored, unlike Firestore.
            it.key.substringBeforeLast('/') == collection && (filter == null || it.value.fields[field] == value)
        }
        if (hits.isEmpty()) return buildJsonArray { add(buildJsonObject { put("readTime", readTime) }) }
        return JsonArray(hits.map {
            buildJsonObject { put("document", json(root, it.key, it.value)); put("readTime", readTime) }
        })
    }

    // ── Seed and helpers ──

    /** Seed: {"accounts":[{uid,email,password,emailVerified,disabled}], "documents":{path:{field:plain JSON}}}. */
    private fun load(seed: JsonObject) {
        seed["accounts"]?.jsonArray?.forEach {
            val a = it.jsonObject
            val acc = Account(
                str(a, "uid") ?: newId(28), str(a, "email")!!.lowercase(), str(a, "password")!!,
                emailVerified = str(a, "emailVerified") == "true", disabled = str(a, "disabled") == "true",
            )
            accounts[acc.uid] = acc
        }
        val now = Instant.now().toString()
        seed["documents"]?.jsonObject?.forEach { (path, fields) ->
            docs[path] = Doc(JsonObject(fields.jsonObject.mapValues { valueNode(it.value) }), now, now)
        }
    }

    /** Plain JSON to a Firestore value node, as FirestoreCodec writes it. */
    private fun valueNode(v: JsonElement): JsonObject = when (v) {
        is JsonNull -> JsonObject(mapOf("nullValue" to JsonNull))
        is JsonPrimitive -> JsonObject(mapOf(when {
            v.isString -> "stringValue" to v
            v.booleanOrNull != null -> "booleanValue" to v
            v.content.any { it in ".eE" } -> "doubleValue" to v
            else -> "integerValue" to JsonPrimitive(v.content)
        }))
        is JsonArray -> JsonObject(mapOf("arrayValue" to JsonObject(mapOf("values" to JsonArray(v.map(::valueNode))))))
        is JsonObject -> JsonObject(mapOf("mapValue" to JsonObject(mapOf("fields" to JsonObject(v.mapValues { valueNode(it.value) })))))
    }

    private fun body(text: String): JsonObject =
        if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject

    private fun form(text: String): Map<String, List<String>> =
        text.split('&').filter { it.isNotEmpty() }.map { it.split('=', limit = 2) }.groupBy(
            { URLDecoder.decode(it[0], Charsets.UTF_8) }, { URLDecoder.decode(it.getOrElse(1) { "" }, Charsets.UTF_8) })

    private fun str(o: JsonObject, k: String): String? = (o[k] as? JsonPrimitive)?.contentOrNull

    /** An unsigned JWT-shaped ID token whose payload carries user_id/sub, as Firebase's do. */
    private fun idToken(a: Account): String {
        // Firebase signs its ID tokens with RS256 and a key id. Here the header says alg none and
        // the third part is random characters, so any client that verifies signatures refuses
        // these tokens.
        val enc = Base64.getUrlEncoder().withoutPadding()
        val payload = buildJsonObject { put("user_id", a.uid); put("sub", a.uid); put("email", a.email) }
        return enc.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".toByteArray()) + "." +
            enc.encodeToString(payload.toString().toByteArray()) + "." + newId(24)
    }

    private fun newId(n: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return String(CharArray(n) { chars[random.nextInt(chars.length)] })
    }
}
