/*
 * Builds the phone entries shown for a BroadWorks contact. The extension, number and mobile number
 * each become a PhoneNumberHolder with a localized type label, in that order. Entries whose
 * display number from PhoneNumber.getNumber is empty are dropped. A top-level wrapper offers the
 * same call under the JVM name getPhonesOf, taking the contact as an argument.
 */
package com.lanvino.common.controller.contacts

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.broadworks.`object`.BroadworksContact

fun BroadworksContact.getPhones(context: Context, settings: Settings): List<PhoneNumberHolder> {
  // A null number is stored as an empty string in all three number fields, so no holder carries
  // null.
  fun createItem(subType: Int, number: String?, typeResId: Int) = PhoneNumberHolder().apply {
    phoneNumber = PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, subType, number ?: "")
    type = context.getString(typeResId)
    this.number = PhoneNumber.getNumber(number ?: "", settings.getBool(ESetting.ShowUriDomain))
    fullNumber = number ?: ""
  }

  val phoneNumbers = mutableListOf<PhoneNumberHolder>().apply {
    add(createItem(-999, extension, R.string.tPhoneTypeSoftphone))
    add(createItem(3, number, R.string.tPhoneTypeWork))
    add(createItem(2, mobileNumber, R.string.tPhoneTypeMobile))
  }
  return phoneNumbers
    .filter { it.number.isNotEmpty() }
}

/** The same, in the form ContactDisplayPresenter and BroadWorksObjectConversion call it. */
@JvmName("getPhonesOf")
fun getPhones(broadworksContact: BroadworksContact, context: Context, settings: Settings): List<PhoneNumberHolder> =
  broadworksContact.getPhones(context, settings)
