/*
 * Resolves a dialed or received number to whoever owns it, as one of four result kinds. Each kind
 * gives a display name, an avatar, phone numbers and an optional SIP address. find strips the
 * number to an address and a user part, then tries account voice mail, XMPP buddies, the
 * address-book fetcher and the LDAP items in turn, returning the first hit. The fetcher and the
 * LDAP module may be null, which skips those steps.
 */
package com.lanvino.common.controller.contacts.local

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryDataItem
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.ui.Avatar
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator

/**
 * Who a number belongs to: an address-book contact (with its SIP buddy, if it is one), an XMPP
 * buddy, an LDAP directory entry or a voice mail box.
 */
sealed class FindContactResult {
    abstract val displayName: String
    abstract val avatar: Avatar
    abstract val numbers: List<PhoneNumber>

    /**
     * The address to call the match at over SIP, null when it has none.
     */
    abstract fun getSipUri(): String?

    class LocalContact(val contact: Contact, val sipBuddy: SipBuddy?) : FindContactResult() {
        // The SIP buddy's formatted name wins when it is not empty. Otherwise the contact's
        // display name is used, and an empty string when that is null too.
        override val displayName: String get() = sipBuddy?.formattedNames?.nameForDisplay?.takeIf { it.isNotEmpty() } ?: contact.displayName ?: ""
        override val avatar: Avatar get() = contact.avatarObj
        override val numbers: List<PhoneNumber> get() = contact.allPhoneNumbers
        // Order of preference: the buddy's SIP address, then the contact's first stored softphone,
        // then its SIP address field if not empty. Null when all three are missing.
        override fun getSipUri(): String? =
            sipBuddy?.getSipUri() ?: contact.softphones.firstOrNull()?.number ?: contact.sipAddress?.takeIf { it.isNotEmpty() }
    }

    class Xmpp(val buddy: XmppBuddy) : FindContactResult() {
        override val displayName: String get() = buddy.formattedNames.nameForDisplay
        override val avatar: Avatar get() = Avatar.of(buddy.avatarIcon)
        override val numbers: List<PhoneNumber>
            get() = buddy.vCard.phoneList.map { PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone_WORK, it.number) } +
                listOfNotNull(buddy.vCard.softphone.takeIf { it.isNotEmpty() }?.let { PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, it) })
        override fun getSipUri(): String? = buddy.getSipUri()
    }

    class Ldap(val ldapContact: LdapDirectoryDataItem) : FindContactResult() {
        override val displayName: String get() = ldapContact.displayName
        override val avatar: Avatar get() = Avatar.None
        override val numbers: List<PhoneNumber> get() = ldapContact.allPhoneNumbers
        override fun getSipUri(): String? = ldapContact.softphone.takeIf { it.isNotEmpty() }
    }

    class VoiceMail(val number: String) : FindContactResult() {
        override val displayName: String get() = number
        override val avatar: Avatar get() = Avatar.None
        override val numbers: List<PhoneNumber> get() = listOf(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone_WORK, number))
        override fun getSipUri(): String? = null
    }

    companion object {
        /**
         * Subtype code put on numbers from vCards and voice mail, which carry no type of their
         * own.
         */
        private const val Phone_WORK = 3

        /**
         * Looks the number up in order: a voice mail number of an account, an XMPP buddy (by its
         * address or a vCard number; with a name given, one of that name wins), an address-book
         * contact, an LDAP entry already fetched. Null when nothing matches.
         */
        fun find(
            number: String?,
            displayName: String,
            accounts: IAccounts,
            xmppBuddies: XmppBuddies,
            sipBuddies: SipBuddies,
            contactFetcher: ContactFetcher?,
            ldapModule: LdapModule?
        ): FindContactResult? {
            // Null, empty or whitespace-only numbers match nothing.
            if (number.isNullOrBlank()) return null
            val address = SipAddressUtils.unSipify(number)
            // address keeps the domain for SIP and JID comparisons. user, without the domain, is
            // what voice mail numbers are compared against and what gets sanitized for phone
            // matching.
            val user = SipAddressUtils.removeDomain(address)
            // Accounts with no voice mail number are skipped, so an unset setting can never equal
            // user.
            if (accounts.getAccounts().any { !it.getStr(EAccountSetting.VMNumber).isNullOrEmpty() && it.getStr(EAccountSetting.VMNumber) == user }) {
                return VoiceMail(user)
            }

            // Sanitized once and reused for every XMPP and LDAP comparison. An empty result turns
            // off phone-list matching, so empty sanitized numbers cannot match each other.
            val sanitized = Validator.getSanitizedPhoneNumber(user)
            // A buddy matches by its JID (ignoring case), by its vCard softphone, or by any vCard
            // phone whose sanitized form equals the sanitized user.
            val xmppMatches = xmppBuddies.allBuddies.filter { buddy ->
                buddy.key.jid.rawValue.equals(address, ignoreCase = true)
                    || (buddy.vCard.softphone.isNotEmpty() && SipAddressUtils.compare(buddy.vCard.softphone, address))
                    || (sanitized.isNotEmpty() && buddy.vCard.phoneList.any { Validator.getSanitizedPhoneNumber(it.number) == sanitized })
            }
            (xmppMatches.firstOrNull { displayName.isNotEmpty() && it.formattedNames.nameForDisplay == displayName } ?: xmppMatches.firstOrNull())
                ?.let { return Xmpp(it) }

            // Reached only when no voice mail number or XMPP buddy matched. The contact found is
            // paired with its SIP buddy, or null if it has none.
            contactFetcher?.fetchByNumber(address)?.let { contact ->
                return LocalContact(contact, sipBuddies.getSipBuddyByContactId(contact.id))
            }

            // Scans the module's allItems list and takes the first entry holding a matching
            // number.
            ldapModule?.allItems?.firstOrNull { item ->
                item.allPhoneNumbers.any {
                    // A number matches by SIP address comparison. It also matches by equal
                    // sanitized forms, but only when the user part sanitizes to something.
                    SipAddressUtils.compare(it.number, address) || (sanitized.isNotEmpty() && Validator.getSanitizedPhoneNumber(it.number) == sanitized)
                }
            }?.let { return Ldap(it) }
            return null
        }
    }
}
