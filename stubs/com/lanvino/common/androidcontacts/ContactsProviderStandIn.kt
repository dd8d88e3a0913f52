// Stand-in for the device's contacts provider (the system's ContactsContract authority), which Robolectric, the app's host, lacks.
package com.lanvino.common.androidcontacts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.StructuredName

/**
 * Stand-in for the device's contacts provider, which Robolectric does not have (on a device the
 * system serves it; under Robolectric the host's package manager names this class for the contacts
 * authority). Raw contacts, their data rows and one aggregate contact per raw contact, kept
 * in an in-memory SQLite database; contacts and data are views with the ContactsContract column
 * names, so the app's selections run unchanged. A structured name stored without a display name
 * gets one from its parts, as the system's provider fills it. Writes notify observers of Contacts.CONTENT_URI.
 */
class ContactsProviderStandIn : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT, account_name TEXT, deleted INTEGER DEFAULT 0)")
        db.execSQL(
            "CREATE TABLE data_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, " +
                (1..15).joinToString(", ") { "data$it TEXT" } + ", data_blob BLOB)"
        )
        // The display name is only the first structured name row's data1, or NULL when there is
        // none; the system's provider falls back to a nickname, email or phone number.
        val name = "(SELECT d.data1 FROM data_rows d WHERE d.raw_contact_id = r._id AND d.mimetype = '${StructuredName.CONTENT_ITEM_TYPE}' LIMIT 1)"
        // Photo URIs are always NULL here, even when a photo data row exists, unlike the system's
        // provider.
        db.execSQL(
            "CREATE VIEW contacts AS SELECT r.contact_id AS _id, $name AS display_name, $name AS display_name_primary, $name AS display_name_alt, " +
                "NULL AS photo_uri, NULL AS photo_thumb_uri, 1 AS in_visible_group, " +
                "(SELECT COUNT(*) > 0 FROM data_rows d WHERE d.raw_contact_id = r._id AND d.mimetype = '${ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}') AS has_phone_number " +
                "FROM raw_contacts r WHERE r.deleted = 0"
        )
        db.execSQL(
            "CREATE VIEW data AS SELECT d.*, r.contact_id AS contact_id, c.display_name AS display_name, c.display_name_primary AS display_name_primary, " +
                "c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri, 1 AS in_visible_group " +
                "FROM data_rows d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON c._id = r.contact_id"
        )
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val (table, idSelection) = target(uri)
        return db.query(table, projection, and(selection, idSelection), selectionArgs, null, null, sortOrder)
            .also { it.setNotificationUri(context!!.contentResolver, ContactsContract.Contacts.CONTENT_URI) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val v = ContentValues(values ?: ContentValues())
        return when (matcher.match(uri)) {
            RAW_CONTACTS -> {
                v.remove(ContactsContract.RawContacts.CONTACT_ID)
                val id = db.insert("raw_contacts", null, v)
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", arrayOf(id))
                changed()
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id)
            }
            DATA -> {
                if (v.getAsString(ContactsContract.Data.MIMETYPE) == StructuredName.CONTENT_ITEM_TYPE && v.getAsString(StructuredName.DISPLAY_NAME).isNullOrBlank()) {
                    v.put(StructuredName.DISPLAY_NAME, listOf(StructuredName.PREFIX, StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME,
                        StructuredName.FAMILY_NAME, StructuredName.SUFFIX).mapNotNull { v.getAsString(it)?.takeIf(String::isNotBlank) }.joinToString(" "))
                }
                val id = db.insert("data_rows", null, v)
                changed()
                ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id)
            }
            else -> throw IllegalArgumentException("insert not served: $uri")
        }
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val count = when (matcher.match(uri)) {
            // Only data rows can be updated here; the system's provider also updates contacts and
            // raw contacts, and rebuilds a structured name's display name when its parts change.
            DATA, DATA_ID -> db.update("data_rows", values, and(selection, target(uri).second), selectionArgs)
            else -> throw IllegalArgumentException("update not served: $uri")
        }
        changed()
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val count = when (matcher.match(uri)) {
            RAW_CONTACTS, RAW_CONTACT_ID, CONTACTS, CONTACT_ID -> {
                val rawSelection = if (matcher.match(uri) == CONTACT_ID) "contact_id = ${ContentUris.parseId(uri)}"
                else and(selection?.replace("${ContactsContract.Contacts._ID} ", "contact_id ").takeIf { matcher.match(uri) == CONTACTS }
                    ?: selection, target(uri).second)
                val ids = db.query("raw_contacts", arrayOf("_id"), rawSelection, selectionArgs, null, null, null).use { c ->
                    generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
                }
                // Rows are removed outright here; the system's provider only flags a raw contact
                // as deleted unless the caller is a sync adapter.
                ids.forEach { db.delete("data_rows", "raw_contact_id = ?", arrayOf(it.toString())) }
                ids.sumOf { db.delete("raw_contacts", "_id = ?", arrayOf(it.toString())) }
            }
            DATA, DATA_ID -> db.delete("data_rows", and(selection, target(uri).second), selectionArgs)
            else -> throw IllegalArgumentException("delete not served: $uri")
        }
        changed()
        return count
    }

    /**
     * Always null here; the system's provider gives the MIME type of each contacts, raw contacts
     * or data URI.
     */
    override fun getType(uri: Uri): String? = null

    private fun target(uri: Uri): Pair<String, String?> = when (matcher.match(uri)) {
        CONTACTS -> "contacts" to null
        CONTACT_ID -> "contacts" to "_id = ${ContentUris.parseId(uri)}"
        RAW_CONTACTS -> "raw_contacts" to null
        RAW_CONTACT_ID -> "raw_contacts" to "_id = ${ContentUris.parseId(uri)}"
        DATA -> "data" to null
        DATA_ID -> "data" to "_id = ${ContentUris.parseId(uri)}"
        else -> throw IllegalArgumentException("not served: $uri")
    }

    private fun and(a: String?, b: String?): String? = when {
        a.isNullOrEmpty() -> b
        b == null -> a
        else -> "($a) AND ($b)"
    }

    private fun changed() {
        context!!.contentResolver.notifyChange(ContactsContract.Contacts.CONTENT_URI, null)
    }

    companion object {
        private const val CONTACTS = 1
        private const val CONTACT_ID = 2
        private const val RAW_CONTACTS = 3
        private const val RAW_CONTACT_ID = 4
        private const val DATA = 5
        private const val DATA_ID = 6

        private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS)
            addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT_ID)
            addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS)
            addURI(ContactsContract.AUTHORITY, "raw_contacts/#", RAW_CONTACT_ID)
            addURI(ContactsContract.AUTHORITY, "data", DATA)
            addURI(ContactsContract.AUTHORITY, "data/#", DATA_ID)
        }
    }
}
