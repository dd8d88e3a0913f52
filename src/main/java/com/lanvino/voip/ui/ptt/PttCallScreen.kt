/*
 * Runs the push-to-talk call screen by connecting its touch, mute, close, minimize, settings and
 * volume controls to a PttCallPresenter and its pttConversations, and by drawing the presenter's
 * flows onto views. onCreate attaches the click and touch listeners. onStart starts the presenter
 * and the collectors tied to the start/stop lifecycle. onStop ends a soft-tap engagement. Dialogs
 * are built from integer ids in createDialog, and the stub Navigation flow makes back leave for
 * MainActivity. Results for the microphone and overlay permissions come back through
 * onRequestPermissionsResult and onActivityResult.
 */
package com.lanvino.voip.ui.ptt

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.databinding.PttCoordinatorScreenLayoutBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.glide.GlideApp
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.permission.showManageOverlayPermissionActivity
import com.lanvino.common.pushtotalk.PttConnectionStatus
import com.lanvino.common.pushtotalk.PttConversations
import com.lanvino.common.pushtotalk.PttTouchEventListenerToHoldRelease
import com.lanvino.common.pushtotalk.PttVolumeSlider
import com.lanvino.common.pushtotalk.mapForMicButton
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractKotlinScreen
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class PttCallScreen : AbstractKotlinScreen<PttCallPresenter, PttCoordinatorScreenLayoutBinding>() , ICoordinator
{
    // Dialog ids passed to showDialog and matched again in createDialog, so each one must be
    // distinct.
    private val MUTE_DIALOG = 1
    private val MISSING_DRAW_OVER_APPS_DIALOG = 2
    private val AUDIO_DEVICE_CHOICE = 3
    private val mNavigation = Navigation()
    // Built during field initialization. pushToTalk and pttService are getter-only properties that
    // read BriaGraph, so using them here does not depend on declaration order.
    private val pttConnectionStatus = PttConnectionStatus(BriaGraph::getString, pushToTalk, pttService)

    // Only the final slider position is forwarded to the presenter. Values reported while the user
    // is still dragging are only logged.
    private val volumeSliderCallback : PttVolumeSlider.Callback = object : PttVolumeSlider.Callback
    {
        override fun adjusted(volumeZeroToOne: Float)
        {
            Log.d(TAG, "Adjusted ptt volume to: $volumeZeroToOne")
            presenter.volumeAdjustedBySlider(volumeZeroToOne)
        }

        override fun adjusting(volumeZeroToOne: Float)
        {
            Log.inDebug(TAG, "Adjusting ptt volume: $volumeZeroToOne")
        }
    }
    // Attached as a weak observer in onCreate, so this field is what keeps it reachable for as
    // long as the screen lives. Finishing is handed to ThreadExecutors foreground work instead of
    // running on the caller's thread.
    private val mCloseDialogObserver = object : PttConversations.ICloseDialog
    {
        override fun closeDialogRequested()
        {
            ThreadExecutors.scheduleForegroundWork({
               Log.d(TAG, "Finishing activity.")
                finishActivity()
            })
        }
    }

    private fun finishActivity()
    {
        Log.d(TAG, "Hide ptt screen.")
        // Finishes the activity and also removes its task, so the screen does not remain in
        // recents.
        activity.finishAndRemoveTask()
    }

    // Reports only this screen's own descriptor as visible.
    override fun getVisibleScreens(): MutableSet<IScreenEnum?>
    {
        var screens = HashSet<IScreenEnum?>()
        screens.add(mDescriptor)
        return screens
    }

    override fun getTitle(): String
    {
        return ""
    }

    // Maps a dialog id to its dialog. Unknown ids fall through to the base class.
    override fun createDialog(which: Int, data: Bundle?): Dialog?
    {
        return if (which == MUTE_DIALOG)
        {
            ScreenHolderDialog.builder(activity).screen(EPttScreenList.PTT_MUTE_CHOICES).style(8).bundle(data).build()
        } else if (which == AUDIO_DEVICE_CHOICE)
        {
            ScreenHolderDialog.builder(activity).screen(EPttScreenList.PTT_AUDIO_DEVICE_CHOICE).style(8).bundle(data).build()
        } else if (which == MISSING_DRAW_OVER_APPS_DIALOG)
        {
            // The Grant button opens the overlay-permission settings with request code 4, and
            // onActivityResult checks for that code. Dismiss only closes the dialog.
            AlertDialog.Builder(activity).setMessage(getString(R.string.tPttDrawOverOtherAppsPermissionIsMissing)).setCancelable(true).setPositiveButton(R.string.tGrant) { dialog, which ->
                showManageOverlayPermissionActivity(activity, 4)
            }.setNegativeButton(R.string.tDismiss) { dialog, which -> }.create()
        } else
        {
            super.createDialog(which, data)
        }
    }

    override fun getIntentHandler(): AbstractIntentHandler?
    {
        return null
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): PttCoordinatorScreenLayoutBinding
    {
        return PttCoordinatorScreenLayoutBinding.inflate(inflater)
    }

    // Like the other view getters, this reads binding on every access, so it is only valid after
    // inflateLayoutAndGetBinding has run.
    private val mMainText : TextView
        get()
        {
            return binding.pttCoordinatorTextContainer.pttCoordinatorMainText
        }

    private val mPttButton : ImageView
        get()
        {
            return binding.pttCoordinatorMicContainer.pttCoordinatorMicButton
        }

    private val mPttClose : Button
        get()
        {
            return binding.pttCoordinatorEndBroadcast.pttCoordinatorEndBroadcast
        }

    private val mSubText: TextView
        get() = binding.pttCoordinatorTextContainer.pttCoordinatorStatus

    private val micHalo : ImageView
        get()
        {
            return binding.pttCoordinatorMicContainer.pttCoordinatorMicHalo
        }

    private val moreSettings: ImageView
        get()
        {
            return binding.pttCoordinatorSettings.root
        }

    private val muteButton: ImageView
        get()
        {
            return binding.pttCoordinatorControlsContainer.pttCoordinatorMute
        }


    companion object
    {
        private const val TAG = "PttCallScreen"
    }

    // Listeners are attached once per creation. The collectors in onStart are registered on every
    // start instead.
    override fun onCreate(bundle: Bundle?)
    {
        super.onCreate(bundle)

        moreSettings.onClick {
            Log.d(TAG, "Settings button pressed.")
            showDialog(AUDIO_DEVICE_CHOICE)
        }
        volumeSlider.setCallback(volumeSliderCallback)
        // Gives the slider the current volume before the first start.
        updateVolumeSliderFromAudioManager()
        pttConnectionStatus.onCreate(mLayout.findViewById(R.id.ptt_connection_status_image))

        presenter.pttConversations.closeDialogObservable.attachWeakObserver(mCloseDialogObserver)
        // The raw touch stream is reduced to Hold and Release events, which handleTouch routes to
        // tapHold and tapRelease.
        mPttButton.setOnTouchListener(
            PttTouchEventListenerToHoldRelease(
                {
                    handleTouch(it)
                }
            )
        )
        muteButton.onClick {
            Log.d(TAG, "Mute button pressed.")
            // blockingFirst waits for the session observable's first value on this thread. A tap
            // is ignored while the local user is talking.
            if (presenter.pttConversations.sessionObservable.blockingFirst().isLocalUserTalking())
            {
                Log.w(TAG, "Outgoing and talking. Let's ignore this tap.")
                return@onClick
            }
            // If already muted, one tap unmutes directly. Otherwise the user first picks a mute
            // choice in the dialog.
            if (presenter.pttMute.isMuted)
            {
                presenter.pttMute.unmute()
            } else
            {
                showDialog(MUTE_DIALOG)
            }
        }
        mPttClose.onClick {
            Log.d(TAG, "Close button pressed.")
            Log.d(TAG, "Finishing activity.")
            // The activity is finished before the session is terminated.
            finishActivity()
            presenter.pttConversations.terminateSession()
        }

        // Minimize is refused while the local user is talking, just like mute.
        pttCallHead.onClick {
            Log.d(TAG, "Minimize button pressed.")
            if (presenter.pttConversations.sessionObservable.blockingFirst().isLocalUserTalking())
            {
                Log.w(TAG, "Outgoing and talking. Let's ignore this tap.")
                return@onClick
            }
            showCallHead()
        }
    }



    override fun onStart(bundle: Bundle?)
    {
        super.onStart(bundle)
        // Tied to startStopScope, so the status updates stop when the screen stops.
        pttConnectionStatus.onStart(startStopScope)

        presenter.onStart()

        // Each session state is turned into the mic button images off the main thread
        collectOnStart(presenter.pttConversations.sessionStateFlow.map {
            it.mapForMicButton(presenter.xmppBuddies, BriaGraph::findContactByNumber)
        }.flowOn(Dispatchers.Default))
        {
            // flowOn applies only to the mapping upstream of it. This assignment to the views runs
            // in the collector's context.
            it.assignImagesToButtons(micHalo, mPttButton, GlideApp.with(activity))
        }
        collectOnStart(presenter.mainText)
        {
            // INVISIBLE keeps the view's layout space, so hiding the text does not shift the views
            // around it. The selection event lets accessibility services pick up the new text.
            mMainText.setVisibility(if (it.visible) View.VISIBLE else View.INVISIBLE)
            mMainText.setText(it.text)
            mMainText.contentDescription = it.text
            mMainText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
        collectOnStart(presenter.subText)
        {
            mSubText.setVisibility(if (it.visible) View.VISIBLE else View.INVISIBLE)
            mSubText.setText(it.text)
            mSubText.contentDescription = it.text
            mSubText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }
        // Mute availability is read once per start and is not observed afterwards.
        muteButton.setVisible(presenter.isMuteAllowed())

        // Rx subscription that is disposed through mStartStopDisposables when the screen stops.
        presenter.callHeadsButtonVisible.subscribeOnStart(mStartStopDisposables)
        {
            pttCallHead.setVisible(it)
        }
        collectOnStart(presenter.muteButtonDrawable)
        {
            muteButton.setImageResource(it)
        }
        collectOnStart(presenter.twoWayCall)
        {
            twoWayCall.setVisible(it.visible)
            // The click listener is replaced on each emission, so a tap uses the latest sipUri.
            twoWayCall.onClick {
                Log.d(TAG, "Two way call  button pressed.")
                presenter.startTwoWayCall(it.sipUri)
            }
        }

        // Read again on every start, because the volume can change while the screen is stopped.
        updateVolumeSliderFromAudioManager()
    }
    // When the engagement form is SoftTap, the screen disengages on stop instead of waiting for a
    // Release touch event through tapRelease.
    override fun onStop(finishing: Boolean)
    {
        super.onStop(finishing)
        Log.d(TAG, "ptt session is active " + presenter.pttConversations.sessionObservable.blockingFirst().isPttSessionActive())
        Log.d(TAG, "onStop")
        if (presenter.pttConversations.userEngagementForm == PttConversations.UserEngagementForm.SoftTap)
        {
            presenter.pttConversations.handleUserDisengaged(PttConversations.UserEngagementForm.SoftTap)
        }
    }

    override fun onPresenterEvent(event: PresenterEvent)
    {
        Log.d(TAG, "OnPresenterEvent $event")
    }

    override fun recolorViews(branding: Branding)
    {
        super.recolorViews(branding)
        branding.rippleOnTouchUnbounded(moreSettings, ESetting.ColorSelection)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    {
        // Returns false for volume keys so the key is not consumed and the system still changes
        // the volume. The slider is refreshed from the presenter at the same time.
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            Log.d(TAG, "onKey volume Up/Down clicked")
            updateVolumeSliderFromAudioManager()
            false
        } else super.onKeyDown(keyCode, event)
    }

    private val twoWayCall: ImageView
        get() = binding.pttCoordinatorControlsContainer.pttCoordinatorTwoWayCall

    override fun onBackPressed(willGoToParent: Boolean): Boolean
    {
        // Navigation.goBack returns false, so this branch is always taken: the activity finishes
        // and MainActivity is started. Back is reported as handled in both branches.
        return if (!flow().goBack())
        {
            activity.finish()
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            true
        } else
        {
            true
        }
    }

    override fun getPresenterClass(): Class<PttCallPresenter>
    {
        return PttCallPresenter::class.java
    }

    override fun flow(): INavigationFlow.NavigationProxy
    {
        // A new proxy around the same mNavigation is created on every call.
        return INavigationFlow.NavigationProxy(mNavigation)
    }

    override fun flow(bundle: Bundle?): INavigationFlow.NavigationProxy
    {
        return flow().withBundle(bundle)
    }

    override fun navigationFlow(): INavigationFlow
    {
        return mNavigation
    }

    inner class Navigation : INavigationFlow
    {
        override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?)
        {
            throw NotImplementedError()
        }

        override fun goToReplaceTop(screenEnum: IScreenEnum, bundle: Bundle?)
        {
            goTo(screenEnum, bundle)
        }

        // Returning false here is what makes onBackPressed leave for MainActivity.
        override fun goBack(bundle: Bundle?): Boolean
        {
            return false
        }

        override fun goUp(bundle: Bundle?): Boolean
        {
            return true
        }
    }

    // An exhaustive when over the two touch events, so adding another event type requires a new
    // branch.
    private fun handleTouch(event: PttTouchEventListenerToHoldRelease.Event) = when (event)
    {
        PttTouchEventListenerToHoldRelease.Event.Hold ->
        {
            tapHold()
        }

        PttTouchEventListenerToHoldRelease.Event.Release ->
        {
            tapRelease()
        }
    }

    // Minimizing to the call head means finishing the activity when overlays may be drawn.
    // Otherwise the user is first asked to grant that permission.
    private fun showCallHead()
    {
        if (permissionChecker.specialPermissions.canDrawOverlays())
        {
            Log.d(TAG, "Finishing activity.")
            finishActivity()
        } else
        {
            showDialog(MISSING_DRAW_OVER_APPS_DIALOG)
        }
    }

    private val pttCallHead
        get() = binding.pttCoordinatorControlsContainer.pttCoordinatorCallHead


    // Each getter resolves its service from BriaGraph on every access.
    private val permissionChecker get() = BriaGraph.getPermissionChecker()
    private val phoneCtrl get() = BriaGraph.getPhoneCtrl()
    private val pttService get() = BriaGraph.getPttService()
    private val pushToTalk get() = BriaGraph.getPushToTalk()

    override fun onActivityResult(a: Activity, requestCode: Int, resultCode: Int, i: Intent?)
    {
        super.onActivityResult(a, requestCode, resultCode, i)
        Log.d(TAG, "onActivityResult")

        // Request code 4 matches the code passed when the overlay dialog opens the settings. If
        // the permission is now granted, the screen completes the minimize by finishing.
        if (requestCode == 4)
        {

            if (permissionChecker.specialPermissions.canDrawOverlays())
            {
                Log.d(TAG, "Granted.")
                Log.d(TAG, "Finishing activity.")
                finishActivity()
            } else
            {
                Log.d(TAG, "Still not available.")
            }
        }
    }

    // Without RECORD_AUDIO the screen requests it under code 120 and does not engage. After the
    // permission is granted, the hold is not replayed, so the user has to press again.
    private fun tapHold()
    {
        Log.d(TAG, "tapHold")
        if (!PermissionHandler.checkPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            )
        )
        {
            Log.d(TAG, "Microphone permission is missing.")
            requestPermission(
                Manifest.permission.RECORD_AUDIO, 120,
                getString(R.string.tMicrophonePermissionDesc)
            )
        } else
        {
            presenter.pttConversations.handleUserEngaged(PttConversations.UserEngagementForm.SoftTap)
        }
    }

    private val volumeSlider: PttVolumeSlider
        get() = binding.pttCoordinatorVolumeSlider

    private fun tapRelease()
    {
        Log.d(TAG, "tapRelease")
        // Release always sends a SoftTap disengage, even if the hold was not engaged because the
        // microphone permission was missing.
        presenter.pttConversations.handleUserDisengaged(PttConversations.UserEngagementForm.SoftTap)
    }



    private fun updateVolumeSliderFromAudioManager()
    {
        // The presenter supplies a value between 0 and 1 that the slider takes as-is.
        val volume = presenter.volumeZeroToOneForSlider
        volumeSlider.setVolumeZeroToOne(volume)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only request code 120 with a non-empty result array. A cancelled request with
        // empty results is skipped entirely.
        if (grantResults.any() && requestCode == 120)
        {
            phoneCtrl.microphonePermissionResult(requestCode, permissions, grantResults)
            // Only the first result is checked, because tapHold requests a single permission. A
            // denial shows a long toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                return
            } else
            {
                toastLong(R.string.tPermissionMicrophone)
            }
        }
    }


}
