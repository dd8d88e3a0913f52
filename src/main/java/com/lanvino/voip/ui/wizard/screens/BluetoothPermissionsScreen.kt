/*
 * Requests BLUETOOTH_CONNECT every time the screen resumes and moves the wizard forward based on
 * the user's answer. Request code 304 links the request to its result. A grant advances. A denial
 * also advances, except when the system still reports that a rationale should be shown; in that
 * case the screen stays and asks again on its next resume.
 */
package com.lanvino.voip.ui.wizard.screens

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import com.lanvino.common.permission.Permission
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.LocalString
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.BluetoothPermissionsPresenter

class BluetoothPermissionsScreen : AbstractPermissionScreen<BluetoothPermissionsPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun clickFlow() {
        requestPermission(
            Manifest.permission.BLUETOOTH_CONNECT,
            304,
            LocalString.getExtStr(activity, R.string.tWizardBluetoothRationaleDesc)
        )
    }

    override fun onResume() {
        super.onResume()
        // The request is made on resume rather than once in onCreate, so the prompt comes back
        // whenever this screen is resumed without having advanced.
        clickFlow()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 304) {
            // The system delivers empty arrays when a permission request is interrupted; returning
            // here neither advances nor stays for good, and the next resume asks again.
            if (grantResults.isEmpty() || permissions.isEmpty()) {
                return
            }

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
                return
            }

            // A false rationale flag after a denial means the system will not prompt usefully
            // again, so the wizard moves on; a true flag keeps the user here to be asked again.
            if (!shouldShowPermissionRationale()) coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }
    }

    private fun shouldShowPermissionRationale(): Boolean {
        return activity.shouldShowRequestPermissionRationale(Permission.BluetoothConnect.code)
    }

    override fun getPresenterClass(): Class<BluetoothPermissionsPresenter> {
        return BluetoothPermissionsPresenter::class.java
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onPresenterEvent(event: PresenterEvent) {}
}
