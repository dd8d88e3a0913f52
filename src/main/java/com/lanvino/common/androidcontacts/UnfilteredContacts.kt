/*
 * Builds the sorted address-book list in two content-provider passes. The first pass maps each
 * contact id to a given and family name taken from the StructuredName data rows. The second pass
 * reads the contacts themselves and names each one from those parts and its display name. The
 * result is sorted with compareNames and then indexed by id and into sections.
 */
package com.lanvino.common.androidcontacts

import android.content.ContentResolver
import android.provider.ContactsContract
import com.lanvino.common.controller.contacts.compareNames
import com.lanvino.common.controller.contacts.local.ContactNameFormatter
import com.lanvino.common.controller.contacts.local.provider.ContactQueries
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.util.Log

/**
 * Reads every contact of the address book (only those of visible groups unless ShowAllContacts
 * is on), names them with the formatter and sorts them by their sort name. A failing provider
 * gives an empty result.
 */
fun getUnfilteredContacts(
    contentResolver: ContentResolver,
    formatter: ContactNameFormatter,
    settings: ISettingsReader<ESetting>
): SortedAndroidContacts {
    // ShowAllContacts picks the selection without the group condition.
    val selection = if (settings.getBool(ESetting.ShowAllContacts)) ContactQueries.AllContacts.SELECTION_NO_GROUP else ContactQueries.AllContacts.SELECTION
    val names = HashMap<String, Pair<String?, String?>>()
    val contacts = ArrayList<AndroidContact>()
    try {
        contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME),
            "${ContactsContract.Data.MIMETYPE} = ?",
            arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE),
            null
        )?.use { c ->
            while (c.moveToNext()) {
                // putIfAbsent keeps the first structured-name row of a contact that has several.
                names.putIfAbsent(c.getString(0), c.getString(1) to c.getString(2))
            }
        }
        // A null cursor from either query is skipped, which leaves that pass without rows.
        contentResolver.query(ContactQueries.AllContacts.CONTENT_URI, ContactQueries.AllContacts.PROJECTION, selection, null, null)?.use { c ->
            while (c.moveToNext()) {
                val id = c.getString(ContactQueries.AllContacts.ID)
                val displayName = c.getString(ContactQueries.AllContacts.DISPLAY_NAME)
                // A contact with no structured-name row gets null first and last names, so the
                // formatter has only the display name to work with.
                val (first, last) = names[id] ?: (null to null)
                contacts.add(
                    AndroidContact(
                        contactId = id,
                        nameForDisplay = formatter.formatNameForDisplay(first, last, displayName).toString(),
                        nameForDisplayWithSignifiedSortOrder = formatter.formatNameForDisplayAndSignifySortOrder(first, last, displayName),
                        nameForSorting = formatter.formatNameForSorting(first, last, displayName),
                        avatarUri = c.getString(ContactQueries.AllContacts.PHOTO_THUMBNAIL_DATA)
                    )
                )
            }
        }
    } catch (e: Exception) {
        // Any exception in either pass drops every row read so far and returns an empty list, map
        // and sections.
        Log.e("getUnfilteredContacts - $e")
        return SortedAndroidContacts(emptyList(), emptyMap(), Sections(emptyList()))
    }
    // sortedWith is stable, so contacts with equal sort names keep the order the provider gave
    // them.
    val sorted = contacts.sortedWith { a, b -> compareNames(a.nameForSorting, b.nameForSorting) }
    // associateBy keeps the last contact for a repeated id. The sections come from the sorted
    // names, so they follow the list order.
    return SortedAndroidContacts(sorted, sorted.associateBy { it.contactId }, Sections(sorted.map { it.nameForSorting }))
}
