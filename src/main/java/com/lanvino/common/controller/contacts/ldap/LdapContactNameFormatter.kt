package com.lanvino.common.controller.contacts.ldap

import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.formatNameForSorting

/**
 * Formats LDAP entry names by the name order settings; an entry without first and last name
 * shows its display name.
 */
class LdapContactNameFormatter(private val commonNameFormatter: CommonNameFormatter) {

    fun formatNameForDisplay(item: LdapDirectoryDataItem): CharSequence =
        commonNameFormatter.formatNameForDisplay(item.firstName, item.lastName).takeIf { it.isNotEmpty() } ?: item.displayName

    fun formatNameForDisplayAndSignifySortOrder(item: LdapDirectoryDataItem): CharSequence =
        commonNameFormatter.formatNameForDisplayAndSignifySortOrder(item.firstName, item.lastName).takeIf { it.isNotEmpty() } ?: item.displayName

    fun formatNameForSorting(item: LdapDirectoryDataItem): String =
        commonNameFormatter.formatNameForSorting(item.firstName, item.lastName).takeIf { it.isNotEmpty() } ?: formatNameForSorting(item.displayName)
}

/**
 * The LDAP name formatter for the current name order settings, and its changes.
 */
class LdapContactNameFormatterHolder(private val commonNameFormatterHolder: com.lanvino.common.controller.contacts.CommonNameFormatterHolder) {

    val current: LdapContactNameFormatter
        get() = LdapContactNameFormatter(commonNameFormatterHolder.current)

    val flowable: io.reactivex.Flowable<LdapContactNameFormatter>
        get() = commonNameFormatterHolder.commonNameFormatter
            .map { LdapContactNameFormatter(it) }
            .toFlowable(io.reactivex.BackpressureStrategy.LATEST)
}
