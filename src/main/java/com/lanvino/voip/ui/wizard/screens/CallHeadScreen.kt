/*
 * Sends the user to the system overlay-permission settings and, while they are away, shows the
 * presenter's message as up to two long toasts. flowInProgress stops onResume from opening
 * settings again while that launch is outstanding, and only goToNextScreen clears it. When
 * settings returns with request code 2, the toasts and timer are cancelled and the message is
 * marked complete. The screen then polls for the overlay permission before advancing. If opening
 * settings throws, the timer is disposed and the wizard advances straight away.
 */
package com.lanvino.voip.ui.wizard.screens

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.permission.showManageOverlayPermissionActivity
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.CallHeadPresenter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CallHeadScreen : AbstractPermissionScreen<CallHeadPresenter>() {

    private val permissionChecker: PermissionChecker
        get() = BriaGraph.getPermissionChecker()
    private var firstToast: Toast? = null
    private var secondToast: Toast? = null
    private var disposableTimer: Disposable? = null
    /**
     * True from the settings launch until the wizard advances; while true, coming back to this
     * screen does not reopen settings.
     */
    private var flowInProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        if (!flowInProgress) {
            showOverlayPermission()
        }
    }

    private fun showOverlayPermission() {
        try {
            if (!presenter.messageCompleted) {
                // The second post is scheduled from inside the first one's callback, so its 4500
                // delay starts only after the first toast's delay of 1000 has passed.
                disposableTimer = Observable.fromCallable {
                    post({
                        activity.runOnUiThread {
                            // messageCompleted is checked again at display time because the user
                            // may already have come back from settings, which sets it, before the
                            // delay ends.
                            if (!presenter.messageCompleted) {
                                firstToast = Toast.makeText(activity, presenter.message, Toast.LENGTH_LONG)
                                firstToast?.show()
                            }
                        }
                        post({
                            activity.runOnUiThread {
                                if (!presenter.messageCompleted) {
                                    secondToast = Toast.makeText(activity, presenter.message, Toast.LENGTH_LONG)
                                    secondToast?.show()
                                }
                            }
                        }, 4500)
                    }, 1000)
                }
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
            // Set before the launch so a resume that happens while settings is open does not start
            // a second launch; the catch path resets it through goToNextScreen.
            flowInProgress = true
            showManageOverlayPermissionActivity(activity, 2)
        } catch (e: Exception) {
            Log.e("showManageOverlayPermissionActivity exception: $e")
            disposableTimer?.dispose()
            goToNextScreen()
        }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        if (requestCode == 2) {
            // Toasts still showing or queued are cancelled so the message does not linger after
            // the user returns from settings.
            firstToast?.let {
                if (firstToast != null) {
                    it.cancel()
                }
            }
            secondToast?.let {
                if (secondToast != null) {
                    it.cancel()
                }
            }
            disposableTimer?.let {
                if (disposableTimer != null) {
                    it.dispose()
                }
            }
            // With this flag set, any toast callback that still runs shows nothing, and a later
            // showOverlayPermission skips the toasts entirely.
            presenter.messageCompleted = true
            // Gives the overlay permission up to about a second to take effect before moving on
            scope.launch {
                // Ten checks 100 ms apart: the wizard advances on the first check that sees
                // canDrawOverlays, for example after 300 ms. If no check sees it, the wizard
                // advances after the last one anyway, so a denial never blocks the wizard.
                for (i in 1..10) {
                    delay(100)
                    if (permissionChecker.specialPermissions.canDrawOverlays()) {
                        goToNextScreen()
                        return@launch
                    }
                }
                goToNextScreen()
            }
        }
    }

    private fun goToNextScreen() {
        flowInProgress = false
        coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
    }

    override fun getPresenterClass(): Class<CallHeadPresenter> {
        return CallHeadPresenter::class.java
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onPresenterEvent(event: PresenterEvent) {}
}
