package com.lanvino.common.controller.contacts.genband

import com.lanvino.common.controller.contacts.local.data.PhoneNumber

/** The phone subtype of a softphone (the contact edit screen's SOFTPHONE type). */
private const val SOFTPHONE_SUBTYPE = -999

/**
 * The friend's softphone (its Genband primary contact), "" when it has none; setting it replaces
 * the one the friend had.
 */
var FriendDataObject.softphoneNumber: String
    get() = phones.firstOrNull { it.subType == SOFTPHONE_SUBTYPE }?.number.orEmpty()
    set(value) {
        phones.removeAll { it.subType == SOFTPHONE_SUBTYPE }
        if (value.isNotEmpty()) phones.add(0, PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, SOFTPHONE_SUBTYPE, value))
    }

@JvmName("getSoftphoneNumberOf")
fun FriendDataObject.getSoftphoneNumber(): String = softphoneNumber

/** A friend of the user's own (personal) address book. */
fun FriendDataObject.isBasicFriend(): Boolean = type == FriendDataObject.ContactType.ePab

/** An entry of the company (global) directory. */
fun FriendDataObject.isDirectoryFriend(): Boolean = type == FriendDataObject.ContactType.eGab
