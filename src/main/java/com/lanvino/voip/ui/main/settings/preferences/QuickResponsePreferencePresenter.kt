package com.lanvino.voip.ui.main.settings.preferences

import com.lanvino.common.controller.phone.QuickResponsePreferenceItem
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * The quick responses (texts sent when a call is declined with a message) as the settings store
 * holds them, and the text of an unfinished add dialog kept over a recreation.
 */
class QuickResponsePreferencePresenter : AbstractPresenter() {

    private val quickResponseHelper: QuickResponseHelper
        get() = BriaGraph.quickResponseHelper

    val data: List<QuickResponsePreferenceItem>
        get() = quickResponseHelper.getResponses().map { QuickResponsePreferenceItem(it, false) }

    var inputEditTextValue: String = ""
        private set

    fun setInputEditTextValue(value: String) {
        inputEditTextValue = value
    }
}
