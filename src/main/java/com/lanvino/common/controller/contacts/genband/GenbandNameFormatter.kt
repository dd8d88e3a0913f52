/*
 * Builds contact name text from a FriendDataObject's first and last names, for display and for
 * sorting. The companion's formatNameFromFriendObjectData puts the two names in the requested
 * order, drops null or blank parts and joins the rest with single spaces. When a sort order is
 * passed and both names exist, it bolds the name that matches that order. The instance methods
 * pass it the configured arrangement, turn bolding on or off, and fall back to the nickname when
 * no name results. formatNameForSorting takes its order from sortBy and passes the plain text to
 * the shared formatNameForSorting function.
 */
package com.lanvino.common.controller.contacts.genband

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.lanvino.common.controller.contacts.ContactNamesArrangement
import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.contacts.formatNameForSorting

class GenbandNameFormatter(
    private val arrangeNamesForDisplay: ContactNamesArrangement,
    private val sortBy: ContactsSortBy
) {

    private fun formatName(
        friendDataObject: FriendDataObject,
        contactNamesArrangement: ContactNamesArrangement,
        signifySortOrder: Boolean
    ): CharSequence {
        // A null sort order turns bolding off inside formatNameFromFriendObjectData.
        val sortOrderToSignify = if (signifySortOrder) sortBy else null
        val name = formatNameFromFriendObjectData(friendDataObject, contactNamesArrangement, sortOrderToSignify)

        // If both names are null or blank, the nickname is used, and an empty string if the
        // nickname is null too.
        return if (name.isNotEmpty()) {
            name
        } else {
            friendDataObject.nickName ?: ""
        }
    }

    fun formatNameForDisplay(friendDataObject: FriendDataObject): CharSequence =
        formatName(friendDataObject, arrangeNamesForDisplay, signifySortOrder = false)

    fun formatNameForDisplayAndSignifySortOrder(friendDataObject: FriendDataObject): CharSequence =
        formatName(friendDataObject, arrangeNamesForDisplay, signifySortOrder = true)

    fun formatNameForSorting(friendDataObject: FriendDataObject): String {
        // The order here follows sortBy alone and ignores the display arrangement, so with
        // LastName the key is built from "Smith John" even when the display shows "John Smith".
        val arrangement = when (sortBy) {
            ContactsSortBy.FirstName -> ContactNamesArrangement.FirstNameThenLastName
            ContactsSortBy.LastName -> ContactNamesArrangement.LastNameThenFirstName
        }
        val name = formatName(friendDataObject, arrangement, signifySortOrder = false)

        return formatNameForSorting(name)
    }

    companion object {
        /**
         * Null or blank input comes back unchanged, so no span is ever set on empty text;
         * otherwise the bold span covers the whole string.
         */
        private fun bold(s: String?): CharSequence? =
            if (s.isNullOrBlank()) s else SpannableString.valueOf(s).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
            }

        fun formatNameFromFriendObjectData(
            friendDataObject: FriendDataObject,
            arrangeNames: ContactNamesArrangement,
            sortOrderToSignify: ContactsSortBy?
        ): CharSequence {
            val hasFirstName = !friendDataObject.firstName.isNullOrEmpty()
            val hasLastName = !friendDataObject.lastName.isNullOrEmpty()
            val hasBothNames = hasFirstName && hasLastName

            val signifyFirstOrderSorting = sortOrderToSignify == ContactsSortBy.FirstName
            val signifyLastOrderSorting = sortOrderToSignify == ContactsSortBy.LastName

            // Bolding needs both names, so a contact with only a first name shows it plain even
            // under FirstName sorting.
            val firstName =
                if (hasBothNames && signifyFirstOrderSorting) bold(friendDataObject.firstName) else friendDataObject.firstName
            val lastName =
                if (hasBothNames && signifyLastOrderSorting) bold(friendDataObject.lastName) else friendDataObject.lastName

            val names = mutableListOf<CharSequence?>().apply {
                if (arrangeNames == ContactNamesArrangement.FirstNameThenLastName) {
                    add(firstName)
                    add(lastName)
                } else {
                    add(lastName)
                    add(firstName)
                }
            }.filterNotNull().filter { !it.isNullOrBlank() }


            // joinToString builds a plain String and would drop the bold spans, so the spanned
            // case appends each part and a space into a builder and then trims the last space.
            return if (sortOrderToSignify != null && hasBothNames) {
                SpannableStringBuilder().apply {
                    names.forEach {
                        append(it)
                        append(" ")
                    }
                }.trimEnd()
            } else {
                names.joinToString(" ")
            }
        }
    }
}
