/*
 * Builds a new local contact with an empty id from an LDAP item, copying names and department and
 * splitting softphone numbers from the other phone numbers.
 */
package com.lanvino.common.controller.contacts.ldap

import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.PhoneNumber

/**
 * Turns an LDAP entry into a new address-book contact.
 */
object LdapContactDataConversion {

    @JvmStatic
    fun mapLdapContactToContact(item: LdapDirectoryDataItem): Contact {
        val contact = Contact(Contact.Type.LOCAL, "")
        contact.firstName = item.firstName
        contact.lastName = item.lastName
        contact.displayName = item.displayName
        contact.company = item.department
        item.allPhoneNumbers.forEach {
            // Numbers with the softphone code go to softphones, and every other number goes to
            // phones.
            if (it.subType == PhoneNumber.SOFTPHONE_CODE) contact.softphones.add(it) else contact.phones.add(it)
        }
        contact.emails.addAll(item.emails)
        return contact
    }
}
