/*
 * The app's single source of data, exposed as StateFlows the UI collects. Without Firebase
 * configured (cloud false) it holds rooms, params, promos and this device's reservations itself,
 * in memory. With cloud on it keeps a Firebase Auth session (refreshed through the secure token
 * endpoint before it expires), the profile at users/{uid}, and reads and writes rooms, promos,
 * params, reservations, users and audit entries through FirestoreApi and Mappers. Remote writes
 * that fail become error keys on `events`; admin writes leave an audit entry.
 */
package com.calvorix.hotel.data

import com.calvorix.hotel.data.firebase.FirebaseAuthApi
import com.calvorix.hotel.data.firebase.FirebaseConfig
import com.calvorix.hotel.data.firebase.FirebaseException
import com.calvorix.hotel.data.firebase.FirestoreApi
import com.calvorix.hotel.data.firebase.Mappers
import com.calvorix.hotel.data.register as registerCore
import com.calvorix.hotel.i18n.K
import com.calvorix.hotel.platform.systemLanguageTag
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Base64
import kotlin.random.Random

/**
 * Keeps every piece of app state in a private MutableStateFlow behind a read-only view. Each write
 * changes the in-memory flow first and only then, when cloud is on, calls Firestore, so the UI
 * reflects the change before the remote answer arrives.
 */
class HotelRepository {
    /**
     * SupervisorJob keeps one failed background write, from book or saveProfilePrefs, from
     * cancelling the scope and with it every later launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Firebase is configured (a real API key is set). */
    val cloud: Boolean = FirebaseConfig.configured

    /**
     * Seeded once from the device locale through startPrefs; clearMyData resets it the same way.
     */
    internal val _prefs = MutableStateFlow(startPrefs())
    val prefs: StateFlow<Prefs> = _prefs
    /**
     * distinctUntilChanged makes lang and currency emit only when that field changes, so a theme
     * or consent change does not re-emit them.
     */
    val lang: Flow<Lang> = _prefs.map { it.lang }.distinctUntilChanged()
    val currency: Flow<Currency> = _prefs.map { it.currency }.distinctUntilChanged()

    /**
     * With no collector, an emitted key is simply lost. With a slow collector, up to 16 keys wait;
     * after that tryEmit returns false and drops the key.
     */
    internal val _events = MutableSharedFlow<K>(extraBufferCapacity = 16)
    val events: SharedFlow<K> = _events

    private val _account = MutableStateFlow<Account?>(null)
    val account: StateFlow<Account?> = _account
    /**
     * Role starts as GUEST. It changes in setAdmin without cloud, in refreshAll from the profile,
     * and back to GUEST in signOut and in clearMyData without cloud.
     */
    private val _role = MutableStateFlow(Role.GUEST)
    val role: StateFlow<Role> = _role

    private val _reservations = MutableStateFlow<List<Reservation>>(emptyList())
    val reservations: StateFlow<List<Reservation>> = _reservations
    /**
     * Built-in room catalog. refreshAll replaces entries by id with Firestore's but never adds or
     * removes any, so a remote room whose id is not here is ignored.
     */
    private val _rooms = MutableStateFlow(listOf(
        RoomConfig(RoomId.STANDARD, 120, 2),
        RoomConfig(RoomId.DELUXE, 190, 3),
        RoomConfig(RoomId.PENTHOUSE, 420, 4),
    ))
    val rooms: StateFlow<List<RoomConfig>> = _rooms
    /**
     * Built-in promos, used as they are without cloud. refreshAll replaces the whole list with
     * Firestore's, so with cloud these are gone after the first read of promos.
     */
    private val _promos = MutableStateFlow(listOf(
        PromoCode("WELCOME10", 10), PromoCode("SUMMER15", 15), PromoCode("VIP20", 20),
        PromoCode("WINTER25", 25, active = false),
    ))
    val promos: StateFlow<List<PromoCode>> = _promos
    private val _params = MutableStateFlow(Params())
    val params: StateFlow<Params> = _params
    private val _users = MutableStateFlow<List<Account>>(emptyList())
    val users: StateFlow<List<Account>> = _users
    private val _audit = MutableStateFlow<List<AuditEntry>>(emptyList())
    val audit: StateFlow<List<AuditEntry>> = _audit

