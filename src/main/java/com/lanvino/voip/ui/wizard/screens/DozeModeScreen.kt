package com.lanvino.voip.ui.wizard.screens

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.DozeModePresenter

/**
 * Wizard page asking to leave the app out of battery optimization (doze), so that calls reach it
 * while the phone is idle. Like the location services page, it opens the system request on each
 * resume and moves on when the request returns, whatever the answer.
 */
class DozeModeScreen : AbstractPermissionScreen<DozeModePresenter>() {

    @SuppressLint("BatteryLife")
    override fun clickFlow() {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.packageName))
        try {
            @Suppress("DEPRECATION")
            activity.startActivityForResult(intent, REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            Log.e("DozeModeScreen - no battery optimization request: $e")
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }
    }

    override fun onResume() {
        super.onResume()
        clickFlow()
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
        }
    }

    override fun getPresenterClass(): Class<DozeModePresenter> {
        return DozeModePresenter::class.java
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onPresenterEvent(event: PresenterEvent) {}

    companion object {
        private const val REQUEST_CODE = 19
    }
}
