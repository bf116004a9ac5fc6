/*
 * The account rules J10 rests on, against the Firebase stand-in: what register writes to
 * users/{uid}, the login lockout after Params.maxLoginAttempts, and Firebase errors mapped to keys.
 */
package com.calvorix.hotel.data

import com.calvorix.hotel.data.firebase.FirebaseException
import com.calvorix.hotel.data.firebase.FirestoreApi
import com.calvorix.hotel.i18n.K
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import java.io.IOException

/**
 * StandInRule serves the Firestore and Auth calls. store reads documents directly, so the asserts
 * check what was written, not what the repository holds.
 */
class AccountRulesTest {
    @get:Rule
    val cloud = StandInRule()
    private val store = FirestoreApi { null }

    @Test
    fun registerWritesTheProfileDocument() = runBlocking {
        val repo = HotelRepository()
        // register returns null on success and an error key otherwise. The padded name must come
        // back trimmed, as checked below.
        assertNull(repo.register(" Nora Test ", "nora@example.com", "+34 600 111 222", "Sea#Breeze2025"))
        val acc = repo.account.value!!
        val f = store.get("users/${acc.uid}")!!.fields
        assertEquals("nora@example.com", f["email"])
        assertEquals("Nora Test", f["name"])
        assertEquals("+34 600 111 222", f["phone"])
        assertEquals("GUEST", f["role"])
        assertEquals(false, f["disabled"])
        // The profile takes its language from the current prefs.
        assertEquals(repo.prefs.value.lang.name, f["lang"])
        assertEquals(true, (f["createdAt"] as Long) > 0)
        assertEquals(Role.GUEST, repo.role.value)
        // A taken email and a password the server refuses come back as keys.
        assertEquals(K.E_EMAIL_EXISTS, HotelRepository().register("X", "staff@calvorix.test", "+34600000009", "Sea#Breeze2025"))
        assertEquals(K.E_WEAK, HotelRepository().register("X", "new@example.com", "+34600000009", "abc"))
    }

    @Test
    fun loginLocksOutAfterMaxAttempts() = runBlocking {
        // The attempt limit is written before refreshAll, so the repository reads 3. The third
        // failure then returns E_LOCKED, not E_BAD_LOGIN.
        store.update("params/app", mapOf("maxLoginAttempts" to 3))
        val repo = HotelRepository().apply { refreshAll() }
        assertEquals(K.E_BAD_LOGIN, repo.login("staff@calvorix.test", "wrong"))
        assertEquals(K.E_BAD_LOGIN, repo.login("staff@calvorix.test", "wrong"))
        assertEquals(K.E_LOCKED, repo.login("staff@calvorix.test", "wrong"))
        // Locked: even the right password is refused until lockoutSec has passed.
        assertEquals(K.E_LOCKED, repo.login("staff@calvorix.test", "Staff#2024pass"))
        // A refused login sets no account.
        assertNull(repo.account.value)
        // A success resets the count: another repository signs in, fails twice, still not locked.
        val other = HotelRepository().apply { refreshAll() }
        assertEquals(K.E_BAD_LOGIN, other.login("staff@calvorix.test", "wrong"))
        assertNull(other.login("staff@calvorix.test", "Staff#2024pass"))
        other.signOut()
        assertEquals(K.E_BAD_LOGIN, other.login("staff@calvorix.test", "wrong"))
        assertEquals(K.E_BAD_LOGIN, other.login("staff@calvorix.test", "wrong"))
    }

    @Test
    fun firebaseErrorsMapToKeys() {
        val repo = HotelRepository()
        // Each exception is paired with the key mapError must give. A 401 with an unknown message
        // falls back to E_SESSION, and both a 500 and an IOException map to E_NETWORK. The
        // exception message labels a failing assert.
        mapOf(
            FirebaseException(400, "WEAK_PASSWORD : Password should be at least 6 characters") to K.E_WEAK,
            FirebaseException(400, "EMAIL_NOT_FOUND") to K.E_BAD_LOGIN,
            FirebaseException(400, "TOO_MANY_ATTEMPTS_TRY_LATER : Access disabled") to K.E_TOO_MANY,
            FirebaseException(400, "TOKEN_EXPIRED") to K.E_SESSION,
            FirebaseException(403, "PERMISSION_DENIED") to K.E_PERMISSION,
            FirebaseException(401, "SOMETHING_NEW") to K.E_SESSION,
            FirebaseException(500, "INTERNAL") to K.E_NETWORK,
            IOException("down") to K.E_NETWORK,
        ).forEach { (e, k) -> assertEquals(e.message, k, repo.mapError(e)) }
    }
}
