/*
 * Orders items by Account email, ascending; a non-Account item throws ClassCastException.
 */
package com.calvorix.hotel.data

class AccountEmailComparator<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int = compareValues((a as Account).email, (b as Account).email)
}
