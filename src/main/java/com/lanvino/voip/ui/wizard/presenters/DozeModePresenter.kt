/*
 * Gives the wizard's battery page its content: AbstractPermissionScreen reads these getters in
 * onCreate to show the ic_wizard_battery drawable, the title and the rationale text, and to label
 * its tSkip and tAllow buttons.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

class DozeModePresenter : AbstractPermissionPresenter() {

    override val logo: Int
        get() = R.drawable.ic_wizard_battery

    override val title: String
        get() = getString(R.string.tWizardBattery)

    override val description: String
        get() = LocalString.getExtStr(context, R.string.tWizardBatteryRationaleDesc)

    override val labelLeft: String
        get() = getString(R.string.tSkip)

    override val labelRight: String
        get() = getString(R.string.tAllow)
}