    // This device's bookings made without an account (all of them when cloud is off).
    private var local: List<Reservation> = emptyList()
    /**
     * Time in ms of the last accepted booking. Zero means none yet, which cooldownLeftSec treats
     * as no cooldown.
     */
    private var lastBookingAt = 0L
    /**
     * Counts consecutive bad-credential failures. lockedUntil is the ms time before which login
     * refuses to try at all.
     */
    private var failedLogins = 0
    private var lockedUntil = 0L

    // Firebase Auth session.
    private var idToken: String? = null
    /**
     * A non-null refreshToken is what counts as signed in: validToken returns null without it, and
     * refreshAll loads the profile only when it is set.
     */
    private var refreshToken: String? = null
    /**
     * Absolute ms time, computed in setSession from the relative lifetime Auth returns.
     */
    private var expiresAt = 0L
    private var uid: String? = null

    /**
     * FirestoreApi is handed validToken as a lambda rather than a token, so whatever it asks for
     * reflects the current session, refreshed near expiry.
     */
    internal val fs = FirestoreApi { validToken() }

    // ── Preferences, consent, region ──

    fun setTheme(t: ThemeMode) { _prefs.update { it.copy(theme = t) }; saveProfilePrefs() }
    /**
     * Each preference setter updates prefs and then, if signed in, copies lang, currency and theme
     * to the profile in the background.
     */
    fun setLang(l: Lang) { _prefs.update { it.copy(lang = l) }; saveProfilePrefs() }
    fun setCurrency(c: Currency) { _prefs.update { it.copy(currency = c) }; saveProfilePrefs() }
    /** Local admin mode (no cloud): the device acts as an admin while it is on. */
    fun setAdmin(on: Boolean) {
        _prefs.update { it.copy(admin = on) }
        // With cloud on, the role comes only from the profile, so the admin flag is stored but the
        // role is left alone.
        if (!cloud) _role.value = if (on) Role.ADMIN else Role.GUEST
    }

    /** Storing a consent is a decision: it is marked decided, with its time. */
    fun setConsent(c: Consent) = _prefs.update { it.copy(consent = c.copy(decided = true, decidedAt = nowMs())) }

    fun markRegionNoticeShown() = _prefs.update { it.copy(regionNoticeShown = true) }

    /** Sets the region, the country's currency and, where the country has one of ours, its language. */
    fun applyCountry(cc: String) {
        // Uppercasing lets "es" and "ES" match the map keys. A country in neither map still
        // becomes the region; for example, "ar" sets region AR and language ES but keeps the
        // currency, since AR has no currency entry.
        val code = cc.uppercase()
        _prefs.update { p ->
            p.copy(
                region = code,
                currency = countryCurrency[code] ?: p.currency,
                lang = countryLang[code] ?: p.lang,
            )
        }
        saveProfilePrefs()
    }

    // ── Booking ──

    fun room(id: RoomId): RoomConfig = _rooms.value.first { it.id == id }

    /**
     * Codes match exactly and case-sensitively; an inactive code such as WINTER25 yields null.
     */
    fun activePromo(code: String): PromoCode? = _promos.value.firstOrNull { it.active && it.code == code }

    fun cooldownLeftSec(): Int {
        if (lastBookingAt == 0L) return 0
        // Example: with a cooldown of 30 s and the last booking 12,400 ms ago, left = 17,600 ms.
        // That rounds up to 18 s, so the result never shows 0 while time remains.
        val left = _params.value.bookingCooldownSec * 1000L - (nowMs() - lastBookingAt)
        return if (left > 0) ((left + 999) / 1000).toInt() else 0
    }

