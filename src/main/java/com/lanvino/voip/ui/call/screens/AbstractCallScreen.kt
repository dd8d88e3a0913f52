/*
 * Base screen for call UIs that turns view clicks and presenter events into presenter calls, and
 * keeps views in step with per-view ViewProperties held by the presenter. On create it hands the
 * presenter one ViewProperties per injected view. On start it reapplies them all and subscribes,
 * and on stop it unsubscribes, so presenter events reach the screen only between start and stop.
 * Clicks, popup menus and dialogs send user choices to the presenter or to call-screen navigation
 * through the coordinator. It also moves the presenter's local and remote video surfaces into
 * containers that subclasses supply, enters picture-in-picture when the user leaves during remote
 * video, and runs declines through an optional reminder prompt and quick-response message.
 */
package com.lanvino.voip.ui.call.screens

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Dialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Rational
import android.view.Menu
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.viewbinding.ViewBinding
import com.lanvino.common.controller.settings.branding.EVideoRenderingMode
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.helpers.QuickRensponseActive
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.helpers.ViewProperties
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.rendator.sdk.android.VideoRenderGLES20
import io.reactivex.Observable

/**
 * Subclasses choose the presenter and binding types and override the container getters; video only
 * shows once those getters return real layouts.
 */
abstract class AbstractCallScreen<Presenter : AbstractCallPresenter, Binding : ViewBinding> :
    AbstractScreen<Presenter, Binding>() {
    /**
     * Integer ids passed to showDialog and dismissDialog and resolved in createDialog; the string
     * key is read from messages sent by CALL_COORDINATOR_PHONE.
     */
    companion object {
        protected const val DIALOG_COLLAB_VIDEO_RESOLUTION = 13631492
        protected const val DIALOG_COLLAB_VIDEO_SETTINGS = 13631490
        protected const val DIALOG_MAX_NUM_OF_CALLS_REACHED = 13631491
        protected const val DIALOG_REMIND_PROMPT = 13631489
        const val SCREEN_SHARE_ZOOM_ACTIVE = "SCREEN_SHARE_ZOOM_ACTIVE"
    }

    /**
     * Cached surfaces taken from the presenter: the local one is set only once per screen
     * instance, while the remote one is replaced on every setupRemoteVideoSurface call that finds
     * a surface.
     */
    private var mLocalVideoSurface: SurfaceView? = null
    private var mRemoteVideoSurface: SurfaceView? = null

    /**
     * Each read returns a reference to the BriaGraph function, so the popup is filled by that
     * shared helper rather than by this screen.
     */
    private val prepareAudioDeviceSelectionPopup: (PopupMenu) -> Unit
        get() = BriaGraph::prepareAudioDeviceSelectionPopup
    private val permissionChecker get() = BriaGraph.permissionChecker

    /**
     * Dispatches on event type; types not listed here are ignored. Dialog 14536705 is the same id
     * closed after quick responses and star codes, so call end, overlap and accept all close it.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type == AbstractCallPresenter.Events.SHOW_TOAST) {
            // Null event data yields an empty toast rather than a crash.
            toastLong(event.data?.toString() ?: "")
        } else if (event.type == AbstractCallPresenter.Events.CALL_RECORD_PERMISSION_MISSING) {
            toastLong(R.string.tAudioRecordPermissionMissingText)
        } else if (event.type == AbstractCallPresenter.Events.OVERLAPPING_OUTGOING_CALL || event.type == AbstractCallPresenter.Events.CALL_ENDED) {
            dismissDialog(14536705)
        } else if (event.type == AbstractCallPresenter.Events.CALL_ACCEPTED) {
            dismissDialog(DIALOG_REMIND_PROMPT)
            dismissDialog(14536705)
        } else if (event.type == AbstractCallPresenter.Events.VIEW_PROPERTIES_UPDATED) {
            // Unchecked cast: the event data must be a list of view ids, and each distinct id is
            // reapplied from presenter state.
            applyViewProperties(event.data as List<Int>)
        } else if (event.type == AbstractCallPresenter.Events.DEVICE_ORIENTATION_CHANGED) {
            setRemoteVideoOrientation()
        } else if (event.type == AbstractCallPresenter.Events.SHOW_MAX_CALLS_REACHED_DIALOG) {
            showDialog(DIALOG_MAX_NUM_OF_CALLS_REACHED)
        } else if (event.type == AbstractCallPresenter.Events.DISMISS_ACTIONS_DIALOG) {
            dismissScreenHolderDialog()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The presenter must receive these properties before onStart, because applyViewProperties
        // reads them back from presenter.getViewProperties by view id.
        presenter.initializeViewProperties(getInitialViewProperties())
    }

    override fun getTitle(): String? {
        return "REPORT THIS BUG!"
    }

    // Functions, not properties: the subclasses override them as functions.
    protected open fun getInitialViewProperties(): MutableList<ViewProperties> {
        // Builds one ViewProperties per injected view, in injection order; subclasses can override
        // to add or adjust entries before the presenter stores them.
        val views = injectedViews
        val result = ArrayList<ViewProperties>()
        for (v in views) {
            result.add(ViewProperties(v))
        }
        return result
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // Views are refreshed from stored state before subscribing, so the screen shows the latest
        // state before new events start to arrive.
        applyViewProperties(injectedViewIds)
        presenter.subscribe(this)
    }

    /**
     * After recoloring, the new drawable or text color is written back into presenter state;
     * otherwise a later applyViewProperties would restore the pre-recolor look. Views that are
     * neither ImageView nor TextView are skipped.
     */
    override fun onRecolorComplete() {
        super.onRecolorComplete()
        val views = injectedViews
        var view: View
        for (i in views.indices) {
            view = views[i]
            if (view is ImageView) {
                presenter.getViewProperties(view.id).setImageInstance(view.drawable)
                applyViewProperties(view.id)
            } else if (view is TextView) {
                presenter.getViewProperties(view.id).setTextColor(view.getCurrentTextColor())
                applyViewProperties(view.id)
            }
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.button_hold -> {
                // The hold button flips its own active state at once, then the presenter toggles
                // hold; other view types only trigger the presenter.
                if (v is TwoStateImageView) {
                    v.isActive = !v.isActive
                }
                presenter.toggleHold()
            }
            R.id.button_mute, R.id.button_video_mute -> {
                presenter.toggleMute()
            }
            R.id.output_button -> {
                // The Chromebook toast is informational only; the normal output handling still
                // runs afterwards.
                if (Utils.System.isChromebook(activity))
                    toastLong(R.string.tAudioOutput_Chromebook)
                // Two devices, such as earpiece and speaker, just toggle the speaker; a third
                // device, such as a headset, opens the selection popup instead.
                if (presenter.countOutputDevices() > 2) {
                    showAudioOutputPopup(v)
                } else {
                    presenter.toggleSpeaker()
                }
            }
            R.id.button_mute_vccs_container, R.id.button_video_mute_vccs_container -> {
                presenter.changeVccsMuteState()
            }
            R.id.call_screen_camera_front_back -> {
                presenter.swapCamera()
            }
            // shouldHangupActiveCall chooses which hangup runs. Only when that hangup returns true
            // is the activity finished and removed from recents, 500 ms later, on the main looper.
            R.id.call_screen_hangup, R.id.video_screen_hangup -> if (if (presenter.shouldHangupActiveCall()) presenter.hangupActiveCall() else presenter.hangup()) Handler(
                Looper.getMainLooper()
            ).postDelayed({ this.activity.finishAndRemoveTask() }, 500)
            R.id.padlock_button -> {
                presenter.sendCustomPresetDtmf()
            }
            R.id.call_screen_contact_button -> {
                // With no contact bundle it logs a bug, and the return inside let leaves onClick
                // entirely, so no intent is built.
                val bundle: Bundle = presenter.callContactBundle
                    ?: Log.bug(name, "Clicked on 'view contact' button, but no contact available..").let {
                        return
                    }
                val intent = Intent(
                    activity,
                    MainActivity::class.java
                )
                intent.action = "INTENT_ACTION_SHOW_CONTACT"
                intent.putExtras(bundle)
                Log.d("Starting main activity, current activity: $activity")
                this.activity.startActivity(intent)
            }
            R.id.menu_button -> {
                // The menu button can stand in for transfer: attended transfer when the presenter
                // allows it, otherwise the transfer screen; in all other cases it opens the
                // options popup.
                if (presenter.shouldReplaceMoreOptionsWithTransfer()) {
                    if (presenter.canTransferAttended())
                        presenter.attendedTransfer()
                    else
                        coordinator.flow().goTo(ECallScreenList.TRANSFER_CALL)
                } else {
                showCallOptionsPopup(v)
                }
            }
            R.id.call_screen_send_video_toggle -> {
                presenter.toggleSendVideo()
            }
            R.id.add_call_button -> {
                coordinator.flow().goTo(ECallScreenList.ADD_CALL)
            }
            R.id.split_call_button -> {
                presenter.splitCalls()
            }
            R.id.overlay_button_mute_vccs -> {
                presenter.toggleCollabMute()
            }
            R.id.overlay_output_button -> {
                if (presenter.countOutputDevices() > 2) {
                    showAudioOutputPopup(v)
                } else {
                    presenter.toggleSpeaker()
                }
            }
        }
    }

    /**
     * All four conditions must hold. They are checked left to right and stop at the first false,
     * so the presenter and permission checker are not asked on devices without the PiP feature.
     */
    fun canEnterPipMode(): Boolean {
        return activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && presenter.isPipFeatureEnabled
                && permissionChecker.isPipPermissionGranted()
                && presenter.isActiveRemoteVideo
    }

    /**
     * Called when the user leaves the activity, for example by pressing Home; PiP is entered only
     * if canEnterPipMode allows it.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (canEnterPipMode())
            enterPipMode()
    }

    /**
     * Does nothing when already in PiP. It asks for a 2:3 portrait window, and any exception from
     * the platform call is only logged, so the screen stays as it was.
     */
    protected fun enterPipMode() {
        if (!AndroidUtils.isInPictureInPictureMode(activity)) {
            val builder = PictureInPictureParams.Builder()
            builder.setAspectRatio(Rational(2, 3))
            try {
                val ok = activity.enterPictureInPictureMode(builder.build())
                if (ok && Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    // On Android 13 the activity is locked to portrait once in PiP
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
                Log.d("PIP mode entered: $ok")
            } catch (e: Exception) {
                Log.e("Fail to enterPipMode: $e")
            }
        }
    }

    /**
     * The popup is anchored to the clicked view; its items and their handlers come from the shared
     * BriaGraph helper.
     */
    private fun showAudioOutputPopup(view: View) {
        val popup = PopupMenu(activity, view)
        prepareAudioDeviceSelectionPopup(popup)
        showPopupMenu(popup)
    }

    private fun showCallOptionsPopup(view: View) {
        val popup = PopupMenu(activity, view)
        popup.inflate(R.menu.call_options)
        val m: Menu = popup.menu

        // The tablet flag splits the items: recording is shown only on non-tablets, while chime,
        // lock, video floor, link copy and collab video items are shown only on tablets. findItem
        // returning null just skips that item.
        val tablet = AndroidUtils.Screen.isTablet(activity)

        m.findItem(R.id.call_option_recording_on)?.run {
            isVisible = !tablet && presenter.startRecordingMenuItemVisible
            onClick(this) { presenter.startRecording() }
        }
        m.findItem(R.id.call_option_recording_off)?.run {
            isVisible = !tablet && presenter.stopRecordingMenuItemVisible
            onClick(this) { presenter.stopRecording() }
        }
        m.findItem(R.id.call_option_call_stats)?.run {
            isVisible = presenter.showCallStatsVisible
            onClick(this) { coordinator.flow().goTo(ECallScreenList.CALL_STATS) }
        }
        m.findItem(R.id.call_option_transfer_blind)?.run {
            isVisible = presenter.blindTransferMenuItemVisible
            onClick(this) {
                coordinator.flow().goTo(ECallScreenList.TRANSFER_CALL)
            }
        }
        m.findItem(R.id.call_option_transfer_attended)?.run {
            isVisible = presenter.transferAttendedMenuItemVisible
            onClick(this) { presenter.attendedTransfer() }
        }
        m.findItem(R.id.call_option_park)?.run {
            isVisible = presenter.transferParkMenuItemVisible
            onClick(this) { presenter.parkCall() }
        }
        m.findItem(R.id.call_option_star_codes)?.run {
            isVisible = presenter.starCodesPopupMenuItemVisible
            onClick(this) { showScreenForResult(EMainScreenList.STAR_CODES) }
        }
        m.findItem(R.id.call_option_add_video)?.run {
            // On phones only the presenter flag counts. On tablets the send-video toggle must also
            // be enabled, so a true flag with a disabled toggle hides the item.
            isVisible = presenter.startVideoMenuItemVisible && when (tablet) {
                false -> true
                true -> presenter.getViewProperties(R.id.call_screen_send_video_toggle).isEnabled
            }
            onClick(this) { presenter.startVideo() }
        }
        m.findItem(R.id.call_option_remove_video)?.run {
            // Same rule as add-video: on tablets the send-video toggle's enabled state also gates
            // removal.
            isVisible = presenter.stopVideoMenuItemVisible && when (tablet) {
                false -> true
                true -> presenter.getViewProperties(R.id.call_screen_send_video_toggle).isEnabled
            }
            onClick(this) { presenter.stopVideo() }
        }
        m.findItem(R.id.call_option_chime_enable)?.run {
            isVisible = tablet && presenter.chimeEnableMenuItemVisible
            onClick(this) { presenter.setChime(true) }
        }
        m.findItem(R.id.call_option_chime_disable)?.run {
            isVisible = tablet && presenter.chimeDisableMenuItemVisible
            onClick(this) { presenter.setChime(false) }
        }
        m.findItem(R.id.call_option_lock_conference)?.run {
            isVisible = tablet && presenter.lockConferenceMenuItemVisible
            onClick(this) { presenter.setLockConference(true) }
        }
        m.findItem(R.id.call_option_unlock_conference)?.run {
            isVisible = tablet && presenter.unlockConferenceMenuItemVisible
            onClick(this) { presenter.setLockConference(false) }
        }
        m.findItem(R.id.call_option_assign_video_floor_to_me)?.run {
            isVisible = tablet && presenter.assignVideoFloorToMeMenuItemVisible
            onClick(this) { presenter.assignVideoFloorToMe(true) }
        }
        m.findItem(R.id.call_option_remove_floor)?.run {
            isVisible = tablet && presenter.removeVideoFloorMenuItemVisible
            onClick(this) { presenter.assignVideoFloorToMe(false) }
        }
        m.findItem(R.id.call_option_copy_vccs_link)?.run {
            isVisible = tablet && presenter.copyHostCollabConferenceLinkMenuItemVisible
            onClick(this) {
                // Copying happens first; the confirmation toast follows whether or not the
                // presenter succeeded, since nothing is checked.
                presenter.copyHostCollabConferenceLink()
                toastLong(R.string.tCollab_JoinLinkCopiedToClipboard)
            }
        }
        m.findItem(R.id.call_option_collab_video_layout)?.run {
            isVisible = tablet && presenter.collabVideoSettingsMenuItemVisible
            onClick(this) { showDialog(DIALOG_COLLAB_VIDEO_SETTINGS) }
        }
        m.findItem(R.id.call_option_collab_video_resolution)?.run {
            isVisible = tablet && presenter.collabVideoSettingsMenuItemVisible
            onClick(this) { showDialog(DIALOG_COLLAB_VIDEO_RESOLUTION) }
        }
        showPopupMenu(popup)
    }

    /**
     * Unsubscribing before the base stop means no presenter events are delivered while the screen
     * tears down.
     */
    override fun onStop(finishing: Boolean) {
        presenter.unsubscribe(this)
        super.onStop(finishing)
    }

    override fun onDestroy(finishing: Boolean) {
        // The presenter is destroyed only when it reports it can be; otherwise it outlives this
        // screen.
        if (presenter.canDestroyPresenter) {
            destroyPresenter()
        }
        super.onDestroy(finishing)
    }

    /**
     * distinct drops repeated ids and blockingForEach runs on the calling thread before returning;
     * for example [3, 5, 3] applies 3 and then 5, once each.
     */
    private fun applyViewProperties(viewIds: List<Int>) {
        Observable.fromIterable(viewIds)
            .distinct()
            .blockingForEach { id -> applyViewProperties(id) }
    }

    /**
     * Ids with no matching view in this screen are skipped silently; subclasses can override to
     * add per-view handling.
     */
    protected open fun applyViewProperties(viewId: Int) {
        val view = getView<View>(viewId)
        if (view != null) {
            presenter.getViewProperties(viewId).apply(view)
        }
    }

    /**
     * Never null: an empty Bundle stands in when the presenter has no chat data.
     */
    protected val inCallChatInfo: Bundle
        get() = presenter.inCallChatBundle ?: Bundle()


    /**
     * Each known id builds its own dialog; any other id, including 14536705, is left to the base
     * screen.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        val dialog: Dialog?
        when (which) {
            // Both buttons finish the decline with the same chat data; OK first schedules the
            // reminder. The dialog cannot be cancelled, so the user must pick one of the two.
            DIALOG_REMIND_PROMPT -> dialog = AlertDialog.Builder(
                activity
            ).setTitle(R.string.tCallReminder).setMessage(R.string.tCallReminderPrompt)
                .setPositiveButton(android.R.string.ok) { dialog, id ->
                    presenter.scheduleCallReminder()
                    finishDeclineAction(data)
                    toastLong(R.string.tCallReminderConfirmation)
                }.setNegativeButton(android.R.string.cancel) { dialog, id ->
                    finishDeclineAction(data)
                }.setCancelable(false).create()
            // Collab video settings open as a bottom sheet hosting their own screen; the
            // resolution dialog below works the same way.
            DIALOG_COLLAB_VIDEO_SETTINGS -> dialog = ScreenHolderDialog.builder(activity)
                .screen(ECallScreenList.COLLAB_VIDEO_SETTINGS)
                .bottomSheet()
                .build()
            // OK only closes the dialog; nothing is sent to the presenter.
            DIALOG_MAX_NUM_OF_CALLS_REACHED ->  dialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.msgTooManyCalls)
                    .setPositiveButton(android.R.string.ok) {_,_ ->}
                    .create()
            DIALOG_COLLAB_VIDEO_RESOLUTION -> dialog = ScreenHolderDialog.builder(activity)
                .screen(ECallScreenList.COLLAB_VIDEO_RESOLUTION)
                .bottomSheet()
                .build()
            else -> dialog = super.createDialog(which, data)
        }
        return dialog
    }

    /**
     * Handles results from child screens. A quick-response message is itself the chat info for the
     * decline; a coordinator message carries the zoom flag; a star-code result carries a code and
     * a DTMF flag.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender == ECallScreenList.QUICK_RESPONSES) {
            dismissDialog(14536705)
            decline(message)
        }
        if (sender == ECallScreenList.CALL_COORDINATOR_PHONE) {
            val zoomActive = message.getBoolean(SCREEN_SHARE_ZOOM_ACTIVE)
            // The zoom flag is stored before the collab screen-share zoom properties are
            // recomputed, since that update depends on it.
            presenter.setScreenshareZoomActive(zoomActive)
            presenter.updateCollabScreenShareZoomProperties()
        }
        if (sender == EMainScreenList.STAR_CODES) {
            val code = message.getString("RESULT_SELECTED_STAR_CODE")
            val isDtmf = message.getBoolean("RESULT_SELECTED_IS_DTMF")
            presenter.callStarCode(code, isDtmf)
            dismissDialog(14536705)
        }
    }

    /**
     * Builds result dialogs for star codes (style 0) and quick responses (style 8), both without a
     * title and both carrying the caller's bundle; other screens go to the base screen.
     */
    override fun createDialogForResult(
        whichScreen: IScreenEnum,
        data: Bundle,
    ): ScreenHolderDialog {
        if (whichScreen === EMainScreenList.STAR_CODES) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.STAR_CODES)
                .style(0)
                .showTitle(false)
                .bundle(data)
                .build();
        }
        if  (whichScreen === ECallScreenList.QUICK_RESPONSES) {
            return ScreenHolderDialog.builder(activity)
                .screen(ECallScreenList.QUICK_RESPONSES)
                .style(8)
                .showTitle(false)
                .bundle(data)
                .build();
        }
        return super.createDialogForResult(whichScreen, data)
    }

    /**
     * The decline view is hidden at once and the decline proceeds without chat info.
     */
    protected fun startCallDecline(declineView: View) {
        presenter.getViewProperties(declineView.id).setVisibility(View.GONE)
        applyViewProperties(declineView.id)
        decline(null)
    }

    /**
     * The answer view is hidden before the presenter answers, so it cannot be tapped twice.
     */
    @SuppressLint("MissingPermission")
    protected fun startCallAnswer(answerView: View) {
        presenter.getViewProperties(answerView.id).setVisibility(View.GONE)
        applyViewProperties(answerView.id)
        presenter.answer()
    }

    /**
     * The quick-response screen receives the chat info under "CHAT_INFO"; its answer returns
     * through onNewMessage from QUICK_RESPONSES, which then declines.
     */
    protected fun startCallDeclineWithMessage() {
        val bundle = Bundle(1)
        bundle.putParcelable("CHAT_INFO", inCallChatInfo)
        showScreenForResult(ECallScreenList.QUICK_RESPONSES, bundle)
        QuickRensponseActive.notifyClicked()
    }

    /**
     * When a reminder is due, chatInfo travels as dialog data and reaches finishDeclineAction
     * through the dialog buttons; otherwise the decline finishes at once.
     */
    private fun decline(chatInfo: Bundle?) {
        if (presenter.shouldShowDeclineReminder()) {
            showDialog(DIALOG_REMIND_PROMPT, chatInfo)
        } else {
            finishDeclineAction(chatInfo)
        }
    }

    /**
     * Hangs up first and sends the decline message only when chatInfo exists. The activity task is
     * removed only if hangup returned true.
     */
    private fun finishDeclineAction(chatInfo: Bundle?) {
        val printOffline = presenter.hangup()
        if (chatInfo != null) {
            presenter.sendDeclineMessage(chatInfo)
        }
        if (!printOffline) {
            return
        }
        activity.finishAndRemoveTask()
    }

    /**
     * Read-only access to the cached local surface; it stays null until setupLocalVideoSurface
     * finds one.
     */
    protected val localVideoSurface: SurfaceView?
        protected get() = mLocalVideoSurface

    /**
     * Open so subclasses can supply a different remote surface.
     */
    protected open fun getRemoteVideoSurface(): SurfaceView? {
        return mRemoteVideoSurface
    }

    /**
     * Only GLES renderers are rotated, always to 0; other surface types are left alone.
     */
    private fun setLocalVideoOrientation() {
        if (mLocalVideoSurface is VideoRenderGLES20) {
            (mLocalVideoSurface as VideoRenderGLES20).setRenderingRotation(0)
        }
    }

    private fun setRemoteVideoOrientation() {
        if (mRemoteVideoSurface is VideoRenderGLES20) {
            (mRemoteVideoSurface as VideoRenderGLES20).setRenderingRotation(0)
        }
    }

    /**
     * Runs only once per screen instance: after a surface is cached, later calls do nothing. The
     * surface is removed from any old parent because a view with a parent cannot be added to
     * another container.
     */
    protected fun setupLocalVideoSurface() {
        if (mLocalVideoSurface == null) {
            val localSurface = presenter.localVideoSurface
            if (localSurface != null) {
                if (localSurface.parent != null) {
                    (localSurface.parent as ViewGroup).removeView(localSurface)
                }

                mLocalVideoSurface = localSurface
                // Non-GLES surfaces get diagnostics: the class name and both GL ES versions in
                // hex, where for example 0x00030002 prints as 30002.
                if (localSurface is VideoRenderGLES20) {
                    localSurface.setRenderingMode(EVideoRenderingMode.CenterInside.ordinal)
                } else {
                    Log.w("Local video surface is: " + localSurface.javaClass.name)
                    Log.i(
                        "GLES version from ActivityManager: " + String.format(
                            "%X",
                            getGlVersionFromActivityManager(activity)
                        )
                    )
                    Log.i(
                        "GLES version from PackageManager: " + String.format(
                            "%X",
                            getGlVersionFromPackageManager(activity)
                        )
                    )
                }

                localSurface.setBackgroundColor(Color.TRANSPARENT)

                // Set the orientation
                setLocalVideoOrientation()
                val localVideoLayout = getLocalVideoContainer()
                if (localVideoLayout != null) {
                    localVideoLayout.removeAllViews()
                    localVideoLayout.addView(localSurface)
                    // setZOrderOnTop places the local preview above every other window layer,
                    // including the remote surface's media overlay.
                    localSurface.setZOrderOnTop(true)
                    localVideoLayout.bringToFront()
                    localSurface.bringToFront()
                }
            }
        }
    }

    /**
     * Unlike the local setup, this runs again each time and replaces the cached remote surface.
     * The background color depends on the theme: dark grey in dark mode, light grey otherwise.
     */
    protected fun setupRemoteVideoSurface() {
        val remoteSurface = presenter.remoteVideoSurface
        if (remoteSurface != null) {
            mRemoteVideoSurface = remoteSurface
            if (remoteSurface is VideoRenderGLES20) {
                remoteSurface.setRenderingMode(EVideoRenderingMode.CenterInside.ordinal)
            } else {
                Log.w("Remote video surface is: " + remoteSurface.javaClass.name)
                Log.i(
                    "GLES version from ActivityManager: " + String.format(
                        "%X",
                        getGlVersionFromActivityManager(activity)
                    )
                )
                Log.i(
                    "GLES version from PackageManager: " + String.format(
                        "%X",
                        getGlVersionFromPackageManager(activity)
                    )
                )
            }

            // Background color follows the theme
            if (BriaGraph.theme.isDarkMode()){
                remoteSurface.setBackgroundColor(Color.argb(255, 22,22,22))
            } else {
                remoteSurface.setBackgroundColor(Color.argb(255, 209,209,209))
            }

            // Set the orientation
            setRemoteVideoOrientation()

            // Connect the surface with the parent container
            if (remoteSurface.parent != null) {
                (remoteSurface.parent as ViewGroup).removeView(remoteSurface)
            }

            // GL renderer: need to set Z order
            val remoteVideoLayout = getRemoteVideoContainer()
            // Old children are cleared so only this surface fills the container; the media-overlay
            // order keeps it above the window but below the on-top local surface.
            if (remoteVideoLayout != null) {
                remoteVideoLayout.removeAllViews()
                remoteVideoLayout.addView(remoteSurface)
                remoteSurface.setZOrderMediaOverlay(true)
            }
        }
        // Runs even when there is no remote surface, so the local preview container and surface
        // stay in front after every remote setup.
        val localVideoLayout = getLocalVideoContainer()
        if (localVideoLayout != null) {
            localVideoLayout.bringToFront()
            if (mLocalVideoSurface != null) {
                mLocalVideoSurface!!.bringToFront()
            }
        }
    }

    /**
     * A plain WebViewClient keeps link loads inside this view, and the initial scale, given in
     * percent, is set to its smallest value.
     */
    protected fun setupScreenShare(screenShareView: WebView) {
        screenShareView.setWebViewClient(WebViewClient());
        screenShareView.setInitialScale(1)
    }

    /** Takes a screen-share web view made by the screen out of its container and destroys it. */
    protected fun releaseScreenShare(container: ViewGroup, screenShareView: WebView?) {
        // A null view means nothing to release; otherwise the view leaves its container before
        // being destroyed.
        screenShareView?.let {
            container.removeView(it)
            it.destroy()
        }
    }

    /**
     * Android packs the major GL ES version in the upper 16 bits and the minor in the lower, so
     * 0x00030002 means 3.2. A reported 0 is replaced by 0x00010000, which is 1.0.
     */
    private fun getGlVersionFromActivityManager(context: Context): Int {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val deviceConfigurationInfo = activityManager.deviceConfigurationInfo
        return if (deviceConfigurationInfo.reqGlEsVersion != 0) deviceConfigurationInfo.reqGlEsVersion else 0x00010000
    }

    /**
     * Scans the system features for the first entry without a name, which carries the GL ES
     * version, and applies the same zero-to-1.0 fallback.
     */
    private fun getGlVersionFromPackageManager(context: Context): Int {
        val packageManager = context.packageManager
        val featureInfos = packageManager.systemAvailableFeatures
        if (featureInfos.size > 0) {
            for (featureInfo in featureInfos) {
                // For non-"Any" features, a name is specified
                if (null == featureInfo.name) {
                    return if (featureInfo.reqGlEsVersion != 0) featureInfo.reqGlEsVersion else 0x00010000
                }
            }
        }
        return 1
    }

    /**
     * Both containers default to null: surfaces are still cached and configured, but not attached
     * until a subclass supplies a layout.
     */
    protected open fun getLocalVideoContainer(): ViewGroup? = null

    protected open fun getRemoteVideoContainer(): ViewGroup? = null
}
