package com.lanvino.common.controller.contacts

/**
 * The three forms of one contact's name: for display, for display with the sort part in bold,
 * and the key lists are sorted by.
 */
data class FormattedContactNames(
    val nameForDisplay: String,
    val nameForDisplayWithSignifiedSortOrder: CharSequence,
    val nameForSorting: String
)