    /** Stores a booking; null when refused by maintenance or the cooldown. */
    fun book(draft: Reservation): Reservation? {
        // Refusal happens before any state changes, so a refused booking leaves the cooldown clock
        // untouched.
        if (_params.value.maintenance || cooldownLeftSec() > 0) return null
        // The draft's ref, uid, createdAt, mine and status are all overwritten. uid is "" when no
        // one is signed in.
        val r = draft.copy(
            ref = newRef(), uid = uid ?: "", createdAt = nowMs(), mine = true,
            status = ReservationStatus.CONFIRMED,
        )
        lastBookingAt = r.createdAt
        // Only bookings made without a session go into local. signOut republishes that list and
        // refreshAll merges it back in.
        if (uid == null) local = local + r
        _reservations.update { it + r }
        // The write is launched in the repository scope, so book returns before Firestore answers.
        // The returned reservation is already in reservations.
        if (cloud) scope.launch { remote { fs.set("reservations/${r.ref}", Mappers.reservationToFields(r)) } }
        return r
    }

    /** The guest cancels one of their bookings. */
    suspend fun cancel(ref: String) = changeStatus(ref, ReservationStatus.CANCELLED)

    suspend fun setStatus(ref: String, status: ReservationStatus) {
        changeStatus(ref, status)
        // The audit entry is recorded only after the status change has been applied.
        audit("status:${status.name}", ref)
    }

    suspend fun checkIn(ref: String) = setStatus(ref, ReservationStatus.CHECKED_IN)

    private suspend fun changeStatus(ref: String, status: ReservationStatus) {
        // Both local and the visible list change, so a new status on a signed-out booking survives
        // signOut. An unknown ref changes nothing locally.
        local = local.map { if (it.ref == ref) it.copy(status = status) else it }
        _reservations.update { list -> list.map { if (it.ref == ref) it.copy(status = status) else it } }
        if (cloud) remote { fs.update("reservations/$ref", mapOf("status" to status.name)) }
    }

    // ── Admin and super-admin writes ──

    suspend fun saveRoom(cfg: RoomConfig) {
        // Only an existing room id is replaced. A config with an id not in the list is written
        // remotely but never added here.
        _rooms.update { list -> list.map { if (it.id == cfg.id) cfg else it } }
        if (cloud) remote { fs.set("rooms/${cfg.id.name}", Mappers.roomToFields(cfg)) }
        audit("room", cfg.id.name)
    }

    suspend fun savePromo(p: PromoCode) {
        // Filtering out any same-code promo before appending makes this both create and replace,
        // and it moves the saved promo to the end.
        _promos.update { list -> list.filter { it.code != p.code } + p }
        if (cloud) remote { fs.set("promos/${p.code}", Mappers.promoToFields(p)) }
        audit("promo", p.code)
    }

    suspend fun deletePromo(code: String) {
        _promos.update { list -> list.filter { it.code != code } }
        if (cloud) remote { fs.delete("promos/$code") }
        audit("promo:delete", code)
    }

    suspend fun saveParams(p: Params) {
        _params.value = p
        if (cloud) remote { fs.set("params/app", Mappers.paramsToFields(p)) }
        audit("params", "app")
    }

    /**
     * The parameter uid shadows the session field, so the path names the target user, not the
     * signed-in one.
     */
    suspend fun setUserDisabled(uid: String, disabled: Boolean) {
        _users.update { list -> list.map { if (it.uid == uid) it.copy(disabled = disabled) else it } }
        if (cloud) remote { fs.update("users/$uid", mapOf("disabled" to disabled)) }
        audit(if (disabled) "user:block" else "user:unblock", uid)
    }

    private suspend fun audit(action: String, target: String) {
        // The actor is the loaded account's email, or "local" when no account is loaded, as in
        // local admin mode.
        val e = AuditEntry(nowMs(), _account.value?.email ?: "local", action, target)
        _audit.update { it + e }
        // Uses add, not set at a chosen path, so each entry gets its own new document in audit.
        if (cloud) remote {
            fs.add("audit", mapOf("at" to e.at, "actor" to e.actor, "action" to e.action, "target" to e.target))
        }
    }

    // ── Account ──

