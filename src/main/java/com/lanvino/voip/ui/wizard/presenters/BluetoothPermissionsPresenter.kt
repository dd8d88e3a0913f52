/*
 * Supplies the Bluetooth wizard page: its icon and title, a rationale text read through
 * LocalString, and the Skip and Allow button labels, each looked up again on every read.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

class BluetoothPermissionsPresenter : AbstractPermissionPresenter() {

    override val logo: Int
        get() = R.drawable.ic_wizard_bluetooth

    override val title: String
        get() = getString(R.string.tWizardBluetooth)

    override val description: String
        get() = LocalString.getExtStr(context, R.string.tWizardBluetoothRationaleDesc)

    override val labelLeft: String
        get() = getString(R.string.tSkip)

    override val labelRight: String
        get() = getString(R.string.tAllow)
}
