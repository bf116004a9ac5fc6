/*
 * Where the Firebase REST calls go. Each value is a setting read from a JVM system property, with
 * the shipped placeholders as defaults, which means cloud off. `firebase.host` points the Auth,
 * token and Firestore endpoints at one local server (the stand-in in stubs/), for example
 * -Dfirebase.host=http://127.0.0.1:9099 -Dfirebase.apiKey=local -Dfirebase.projectId=calvorix.
 */
package com.calvorix.hotel.data.firebase

object FirebaseConfig {
    const val PLACEHOLDER_KEY = "YOUR_FIREBASE_API_KEY"

    private fun setting(name: String, default: String): String =
        System.getProperty(name)?.takeIf { it.isNotBlank() } ?: default

    private val host: String? get() = System.getProperty("firebase.host")?.trimEnd('/')

    val apiKey: String get() = setting("firebase.apiKey", PLACEHOLDER_KEY)
    val projectId: String get() = setting("firebase.projectId", "your-project-id")
    val authUrl: String get() = host?.let { "$it/v1/accounts" } ?: "https://identitytoolkit.googleapis.com/v1/accounts"
    val tokenUrl: String get() = host?.let { "$it/v1/token" } ?: "https://securetoken.googleapis.com/v1/token"
    val firestoreUrl: String get() = host?.let { "$it/v1" } ?: "https://firestore.googleapis.com/v1"

    /** Cloud is on once a real key is set. */
    val configured: Boolean get() = apiKey != PLACEHOLDER_KEY
}
