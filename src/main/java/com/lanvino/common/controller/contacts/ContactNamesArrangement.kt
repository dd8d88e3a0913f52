/*
 * Maps the integer stored for the contact display-order setting to a name arrangement. Any value
 * other than 1 or 2 is logged as an error and treated as FirstNameThenLastName.
 */
package com.lanvino.common.controller.contacts

import com.lanvino.common.util.Log

// Raw values of ESetting.ContactDisplayOrder
enum class ContactNamesArrangement(val rawValue: Int) {
  FirstNameThenLastName(1),
  LastNameThenFirstName(2);

  companion object {
    fun fromRawIntValue(intValue: Int): ContactNamesArrangement {
      return when (intValue) {
        1 -> FirstNameThenLastName
        2 -> LastNameThenFirstName
        else -> run {
          Log.e("ContactNamesArrangement - Unknown value: $intValue")
          FirstNameThenLastName // Default
        }
      }
    }
  }
}
