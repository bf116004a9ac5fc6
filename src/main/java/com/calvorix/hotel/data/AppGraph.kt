/*
 * Supplies one HotelRepository shared app-wide, without a dependency-injection framework.
 */
package com.calvorix.hotel.data

/**
 * Inyección sencilla sin frameworks. Un repositorio compartido.
 */
object AppGraph {
    /**
     * Built on first access; Kotlin's default lazy is thread-synchronized.
     */
    val repo: HotelRepository by lazy { HotelRepository() }
}
