package com.lanvino.voip.ui.main.contacts.tabscreen

import android.content.ContentResolver
import android.content.Context
import android.provider.ContactsContract
import com.lanvino.common.androidcontacts.AndroidContact
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.tabscreen.ContactTabPresenter.Item

/**
 * The rows of a filtered address book: a contact whose name matches comes first on its own row;
 * then one row per matching phone number, SIP address, e-mail or softphone, titled with what it
 * is. Contacts missing from the sorted list are left out. Without the read permission only the
 * names are searched.
 */
internal fun getItemsWithFiltering(
    context: Context,
    permissionChecker: PermissionChecker,
    contacts: List<AndroidContact>,
    contactsMap: Map<String, AndroidContact>,
    query: String,
    filter: QueryFilter,
    tokens: QueryFilter.QueryTokens,
    contactPredicate: (String) -> Contact?,
    contentResolver: ContentResolver,
    contactsDB: ContactsDB
): List<Item> {
    val byName = contacts.filter { filter.isMatch(it.nameForDisplay, tokens) }.map { Item.Filtered(it, null, null) }
    if (!permissionChecker.readContacts) return byName

    val byData = ArrayList<Item>()
    try {
        contentResolver.query(
            ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3),
            "${ContactsContract.Data.MIMETYPE} IN (?, ?, ?)",
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
            ),
            null
        )?.use { c ->
            while (c.moveToNext()) {
                val contact = contactsMap[c.getString(0)] ?: continue
                val value = c.getString(2) ?: continue
                if (!filter.isMatch(value, tokens)) continue
                val prefix = when (c.getString(1)) {
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE ->
                        PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, c.getString(3)?.toIntOrNull() ?: 0, value, c.getString(4)).getSubTypeString(context)
                    ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE -> context.getString(R.string.tSipAddressLabel)
                    else -> context.getString(R.string.tEmail)
                }
                byData.add(Item.Filtered(contact, prefix, value))
            }
        }
    } catch (e: Exception) {
        Log.e("getItemsWithFiltering - $e")
    }
    contactsDB.allSoftphones.forEach { softphone ->
        val contact = contactsMap[softphone.contactId] ?: return@forEach
        if (filter.isMatch(softphone.softphone, tokens)) {
            byData.add(Item.Filtered(contact, context.getString(R.string.tPhoneTypeSoftphone), softphone.softphone))
        }
    }
    // A contact that matches by name already has its row; its number rows would repeat it.
    val named = byName.map { it.contact.contactId }.toSet()
    return byName + byData.filter { it.contact.contactId !in named }.distinctBy { it.stableKey }
}

internal fun ContactTabPresenter.dataLogger(data: ContactTabPresenter.ListData) {
    Log.d("data - ${data.items.size} items, ${data.sections.sections.size} sections")
}

/**
 * Deletes the contact; the list follows the address book, so only a failure is shown.
 */
internal suspend fun ContactTabPresenter.deleteContactCoroutine(contactId: String) {
    val deleted = contactManager.removeContact(contactId)
    Log.d("deleteContactCoroutine - $contactId deleted: $deleted")
    if (!deleted) {
        firePresenterEvent(ContactTabPresenter.Events.SHOW_TOAST, getString(R.string.tCannotDeleteContact))
    }
}

/**
 * Makes the contact a favorite of the current owner under its shown name.
 */
internal suspend fun ContactTabPresenter.addContactToFavoriteCoroutine(item: Item) {
    val contactId = item.contact.contactId.toIntOrNull() ?: return
    val added = favoritesApi.addFavorite(FavoriteDataItem(contactId, settings.owner, item.contact.nameForDisplay, null, 0))
    if (added) {
        firePresenterEvent(ContactTabPresenter.Events.SHOW_TOAST, getString(R.string.tFavoriteAddSuccess, item.contact.nameForDisplay))
    }
}
