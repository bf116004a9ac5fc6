/*
 * Sorts Reservation items newest checkIn first by swapping the compared arguments.
 */
package com.calvorix.hotel.data

class ReservationCheckInDescendingComparator : Comparator<Reservation> {
  override fun compare(a: Reservation, b: Reservation): Int = compareValues(b.checkIn, a.checkIn)
}
