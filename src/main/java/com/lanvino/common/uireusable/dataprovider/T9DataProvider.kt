/*
 * Helpers for contact lists: look up a contact's presence status, turn a null string into an empty
 * one, and map a phone-number type to an integer code.
 */
package com.lanvino.common.uireusable.dataprovider

import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.VCardPhoneNumber
import com.lanvino.common.controller.presence.EPresenceStatus

fun getPresenceForContact( sipBuddies: SipBuddies, contactId: String): EPresenceStatus? {
    return sipBuddies.getSipBuddyByContactId(contactId)?.presence?.status
}

fun nonNullString(string: String?) : String {
    return if (string == null) "" else string
}

/**
 * Subtracts 1000 from the enum ordinal, so ordinal 0 encodes as -1000 and ordinal 2 as -998.
 */
fun encodeVCardNumberType(phoneType: VCardPhoneNumber.Type) : Int = phoneType.ordinal - 1000
