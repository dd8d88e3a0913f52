package com.lanvino.voip.ui.wizard.screens

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import com.lanvino.common.permission.Permission
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.LocalString
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.MicrophonePermissionPresenter

/**
 * Wizard page asking for the microphone. Like the Bluetooth page, it asks on each resume and moves on when
 * the permission is granted or can no longer be asked for.
 */
class MicrophonePermissionScreen : AbstractPermissionScreen<MicrophonePermissionPresenter>() {

    override fun clickFlow() {
        requestPermission(
            Manifest.permission.RECORD_AUDIO,
            302,
            LocalString.getExtStr(activity, R.string.tWizardMicRationaleDesc)
        )
    }

    override fun onResume() {
        super.onResume()
        clickFlow()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 302) {
            // An interrupted request delivers empty arrays; the next resume asks again.
            if (grantResults.isEmpty() || permissions.isEmpty()) {
                return
            }

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
                return
            }

            // A denial the system would still explain keeps the page, which asks again with the
            // explanation; a final denial moves on.
            if (!activity.shouldShowRequestPermissionRationale(Permission.RecordAudio.code)) coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }
    }

    override fun getPresenterClass(): Class<MicrophonePermissionPresenter> {
        return MicrophonePermissionPresenter::class.java
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onPresenterEvent(event: PresenterEvent) {}
}
