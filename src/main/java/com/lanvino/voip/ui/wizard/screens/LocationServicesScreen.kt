/*
 * Opens the system location-source settings every time the screen resumes. The wizard advances
 * when that settings activity returns with request code 17, whatever result or data comes back.
 */
package com.lanvino.voip.ui.wizard.screens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lanvino.common.permission.showLocationSourceSettings
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.LocationServicesPresenter

class LocationServicesScreen : AbstractPermissionScreen<LocationServicesPresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun clickFlow() {
        activity.showLocationSourceSettings(17)
    }

    override fun onResume() {
        super.onResume()
        // Settings opens again on each resume until the return with request code 17 moves the
        // wizard forward.
        clickFlow()
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        if (requestCode == 17) {
            // resultCode and data are not read, so returning from settings advances whether or not
            // location was turned on.
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }
    }

    override fun getPresenterClass(): Class<out LocationServicesPresenter> {
        return LocationServicesPresenter::class.java
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onPresenterEvent(event: PresenterEvent) {}
}
