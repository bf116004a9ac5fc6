/*
 * Test harness: launches MainActivity under Robolectric the way the app starts, with a fresh
 * AppGraph repository for each test (optionally pointed at an in-process Firebase stand-in from
 * stubs/), and small helpers to read and tap what the screen shows.
 */
package com.calvorix.hotel

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.calvorix.hotel.data.AppGraph
import com.calvorix.hotel.data.HotelRepository
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.FirebaseStandIn
import java.io.File

abstract class AppHarness {
    /** Cloud tests return a running stand-in here; the app is then pointed at it. */
    open fun standIn(): FirebaseStandIn? = null

    @get:Rule(order = 0)
    val setup = object : ExternalResource() {
        override fun before() {
            val s = standIn()
            if (s != null) {
                System.setProperty("firebase.host", "http://127.0.0.1:${s.port}")
                System.setProperty("firebase.apiKey", "local")
                System.setProperty("firebase.projectId", "calvorix")
            } else {
                restoreSettings()
            }
            resetRepository()
            Robolectric.setupContentProvider(
                AndroidContextProvider::class.java, "com.calvorix.hotel.resources.AndroidContextProvider",
            )
        }

        override fun after() = restoreSettings()
    }

    @get:Rule(order = 1)
    val ui = createAndroidComposeRule<MainActivity>()

    /** Every text, editable text and content description on screen, in tree order. */
    fun texts(): List<String> {
        ui.waitForIdle()
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            n.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += it }
            n.children.forEach(::walk)
        }
        ui.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        return out
    }

    fun shows(text: String): Boolean = texts().any { it.contains(text) }

    /** Taps the first node showing [text] (exactly), scrolling to it first when it sits in a list. */
    fun tap(text: String, index: Int = 0) {
        ui.waitForIdle()
        val nodes = ui.onAllNodesWithText(text, useUnmergedTree = true)
        val n = if (nodes.fetchSemanticsNodes().size > index) nodes[index]
        else ui.onAllNodesWithContentDescription(text)[index]
        runCatching { n.performScrollTo() }
        n.performClick()
        ui.waitForIdle()
    }

    /** Types into the text field whose label (or current text) is [label]. */
    fun type(label: String, value: String) {
        ui.waitForIdle()
        val field = ui.onAllNodes(hasSetTextAction() and hasText(label, substring = true), useUnmergedTree = false)[0]
        runCatching { field.performScrollTo() }
        field.performTextInput(value)
        ui.waitForIdle()
    }

    /** Waits (in app time) until [text] shows. */
    fun waitFor(text: String, ms: Long = 10_000) {
        runCatching { ui.waitUntil(ms) { shows(text) } }.onFailure { throw AssertionError("'$text' not shown in ${texts()} (account: ${AppGraph.repo.account.value})", it) }
    }

    /** Copies the activity's window into a PNG (hardware rendering, so shared elements draw). */
    fun screenshot(file: File) {
        ui.waitForIdle()
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        val window = ui.activity.window
        val bmp = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        var result = -1
        PixelCopy.request(window, bmp, { result = it }, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
        file.parentFile?.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        private val startSettings = listOf("firebase.host", "firebase.apiKey", "firebase.projectId")
            .associateWith { System.getProperty(it) }

        /** Back to the settings this JVM started with (none in `mvn test`: cloud off). */
        fun restoreSettings() =
            startSettings.forEach { (k, v) -> if (v == null) System.clearProperty(k) else System.setProperty(k, v) }

        /** The next AppGraph.repo read builds a new repository (with the current settings). */
        fun resetRepository() {
            val f = AppGraph::class.java.getDeclaredField("repo\$delegate").apply { isAccessible = true }
            val lazy = f.get(null)
            val v = lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            val uninit = Class.forName("kotlin.UNINITIALIZED_VALUE").getDeclaredField("INSTANCE").get(null)
            v.set(lazy, uninit)
            val init: () -> HotelRepository = { HotelRepository() }
            lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, init)
        }
    }
}