    suspend fun login(email: String, pass: String): K? {
        // Without cloud there is nothing to sign in to, so nothing is tried or counted.
        if (!cloud) return K.E_NO_CLOUD
        // A lockout refuses before any network call and leaves the counters as they are.
        if (nowMs() < lockedUntil) return K.E_LOCKED
        return try {
            loginCore(email, pass)
            failedLogins = 0
            null
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            val k = mapError(e)
            // Only E_BAD_LOGIN counts toward a lockout; network or disabled errors leave the
            // counter alone. Example: with maxLoginAttempts 5, the fifth consecutive bad password
            // resets the count, sets lockedUntil to now plus lockoutSec seconds, and returns
            // E_LOCKED.
            if (k == K.E_BAD_LOGIN && ++failedLogins >= _params.value.maxLoginAttempts) {
                failedLogins = 0
                lockedUntil = nowMs() + _params.value.lockoutSec * 1000L
                return K.E_LOCKED
            }
            k
        }
    }

    suspend fun register(name: String, email: String, phone: String, pass: String): K? {
        if (!cloud) return K.E_NO_CLOUD
        // registerCore is the package-level register, imported under another name because this
        // method has the same name.
        return attempt { registerCore(email, pass, name, phone) }
    }

    suspend fun resendVerification() = remote { FirebaseAuthApi.sendEmailVerification(sessionToken()) }

    /**
     * Firestore is written before the local account, so a failed write leaves the shown profile
     * unchanged.
     */
    suspend fun updateProfile(name: String, phone: String): K? = attempt {
        val id = uid ?: throw FirebaseException(401, "INVALID_ID_TOKEN")
        fs.update("users/$id", mapOf("name" to name.trim(), "phone" to phone.trim()))
        _account.update { it?.copy(name = name.trim(), phone = phone.trim()) }
    }

    /**
     * The password change returns a fresh token pair, which replaces the current session.
     */
    suspend fun changePassword(newPass: String): K? = attempt {
        val res = FirebaseAuthApi.changePassword(sessionToken(), newPass)
        setSession(res.idToken, res.refreshToken, res.expiresInSec)
    }

    /**
     * The profile document is deleted first, while the token is still good, then the Auth account,
     * then the local session. If the first delete fails, attempt returns its key and the Auth
     * account remains.
     */
    suspend fun deleteAccount(): K? = attempt {
        val token = sessionToken()
        fs.delete("users/$uid")
        FirebaseAuthApi.deleteAccount(token)
        signOut()
    }

    /**
     * Clears the session and the admin-only lists and falls back to this device's own bookings;
     * prefs, rooms, promos and params are kept.
     */
    fun signOut() {
        idToken = null; refreshToken = null; expiresAt = 0L; uid = null
        _account.value = null
        _role.value = Role.GUEST
        _users.value = emptyList()
        _audit.value = emptyList()
        _reservations.value = local
    }

    /** Forgets this device's bookings and preferences (the consent banner comes back). */
    fun clearMyData() {
        local = emptyList()
        // && binds tighter than ||, so this keeps everything not mine plus the signed-in user's
        // own. It drops only mine bookings that no current session owns.
        _reservations.update { list -> list.filter { !it.mine || uid != null && it.uid == uid } }
        _prefs.value = startPrefs()
        if (!cloud) _role.value = Role.GUEST
    }

