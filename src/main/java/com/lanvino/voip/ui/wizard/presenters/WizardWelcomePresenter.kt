package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

class WizardWelcomePresenter : AbstractPresenter() {

    private val settings: ISettings<ESetting>
        get() = BriaGraph.settings

    /**
     * With the tweak on, the wizard completes as soon as the phone-state permission is granted.
     */
    fun activateWizardTweak() {
        settings.set(ESetting.WizardTweak, true)
    }

    /** The EULA is shown in its own dialog before the wizard goes on. */
    fun isFeatureShowEula(): Boolean {
        return settings.getBool(ESetting.ShowEula)
    }

    fun storeEula() {
        settings.set(ESetting.EulaAccepted, true)
    }

    fun isDataCollectionCompleted(): Boolean {
        return settings.getBool(ESetting.DataCollectionScreenComplete)
    }

    fun isDebugMode(): Boolean {
        return BriaGraph.clientConfig.isDebugMode
    }
}
