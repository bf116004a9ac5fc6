/*
 * Sorts AuditEntry items latest at first by swapping the compared arguments.
 */
package com.calvorix.hotel.data

class AuditEntryAtDescendingComparator : Comparator<AuditEntry> {
  override fun compare(a: AuditEntry, b: AuditEntry): Int = compareValues(b.at, a.at)
}
