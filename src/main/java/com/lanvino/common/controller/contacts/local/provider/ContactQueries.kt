package com.lanvino.common.controller.contacts.local.provider

import android.net.Uri
import android.provider.ContactsContract

/**
 * The contacts provider queries of the contact lists: uri, projection, the column index of each
 * projected field and the selections (the NO_GROUP ones also list contacts outside visible
 * groups). The Java callers reach the companions by the name Companion_2.
 */
class ContactQueries {

    /**
     * Every contact with a name.
     */
    class AllContacts {
        companion object Companion_2 {
            val CONTENT_URI: Uri = ContactsContract.Contacts.CONTENT_URI
            val PROJECTION = arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
            )
            val ID = 0
            val DISPLAY_NAME = 1
            val PHOTO_THUMBNAIL_DATA = 2
            val SELECTION = "${ContactsContract.Contacts.DISPLAY_NAME_PRIMARY} IS NOT NULL AND ${ContactsContract.Contacts.IN_VISIBLE_GROUP} = 1"
            val SELECTION_NO_GROUP = "${ContactsContract.Contacts.DISPLAY_NAME_PRIMARY} IS NOT NULL"
        }
    }

    /**
     * Name and number rows matching a prefix: the four arguments are the prefix pattern for the
     * given name, the family name, the display name and the number.
     */
    class Filter {
        companion object Companion_2 {
            val URI: Uri = ContactsContract.Data.CONTENT_URI
            val PROJECTION = arrayOf(
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DISPLAY_NAME_PRIMARY,
                ContactsContract.Data.PHOTO_THUMBNAIL_URI
            )
            val ID = 0
            val MIMETYPE = 1
            val DATA = 2
            val DISPLAY_NAME = 3
            val PHOTO_URI = 4
            val SELECTION_NO_GROUP = "((${ContactsContract.Data.MIMETYPE} = '${ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}'" +
                " AND (${ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME} LIKE ? OR ${ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME} LIKE ?" +
                " OR ${ContactsContract.Data.DISPLAY_NAME_PRIMARY} LIKE ?))" +
                " OR (${ContactsContract.Data.MIMETYPE} = '${ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}' AND ${ContactsContract.CommonDataKinds.Phone.NUMBER} LIKE ?))"
            val SELECTION = "$SELECTION_NO_GROUP AND ${ContactsContract.Data.IN_VISIBLE_GROUP} = 1"
        }
    }

    /**
     * The rows a filtered list shows: the contact, the matched text and its kind, the names and
     * the photo.
     */
    class FilterResult {
        companion object Companion_2 {
            val PROJECTION = arrayOf("_id", "query_data", "query_data_type", "first_name", "last_name", "photo_uri")
            val ID = 0
            val QUERY_DATA = 1
            val QUERY_DATA_TYPE = 2
            val FIRST_NAME = 3
            val LAST_NAME = 4
            val PHOTO_URI = 5
        }
    }
}
