package com.lanvino.voip.ui.main.settings.singlecolorpicker

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/** The colour being picked and the colour setting it is for, kept over a recreation of the dialog. */
class SingleColorPickerPresenter : AbstractPresenter() {
    var color: Int = 0
    var setting: ESetting? = null
}
