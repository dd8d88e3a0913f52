/*
 * Builds Contact objects from the Android contacts provider and ContactsDB. fetchById reads the
 * aggregate contact row, then every data row of that contact, then the softphones and presence
 * extension from ContactsDB. fetchByNumber turns a number into an id with findIdByNumber and then
 * calls fetchById. findIdByNumber checks ContactsDB softphones, then ContactsDB extensions, then
 * the provider's phone and SIP address rows, and stops at the first match. Builder collects the
 * search keys and runs the search directly or as a Maybe.
 */
package com.lanvino.common.controller.contacts.local

import android.content.ContentResolver
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.SipAddress
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import com.lanvino.common.controller.contacts.local.data.ContactEmailAddressData
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import io.reactivex.Maybe

/**
 * Reads whole contacts: the Android contact's rows joined with what ContactsDB keeps for it.
 */
class ContactFetcher(
    private val contentResolver: ContentResolver,
    private val contactsDB: ContactsDB
) {
    /**
     * One search: by id, or by a number (a phone number, an Android SIP address or a softphone).
     */
    class Builder(private val fetcher: ContactFetcher) {
        private var id: String? = null
        private var number: String? = null

        fun byId(id: String): Builder = apply { this.id = id }

        fun byNumber(number: String): Builder = apply { this.number = number }

        /**
         * Tries the id first; if the id is unset or finds no contact, the number is searched.
         */
        fun find(): Contact? = id?.let { fetcher.fetchById(it) } ?: number?.let { fetcher.fetchByNumber(it) }

        /**
         * Empty when nothing matches; the search runs on subscription.
         */
        fun asMaybe(): Maybe<Contact> = Maybe.fromCallable { find() }
    }

    /**
     * Null when there is no contact with this id or the provider can't be read.
     */
    fun fetchById(id: String): Contact? {
        // An empty id matches nothing, so no query is made.
        if (id.isEmpty()) return null
        try {
            // Only the first row of the Contacts table is read; no row or a null cursor ends the
            // fetch with null.
            val contactRow = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.PHOTO_URI),
                "${ContactsContract.Contacts._ID} = ?", arrayOf(id), null
            )?.use { c -> if (c.moveToFirst()) (c.getString(1) to c.getString(2)) else null } ?: return null

            val contact = Contact(Contact.Type.LOCAL, id)
            // The primary display name is a fallback; a structured name row with a display name
            // replaces it below.
            contact.displayName = contactRow.first ?: ""
            contact.photoUri = contactRow.second
            contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3,
                    ContactsContract.Data.DATA4, ContactsContract.Data.DATA5, ContactsContract.Data.DATA6),
                "${ContactsContract.Data.CONTACT_ID} = ?", arrayOf(id), null
            )?.use { c ->
                while (c.moveToNext()) {
                    // DATA1 to DATA6 mean different things for each MIME type; rows of other types
                    // are skipped.
                    when (c.getString(0)) {
                        StructuredName.CONTENT_ITEM_TYPE -> {
                            // If the contact has several name rows, the last one read wins.
                            c.getString(1)?.let { contact.displayName = it }
                            contact.firstName = c.getString(2) ?: ""
                            contact.lastName = c.getString(3) ?: ""
                            contact.prefixName = c.getString(4) ?: ""
                            contact.middleName = c.getString(5) ?: ""
                            contact.suffixName = c.getString(6) ?: ""
                        }
                        Organization.CONTENT_ITEM_TYPE -> contact.company = c.getString(1) ?: ""
                        // Empty or null numbers are skipped.
                        Phone.CONTENT_ITEM_TYPE -> c.getString(1)?.takeIf { it.isNotEmpty() }?.let { number ->
                            val type = c.getString(2)?.toIntOrNull() ?: Phone.TYPE_OTHER
                            contact.phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, type, number, c.getString(3)))
                        }
                        SipAddress.CONTENT_ITEM_TYPE -> c.getString(1)?.let { contact.sipAddress = it }
                        Email.CONTENT_ITEM_TYPE -> c.getString(1)?.let { contact.emails.add(ContactEmailAddressData(it)) }
                    }
                }
            }
            // ContactsDB softphones become PHONE_NUMBER entries tagged with SOFTPHONE_CODE.
            contactsDB.getSoftphones(id).forEach {
                contact.softphones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, PhoneNumber.SOFTPHONE_CODE, it))
            }
            contactsDB.getExtension(id)?.let {
                contact.extension = it.extension
                contact.domain = it.domain
                // A stored extension marks the contact LOCAL_AND_BUDDY, which isBuddy reads.
                contact.type = Contact.Type.LOCAL_AND_BUDDY
            }
            return contact
        } catch (e: Exception) {
            // Any failure of the provider or ContactsDB is logged and treated as no contact.
            Log.e("fetchById - $e")
            return null
        }
    }

    /**
     * The first contact with this number. Softphones and SIP addresses match as addresses (the
     * user part alone when one side has no domain); phone numbers match once sanitized.
     */
    fun fetchByNumber(number: String): Contact? = findIdByNumber(number)?.let { fetchById(it) }

    fun findIdByNumber(number: String): String? {
        // A blank number matches nothing.
        if (number.isBlank()) return null
        val address = SipAddressUtils.unSipify(number)
        // Softphones are checked before extensions and the provider, so a softphone match wins
        // even when a phone row would also match.
        contactsDB.allSoftphones.firstOrNull { SipAddressUtils.compare(it.softphone, address) }?.let { return it.contactId }
        contactsDB.allExtensions.firstOrNull {
            // An extension without a domain is compared on its own, otherwise as
            // "extension@domain".
            val ext = if (it.domain.isEmpty()) it.extension else "${it.extension}@${it.domain}"
            SipAddressUtils.compare(ext, address)
        }?.let { return it.contactId }
        // The domain is removed before sanitizing, so only the user part is compared against phone
        // rows.
        val sanitized = Validator.getSanitizedPhoneNumber(SipAddressUtils.removeDomain(address))
        try {
            // Reads every phone and SIP address row of every contact in the provider's default
            // order and returns the contact id of the first match.
            contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1),
                "${ContactsContract.Data.MIMETYPE} IN (?, ?)", arrayOf(Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE), null
            )?.use { c ->
                while (c.moveToNext()) {
                    // Rows with no value are skipped.
                    val value = c.getString(2) ?: continue
                    val match = if (c.getString(1) == SipAddress.CONTENT_ITEM_TYPE) {
                        SipAddressUtils.compare(SipAddressUtils.unSipify(value), address)
                    } else {
                        // An empty sanitized number never matches a phone row.
                        sanitized.isNotEmpty() && Validator.getSanitizedPhoneNumber(value) == sanitized
                    }
                    if (match) return c.getString(0)
                }
            }
        } catch (e: Exception) {
            // A provider failure ends the search with null.
            Log.e("findIdByNumber - $e")
        }
        return null
    }
}
