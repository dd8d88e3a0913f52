package com.lanvino.voip.ui.wizard

import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.activities.IActivityEnum
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EPhoneActivityList
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList

/**
 * The first-run wizard; its coordinator walks through the wizard's pages and then starts the main
 * activity.
 */
class WizardActivity : AbstractActivity() {

    override val layoutResourceId: Int
        get() = R.layout.activity_layout_wrapper_v2

    override val descriptor: IActivityEnum
        get() = EPhoneActivityList.WIZARD

    /**
     * The coordinator constant is looked up by name: the wizard area brings its screens (and the
     * constant) into EWizardScreenList later, and the application names this activity before that.
     */
    override fun determineCoordinatorDescriptor(): IScreenEnum = EWizardScreenList.valueOf("WIZARD_COORDINATOR")
}
