/*
 * Hosts the app's main screens: the base activity asks it for branding, a layout and a coordinator
 * descriptor, and it picks phone-portrait or tablet coordination from the screen type. On each
 * start it watches the provisioning login state on a worker thread. For a provisioned build, it
 * hands over to the login activity once that state becomes logged out. On create it checks Google
 * Play Services availability and shows the library's resolution dialog when the user can fix the
 * problem; the activity keeps running either way.
 */
package com.lanvino.voip.ui.main

import android.content.Intent
import android.os.Bundle
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.IScreenBranding
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.misc.EPhoneActivityList
import com.lanvino.voip.ui.main.misc.ScreenBrandingImpl
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Main activity of the app; its screens are handled by coordinators.
 */
class MainActivity : AbstractActivity() {

    /**
     * A new branding object is built on every read, using the current settings.
     */
    override val screenBranding: IScreenBranding
        get() = ScreenBrandingImpl(this, settings)

    override fun determineCoordinatorDescriptor(): IScreenEnum =
        if (AndroidUtils.Screen.isPhone(this)) EMainScreenList.PHONE_PORTRAIT_COORDINATOR else EMainScreenList.TABLET_COORDINATOR

    /**
     * Both are read from the shared graph on each access rather than held by the activity.
     */
    private val settings: Settings get() = BriaGraph.settings
    private val provisioning: Provisioning get() = BriaGraph.provisioning

    override fun onStartOnWorkerThread(disposables: CompositeDisposable) {
        super.onStartOnWorkerThread(disposables)
        // A provisioned build that is logged out goes back to the login activity
        provisioning.loginStateFlowable
            .observeOn(Schedulers.computation())
            .distinctUntilChanged()
            .filter { provisioning.isProvisionedBuild() }
            .filter { it == EProvisioningState.LoggedOut }
            .subscribeOnStart(disposables) {
                // distinctUntilChanged runs before the filters, so a state repeated back to back
                // fires only once: LoggedIn, LoggedOut, LoggedOut starts the login activity a
                // single time.
                Log.d(TAG, "Starting activity: ${EPhoneActivityList.LOGIN}, current activity: ${this}")
                startActivity(Intent(this, EPhoneActivityList.LOGIN.activityClass))
                // Finishing removes this activity so it is not left running beneath the login
                // activity.
                finish()
            }
    }

    override val layoutResourceId
        get() = R.layout.activity_layout_wrapper_v2

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // A failed check only logs here; the rest of startup goes on.
        if (!checkPlayServices()) {
            Log.w(TAG, "onCreate - Google Play Services not available")
        }
    }

    private fun checkPlayServices(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
        Log.i(
            TAG, "checkPlayServices - code: " + status +
                    ", message: " + googleApiAvailability.getErrorString(status) +
                    ", apkVersion: " + googleApiAvailability.getApkVersion(applicationContext) +
                    ", clientVersion: " + googleApiAvailability.getClientVersion(applicationContext)
        )
        // Any status other than SUCCESS returns false, whether or not a dialog could be offered;
        // getErrorDialog may return null, hence the safe call on show.
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                Log.i(TAG, "checkPlayServices - user resolvable error")
                val dialog = googleApiAvailability.getErrorDialog(
                    this,
                    status,
                    PLAY_SERVICES_RESOLUTION_REQUEST
                )
                dialog?.show()
            }
            return false
        }
        return true
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Request code passed along with the Play Services resolution dialog.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9002
    }
}
