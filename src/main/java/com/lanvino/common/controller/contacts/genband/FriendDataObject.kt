/*
 * Holds one contact entry: its names, phones, email, avatar, group, presence and subscription
 * flags. It builds the shown name from the user's contact display order setting each time the name
 * is read. equals compares the identifier, name, email, avatar, type and group fields and checks
 * phones by subtype. hashCode uses the same fields except phones. toString gives a one-line dump
 * for logs.
 */
package com.lanvino.common.controller.contacts.genband

import android.graphics.Bitmap
import com.lanvino.common.controller.contacts.ContactNamesArrangement
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.rendator.sdk.pb.Genbandsopi

class FriendDataObject {
    enum class ContactType {
        ePab,
        eGab
    }

    var uniqueIdentifier: String? = null
    var nickName: String? = null
    /**
     * The getter ignores any stored value and recomputes the name from the current setting and
     * name fields on every read.
     */
    var displayName: String = ""
        get() {
            val contactNamesArrangement = BriaGraph.settings.getInt(ESetting.ContactDisplayOrder)
            // Any arrangement other than LastNameThenFirstName takes the first-name-first branch
            // below.
            val name = ContactNamesArrangement.fromRawIntValue(contactNamesArrangement)

            if (name == ContactNamesArrangement.LastNameThenFirstName)
                // Example: "Smith John | JS". A null or empty nickName is left out here.
                return ("$lastName $firstName").trim() + (if (nickName.isNullOrEmpty()) "" else " | " + nickName)
            else {
                // Example: first " Ann ", last "Lee" and nickname "al" give "Ann Lee | al"; with
                // both names empty, the nickname stands alone without the separator.
                val name = if (firstName.isNullOrEmpty()) "" else "${firstName.trim()} "
                val surname = if (lastName.isNullOrEmpty()) "" else lastName.trim()
                val nickName = nickName
                return name + surname + (if (nickName.isNullOrEmpty()) "" else {if ((name + surname).isEmpty()) nickName else " | $nickName"})
            }
        }

    var avatarBitmap: Bitmap? = null
    var isAlreadySubscribed = false

    var presence: BuddyPresence? = null

    var isSubscribeToListenPresenceChanges = false

    var addressBookEntry: Genbandsopi.AddressBookEntry? = null
    var type: ContactType? = null
    var group: String? = ""

    var firstName: String = ""
    var lastName: String = ""
    var phones: ArrayList<PhoneNumber> = ArrayList()
    var email: String? = ""
    var avatarUrl: String? = ""

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null) {
            return false
        }
        if (javaClass != obj.javaClass) {
            return false
        }

        val other = obj as FriendDataObject

        if (uniqueIdentifier != other.uniqueIdentifier) {
            return false
        }
        if (firstName != other.firstName) {
            return false
        }
        if (lastName != other.lastName) {
            return false
        }
        if (nickName != other.nickName) {
            return false
        }
        if (email != other.email)
            return false
        if (avatarUrl != other.avatarUrl)
            return false
        // Phone lists differ only when both lists hold an entry of the same subType with a
        // different number; extra, missing or reordered numbers do not make the objects unequal.
        for (number in phones) {
            for (otherNumber in other.phones) {
                if (number.subType == otherNumber.subType && number.number != otherNumber.number) {
                    return false
                }
            }
        }
        // Enum values are single instances, so comparing references matches comparing values; two
        // null types also compare equal.
        if (type !== other.type) {
            return false
        }
        return group == other.group
    }

    /**
     * Null fields hash to 0 through Kotlin's Any?.hashCode(). Phones are left out, which keeps
     * equal objects at equal hashes, since equals can pass with differing phone lists.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        result = prime * result + email.hashCode()
        result = prime * result + firstName.hashCode()
        result = prime * result + uniqueIdentifier.hashCode()
        result = prime * result + lastName.hashCode()
        result = prime * result + nickName.hashCode()
        result = prime * result + avatarUrl.hashCode()
        result = prime * result + type.hashCode()
        result = prime * result + group.hashCode()
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        // The presence and phones fields go through their own toString; avatarBitmap and
        // addressBookEntry are not included.
        builder.append("GenbandFriendDataObject [uniqueIdentifier=")
                .append(uniqueIdentifier)
                .append(", nickName=")
                .append(nickName)
                .append(", buddy=")
                .append(isSubscribeToListenPresenceChanges)
                .append(", subscribed=")
                .append(isAlreadySubscribed)
                .append(", emailAddress=")
                .append(email)
                .append(", firstName=")
                .append(firstName)
                .append(", , lastName=")
                .append(lastName)
                .append(", photoURL=")
                .append(avatarUrl)
                .append(", , presence=")
                .append(presence)
                .append(", phones=")
                .append(phones)
                .append(", type=")
                .append(type)
                .append(", , group=")
        builder.append(group)
                .append(", ]")
        return builder.toString()
    }
}
