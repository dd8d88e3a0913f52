/*
 * Lists the entries of the preferences page, each pairing a title string with the screen a tap
 * opens. The call blocking entry is included only while the call blocking helper says it may be
 * displayed.
 */
package com.lanvino.voip.ui.main.settings.preferences

import androidx.annotation.StringRes
import com.lanvino.common.controller.phone.CallBlockingHelper
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList

/** The preferences page: quick responses with the call reminder, call blocking (where the brand shows it) and the colours. */
class PreferencesPresenter : AbstractPresenter() {

    /**
     * Declaration order is the order the rows appear in.
     */
    enum class Item(@StringRes val title: Int, val screen: IScreenEnum) {
        QuickResponses(R.string.tDeclineOptions, EMainScreenList.QUICK_RESPONSES_PREFERENCE),
        CallBlocking(R.string.tCallBlocking, EMainScreenList.CALL_BLOCKER),
        Colors(R.string.tSelectColors, EMainScreenList.COLOR_PICKER)
    }

    private val callBlockingHelper: CallBlockingHelper
        get() = BriaGraph.callBlockingHelper

    /**
     * Recomputed on each read, so a change in whether call blocking may be displayed shows up the
     * next time the list is read; the other entries always stay.
     */
    val items: List<Item>
        get() = Item.values().filter { it != Item.CallBlocking || callBlockingHelper.shouldDisplayedFromUI() }
}
