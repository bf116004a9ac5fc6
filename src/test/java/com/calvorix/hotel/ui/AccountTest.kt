/*
 * J10 from MainActivity with the app pointed at the Firebase stand-in: sign up (local and server
 * errors first), the signed-in section, save a phone, change the password, sign out, a wrong
 * password, forgot password, sign in with the new password, delete the account, lockout.
 */
package com.calvorix.hotel.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.calvorix.hotel.AppHarness
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.firebase.FirestoreApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AccountTest : AppHarness() {
    private val stand = stubs.start(0, File("stubs/seed.json"))
    override fun standIn() = stand

    @After
    fun stop() = stand.stop()

    /** Replaces the text of the field labelled [label]. */
    private fun set(label: String, value: String) {
        // hasText with substring is case-sensitive by default, so "Password" does not match
        // "Repeat password" or "New password". [0] takes the first field whose label contains the
        // text.
        val f = ui.onAllNodes(hasSetTextAction() and hasText(label, substring = true))[0]
        // performScrollTo throws when the node has no scrollable parent, so a failure there is
        // ignored and the text is still replaced.
        runCatching { f.performScrollTo() }
        f.performTextReplacement(value)
        ui.waitForIdle()
    }

    @Test
    fun accountLifecycle() {
        tap("Only necessary")
        tap("Dismiss")
        tap("Profile")
        assertTrue(shows("My account"))

        tap("Create account")
        set("Full name", "Nora Test")
        set("Email", "staff@calvorix.test")
        set("Phone", "+34 600 111 222")
        set("Password", "abc")
        assertTrue(shows("Very weak"))
        tap("Create account", 1)
        assertTrue(shows("At least 8 characters"))
        set("Password", "Sea#Breeze2025")
        set("Repeat password", "Sea#Breeze2024")
        tap("Create account", 1)
        assertTrue(shows("Passwords don't match"))
        set("Repeat password", "Sea#Breeze2025")
        // onNode needs exactly one toggleable node on screen; a second checkbox or switch here
        // would make it fail.
        ui.onNode(isToggleable()).apply { performScrollTo(); performClick() }
        tap("Create account", 1)
        waitFor("An account with that email already exists")
        set("Email", "nora@example.com")
        tap("Create account", 1)
        waitFor("Hello, Nora Test")
        listOf("Role: Guest", "Email not verified", "Resend verification email").forEach { assertTrue(it, shows(it)) }

        val uid = AppGraph.repo.account.value!!.uid
        val store = FirestoreApi { null }
        set("Phone", "+34 699 000 111")
        tap("Save")
        waitFor("Profile saved")
        assertEquals("+34 699 000 111", runBlocking { store.get("users/$uid") }!!.fields["phone"])
        set("New password", "Tide#Pool2026")
        tap("Change password")
        waitFor("Password updated")

        tap("Sign out")
        waitFor("Forgot your password?")
        set("Email", "nora@example.com")
        set("Password", "Sea#Breeze2025")
        tap("Sign in", 1)
        waitFor("Wrong email or password")
        tap("Forgot your password?")
        waitFor("We've sent you an email to reset your password")
        set("Password", "Tide#Pool2026")
        tap("Sign in", 1)
        waitFor("Hello, Nora Test")
        assertTrue(shows("+34 699 000 111"))

        tap("Delete account")
        assertTrue(shows("This can't be undone"))
        tap("Delete")
        waitFor("Forgot your password?")
        assertFalse(shows("Hello, Nora Test"))
        assertNull(runBlocking { store.get("users/$uid") })

        // Params.maxLoginAttempts (5) failed sign-ins lock the form out.
        set("Email", "nora@example.com")
        set("Password", "Tide#Pool2026")
        // The account was deleted above, so every one of these five attempts fails. Each tap waits
        // until exactly two "Sign in" texts show again, so one attempt ends before the next
        // starts.
        repeat(5) { tap("Sign in", 1); ui.waitUntil(10_000) { texts().count { it == "Sign in" } == 2 } }
        assertTrue(shows("Too many attempts. Try again later."))
    }
}
