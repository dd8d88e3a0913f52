/*
 * Wraps a CommonNameFormatter so that each of its three name forms falls back to the contact's
 * display name when first and last name format to an empty string. The three forms are plain
 * display, display that marks sort order, and the sorting key. When the display name is null too,
 * the result is an empty string.
 */
package com.lanvino.common.controller.contacts.local

import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.formatNameForSorting

/**
 * Formats address-book names by the name order settings. A contact without first and last name
 * falls back to its display name.
 */
class ContactNameFormatter(private val commonNameFormatter: CommonNameFormatter) {

    fun formatNameForDisplay(contact: Contact): CharSequence =
        formatNameForDisplay(contact.firstName, contact.lastName, contact.displayName)

    fun formatNameForDisplay(firstName: String?, lastName: String?, displayName: String?): CharSequence =
        commonNameFormatter.formatNameForDisplay(firstName, lastName).takeIf { it.isNotEmpty() } ?: displayName.orEmpty()

    fun formatNameForDisplayAndSignifySortOrder(firstName: String?, lastName: String?, displayName: String?): CharSequence =
        commonNameFormatter.formatNameForDisplayAndSignifySortOrder(firstName, lastName).takeIf { it.isNotEmpty() } ?: displayName.orEmpty()

    /**
     * The fallback display name is passed through formatNameForSorting as well, so it is keyed the
     * same way as a formatted first and last name.
     */
    fun formatNameForSorting(firstName: String?, lastName: String?, displayName: String?): String =
        commonNameFormatter.formatNameForSorting(firstName, lastName).takeIf { it.isNotEmpty() }
            ?: formatNameForSorting(displayName.orEmpty())
}
