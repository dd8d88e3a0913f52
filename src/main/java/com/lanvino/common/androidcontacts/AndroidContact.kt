package com.lanvino.common.androidcontacts

/**
 * One row of the address-book list: the contact id, its name as shown and as sorted, and its
 * photo.
 */
data class AndroidContact(
    val contactId: String,
    val nameForDisplay: String,
    val nameForDisplayWithSignifiedSortOrder: CharSequence,
    val nameForSorting: String,
    val avatarUri: String?
)
