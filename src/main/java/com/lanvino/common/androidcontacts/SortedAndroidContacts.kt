package com.lanvino.common.androidcontacts

import com.lanvino.common.customelements.internal.views.indexer.Sections

/**
 * The address book sorted for display, the same contacts by id, and the index sections of the
 * sorted list.
 */
class SortedAndroidContacts(
    val contactsList: List<AndroidContact>,
    val contactsMap: Map<String, AndroidContact>,
    val sections: Sections
)
