/*
 * Builds the phone entries shown for an LDAP directory item. Eight attributes, from softphone
 * through office phone, each become a PhoneNumberHolder with a localized type label, in a fixed
 * order. Entries with the same subtype and display number are removed, keeping the earliest.
 * Entries whose display number is empty are then dropped. A top-level wrapper offers the same call
 * under the JVM name getPhonesOf.
 */
package com.lanvino.common.controller.contacts

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryDataItem
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings

fun LdapDirectoryDataItem.getPhones(context: Context, settings: Settings): List<PhoneNumberHolder> {
  fun createItem(subType: Int, number: String?, typeResId: Int) = PhoneNumberHolder().apply {
    phoneNumber = PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, subType, number ?: "")
    type = context.getString(typeResId)
    this.number = PhoneNumber.getNumber(number ?: "", settings.getBool(ESetting.ShowUriDomain))
    fullNumber = number ?: ""
  }

  val phoneNumbers =
    listOf(
        createItem(-999, softphone, R.string.tPhoneTypeSoftphone),
        createItem(-777, jabber, R.string.tLdapFilterJabber),
        createItem(2, mobile, R.string.tPhoneTypeMobile),
        createItem(1, homePhoneNumber, R.string.tHome),
        createItem(3, businessPhoneNumber, R.string.tPhoneTypeWork),
        createItem(5, fax, R.string.tHomeFax),
        createItem(6, pager, R.string.tPager),
        createItem(3, officePhoneNumber, R.string.tPhoneTypeWork),
    )
  return phoneNumbers
      // Drop duplicate entries with the same subtype and number, keeping the first one.
      .filterIndexed { index, item ->
          phoneNumbers.indexOfFirst { it.phoneNumber!!.subType == item.phoneNumber!!.subType
                  && it.number == item.number } == index
      }
      .filter { it.number.isNotEmpty() }
}

/** The same, in the form ContactDisplayPresenter calls it. */
@JvmName("getPhonesOf")
fun getPhones(ldapContact: LdapDirectoryDataItem, context: Context, settings: Settings): List<PhoneNumberHolder> =
  ldapContact.getPhones(context, settings)
