/*
 * Lists the supported currencies, each with a display symbol and a fixed rate; EUR's rate of 1.0
 * makes it the base.
 */
package com.calvorix.hotel.data

import kotlinx.serialization.Serializable

/** Moneda con su símbolo y tipo de cambio respecto a EUR. */
@Serializable
enum class Currency(val code: String, val symbol: String, val rate: Double) {
    EUR("EUR", "€", 1.0),
    USD("USD", "US$", 1.08),
    MXN("MXN", "MX$", 19.8),
    GBP("GBP", "£", 0.85),
    BRL("BRL", "R$", 6.2),
    COP("COP", "COL$", 4550.0);
}
