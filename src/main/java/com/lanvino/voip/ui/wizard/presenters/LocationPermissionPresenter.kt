/*
 * Gives the wizard's location-permission page its content; AbstractPermissionScreen shows the
 * drawable because its id is nonzero, and keeps both buttons visible as long as the tSkip and
 * tAllow strings are not empty.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

class LocationPermissionPresenter : AbstractPermissionPresenter() {

    override val logo: Int
        get() = R.drawable.ic_wizzard_location

    override val title: String
        get() = getString(R.string.tLocationPermissionTitle)

    override val description: String
        get() = LocalString.getExtStr(context, R.string.tWizardLocationRationaleDesc)

    override val labelLeft: String
        get() = getString(R.string.tSkip)

    override val labelRight: String
        get() = getString(R.string.tAllow)
}
