/*
 * Saves Contact objects. The fields the provider knows go into data rows of the Android contacts
 * provider, and softphones plus the extension with its domain go into ContactsDB through
 * saveExtras. createContact inserts a raw contact and its rows in one batch, then looks up the
 * aggregate contact id. updateContact deletes the managed rows of the contact and inserts fresh
 * ones from the current fields. Both run on the IO dispatcher, give "" on failure and signal
 * through observable after a save. addDataRows builds the rows for both paths, which differ only
 * in how each row points at its raw contact.
 */
package com.lanvino.common.controller.contacts.local

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.graphics.Bitmap.CompressFormat
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.SipAddress
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes address-book contacts: their names, numbers, e-mails and photo to the Android contacts
 * provider, their softphones and presence extension to ContactsDB.
 */
class ContactManager(
    private val contentResolver: ContentResolver,
    private val contactsDB: ContactsDB,
    private val contactFetcher: ContactFetcher,
    providerChanges: Flowable<GenericSignal>
) {
    /**
     * What to do with the contact's photo when it is saved.
     */
    sealed class ContactPhotoToSave {
        /**
         * Leaves the stored photo as it is.
         */
        object None : ContactPhotoToSave()
        /**
         * Removes the stored photo and adds none.
         */
        object Delete : ContactPhotoToSave()
        /**
         * Replaces the stored photo with this bitmap.
         */
        data class Bitmap(val bitmap: android.graphics.Bitmap) : ContactPhotoToSave()
    }

    /**
     * Serialized because saves emit from the IO dispatcher while removeContact emits on the
     * caller's thread.
     */
    private val ownChanges = PublishSubject.create<GenericSignal>().toSerialized()

    /**
     * Signals each change of the address book, made here or by anyone else.
     */
    val observable: Observable<GenericSignal> = Observable.merge(ownChanges, providerChanges.toObservable())

    fun count(): Int = try {
        // Number of aggregate contacts; a null cursor or a failure gives 0.
        contentResolver.query(ContactsContract.Contacts.CONTENT_URI, arrayOf(ContactsContract.Contacts._ID), null, null, null)?.use { it.count } ?: 0
    } catch (e: Exception) {
        Log.e("count - $e")
        0
    }

    /**
     * Adds the contact to the address book; gives its new id, or "" when that fails.
     */
    suspend fun createContact(contact: Contact): String = withContext(Dispatchers.IO) {
        try {
            val ops = ArrayList<ContentProviderOperation>()
            // Operation 0 inserts a raw contact with a null account type and name; every data row
            // refers back to its result.
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build()
            )
            // Back reference 0 fills RAW_CONTACT_ID with the id produced by the first operation.
            addDataRows(ops, contact) { it.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0) }
            val results = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            // The last path segment of the inserted raw contact's URI is its id; the aggregate
            // contact id is looked up from it next.
            val rawContactId = results[0].uri?.lastPathSegment ?: return@withContext ""
            val id = contactIdOfRawContact(rawContactId) ?: return@withContext ""
            // ContactsDB is written only after the provider save succeeds, keyed by the aggregate
            // id.
            saveExtras(id, contact)
            // The caller's contact object receives its new id here.
            contact.id = id
            ownChanges.onNext(GenericSignal)
            id
        } catch (e: Exception) {
            Log.e("createContact - $e")
            ""
        }
    }

    /**
     * Replaces what the address book holds for the contact with its current fields; gives its
     * id, or "" when that fails.
     */
    suspend fun updateContact(contact: Contact): String = withContext(Dispatchers.IO) {
        try {
            val rawContactIds = rawContactIdsOf(contact.id)
            // New rows all go to the first raw contact; a contact with no raw contacts cannot be
            // updated and gives "".
            val rawContactId = rawContactIds.firstOrNull() ?: return@withContext ""
            val managed = mutableListOf(StructuredName.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
                SipAddress.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE)
            // The photo row is deleted only when the photo changes: None keeps the old photo,
            // Delete removes it, Bitmap replaces it.
            if (contact.contactPhotoToSave != ContactPhotoToSave.None) managed.add(Photo.CONTENT_ITEM_TYPE)
            val ops = ArrayList<ContentProviderOperation>()
            // One delete clears the managed rows of every raw contact. With 2 raw contacts and 5
            // types, the selection has IN (?, ?) and IN (?, ?, ?, ?, ?) with 7 arguments, raw ids
            // first to match the placeholders.
            ops.add(
                ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection(
                        "${ContactsContract.Data.RAW_CONTACT_ID} IN (${rawContactIds.joinToString { "?" }}) AND ${ContactsContract.Data.MIMETYPE} IN (${managed.joinToString { "?" }})",
                        rawContactIds.toTypedArray() + managed
                    )
                    .build()
            )
            addDataRows(ops, contact) { it.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId) }
            // The delete and the inserts go to the provider in one batch, with the delete first.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            saveExtras(contact.id, contact)
            ownChanges.onNext(GenericSignal)
            contact.id
        } catch (e: Exception) {
            Log.e("updateContact - $e")
            ""
        }
    }

    fun removeContact(contactId: String): Boolean {
        return try {
            // Deleting the raw contacts removes the contact from the provider.
            val deleted = contentResolver.delete(ContactsContract.RawContacts.CONTENT_URI, "${ContactsContract.RawContacts.CONTACT_ID} = ?", arrayOf(contactId))
            // ContactsDB data is removed and the change is signalled even when no raw contact was
            // deleted; the result reports only the provider delete.
            contactsDB.deleteContact(contactId)
            ownChanges.onNext(GenericSignal)
            deleted > 0
        } catch (e: Exception) {
            Log.e("removeContact - $e")
            false
        }
    }

    fun getContactById(contactId: String): Contact? = contactFetcher.fetchById(contactId)

    private fun addDataRows(
        ops: ArrayList<ContentProviderOperation>,
        contact: Contact,
        rawContact: (ContentProviderOperation.Builder) -> ContentProviderOperation.Builder
    ) {
        // Each row gets its MIME type and its raw contact link from the callback: a back reference
        // when creating, a fixed id when updating.
        fun row(mimeType: String) = rawContact(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI))
            .withValue(ContactsContract.Data.MIMETYPE, mimeType)

        // The name row is written even when all the names are empty.
        ops.add(
            row(StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, contact.displayName)
                .withValue(StructuredName.GIVEN_NAME, contact.firstName)
                .withValue(StructuredName.FAMILY_NAME, contact.lastName)
                .withValue(StructuredName.PREFIX, contact.prefixName)
                .withValue(StructuredName.MIDDLE_NAME, contact.middleName)
                .withValue(StructuredName.SUFFIX, contact.suffixName)
                .build()
        )
        // Company and SIP address rows are written only when non-empty, and phone rows only with a
        // number.
        if (!contact.company.isNullOrEmpty()) {
            ops.add(row(Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, contact.company).build())
        }
        contact.phones.filter { it.number.isNotEmpty() }.forEach {
            ops.add(
                row(Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, it.number)
                    .withValue(Phone.TYPE, it.subType)
                    .withValue(Phone.LABEL, it.subtypeLabel)
                    .build()
            )
        }
        if (!contact.sipAddress.isNullOrEmpty()) {
            ops.add(row(SipAddress.CONTENT_ITEM_TYPE).withValue(SipAddress.SIP_ADDRESS, contact.sipAddress).build())
        }
        // Null and blank addresses are dropped.
        contact.emails.mapNotNull { it.email }.filter { it.isNotBlank() }.forEach {
            ops.add(row(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, it).build())
        }
        (contact.contactPhotoToSave as? ContactPhotoToSave.Bitmap)?.let { photo ->
            val bytes = ByteArrayOutputStream().use { out ->
                photo.bitmap.compress(CompressFormat.PNG, 100, out)
                // PNG is lossless, so the quality value has no effect; the bytes go into the photo
                // row.
                out.toByteArray()
            }
            ops.add(row(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, bytes).build())
        }
    }

    private fun saveExtras(contactId: String, contact: Contact) {
        // Softphones are saved as plain number strings, and the domain is stored only with an
        // extension, so extension "" with domain "example.com" stores "" for both.
        contactsDB.saveContact(
            contactId,
            contact.softphones.map { it.number },
            contact.extension ?: "",
            if (contact.extension.isNullOrEmpty()) "" else contact.domain ?: ""
        )
    }

    /**
     * Ids of every raw contact aggregated into the contact; empty when there are none or the
     * cursor is null.
     */
    private fun rawContactIdsOf(contactId: String): List<String> =
        contentResolver.query(
            ContactsContract.RawContacts.CONTENT_URI, arrayOf(ContactsContract.RawContacts._ID),
            "${ContactsContract.RawContacts.CONTACT_ID} = ?", arrayOf(contactId), null
        )?.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() } ?: emptyList()

    /**
     * The aggregate contact id the provider assigned to the raw contact, or null.
     */
    private fun contactIdOfRawContact(rawContactId: String): String? =
        contentResolver.query(
            ContactsContract.RawContacts.CONTENT_URI, arrayOf(ContactsContract.RawContacts.CONTACT_ID),
            "${ContactsContract.RawContacts._ID} = ?", arrayOf(rawContactId), null
        )?.use { if (it.moveToFirst()) it.getString(0) else null }
}