    /** Refreshes the session, the profile and every collection this role may read. */
    suspend fun refreshAll() {
        // Without cloud the in-memory state is all there is, so there is nothing to reload.
        if (!cloud) return
        try {
            // The profile part runs only with a session; rooms, promos and params are read even
            // for a guest.
            if (refreshToken != null) {
                val id = uid!!
                // Verification comes from Auth, not from the profile. A missing profile document
                // yields a bare account with the last known email.
                val verified = FirebaseAuthApi.isEmailVerified(sessionToken())
                val acc = fs.get("users/$id")?.let { Mappers.account(it, verified) }
                    ?: Account(id, _account.value?.email ?: "", emailVerified = verified)
                // Checking again here makes a block take effect at the next refresh, not only at
                // sign-in.
                if (acc.disabled) {
                    signOut()
                    throw FirebaseException(400, "USER_DISABLED")
                }
                _account.value = acc
                _role.value = acc.role
            }
            val rooms = fs.list("rooms").mapNotNull(Mappers::room).associateBy { it.id }
            _rooms.update { list -> list.map { rooms[it.id] ?: it } }
            _promos.value = fs.list("promos").map(Mappers::promo)
            _params.value = fs.get("params/app")?.let(Mappers::params) ?: Params()
            val me = uid
            // Staff and above read every reservation, others only those whose uid field is theirs,
            // and a signed-out device reads none.
            val remoteList = when {
                me == null -> emptyList()
                _role.value.atLeast(Role.STAFF) -> fs.list("reservations")
                else -> fs.whereEquals("reservations", "uid", me)
            }.mapNotNull { Mappers.reservation(it, me) }
            // Example: remote has A and B and local has B and C, so the list becomes A, remote B,
            // then C.
            val refs = remoteList.map { it.ref }.toSet()
            // This device's bookings made without an account stay listed after signing in.
            _reservations.value = remoteList + local.filter { it.ref !in refs }
            // Audit and users are replaced only when the role allows; otherwise they keep what
            // they hold, which after signOut is empty.
            if (_role.value.atLeast(Role.ADMIN)) _audit.value = fs.list("audit").map(Mappers::audit)
            if (_role.value == Role.SUPERADMIN) _users.value = fs.list("users").map { Mappers.account(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            _events.tryEmit(mapError(e))
        }
    }

    // ── Session internals (used by the login, register and remote cores) ──

    internal fun setSession(idToken: String, refreshToken: String, expiresInSec: Long) {
        // Besides signOut, setSession is the only place these session fields are written.
        this.idToken = idToken
        this.refreshToken = refreshToken
        // Example: expiresInSec 3600 gives now + 3,600,000 ms.
        expiresAt = nowMs() + expiresInSec * 1000
        // uid comes from the token payload's user_id claim, falling back to sub; a malformed token
        // leaves uid null.
        uid = claim(idToken, "user_id") ?: claim(idToken, "sub")
    }

    /** After sign-in or sign-up: load the profile, refuse a blocked one, stamp lastLogin. */
    internal suspend fun afterLogin() {
        // A profile document is optional; without one, lastLogin and the saved preferences are
        // skipped and refreshAll builds a bare account.
        val id = uid ?: throw FirebaseException(401, "INVALID_ID_TOKEN")
        val doc = fs.get("users/$id")
        // The block check comes before the lastLogin stamp, so a blocked user leaves no stamp.
        if (doc != null && Mappers.account(doc).disabled) {
            signOut()
            throw FirebaseException(400, "USER_DISABLED")
        }
        if (doc != null) {
            fs.update("users/$id", mapOf("lastLogin" to nowMs()))
            // Saved preferences come back with the account.
            val f = doc.fields
            // Only names matching an enum entry are taken; a missing or unknown value keeps the
            // current preference.
            _prefs.update { p ->
                p.copy(
                    lang = Lang.entries.firstOrNull { it.name == f["lang"] } ?: p.lang,
                    currency = Currency.entries.firstOrNull { it.name == f["currency"] } ?: p.currency,
                    theme = ThemeMode.entries.firstOrNull { it.name == f["theme"] } ?: p.theme,
                )
            }
        }
        // refreshAll reports its own failures on events and rethrows only cancellation, so a
        // failed refresh does not fail the login.
        refreshAll()
    }

    internal fun mapError(e: Throwable): K {
        if (e !is FirebaseException) return K.E_NETWORK
        // The reason is cut at the first space and colon, so "WEAK_PASSWORD : Password should be
        // at least 6 characters" becomes WEAK_PASSWORD and then E_WEAK. Any non-Firebase
        // throwable, such as a timeout, is E_NETWORK.
        return when (e.reason.substringBefore(' ').substringBefore(':')) {
            "EMAIL_EXISTS" -> K.E_EMAIL_EXISTS
            "INVALID_LOGIN_CREDENTIALS", "INVALID_PASSWORD", "EMAIL_NOT_FOUND" -> K.E_BAD_LOGIN
            "USER_DISABLED" -> K.E_DISABLED
            "TOO_MANY_ATTEMPTS_TRY_LATER" -> K.E_TOO_MANY
            "WEAK_PASSWORD" -> K.E_WEAK
            "INVALID_EMAIL" -> K.E_EMAIL
            "PERMISSION_DENIED" -> K.E_PERMISSION
            "INVALID_ID_TOKEN", "TOKEN_EXPIRED", "INVALID_REFRESH_TOKEN", "USER_NOT_FOUND",
            "CREDENTIAL_TOO_OLD_LOGIN_AGAIN", "UNAUTHENTICATED" -> K.E_SESSION
            else -> when (e.code) {
                // Unlisted reasons fall back on the HTTP status.
                401 -> K.E_SESSION
                403 -> K.E_PERMISSION
                else -> K.E_NETWORK
            }
        }
    }

    /** A fresh ID token for the current session (refreshed a minute before it expires). */
    private suspend fun validToken(): String? {
        // Signed out: FirestoreApi gets null, and sessionToken turns that into an error.
        val rt = refreshToken ?: return null
        // Refreshes from 60 s before expiry onward, and also when already past it.
        if (nowMs() > expiresAt - 60_000) {
            val res = try {
                FirebaseAuthApi.refresh(rt)
            } catch (e: FirebaseException) {
                // Only a Firebase rejection ends the session; a network failure propagates with
                // the session kept.
                signOut()
                throw e
            }
            setSession(res.idToken, res.refreshToken, res.expiresInSec)
        }
        return idToken
    }

    /**
     * The thrown INVALID_ID_TOKEN maps to E_SESSION in mapError.
     */
    private suspend fun sessionToken(): String = validToken() ?: throw FirebaseException(401, "INVALID_ID_TOKEN")

    /**
     * Cancellation is rethrown so the coroutine still stops; every other throwable becomes a key,
     * and null means success.
     */
    private suspend fun attempt(block: suspend () -> Unit): K? = try {
        block()
        null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        mapError(e)
    }

    private fun saveProfilePrefs() {
        // Signed out, preferences stay on the device only.
        val id = uid ?: return
        // The snapshot is taken before launching, so the write sends the values as they were at
        // the call.
        val p = _prefs.value
        scope.launch {
            remote { fs.update("users/$id", mapOf("lang" to p.lang.name, "currency" to p.currency.name, "theme" to p.theme.name)) }
        }
    }

    private fun claim(jwt: String, name: String): String? = runCatching {
        // A token with no second part, bad base64, non-JSON payload or non-primitive claim all end
        // in null through runCatching.
        val payload = String(Base64.getUrlDecoder().decode(jwt.split('.')[1]))
        Json.parseToJsonElement(payload).jsonObject[name]?.jsonPrimitive?.contentOrNull
    }.getOrNull()

    private fun newRef(): String {
        // 32 symbols with no I, O, 0 or 1, so six picks give 32^6 = 1,073,741,824 possible refs,
        // such as CLX-7KQ2MZ.
        val chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        return "CLX-" + String(CharArray(6) { chars[Random.nextInt(chars.length)] })
    }

    private companion object {
        /**
         * Countries without an entry keep the current currency or language.
         */
        val countryCurrency = mapOf(
            "ES" to Currency.EUR, "PT" to Currency.EUR, "FR" to Currency.EUR, "US" to Currency.USD,
            "MX" to Currency.MXN, "GB" to Currency.GBP, "BR" to Currency.BRL, "CO" to Currency.COP,
        )
        val countryLang = mapOf(
            "ES" to Lang.ES, "MX" to Lang.ES, "CO" to Lang.ES, "AR" to Lang.ES,
            "PT" to Lang.PT, "BR" to Lang.PT, "FR" to Lang.FR,
            "US" to Lang.EN, "GB" to Lang.EN, "CA" to Lang.EN,
        )

        /** First-run preferences: language, region and currency from the device's locale. */
        fun startPrefs(): Prefs {
            // For "zh-Hant-TW", the four-letter script is skipped and TW becomes the region. TW
            // has no currency entry, so the currency is EUR, and unless a Lang has code zh the
            // language is ES.
            val tag = systemLanguageTag().split('-', '_')
            val lang = Lang.entries.firstOrNull { it.code == tag.first().lowercase() } ?: Lang.ES
            val region = tag.drop(1).firstOrNull { it.length == 2 && it.all(Char::isLetter) }?.uppercase()
            return Prefs(lang = lang, region = region, currency = region?.let { countryCurrency[it] } ?: Currency.EUR)
        }
    }
}
