package com.lanvino.voip.ui.main.settings.preferences

import com.lanvino.common.controller.phone.CallBlockingHelper
import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * Call blocking: the numbers the user blocks (the provisioned ones are not listed here), the
 * switches for calls with no name and anonymous calls, and the text of an unfinished dialog kept
 * over a recreation.
 */
class CallBlockerPresenter : AbstractPresenter() {

    private val settings: Settings
        get() = BriaGraph.settings

    private val callBlockingHelper: CallBlockingHelper
        get() = BriaGraph.callBlockingHelper

    private var mInputEditTextValue: String = ""

    fun getData(): List<CallBlockingItem> = callBlockingHelper.blockedListEntriesByUser

    fun getNoNumberValue(): Boolean = settings.getBool(ESetting.CallBlockingNoName)

    fun getAnonymousValue(): Boolean = settings.getBool(ESetting.CallBlockingUnknownEnabled)

    fun storeBlockNoName(value: Boolean) {
        settings.set(ESetting.CallBlockingNoName, value)
    }

    fun storeBlockAnonymous(value: Boolean) {
        settings.set(ESetting.CallBlockingUnknownEnabled, value)
    }

    /** Users may add numbers while the brand allows it and their own entries are below the cap. */
    fun shouldShowAddButton(): Boolean =
        settings.getBool(ESetting.SupportsCallBlockUserEntries) &&
                getData().size < CallBlockingHelper.MAX_USER_ENTRIES_SIZE

    fun getInputEditTextValue(): String = mInputEditTextValue

    fun setInputEditTextValue(value: String) {
        mInputEditTextValue = value
    }
}
