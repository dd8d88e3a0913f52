/*
 * Builds the rows of the SMS picker from four sources: the device address book, buddy vCards, LDAP
 * directory entries and BroadworksContact entries. Each source becomes a sequence with one Item
 * per usable phone number. The address book is first read into a map by contact id and then joined
 * with the sorted contacts, leaving out each contact's softphone numbers. The helpers after the
 * sources narrow and highlight rows by query, sort them by name and give them index letters. Each
 * Item id is the source prefix, an entry id and the number, so the same number under two sources
 * stays two rows.
 */
package com.lanvino.voip.ui.shared.pickers

import android.content.ContentResolver
import android.content.res.Resources
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.SipAddress
import com.lanvino.common.androidcontacts.AndroidContact
import com.lanvino.common.androidcontacts.SortedAndroidContacts
import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.buddy.VCardPhoneNumber
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddyNameFormatter
import com.lanvino.common.controller.contacts.compareNames
import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatter
import com.lanvino.common.controller.contacts.ldap.LdapDirectoryDataItem
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.`object`.BroadworksContact
import com.lanvino.voip.ui.shared.pickers.SmsPickerPresenter.Item

/**
 * A phone number or SIP address of an address-book contact.
 */
class AndroidPhoneBookItem(
    val contactId: String,
    val number: String,
    val mainType: PhoneNumber.MainType,
    val subtype: Int,
    val label: String?,
)

/**
 * The phone numbers and SIP addresses of the address book, by contact id, in the provider's
 * order.
 */
internal fun queryAndroidPhoneBook(contentResolver: ContentResolver): Map<String, List<AndroidPhoneBookItem>> {
    /**
     * LinkedHashMap keeps contacts in the order the provider first returned them, and each list
     * keeps the order of its rows.
     */
    val result = LinkedHashMap<String, MutableList<AndroidPhoneBookItem>>()
    try {
        // One query fetches both phone numbers and SIP addresses. Columns 0 to 4 are the contact
        // id, the MIME type, DATA1 (the number or address), DATA2 (the type) and DATA3 (the
        // label).
        contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3),
            "${ContactsContract.Data.MIMETYPE} IN (?, ?)",
            arrayOf(Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE),
            null
        )?.use { c ->
            while (c.moveToNext()) {
                // Rows with a blank number or no contact id are skipped.
                val number = c.getString(2)?.takeIf { it.isNotBlank() } ?: continue
                val contactId = c.getString(0) ?: continue
                // Any row that is not a SIP address counts as a phone number, because the query
                // admits only those two MIME types.
                val mainType = if (c.getString(1) == SipAddress.CONTENT_ITEM_TYPE) PhoneNumber.MainType.SIP_ADDRESS else PhoneNumber.MainType.PHONE_NUMBER
                // A missing or non-numeric type falls back to TYPE_OTHER; for example, "2" gives
                // TYPE_MOBILE.
                val subtype = c.getString(3)?.toIntOrNull() ?: Phone.TYPE_OTHER
                // getOrPut creates the contact's list on its first row.
                result.getOrPut(contactId) { mutableListOf() }.add(AndroidPhoneBookItem(contactId, number, mainType, subtype, c.getString(4)))
            }
        }
    } catch (e: Exception) {
        // Any failure, such as a missing contacts permission, is logged, and what was read so far
        // is returned, which can be an empty map.
        Log.e("queryAndroidPhoneBook - $e")
    }
    return result
}

/**
 * One row per phone number of each contact, in the contacts' order; numbers the contact keeps as
 * its softphone are left out, they take no SMS.
 */
internal fun mapAndroidContactsToSequence(
    phonesAndSipAddresses: Map<String, List<AndroidPhoneBookItem>>,
    androidContacts: SortedAndroidContacts,
    resources: Resources,
    softphones: List<ContactsDB.Softphone>,
    itemOf: (AndroidContact, AndroidPhoneBookItem, Resources) -> Item,
): Sequence<Item> {
    // Softphone numbers are grouped by contact id, so each contact is checked only against its own
    // softphones.
    val softphonesByContact = softphones.groupBy({ it.contactId }, { it.softphone })
    return androidContacts.contactsList.asSequence().flatMap { contact ->
        val own = softphonesByContact[contact.contactId].orEmpty()
        // SIP addresses are dropped here as well, and a number is left out only when it equals one
        // of the contact's softphone strings exactly.
        phonesAndSipAddresses[contact.contactId].orEmpty().asSequence()
            .filter { it.mainType == PhoneNumber.MainType.PHONE_NUMBER && it.number !in own }
            .map { itemOf(contact, it, resources) }
    }
}

/**
 * The id joins the source, contact id and number; for example, contact 42 with 555-0100 gives
 * android42/555-0100, one id per contact and number.
 */
internal fun androidContactItem(contact: AndroidContact, phone: AndroidPhoneBookItem, resources: Resources) = Item(
    id = "android" + contact.contactId + "/" + phone.number,
    kind = Item.Kind.PhoneBook,
    sortKey = contact.nameForSorting,
    avatar = Avatar.of(contact.avatarUri),
    topLine = contact.nameForDisplayWithSignifiedSortOrder,
    numberTypeLabel = Phone.getTypeLabel(resources, phone.subtype, phone.label).toString(),
    number = phone.number,
    phoneNumberMainType = phone.mainType,
    phoneNumberSubtype = phone.subtype,
)

/**
 * One row per vCard phone number of each buddy.
 */
