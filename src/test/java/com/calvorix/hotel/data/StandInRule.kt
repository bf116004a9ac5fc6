/*
 * Test rule: starts the Firebase stand-in from stubs/seed.json and points the app's Firebase
 * settings at it for one test, then stops it and clears the settings (cloud off again).
 */
package com.calvorix.hotel.data

import org.junit.rules.ExternalResource
import stubs.FirebaseStandIn
import java.io.File

class StandInRule : ExternalResource() {
    lateinit var stand: FirebaseStandIn

    override fun before() {
        stand = stubs.start(0, File("stubs/seed.json"))
        System.setProperty("firebase.host", "http://127.0.0.1:${stand.port}")
        System.setProperty("firebase.apiKey", "local")
        System.setProperty("firebase.projectId", "calvorix")
    }

    override fun after() {
        stand.stop()
        listOf("firebase.host", "firebase.apiKey", "firebase.projectId").forEach(System::clearProperty)
    }
}
