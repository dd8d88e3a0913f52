/*
 * Base screen for the call window that turns presenter events, navigation requests, key presses
 * and lifecycle callbacks into window changes, dialogs and activity finishes. Presenter events and
 * flow calls (goBack, goUp, goTo) pick which child screen or dialog is shown, and the dialog ids
 * double as keys when createDialog builds each overlay. The lifecycle hooks work in pairs:
 * onCreate registers the kill receiver and the background subscription and onDestroy removes both,
 * while onStart sets the lock-screen, keep-screen-on and call-heads state and onStop or
 * restoreScreenLockState undoes it.
 */
package com.lanvino.voip.ui.call.screens

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBinding
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.BackgroundOrForegroundState
import com.lanvino.common.modules.android.IncomingCallWakeLock
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.helpers.CallUiActive
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.presenters.AbstractCallCoordinatorPresenter
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter
import com.lanvino.voip.ui.main.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.math.max

/**
 * Subclasses supply the active-screen getter and setter, which the back, up and event handlers
 * below rely on to move between child screens.
 */
abstract class AbstractCallCoordinatorScreen<PresenterType : AbstractCallCoordinatorPresenter, Binding : ViewBinding> : AbstractCallScreen<PresenterType, Binding>(),
    ICoordinator, INavigationFlow {

    /**
     * Set in onCreate and disposed in onDestroy, so it is live for the whole time the screen
     * exists.
     */
    private var mBackgroundOrForegroundObservableDisposable: Disposable? = null

    /**
     * Each id is passed to showDialog by goTo and matched again in createDialog to choose the
     * screen to host, so the four values must stay distinct from each other and from any ids
     * handled by the superclass.
     */
    companion object {
        protected const val DIALOG_ADD_CALL = 13697025
        protected const val DIALOG_TRANSFER_CALL = 13697026
        protected const val DIALOG_CALL_STATS = 13697027
        protected const val DIALOG_DTMF = 13697028
    }

    /**
     * A null result makes goBack return false and makes goUp finish the activity.
     */
    protected abstract fun getActiveScreen(): IScreenEnum?

    protected abstract fun setActiveScreen(screenDescriptor: IScreenEnum)

    /**
     * The superclass handles the event first, and then this method adds behaviour for the
     * call-specific event types it recognises; any other type is left to the superclass.
     */
    public override fun onPresenterEvent(event: PresenterEvent) {
        super.onPresenterEvent(event)
        if (event.type === AbstractCallPresenter.Events.NO_CALLS) {
            // The call window closes only when there is neither a collab connection nor a collab
            // call; otherwise it stays open with just a log line.
            if (!presenter!!.isCollabConnectionAvailable() && !presenter!!.isCollabCall()) {
                restoreScreenLockState()
                // Lock-screen flags are cleared right away, but the task is removed 500 ms later
                // on the main thread.
                Handler(Looper.getMainLooper())
                    .postDelayed(Runnable {
                        activity.finishAndRemoveTask()
                    }, 500)
            } else {
                Log.i("onPresenterEvent: " + event.type + " - keeping collab screen alive")
            }
        } else if (event.type === AbstractCallPresenter.Events.NOTIFICATION) {
            toastLong(event.data.toString())
        } else if (event.type === AbstractCallPresenter.Events.REMOTE_HELD ||
            event.type === AbstractCallPresenter.Events.CALL_ENDED
        ) {
            // DTMF is closed on remote hold before the shared dismissal, which runs only if the
            // presenter allows it, so the DTMF dialog goes away even when the other overlays are
            // kept.
            if (event.type === AbstractCallPresenter.Events.REMOTE_HELD) {
                dismissDialog(DIALOG_DTMF)
            }
            dismissOverlayScreens()
        } else if (event.type === AbstractCallCoordinatorPresenter.Events.PIN_REQUIRED_DIALOG) {
            val bundle = Bundle()
            // The result of the PIN screen comes back through onNewMessage.
            bundle.putInt("pin_entry_mode", 2)
            showScreenForResult(ECallScreenList.PIN_ENTRY, bundle)
        } else if (event.type === AbstractCallCoordinatorPresenter.Events.COLLAB_SUBSCRIBE_FAILED) {
            // The toast is requested after the task removal is asked for.
            activity.finishAndRemoveTask()
            toastLong(event.data.toString())
        } else if (event.type === AbstractCallCoordinatorPresenter.Events.COLLAB_CALL_ERROR) {
            toastLong(event.data.toString())
        }
    }

    /**
     * Before any navigation, a collab connection that is neither a collab call nor an active call
     * nor waiting for a PIN leaves its conference. The current child screen then gets first chance
     * at the back press; if it does not handle it, control moves to its branded parent. The method
     * returns false when there is no active screen, no screen instance or no parent.
     */
    override fun goBack(data: Bundle?): Boolean {
        if (presenter!!.isCollabConnectionAvailable() && !presenter!!.isCollabCall() &&
            !presenter!!.isActiveCall() && !presenter!!.isPinRequired()
        ) {
            BriaGraph.collaborationController.leaveConference(true)
        }
        val current: IScreenEnum = getActiveScreen() ?: return false
        val tmp_screen =
            screenManager!!.getScreen(current)
        if (tmp_screen != null) {
            if (!tmp_screen.onBackPressed(false)) {
                val parent = tmp_screen.parent
                if (parent != null) {
                    // The branding maps the plain parent enum to the variant that setActiveScreen
                    // expects.
                    val tmp_brand = screenManager!!.getScreenBranding()
                        .brand(parent)
                    setActiveScreen(tmp_brand)
                    return true
                }
                return false
            }
            return true
        }
        return false
    }

    /**
     * Every path returns true. With a collab connection that is not a collab call, nothing happens
     * at all.
     */
    override fun goUp(data: Bundle?): Boolean {
        val callCollab = presenter!!.isCollabConnectionAvailable() && !presenter!!.isCollabCall()
        if (callCollab) return true

        // Having no active screen or no parent means there is nothing above, so the lock flags are
        // cleared and the activity finishes.
        val current: IScreenEnum = getActiveScreen() ?: run {
            restoreScreenLockState()
            activity.finish()
            return true
        }
        val parent: IScreenEnum = current.parent ?: run {
            restoreScreenLockState()
            activity.finish()
            return true
        }
        val brand: IScreenEnum = screenManager!!.getScreenBranding()
            .brand(parent)
        setActiveScreen(brand)
        return true
    }

    /**
     * Only four entries open dialogs. Their mode flags are written into the caller's bundle, or
     * into a new one when data is null. The cast throws for any screenEnum that is not an
     * ECallScreenList.
     */
    override fun goTo(screenEnum: IScreenEnum, data: Bundle?) {
        val bundle = data ?: Bundle()

        when (screenEnum as ECallScreenList?) {
            ECallScreenList.ADD_CALL -> {
                bundle.putBoolean("KEY_ADD_CALL", true)
                showDialog(DIALOG_ADD_CALL, bundle)
            }

            ECallScreenList.TRANSFER_CALL -> {
                bundle.putBoolean("KEY_TRANSFER_CALL", true)
                showDialog(DIALOG_TRANSFER_CALL, bundle)
            }

            ECallScreenList.CALL_STATS -> {
                showDialog(DIALOG_CALL_STATS, bundle)
            }

            ECallScreenList.DIALER_DTMF -> {
                bundle.putBoolean("KEY_DTMF_MODE", true)
                showDialog(DIALOG_DTMF, bundle)
            }

            // These entries are only logged, and entries not listed anywhere are ignored silently.
            ECallScreenList.DTMF,
            ECallScreenList.CONVERSATION,
            ECallScreenList.VIDEO,
            ECallScreenList.VIDEO_TABLET,
            ECallScreenList.QUICK_RESPONSES,
            ECallScreenList.CALL_COORDINATOR_TABLET,
            ECallScreenList.COLLAB_PARTICIPANT_LIST,
            ECallScreenList.COLLAB_VIDEO_SETTINGS,
            ECallScreenList.BUDDY_PICKER,
            ECallScreenList.CALL_COORDINATOR_PHONE,
            ECallScreenList.CALL -> Log.d("Can't go to $screenEnum using flow")
            else -> {}
        }
    }

    /**
     * There is no separate replace behaviour; it is identical to goTo.
     */
    override fun goToReplaceTop(screenEnum: IScreenEnum, data: Bundle?) {
        goTo(screenEnum, data)
    }

    /**
     * The microphone permission is requested with code 113 only when it is missing. The receiver
     * and the subscription set up here are torn down in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!checkPermission(Manifest.permission.RECORD_AUDIO)) {
            requestPermission(
                Manifest.permission.RECORD_AUDIO,
                113,
                getString(R.string.tPermissionMicrophone)
            )
        }
        LocalBroadcastManager.getInstance(activity.applicationContext).registerReceiver(
            mKillActivityReceiver,
            IntentFilter("ACTION_KILL_CALL_ACTIVITY")
        )
        CallUiActive.setActive(true)

        // Only transitions to Background reach the subscriber, which silences the ringtone on the
        // main thread. An error is logged, and under RxJava rules it ends the subscription.
        mBackgroundOrForegroundObservableDisposable = BriaGraph.backgroundOrForegroundObservable
            .observable
            .filter { state -> state == BackgroundOrForegroundState.Background }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { _ ->
                    val wasMuted = presenter!!.silenceRingtone()
                    Log.d("Muted ringtone ($wasMuted) due to app in background")
                },
                { throwable -> Log.e("Background or foreground observable error: $throwable") },
            )
    }

    override fun onDestroy(isFinishing: Boolean) {
        super.onDestroy(isFinishing)
        LocalBroadcastManager.getInstance(activity.applicationContext)
            .unregisterReceiver(mKillActivityReceiver)
        dispose(mBackgroundOrForegroundObservableDisposable)
    }

    /**
     * Orientation is set before the superclass start runs. Call heads are hidden here and shown
     * again in onStop.
     */
    override fun onStart(data: Bundle?) {
        presenter!!.setupDeviceOrientation()
        super.onStart(data)
        if (presenter!!.shouldUnlockScreen()) {
            setUnlockedScreenState()
        }
        keepScreenOn(true)
        presenter!!.setCallHeadsVisible(false)
        // When an incoming call is present, the overlays are cleared so they do not cover it.
        if (presenter!!.hasIncomingCall()) {
            dismissOverlayScreens()
        }
        if (presenter!!.getActiveCall() != null) {
            // When a call exists but is not ACTIVE, the stats, add and transfer dialogs are
            // closed, but the DTMF dialog is left open.
            if (presenter!!.getActiveCall()!!.getState() !== CallInfo.ECallState.ACTIVE) {
                dismissDialog(DIALOG_CALL_STATS)
                dismissDialog(DIALOG_ADD_CALL)
                dismissDialog(DIALOG_TRANSFER_CALL)
            }
        }

        calculateNavigationBarAndStatusBarPadding()
    }

    /**
     * onStop clears this flag, so it is set again on every resume and not only in onCreate.
     */
    override fun onResume() {
        super.onResume()
        CallUiActive.setActive(true)
    }

    /**
     * The listener is installed only on API 36 and above; older versions keep their default insets
     * handling.
     */
    fun calculateNavigationBarAndStatusBarPadding() {
        // Apply navigation bar and status bar padding on Android 16+ (API 36+)
        if (Build.VERSION.SDK_INT >= 36 /* Build.VERSION_CODES.BAKLAVA */) {
            ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { view, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                    .toPlatformInsets()
                // Top padding comes from the system bars; bottom padding is the larger of the
                // keyboard and navigation bar insets.
                val systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                    .toPlatformInsets()
                val navigationBarInsets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets()
                // For example, with a keyboard inset of 800 and a navigation bar inset of 48 the
                // bottom padding is 800, and with the keyboard hidden it is 48. Left and right
                // padding are always zero.
                view.setPadding(
                    0,
                    systemBarInsets.top,
                    0,
                    max(insets.bottom.toDouble(), navigationBarInsets.bottom.toDouble()).toInt()
                )

                // Consume the insets so they are not passed down to descendant views.
                WindowInsetsCompat.CONSUMED
            }
        }
    }

    /**
     * Volume and power keys silence the ringtone and return false, so the key is not consumed and
     * the system still handles it as usual.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_MUTE,
            KeyEvent.KEYCODE_POWER -> {
                val wasMuted = presenter!!.silenceRingtone()
                Log.d(
                    "Muted ringtone ($wasMuted) due to key press " + Integer.toHexString(
                        keyCode
                    )
                )
                return false
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause(isFinishing: Boolean) {
        super.onPause(isFinishing)
        // A refresh of the page indicator is requested each time the screen pauses.
        presenter!!.requestViewPropertiesUpdate(R.id.call_screen_page_indicator)
    }

    /**
     * This undoes what onStart set: the UI is marked inactive, the screen may sleep and call heads
     * are shown again.
     */
    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        CallUiActive.setActive(false)
        keepScreenOn(false)
        presenter!!.setCallHeadsVisible(true)
    }

    /**
     * The first four ids each map to one call screen, and every other id goes to the superclass.
     */
    override fun createDialog(dialogId: Int, data: Bundle?): Dialog? {
        val screen: ECallScreenList?
        when (dialogId) {
            DIALOG_ADD_CALL -> screen = ECallScreenList.ADD_CALL
            DIALOG_TRANSFER_CALL -> screen = ECallScreenList.TRANSFER_CALL
            DIALOG_CALL_STATS -> screen = ECallScreenList.CALL_STATS
            DIALOG_DTMF -> screen = ECallScreenList.DIALER_DTMF
            else -> return super.createDialog(dialogId, data)
        }

        var isLandscapePhone = false
        if (AndroidUtils.isLandscape(activity)) {
            if (AndroidUtils.Screen.isPhone(activity)) {
                isLandscapePhone = true
            }
        }

        val isOppoDevice = Utils.System.isOppoDevice()

        // Style checks run in order, so a landscape phone gets 4 even when the device check in
        // Utils.System also matches.
        val style = if (isLandscapePhone)
            4
        else if (isOppoDevice)
            9
        else
            8

        return ScreenHolderDialog.builder(activity)
            .screen(screen)
            .style(style)
            .shouldStayUnderKeyboard(true)
            .bundle(data)
            .build()
    }

    /**
     * PIN entry is built with its own style and without staying under the keyboard; every other
     * screen goes to the superclass.
     */
    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog {
        if (whichScreen === ECallScreenList.PIN_ENTRY) {
            return ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(-1)
                .bundle(data)
                .build()
        }
        return super.createDialogForResult(whichScreen, data)
    }

    /**
     * When the presenter forbids dismissal, all four dialogs stay open.
     */
    private fun dismissOverlayScreens() {
        if (presenter!!.canDismissDialogs()) {
            dismissDialog(DIALOG_ADD_CALL)
            dismissDialog(DIALOG_TRANSFER_CALL)
            dismissDialog(DIALOG_CALL_STATS)
            dismissDialog(DIALOG_DTMF)
        }
    }

    /**
     * Returns true only in landscape on exactly API 33, which makes onBackPressed skip PiP there.
     */
    private fun specialCasePipModeTiramisu(): Boolean {
        // PiP mode is not entered in landscape on Android 13 (API 33).
        return AndroidUtils.isLandscape(activity) && Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Always returns true. PiP is tried first. If the flow cannot go back, the call activity
     * finishes and MainActivity is started.
     */
    override fun onBackPressed(fromToolbar: Boolean): Boolean {
        if (canEnterPipMode() && !specialCasePipModeTiramisu()) {
            enterPipMode()
            return true
        }

        if (!flow()!!.goBack()) {
            restoreScreenLockState()
            activity.finish()

            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
        }
        return true
    }

    /**
     * Paired with restoreScreenLockState, which clears these same three flags and releases the
     * wake lock under the same presenter check.
     */
    private fun setUnlockedScreenState() {
        Log.d("Unlocking screen..")
        if (presenter!!.shouldUseIncomingWakeLock()) {
            IncomingCallWakeLock.acquireWakeLock(activity)
        }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }

    private fun restoreScreenLockState() {
        Log.d("Locking screen..")
        if (presenter!!.shouldUseIncomingWakeLock()) {
            IncomingCallWakeLock.releaseWakeLock()
        }
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }

    private fun keepScreenOn(on: Boolean) {
        if (on) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Only a true PIN_ENTRY_RESULT from the PIN screen removes the collab overlay and closes the
     * task. A false or missing result does nothing here.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender === ECallScreenList.PIN_ENTRY && message.containsKey("PIN_ENTRY_RESULT") &&
            message.getBoolean("PIN_ENTRY_RESULT")
        ) {
            presenter!!.removeCollabOverlay()
            activity.finishAndRemoveTask()
        }
    }

    /**
     * Registered on the local broadcast manager in onCreate. It acts only on its own action and
     * only while the activity is still alive.
     */
    private val mKillActivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("ACTION_KILL_CALL_ACTIVITY" == intent.action && AndroidUtils.isActivityLiving(
                    activity
                )
            ) {
                val isInPIP = AndroidUtils.isInPictureInPictureMode(activity)
                // Because && binds tighter than ||, a failed collab connection keeps the screen
                // open even in PiP. For example, in PiP with a collab call and no failure, the
                // task is removed; outside PiP, the same collab call keeps the screen open.
                if (!isInPIP && (presenter!!.isCollabConnectionAvailable() || presenter!!.isCollabCall()) || presenter!!.isCollabConnectionFailed()) {
                    Log.i("mKillActivityReceiver: ACTION_KILL_CALL_ACTIVITY - keeping collab screen alive")
                } else {
                    Log.i("Kill Call Activity Receiver: killing $activity")
                    activity.finishAndRemoveTask()
                }
            } else {
                Log.i("Kill Call Activity Receiver: NOT killing $activity")
            }
        }
    }

}
