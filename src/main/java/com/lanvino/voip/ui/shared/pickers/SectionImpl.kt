package com.lanvino.voip.ui.shared.pickers

import com.lanvino.common.androidcontacts.AndroidContact

/**
 * The indexer section of a contact in a list sorted by sort name: its first letter, upper-cased.
 */
class SectionImpl {
    fun sectionOf(contact: AndroidContact): String = contact.nameForSorting.take(1).uppercase()
}
