/*
 * Sorts AuditEntry items latest at first by swapping the compared arguments.
 */
package com.calvorix.hotel.data

class AuditEntryAtDescendingComparator<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int = compareValues((b as AuditEntry).at, (a as AuditEntry).at)
}
