/*
 * The app's start under Robolectric (README): launches MainActivity, optionally taps through the
 * texts given in -Dstart.taps (separated by ';'), prints every text on screen and writes a
 * screenshot of the window to -Dstart.png (default target/start.png). Run with
 * `mvn test -Dtest=StartApp`; add the firebase.* settings to point the app at the stand-in.
 */
package com.calvorix.hotel

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp : AppHarness() {
    @Test
    fun start() {
        System.getProperty("start.taps").orEmpty().split(';').filter { it.isNotBlank() }.forEach {
            ui.mainClock.advanceTimeBy(1500)
            tap(it.trim())
        }
        ui.mainClock.advanceTimeBy(1500)
        println("=== screen texts ===")
        texts().forEach(::println)
        val png = File(System.getProperty("start.png") ?: "target/start.png")
        screenshot(png)
        println("=== screenshot: ${png.absolutePath} ===")
    }
}
