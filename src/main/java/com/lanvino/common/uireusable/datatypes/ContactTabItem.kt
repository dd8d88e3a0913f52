/*
 * Holds the mutable settings of one contacts tab, such as its filter type, target screen, flags
 * and last search string.
 */
package com.lanvino.common.uireusable.datatypes

import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.GlobalConstants

import java.io.Serializable

/**
 * Serializable, so the screen value's runtime class must also be serializable.
 */
class ContactTabItem(
        var tagName: GlobalConstants.EContactsFilterType,
        var textNameId: Int = 0,
        var hasSubFilter: Boolean = false,
        var hasSwitcher: Boolean = false,
        var hasSearchFromMenu: Boolean = true,
        var screen: IScreenEnum,
        var lastSearchString: String = "",
        val hasRemoteContact: Boolean = false,
        val cleanSearchOnClose: Boolean = true,
        var visibility:Boolean = true,
        var iconTabId: Int = 0): Serializable
