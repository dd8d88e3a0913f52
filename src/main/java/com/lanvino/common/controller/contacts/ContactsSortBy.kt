/*
 * Maps the integer stored for the contact sort-order setting to a sort field. Any value other than
 * 1 or 2 is logged and falls back to FirstName.
 */
package com.lanvino.common.controller.contacts

import com.lanvino.common.util.Log

// Raw values of ESetting.ContactSortOrder
enum class ContactsSortBy(val rawValue: Int) {
  FirstName(1),
  LastName(2);

  companion object {
    fun fromRawIntValue(intValue: Int): ContactsSortBy {
      return when (intValue) {
        1 -> FirstName
        2 -> LastName
        else -> run {
          Log.e("ContactsSortBy - Unknown value: $intValue")
          FirstName // Default
        }
      }
    }
  }
}
