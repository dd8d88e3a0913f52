package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.contacts.compareNames

/**
 * Orders buddies as the lists show them: by their sort name.
 */
class BuddyComparator : Comparator<Buddy> {
    override fun compare(first: Buddy, second: Buddy): Int =
        compareNames(first.formattedNames.nameForSorting, second.formattedNames.nameForSorting)
}
