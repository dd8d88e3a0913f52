/*
 * Lets its caller read the WizardTweak flag, which WizardWelcomePresenter.activateWizardTweak
 * sets; the settings come from BriaGraph on every call.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

class WizardCentralRootPresenter : AbstractPresenter() {

    private val settings: ISettings<ESetting>
        get() = BriaGraph.settings

    fun isWizardTweakActivated(): Boolean {
        return settings.getBool(ESetting.WizardTweak)
    }
}
