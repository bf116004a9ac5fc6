/*
 * today() reads the date in the system default time zone; nowMs() returns zone-independent epoch
 * milliseconds.
 */
package com.calvorix.hotel.data

import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

fun today(): LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())
fun nowMs(): Long = Clock.System.now().toEpochMilliseconds()
