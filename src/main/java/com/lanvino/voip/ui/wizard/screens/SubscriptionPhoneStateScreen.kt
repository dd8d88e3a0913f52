/*
 * Wizard screen that asks for the READ_PHONE_STATE permission before onboarding can continue. The
 * right button takes one of three paths: a rationale dialog, the app's system settings page, or a
 * direct system permission request. The answer returns through onRequestPermissionsResult. On a
 * grant, it publishes the new state, registers the device through the presenter and moves the
 * wizard to the next page. On a denial, it has the presenter record that the request was made, so
 * the next tap takes the settings path unless a rationale is due.
 */
package com.lanvino.voip.ui.wizard.screens

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.databinding.SubscriptionPhoneStateLayoutBinding
import com.lanvino.common.permission.PhoneStatePermissionObservable
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.LocalString
import com.lanvino.voip.R
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.SubscriptionPhoneStatePresenter

class SubscriptionPhoneStateScreen : AbstractScreen<SubscriptionPhoneStatePresenter, SubscriptionPhoneStateLayoutBinding>()  {

    /**
     * The views are read through the binding on every access, so they are only usable once the
     * layout has been inflated.
     */
    private val titleView: TextView
        get() = binding.wizardTitle
    private val descriptionView: TextView
        get() = binding.wizardDesc
    private val logo: ImageView
        get() = binding.wizardLogo
    private val leftButton: Button
        get() = binding.wizardButtonLeft
    private val rightButton: Button
        get() = binding.wizardButtonRight
    private val buttonContainer: RelativeLayout
        get() = binding.wizardButtonContainer

    override fun getTitle(): String? {
        return null
    }

    override fun getPresenterClass(): Class<out SubscriptionPhoneStatePresenter> {
        return SubscriptionPhoneStatePresenter::class.java
    }

    override fun inflateLayoutAndGetBinding(layoutInflater: LayoutInflater): SubscriptionPhoneStateLayoutBinding {
        return SubscriptionPhoneStateLayoutBinding.inflate(layoutInflater)
    }

    override fun onPresenterEvent(event: PresenterEvent) {

    }

    /**
     * Sets the description text and wires both buttons; the left button leaves onboarding through
     * the kill page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        descriptionView.text = presenter.getDescription()
        leftButton.onClick {
            coordinator.flow().goTo(EWizardScreenList.PAGE_KILL)
        }

        rightButton.onClick {
            rightButtonClicked()
        }
    }

    /**
     * Android's rationale check is false both before the first request and after a permanent
     * denial. The presenter's stored flag therefore tells those two cases apart: no flag means ask
     * now, and a flag means only the settings page can still grant the permission.
     */
    private fun rightButtonClicked() {
        if (shouldShowPermissionRationale()) {
            showDialog(DIALOG)
        } else {
            if (presenter.permissionPresented()) {
                // Permission was already asked for; the user has to grant it in the app settings
                toastLong(getString(R.string.tPleaseAllowPhoneState))
                // Launches the settings page and then finishes the hosting activity.
                propagateToSettingsActivity()
            } else {
                ActivityCompat.requestPermissions(activity as Activity, arrayOf(Manifest.permission.READ_PHONE_STATE), REQUEST_PERMISSION_CODE)
            }
        }
    }

    /**
     * Only the first permission and result are examined, which matches the single-permission array
     * this screen requests. An empty result, as when the request is interrupted, changes nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && permissions.isNotEmpty() && Manifest.permission.READ_PHONE_STATE == permissions[0]) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhoneStatePermissionObservable.setNewValue(true)
                presenter.registerOnboardingDevice()
                coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
            } else {
                // This flag is what rightButtonClicked later reads through permissionPresented().
                presenter.storeRequestPermission()
            }
        }
    }

    /**
     * Returns true for every back press, regardless of willGoToParent.
     */
    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        return true
    }

    /**
     * The dialog cannot be cancelled, so its only exit is the OK button, which issues the system
     * request. Any other dialog id is handed to the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        return if (which == DIALOG) {
            AlertDialog.Builder(activity as Context)
                    .setTitle(R.string.tPhonePermission)
                    .setMessage(LocalString.getExtStr(activity as Context, R.string.tPhoneStateDescription))
                    .setCancelable(false)
                    .setPositiveButton(R.string.tOk) { _, _ -> ActivityCompat.requestPermissions(activity as Activity, arrayOf(Manifest.permission.READ_PHONE_STATE), REQUEST_PERMISSION_CODE) }
                    .create()
        } else {
            super.createDialog(which, data)
        }
    }

    private fun propagateToSettingsActivity() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The "package:" URI with this app's package name selects the app's own details page in
        // system settings.
        val uri = Uri.parse("package:" + activity.packageName)
        intent.data = uri
        activity.startActivity(intent)
        activity.finish()
    }

    private fun shouldShowPermissionRationale(): Boolean {
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * Applies branding colours to the title, both buttons (text state lists and unbounded
     * ripples), the button bar background and the logo.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorText(titleView, ESetting.ColorWhite)

        branding.colorTextContrastedStateList(leftButton, ESetting.ColorSegControl, ESetting.ColorSelection)
        branding.rippleOnTouchUnbounded(leftButton, ESetting.ColorSelection)

        branding.colorTextContrastedStateList(rightButton, ESetting.ColorSegControl, ESetting.ColorSelection)
        branding.rippleOnTouchUnbounded(rightButton, ESetting.ColorSelection)
        branding.colorBackgroundSolid(buttonContainer, ESetting.ColorNavBar)
        branding.colorImageView(logo, ESetting.ColorWhite)
    }

    companion object {
        /**
         * DIALOG is the id that showDialog and createDialog match on. REQUEST_PERMISSION_CODE is
         * passed with both permission requests.
         */
        private const val DIALOG = 13631591
        private const val REQUEST_PERMISSION_CODE = 101
    }
}