internal fun mapXmppBuddiesToSequence(
    buddies: List<XmppBuddy>,
    formatter: XmppBuddyNameFormatter,
    itemOf: (XmppBuddy, VCardPhoneNumber, XmppBuddyNameFormatter) -> Item,
): Sequence<Item> = buddies.asSequence().flatMap { buddy ->
    buddy.vCard.phoneList.asSequence().filter { it.number.isNotBlank() }.map { itemOf(buddy, it, formatter) }
}

/**
 * A buddy row is labelled with the first phone type its vCard lists, or cell when it lists none,
 * and its subtype is always TYPE_OTHER.
 */
internal fun xmppBuddyItem(buddy: XmppBuddy, phone: VCardPhoneNumber, formatter: XmppBuddyNameFormatter) = Item(
    id = "xmpp" + buddy.buddyKey + "/" + phone.number,
    kind = Item.Kind.PhoneBook,
    sortKey = formatter.formatNameForSorting(buddy),
    avatar = Avatar.of(buddy.avatarIcon),
    topLine = formatter.formatNameForDisplayAndSignifySortOrder(buddy),
    numberTypeLabel = BriaGraph.getString((phone.phoneTypes.firstOrNull() ?: VCardPhoneNumber.Type.Cell).stringRes),
    number = phone.number,
    phoneNumberMainType = PhoneNumber.MainType.PHONE_NUMBER,
    phoneNumberSubtype = Phone.TYPE_OTHER,
)

/**
 * One row per phone number of each directory (LDAP) entry.
 */
internal fun mapLdapContactsToSequence(
    items: List<LdapDirectoryDataItem>,
    formatter: LdapContactNameFormatter,
    resources: Resources,
): Sequence<Item> = items.asSequence().flatMap { ldap ->
    ldap.allPhoneNumbers.asSequence().filter { it.number.isNotBlank() }.map { phone ->
        Item(
            id = "ldap" + ldap.uniqueIdentifier() + "/" + phone.number,
            kind = Item.Kind.PhoneBook,
            sortKey = formatter.formatNameForSorting(ldap),
            avatar = Avatar.None,
            topLine = formatter.formatNameForDisplayAndSignifySortOrder(ldap),
            numberTypeLabel = Phone.getTypeLabel(resources, phone.subType, "").toString(),
            number = phone.number,
            phoneNumberMainType = PhoneNumber.MainType.PHONE_NUMBER,
            phoneNumberSubtype = phone.subType,
        )
    }
}

/**
 * The work and mobile numbers of each BroadWorks directory entry.
 */
internal fun mapBroadworksContactsToSequence(
    items: List<BroadworksContact>,
    formatter: CommonNameFormatter,
    resources: Resources,
): Sequence<Item> = items.asSequence().flatMap { contact ->
    sequenceOf(Phone.TYPE_WORK to contact.number, Phone.TYPE_MOBILE to contact.mobileNumber)
        .filter { (_, number) -> !number.isNullOrBlank() }
        .map { (subtype, number) ->
            Item(
                id = "broadworks" + contact.uniqueIdentifier() + "/" + number,
                kind = Item.Kind.PhoneBook,
                sortKey = formatter.formatNameForSorting(contact.firstName, contact.lastName),
                avatar = Avatar.NoneBw,
                topLine = formatter.formatNameForDisplayAndSignifySortOrder(contact.firstName, contact.lastName),
                numberTypeLabel = Phone.getTypeLabel(resources, subtype, "").toString(),
                number = number!!,
                phoneNumberMainType = PhoneNumber.MainType.PHONE_NUMBER,
                phoneNumberSubtype = subtype,
            )
        }
}

/**
 * The rows whose name or number matches the query, matches highlighted.
 */
internal fun filterAndColorize(seq: Sequence<Item>, filter: QueryFilter, tokens: QueryFilter.QueryTokens): Sequence<Item> =
    seq.filter { filter.isMatch(it.topLine, tokens) || filter.isMatch(it.number, tokens) }
        .onEach { item ->
            item.topLine = filter.colorizeMatchesPossiblyModifyingCharSequence(item.topLine, tokens) ?: item.topLine
            // Colorizing can return null, and then the plain text is kept. The items are changed
            // in place as the sequence is consumed, not copied.
            item.number = filter.colorizeMatchesPossiblyModifyingCharSequence(item.number, tokens) ?: item.number
        }

/**
 * By sort name, as the contact lists sort; equal names keep their order.
 */
internal fun sort(seq: Sequence<Item>): Sequence<Item> = seq.sortedWith { a, b -> compareNames(a.sortKey, b.sortKey) }

/** Only rows of a contact have an index letter. */
internal fun sectionFilter(item: Item): Boolean = item.kind == Item.Kind.PhoneBook

/**
 * The index letter is the first character of the sort key, upper-cased; an empty key gives an
 * empty section.
 */
internal fun sectionMapper(item: Item): String = item.sortKey.take(1).uppercase()

internal fun reportData(data: SmsPickerPresenter.ListData) {
    // Logs only the counts, no names or numbers.
    Log.d("data - ${data.items.size} items, ${data.selectedItems.size} selected")
}

internal fun literalStringGetter(resId: Int): String = BriaGraph.getString(resId)

/**
 * The letter index shows for the full list (no query) when it has more than 10 sections, as in
 * the other pickers.
 */
internal fun SmsPickerPresenter.isSearchIndexerVisible(query: String): Boolean =
    query.isEmpty() && cachedData.sections.sections.size > 10
