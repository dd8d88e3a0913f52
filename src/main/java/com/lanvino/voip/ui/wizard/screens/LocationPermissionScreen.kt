/*
 * Asks for fine and coarse location together each time the screen resumes, unless its settings
 * dialog is up, and routes on the combined answer. Only the results for those two permissions are
 * considered. A grant for either one advances. An automatic denial opens a non-cancelable dialog
 * that offers the app's settings page or moving on. A user denial advances only when the system
 * would no longer show a rationale for both. Analytics are sent for every extended result this
 * screen receives.
 */
package com.lanvino.voip.ui.wizard.screens

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.analytics.sendLocationPermissionAnalytics
import com.lanvino.common.permission.Permission
import com.lanvino.common.permission.PermissionsResult
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.LocalString
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.LocationPermissionPresenter

class LocationPermissionScreen : AbstractPermissionScreen<LocationPermissionPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun clickFlow() {
        // Both permissions share request code 127 and one rationale text, so a single combined
        // result list comes back.
        requestMultiplePermissions(
            setOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            127,
            LocalString.getExtStr(activity, R.string.tWizardLocationRationaleDesc)
        )
    }

    override fun onResume() {
        super.onResume()
        // While the settings dialog is registered under its id in mDialogs, the request is skipped
        // so the system prompt does not appear over the dialog.
        if (mDialogs[LOCATION_ADDITIONAL_DIALOG] == null) {
            clickFlow()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRequestPermissionsResultExtended(requestCode: Int, grantResultsExtended: List<PermissionsResult>) {
        super.onRequestPermissionsResultExtended(requestCode, grantResultsExtended)
        // Runs before the request-code check, so analytics are sent for any request code that
        // reaches this method.
        sendLocationPermissionAnalytics()
        if (requestCode == 127) {
            // Ordering by descending result.granted puts a granted entry first. For example, with
            // fine DeniedByUser and coarse Granted, the coarse grant is used and the wizard
            // advances. If neither location permission is in the list, firstOrNull yields null and
            // nothing happens.
            grantResultsExtended.filter { it.permission == Permission.AccessFineLocation || it.permission == Permission.AccessCoarseLocation }
                .sortedByDescending { it.result.granted }.firstOrNull()?.let {
                when (it.result) {
                    PermissionsResult.Result.Granted -> {
                        coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
                        return
                    }

                    // An automatic denial does not advance; the settings dialog waits for the
                    // user's choice, and onResume stops re-requesting while that dialog is
                    // registered.
                    PermissionsResult.Result.DeniedAutomatically -> showDialog(LOCATION_ADDITIONAL_DIALOG)
                    // Because shouldShowPermissionRationale requires both flags to be true, fine
                    // true with coarse false already counts as no rationale, and the wizard
                    // advances.
                    PermissionsResult.Result.DeniedByUser -> if (!shouldShowPermissionRationale()) coordinator.flow()
                        .goTo(
                            EWizardScreenList.PAGE_NEXT
                        )

                    else -> {}
                }
            }
        }
    }

    private fun shouldShowPermissionRationale(): Boolean {
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) &&
                activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Builds only its own dialog id and hands every other id to the base class.
     */
    override fun createDialog(whichDialog: Int, data: Bundle?): Dialog? {
        if (whichDialog == LOCATION_ADDITIONAL_DIALOG) {
            val message = getString(R.string.tWizardLocationRationaleDesc)
            val title = getString(R.string.tLocationPermissionTitle)

            return AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.tSettings) { dialog: DialogInterface?, which: Int ->
                    propagateToSettingsActivity()
                }
                .setNegativeButton(R.string.tCallNoAudioNotNow) { dialog: DialogInterface?, which: Int ->
                    coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
                }
                .create()
        }
        return super.createDialog(whichDialog, data)
    }


    override fun getPresenterClass(): Class<out LocationPermissionPresenter> {
        return LocationPermissionPresenter::class.java
    }

    /**
     * The "package:" URI opens this app's own details page in system settings.
     */
    private fun propagateToSettingsActivity() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(intent)
        // The activity is finished right after settings is launched, so no result comes back to
        // this screen.
        activity.finish()
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onPresenterEvent(event: PresenterEvent) {}

    companion object {
        /**
         * Dialog id used both when creating the dialog and when onResume checks mDialogs.
         */
        private const val LOCATION_ADDITIONAL_DIALOG = 13631592
    }
}
