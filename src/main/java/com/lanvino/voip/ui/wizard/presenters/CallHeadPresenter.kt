/*
 * A presenter for the call head permission step that supplies branded rationale text, with a
 * messageCompleted flag that starts as false.
 */
package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

class CallHeadPresenter : AbstractPermissionPresenter() {

    var messageCompleted: Boolean

    val message: String
        get() {
            return LocalString.getBrandedString(context, getString(R.string.tWizardCallHeadRationaleDesc), false)
        }

    init {
        messageCompleted = false
    }
}
