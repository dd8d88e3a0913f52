/*
 * Describes one contact tab: its type, resource ids for name, description, icon and button (0 by
 * default), search and permission flags, and the last search string. Only type and screen have no
 * default. Java serialization also writes screen, so its runtime class must be serializable.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.ui.main.contacts.ContactTabManager

import java.io.Serializable

class ContactTabItem(
    val type: ContactTabManager.Tab, val textNameId: Int = 0,
    val contentDescription: Int = 0,
    val hasSearchFromMenu: Boolean = true,
    var hasPermission: Boolean = false,
    var isAllowPermission: Boolean = false,
    val screen: IScreenEnum ,
    var lastSearchString: String = "",
    val hasRemoteContact: Boolean = false,
    val cleanSearchOnClose: Boolean = true,
    var visibility: Boolean = true,
    val iconTabId: Int = 0,
    var rightIconVisibility: Boolean = false,
    val buttonDrawable: Int = 0,
    val mShowContextIcon: Boolean = false) : Serializable
