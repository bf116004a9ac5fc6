/*
 * Orders Account items by email, ascending.
 */
package com.calvorix.hotel.data

class AccountEmailComparator : Comparator<Account> {
  override fun compare(a: Account, b: Account): Int = compareValues(a.email, b.email)
}
