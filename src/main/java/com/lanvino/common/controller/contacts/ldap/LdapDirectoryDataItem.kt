/*
 * Holds one LDAP entry as flat string fields, all "" by default, and derives from them the display
 * name, zero or one email, and a phone list without empty numbers.
 */
package com.lanvino.common.controller.contacts.ldap

import com.lanvino.common.controller.contacts.local.data.ContactEmailAddressData
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.ui.Avatar

/**
 * One entry of the LDAP directory as the last search returned it; id is given by the module's
 * store.
 */
class LdapDirectoryDataItem {
    var id: Int = 0
    var owner: String = ""
    var nickName: String = ""
    var firstName: String = ""
    var lastName: String = ""
    var mobile: String = ""
    var emailAddress: String = ""
    var officePhoneNumber: String = ""
    var businessPhoneNumber: String = ""
    var homePhoneNumber: String = ""
    var softphone: String = ""
    var department: String = ""
    var jabber: String = ""
    var jobTitle: String = ""
    var city: String = ""
    var fax: String = ""
    var pager: String = ""

    /**
     * Uses the nick name when it is set, otherwise joins the non-empty first and last names with a
     * space; for example, nick "" with first "Ann" and last "" gives "Ann", and all three empty
     * gives "".
     */
    val displayName: String
        get() = nickName.ifEmpty { listOf(firstName, lastName).filter { it.isNotEmpty() }.joinToString(" ") }

    val company: String
        get() = department

    /**
     * Always Avatar.None: entries carry no photo.
     */
    val avatarObj: Avatar
        get() = Avatar.None

    /**
     * Gives one entry when emailAddress is set and an empty list otherwise.
     */
    val emails: List<ContactEmailAddressData>
        get() = listOf(emailAddress).filter { it.isNotEmpty() }.map { ContactEmailAddressData(it) }

    /**
     * Softphone first, then the phone numbers; empty ones are left out.
     */
    val allPhoneNumbers: List<PhoneNumber>
        get() = listOf(
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, softphone),
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 2, mobile),
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 1, homePhoneNumber),
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 3, businessPhoneNumber),
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 3, officePhoneNumber),
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 5, fax),
            PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, 6, pager)
        ).filter { it.number.isNotEmpty() }

    /**
     * Returns id as text, so an item still at the default id gives "0".
     */
    fun uniqueIdentifier(): String = id.toString()
}
