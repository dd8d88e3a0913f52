package com.lanvino.common.controller.contacts.buddy

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.lanvino.common.controller.contacts.ContactNamesArrangement
import com.lanvino.common.controller.contacts.ContactsSortBy
import com.lanvino.common.controller.contacts.formatNameForSorting

/**
 * Encapsulates the configuration required for formatting the display and sort-string for a buddy.
 *
 * The rules are as follows, in order:
 * - if a display name exists, use that
 * - if a vCard composed of name components exists, use that
 * - if neither exists, use the username component of the JID
 */
class XmppBuddyNameFormatter(
    private val arrangeNamesForDisplay: ContactNamesArrangement,
    private val sortBy: ContactsSortBy
) {

    /**
     * Calculate the formatted display name for a buddy.
     *
     * This method is with regard to a specified configuration of the order of first vs last name
     * in displayed names.
     *
     * This value should be calculated prior to buddy list population, and then be 'immortalised'
     * into the [Buddy] object.
     */
    fun formatNameForDisplay(xmppBuddy: XmppBuddy): CharSequence {
        return formatName(xmppBuddy, arrangeNamesForDisplay, signifySortOrder = false)
    }

    /**
     * Similar to [formatNameForDisplay], but visually 'signifies' the sorting order in which the
     * contact list will be sorted. In this case we only do something if the vCard contains at least two name
     * components. This is currently done by bolding the first or last name, depending on the exact
     * sort order specified.
     *
     * This value should be calculated prior to buddy list population, and then be 'immortalised'
     * into the [Buddy] object.
     */
    fun formatNameForDisplayAndSignifySortOrder(xmppBuddy: XmppBuddy): CharSequence {
        return formatName(xmppBuddy, arrangeNamesForDisplay, signifySortOrder = true)
    }

    /**
     * Calculate the formatted name hash that will be used to compare against the `sortString` attribute of buddies
     *
     * The exact nature of this hash will depend on the list sort-by configuration i.e. whether it sorts by
     * first or last name first.
     *
     * This value should be calculated prior to buddy list population, and then be 'immortalised'
     * into the [Buddy] object.
     */
    fun formatNameForSorting(xmppBuddy: XmppBuddy): String {
        // The sort key decides which name comes first in the sort string. For example, given "Ann"
        // and family "Lee" sorted by LastName gives "Lee Ann".
        val arrangement = when (sortBy) {
            ContactsSortBy.FirstName -> ContactNamesArrangement.FirstNameThenLastName
            ContactsSortBy.LastName -> ContactNamesArrangement.LastNameThenFirstName
        }
        // A non-derived display name is used as it is for sorting, whatever sortBy is set to.
        return formatNameForSorting(formatName(xmppBuddy, arrangement, signifySortOrder = false))
    }

    // region Private
    private fun formatName(
        xmppBuddy: XmppBuddy,
        contactNamesArrangement: ContactNamesArrangement,
        signifySortOrder: Boolean
    ): CharSequence {

        // Use the buddy's display name, unless it is simply the buddy's compound vCard name.
        // In that case, we prefer the printing of named components.
        if (xmppBuddy.displayName.isNotBlank() && !compoundNameIsDerivedFromVCardNameComponents(xmppBuddy.displayName, xmppBuddy.vCard)) {
            // The display name is returned unchanged and is never rearranged or bolded.
            return xmppBuddy.displayName
        }

        // If there is a vCard with a name composed of several components, then use that
        with(formatNameFromVCard(xmppBuddy.vCard, contactNamesArrangement, if (signifySortOrder) sortBy else null)) {
            // A blank vCard result falls through to the JID, so the result is not left empty while
            // a JID is present.
            if (this.isNotBlank()) {
                return this
            }
        }

        // Fall back to the username part of the JID
        return xmppBuddy.key.jid.rawValue.split('@').firstOrNull() ?: ""
    }
    // endregion

    companion object {

        /**
         * Detects whether the compound name is just the vCard's non-empty name components joined by spaces,
         * either in given-name-first or family-name-first order.
         */
        @Suppress("FoldInitializerAndIfToElvis")
        fun compoundNameIsDerivedFromVCardNameComponents(compoundName: String, vCard: VCard): Boolean {

            // The comparison is exact, so case and spacing must match. For example, prefix "Dr",
            // given "Ann" and family "Lee" give "Dr Ann Lee".
            val prefixEtcSpaceSeparated = listOf(vCard.prefix, vCard.givenName, vCard.middleName, vCard.familyName, vCard.suffix)
                .filter { it.isNotEmpty() }.joinToString(" ")
            if (compoundName == prefixEtcSpaceSeparated) {
                return true
            }

            // This is the family-first order that formatNameFromVCard produces, for example "Lee
            // Dr Ann".
            val surnameSpaceLedEtcSpaceSeparated = listOf(vCard.familyName, vCard.prefix, vCard.givenName, vCard.middleName, vCard.suffix)
                .filter { it.isNotEmpty() }.joinToString(" ")
            if (compoundName == surnameSpaceLedEtcSpaceSeparated) {
                return true
            }

            return false
        }

        /**
         * Given a vCard, will return for you its name in a formatted presentation
         *
         * @param sortOrderToSignify If provided, will add visual emphasis on either the first or last name
         */
        fun formatNameFromVCard(vCard: VCard, arrangeNames: ContactNamesArrangement, sortOrderToSignify: ContactsSortBy?): CharSequence {
            // Prefix and suffix are counted too, so a given name plus a prefix counts as two
            // components and is bolded.
            val nameComponentCount = listOf(vCard.prefix, vCard.givenName, vCard.middleName, vCard.familyName, vCard.suffix)
                .filter { it.isNotEmpty() }.size

            val printableGivenName = when {
                // Sorting by first name bolds the given and middle names. Sorting by last name
                // bolds the family name.
                nameComponentCount > 1 && sortOrderToSignify == ContactsSortBy.FirstName -> formatNameFromVCardBold(vCard.givenName)
                else -> vCard.givenName as CharSequence?
            }
            val printableMiddleName = when {
                nameComponentCount > 1 && sortOrderToSignify == ContactsSortBy.FirstName -> formatNameFromVCardBold(vCard.middleName)
                else -> vCard.middleName as CharSequence?
            }
            val printableFamilyName = when {
                nameComponentCount > 1 && sortOrderToSignify == ContactsSortBy.LastName -> formatNameFromVCardBold(vCard.familyName)
                else -> vCard.familyName as CharSequence?
            }

            val displayedNameComponents = when (arrangeNames) {
                // Null and blank components are dropped after this step, so a missing part never
                // leaves a double space.
                ContactNamesArrangement.FirstNameThenLastName -> listOf(vCard.prefix, printableGivenName, printableMiddleName, printableFamilyName, vCard.suffix)
                ContactNamesArrangement.LastNameThenFirstName -> listOf(printableFamilyName, vCard.prefix, printableGivenName, printableMiddleName, vCard.suffix)
            }
                .filterNotNull()
                .filterNot { it.isBlank() }

            val nameAssembledSpaceSeparated: CharSequence = when {
                // The builder keeps the bold spans, while joinToString would return a plain
                // String. trimEnd removes the space appended after the last component.
                sortOrderToSignify != null && nameComponentCount > 1 -> SpannableStringBuilder().let { ssb ->
                    displayedNameComponents.forEach {
                        ssb.append(it)
                        ssb.append(" ")
                    }
                    ssb.trimEnd()
                }
                else -> displayedNameComponents.joinToString(" ")
            }

            // When no components are present, the formatted name is returned. It may be blank,
            // which the caller handles by falling back to the JID.
            if (nameAssembledSpaceSeparated.isNotEmpty()) {
                return nameAssembledSpaceSeparated
            }

            // Some vCards will provide only a formatted name, in which case we can use it
            return vCard.formattedName
        }

        private fun formatNameFromVCardBold(s: String?): CharSequence? =
            when {
                // Null or blank input is passed through unbolded, so the later filter drops it.
                s.isNullOrBlank() -> s
                else -> {
                    val spannableString = SpannableString.valueOf(s)
                    // The bold span covers the whole component.
                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        spannableString.length,
                        0
                    )
                    spannableString
                }
            }
    }
}
