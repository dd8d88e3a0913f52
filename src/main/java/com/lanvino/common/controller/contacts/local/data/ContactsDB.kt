/*
 * Stores per-contact extras in a private SQLite database beside the Android contacts provider. One
 * table holds softphone numbers; another holds at most one presence extension and domain per
 * contact. Reads query the open helper directly. The writes saveContact, removeExtension and
 * deleteContact each emit a signal on changesFlowable afterwards, so observers can re-read.
 * saveContact replaces both kinds of data for a contact in one transaction.
 */
package com.lanvino.common.controller.contacts.local.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lanvino.common.rx.GenericSignal
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/**
 * What the app keeps for address-book contacts beside the Android contacts provider, keyed by the
 * Android contact id: the softphone numbers, and the presence extension that makes a contact a SIP
 * buddy.
 */
class ContactsDB(context: Context, name: String? = DB_NAME) {

    /**
     * One softphone number of one contact.
     */
    data class Softphone(val contactId: String, val softphone: String)

    /**
     * The presence extension of one contact: extension at domain.
     */
    data class Extension(val contactId: String, val extension: String, val domain: String)

    private val helper = object : SQLiteOpenHelper(context, name, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            // This table has no key, so a contact may hold several rows. The implicit rowid keeps
            // their insertion order for the ordered reads below.
            db.execSQL("CREATE TABLE $T_SOFTPHONES ($C_CONTACT_ID TEXT NOT NULL, $C_SOFTPHONE TEXT NOT NULL)")
            // contact_id is the primary key, so each contact has at most one extension row;
            // saveContact deletes the old row before inserting.
            db.execSQL("CREATE TABLE $T_EXTENSIONS ($C_CONTACT_ID TEXT PRIMARY KEY, $C_EXTENSION TEXT NOT NULL, $C_DOMAIN TEXT NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    /**
     * toSerialized lets writes on different threads call onNext on the one processor. A
     * PublishProcessor keeps no value, so subscribers see only writes made after they subscribe.
     */
    private val changes = PublishProcessor.create<GenericSignal>().toSerialized()

    /**
     * Signals every write, so buddy lists built from this data can be built again.
     */
    val changesFlowable: Flowable<GenericSignal>
        get() = changes.onBackpressureLatest()

    /**
     * Ordered by rowid, that is by insertion, so each contact's softphones come back in the order
     * saveContact stored them.
     */
    val allSoftphones: List<Softphone>
        get() = helper.readableDatabase.query(T_SOFTPHONES, arrayOf(C_CONTACT_ID, C_SOFTPHONE), null, null, null, null, "rowid").use { c ->
            generateSequence { if (c.moveToNext()) Softphone(c.getString(0), c.getString(1)) else null }.toList()
        }

    /**
     * No ordering is requested; the primary key limits each contact to one row.
     */
    val allExtensions: List<Extension>
        get() = helper.readableDatabase.query(T_EXTENSIONS, arrayOf(C_CONTACT_ID, C_EXTENSION, C_DOMAIN), null, null, null, null, null).use { c ->
            generateSequence { if (c.moveToNext()) Extension(c.getString(0), c.getString(1), c.getString(2)) else null }.toList()
        }

    /**
     * An unknown contact gives an empty list.
     */
    fun getSoftphones(contactId: String): List<String> =
        helper.readableDatabase.query(T_SOFTPHONES, arrayOf(C_SOFTPHONE), "$C_CONTACT_ID = ?", arrayOf(contactId), null, null, "rowid").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    /**
     * Null when the contact has no extension row.
     */
    fun getExtension(contactId: String): Extension? =
        helper.readableDatabase.query(T_EXTENSIONS, arrayOf(C_CONTACT_ID, C_EXTENSION, C_DOMAIN), "$C_CONTACT_ID = ?", arrayOf(contactId), null, null, null).use { c ->
            if (c.moveToFirst()) Extension(c.getString(0), c.getString(1), c.getString(2)) else null
        }

    /**
     * Softphones starting with the filter, grouped by contact id, each list in stored order.
     */
    fun getIdSoftphonePairForQuery(filter: String): Map<String, List<String>> {
        // LinkedHashMap keeps contacts in the order of their first matching row.
        val result = LinkedHashMap<String, MutableList<String>>()
        // Prefix match: filter "12" becomes the pattern 12%, which matches 123 and 1299 but not
        // 312. Any % or _ inside the filter also acts as a LIKE wildcard.
        helper.readableDatabase.query(T_SOFTPHONES, arrayOf(C_CONTACT_ID, C_SOFTPHONE), "$C_SOFTPHONE LIKE ?", arrayOf("$filter%"), null, null, "rowid").use { c ->
            while (c.moveToNext()) {
                // For example, rows (5, "100"), (7, "101"), (5, "102") give {5: [100, 102], 7:
                // [101]}.
                result.getOrPut(c.getString(0)) { mutableListOf() }.add(c.getString(1))
            }
        }
        return result
    }

    /**
     * Replaces the contact's softphones and presence extension; an empty extension removes it.
     */
    fun saveContact(contactId: String, softphones: List<String>, extension: String, domain: String) {
        val db = helper.writableDatabase
        // The deletes and inserts form one unit. If anything throws, endTransaction runs without
        // setTransactionSuccessful, which rolls back and leaves the old data in place.
        db.beginTransaction()
        try {
            // All old softphones go first, so the list passed in becomes the contact's full set.
            db.delete(T_SOFTPHONES, "$C_CONTACT_ID = ?", arrayOf(contactId))
            // Empty entries are dropped, so a list of only empty strings leaves the contact with
            // no softphones.
            softphones.filter { it.isNotEmpty() }.forEach {
                db.insert(T_SOFTPHONES, null, ContentValues().apply {
                    put(C_CONTACT_ID, contactId)
                    put(C_SOFTPHONE, it)
                })
            }
            db.delete(T_EXTENSIONS, "$C_CONTACT_ID = ?", arrayOf(contactId))
            // The domain is stored as given, even when empty; only the extension decides whether a
            // row is written.
            if (extension.isNotEmpty()) {
                db.insert(T_EXTENSIONS, null, ContentValues().apply {
                    put(C_CONTACT_ID, contactId)
                    put(C_EXTENSION, extension)
                    put(C_DOMAIN, domain)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // Signalled only after the transaction ends. If the block threw, the exception leaves
        // before this line and no signal is sent.
        changes.onNext(GenericSignal)
    }

    /**
     * Takes the presence extension off the contact, so it is no longer a SIP buddy.
     */
    fun removeExtension(contactId: String) {
        helper.writableDatabase.delete(T_EXTENSIONS, "$C_CONTACT_ID = ?", arrayOf(contactId))
        changes.onNext(GenericSignal)
    }

    fun deleteContact(contactId: String) {
        val db = helper.writableDatabase
        // Two separate deletes outside a transaction; the single signal follows both.
        db.delete(T_SOFTPHONES, "$C_CONTACT_ID = ?", arrayOf(contactId))
        db.delete(T_EXTENSIONS, "$C_CONTACT_ID = ?", arrayOf(contactId))
        changes.onNext(GenericSignal)
    }

    companion object {
        /**
         * Default file name. Passing another name gives a separate store, and null gives
         * SQLiteOpenHelper an in-memory database.
         */
        const val DB_NAME = "contacts_extra.db"
        private const val DB_VERSION = 1
        private const val T_SOFTPHONES = "softphones"
        private const val T_EXTENSIONS = "extensions"
        private const val C_CONTACT_ID = "contact_id"
        private const val C_SOFTPHONE = "softphone"
        private const val C_EXTENSION = "extension"
        private const val C_DOMAIN = "domain"
    }
}
