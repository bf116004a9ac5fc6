/*
 * Sorts Reservation items newest checkIn first by swapping the compared arguments.
 */
package com.calvorix.hotel.data

class ReservationCheckInDescendingComparator<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int = compareValues((b as Reservation).checkIn, (a as Reservation).checkIn)
}
