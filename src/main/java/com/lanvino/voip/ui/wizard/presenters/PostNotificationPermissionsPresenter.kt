/*
 * Gives the wizard's notification page its content; AbstractPermissionScreen copies the drawable,
 * title, rationale text and labels into its views in onCreate, and its screen passes the same
 * rationale string again to requestPermission.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

class PostNotificationPermissionsPresenter : AbstractPermissionPresenter() {

    override val logo: Int
        get() = R.drawable.ic_wizard_notification

    override val title: String
        get() = getString(R.string.tWizardNotification)

    override val description: String
        get() = LocalString.getExtStr(context, R.string.tWizardNotificationRationaleDesc)

    override val labelLeft: String
        get() = getString(R.string.tSkip)

    override val labelRight: String
        get() = getString(R.string.tAllow)
}
