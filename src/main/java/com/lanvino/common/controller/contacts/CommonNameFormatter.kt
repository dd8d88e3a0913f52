/*
 * Turns a first and last name into display text or a sort key, following the configured
 * arrangement and sort field. Display calls go through the instance formatName, which maps a blank
 * result to an empty string. The companion formatName orders the parts and drops null or blank
 * ones. When asked to signify the sort field and both names are present, it bolds that name with a
 * span. Sort keys use the arrangement implied by the sort field, then are normalized and
 * uppercased.
 */
package com.lanvino.common.controller.contacts

import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

class CommonNameFormatter(
  private val arrangeNamesForDisplay: ContactNamesArrangement,
  private val sortBy: ContactsSortBy,
) {
  fun formatNameForDisplay(firstName: String?, lastName: String?): CharSequence {
    return formatName(firstName, lastName, arrangeNamesForDisplay, null)
  }

  fun formatNameForDisplayAndSignifySortOrder(firstName: String?, lastName: String?): CharSequence {
    return formatName(firstName, lastName, arrangeNamesForDisplay, sortBy)
  }

  fun formatNameForSorting(firstName: String?, lastName: String?): String {
    // The display arrangement is ignored here. With LastName sorting, John and Smith give the key
    // SMITH JOHN, so sorting by key groups by surname.
    val arrangeNamesForSort = when (sortBy) {
      ContactsSortBy.FirstName -> ContactNamesArrangement.FirstNameThenLastName
      ContactsSortBy.LastName -> ContactNamesArrangement.LastNameThenFirstName
    }

    return formatNameForSorting(formatName(firstName, lastName, arrangeNamesForSort, null))
  }

  private fun formatName(
    firstName: String?,
    lastName: String?,
    arrangeNames: ContactNamesArrangement,
    signifySortOrder: ContactsSortBy?,
  ): CharSequence {
    return Companion.formatName(firstName, lastName, arrangeNames, signifySortOrder)
      .takeIf { it.isNotBlank() }
      ?: ""
  }

  companion object {
    private fun bold(string: String?): CharSequence? {
      // Null or blank input is returned as is, so no span is set on an empty range.
      if (string.isNullOrBlank()) return string

      return SpannableString.valueOf(string).apply {
        setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
      }
    }

    fun formatName(
      firstName: String?,
      lastName: String?,
      arrangeNames: ContactNamesArrangement,
      sortOrderToSignify: ContactsSortBy?,
    ): CharSequence {
      val signifyFirstName = sortOrderToSignify == ContactsSortBy.FirstName
      val signifyLastName = sortOrderToSignify == ContactsSortBy.LastName

      val hasFirstName = !firstName.isNullOrEmpty()
      val hasLastName = !lastName.isNullOrEmpty()
      val hasAllParts = hasFirstName && hasLastName

      // Don't highlight if at least one of the name is missing.
      var firstNameString: CharSequence? = firstName
      // For example, with Anna, Berg and LastName sorting, only Berg is bolded; if only Berg is
      // given, nothing is bolded.
      if (hasAllParts && signifyFirstName) firstNameString = bold(firstName)

      var lastNameString: CharSequence? = lastName
      if (hasAllParts && signifyLastName) lastNameString = bold(lastName)

      val mutableList = when (arrangeNames) {
        ContactNamesArrangement.FirstNameThenLastName -> mutableListOf(firstNameString, lastNameString)
        ContactNamesArrangement.LastNameThenFirstName -> mutableListOf(lastNameString, firstNameString)
      }
      val nonBlankParts = mutableList.filterNotNull().filter { it.isNotBlank() }

      // A styled result is built only when a name part is highlighted.
      return if (sortOrderToSignify == null || !hasAllParts) {
        nonBlankParts.joinToString(separator = " ")
      }
      else {
        // A space follows each part and the trailing one is then trimmed; trimEnd works on the
        // CharSequence, so styled text is returned rather than a plain String.
        SpannableStringBuilder().apply {
          nonBlankParts.forEach { append(it); append(" ") }
        }.trimEnd()
      }
    }
  }
}
