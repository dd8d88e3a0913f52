/*
 * Converts between the server's address-book entries and FriendDataObject in both directions. The
 * entry's primary contact becomes the friend's softphone number, and five entry fields become
 * phone numbers with Android Phone types. Both directions map types through the shared numberTypes
 * table and the matching setters.
 */
package com.lanvino.common.controller.contacts.genband

import android.provider.ContactsContract.CommonDataKinds.Phone
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.rendator.sdk.pb.Genbandsopi

/**
 * Address-book entries of the Genband server as friends and back. The entry's primary contact is
 * the friend's softphone; its other numbers are phone numbers of the matching Android types.
 */
object GenbandContactDataConversion {

    /**
     * Pairs each Android phone type with the entry getter that holds numbers of that type.
     */
    private val numberTypes = listOf(
        Phone.TYPE_WORK to Genbandsopi.AddressBookEntry::getBusiness,
        Phone.TYPE_HOME to Genbandsopi.AddressBookEntry::getHome,
        Phone.TYPE_MOBILE to Genbandsopi.AddressBookEntry::getMobile,
        Phone.TYPE_FAX_WORK to Genbandsopi.AddressBookEntry::getFax,
        Phone.TYPE_PAGER to Genbandsopi.AddressBookEntry::getPager,
    )

    @JvmStatic
    fun getDataObject(entry: Genbandsopi.AddressBookEntry, type: FriendDataObject.ContactType): FriendDataObject =
        FriendDataObject().apply {
            // The nick name also serves as the friend's unique identifier.
            uniqueIdentifier = entry.nickName
            nickName = entry.nickName
            // A null first or last name becomes "".
            firstName = entry.firstName.orEmpty()
            lastName = entry.lastName.orEmpty()
            email = entry.email
            group = entry.group
            avatarUrl = entry.photoURL
            isSubscribeToListenPresenceChanges = entry.buddy
            addressBookEntry = entry
            this.type = type
            // The setter drops any softphone entry and puts this one first; an empty primary
            // contact adds no entry.
            softphoneNumber = entry.primaryContact.orEmpty()
            // Null or empty numbers are skipped, so a friend only gets the types the entry
            // actually has.
            numberTypes.forEach { (subtype, getter) ->
                getter(entry)?.takeIf { it.isNotEmpty() }?.let { phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, subtype, it)) }
            }
        }

    @JvmStatic
    fun getAddressBookEntry(friend: FriendDataObject): Genbandsopi.AddressBookEntry {
        // Takes the first number of the subtype, or "" when there is none; further numbers of the
        // same type are not written.
        fun numberOf(subtype: Int) = friend.phones.firstOrNull { it.subType == subtype }?.number.orEmpty()
        // Null nick name, email, group and photo URL are written as "".
        return Genbandsopi.AddressBookEntry()
            .setNickName(friend.nickName.orEmpty())
            .setFirstName(friend.firstName)
            .setLastName(friend.lastName)
            .setEmail(friend.email.orEmpty())
            .setGroup(friend.group.orEmpty())
            .setPhotoURL(friend.avatarUrl.orEmpty())
            .setBuddy(friend.isSubscribeToListenPresenceChanges)
            .setPrimaryContact(friend.softphoneNumber)
            .setBusiness(numberOf(Phone.TYPE_WORK))
            .setHome(numberOf(Phone.TYPE_HOME))
            .setMobile(numberOf(Phone.TYPE_MOBILE))
            .setFax(numberOf(Phone.TYPE_FAX_WORK))
            .setPager(numberOf(Phone.TYPE_PAGER))
    }
}
