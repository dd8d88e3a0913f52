/*
 * Runs the video call screen. It binds the video layout, sends footer button clicks and collab
 * toolbar menu items to the presenter as call actions, and shows or hides the on-screen call
 * controls. Presenter events with changed view ids refresh the local video surface and reload the
 * toolbar when any changed id is a toolbar id. Each call of animateCallControls tells
 * CALL_COORDINATOR_PHONE the requested mode. Showing the controls also feeds a debounced subject
 * that hides them after FULLSCREEN_TIMEOUT seconds without a new signal. Setup happens in
 * onCreate, subscriptions start in onStart, and the debounce subscription is disposed in
 * onDestroy.
 */
package com.lanvino.voip.ui.call.screens

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.rx.Optional
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.ColorToolbarImpl
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.device.Device
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PhoneCallActivityVideoScreenBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.helpers.ViewProperties
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.Events
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter.MediaPreview
import com.lanvino.voip.ui.call.presenters.CallQualityWidget
import com.lanvino.voip.ui.call.presenters.EncryptionSymbolWidget
import com.lanvino.voip.ui.call.presenters.NoNetworkWidget
import com.lanvino.voip.ui.call.presenters.VideoPhoneScreenPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import androidx.core.view.WindowInsetsCompat
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * The screen type is tied to VideoPhoneScreenPresenter and the generated binding for the video
 * layout.
 */
class VideoPhoneScreen : AbstractCallScreen<VideoPhoneScreenPresenter, PhoneCallActivityVideoScreenBinding>() {

    override fun getPresenterClass(): Class<VideoPhoneScreenPresenter> = VideoPhoneScreenPresenter::class.java

    /**
     * These getters read BriaGraph on every access instead of caching the value.
     */
    private val device: Device
        get() = BriaGraph.device
    private val coloring: Coloring
        get() = BriaGraph.coloring
    private val settings: Settings
        get() = BriaGraph.settings

    /**
     * The widgets are created lazily, on first use in onCreate, and then get their views and
     * initial properties there.
     */
    private val encryptionSymbolWidget: EncryptionSymbolWidget by lazy { BriaSipGraph.encryptionSymbolWidget() }
    private val callQualityWidget: CallQualityWidget by lazy { BriaSipGraph.callQualityWidget() }

    private val noNetworkWidget: NoNetworkWidget by lazy { BriaSipGraph.noNetworkWidget() }

    override fun getTitle(): String = "REPORT THIS BUG!"

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): PhoneCallActivityVideoScreenBinding =
            PhoneCallActivityVideoScreenBinding.inflate(inflater)

    /**
     * The base class colors its own views first. The camera switch icon, the three info bar
     * backgrounds and the two video status bars then follow the call text and background settings.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        branding.colorImageView(binding.videoScreenFooterContainer.callScreenCameraFrontBack, ESetting.ColorCallText)

        branding.colorBackgroundDrawable(binding.callInfoBarsMerge.callScreenCallQualityLayout, ESetting.ColorCallBackground)
        branding.colorBackgroundDrawable(binding.callInfoBarsMerge.callScreenNoNetworkLayout, ESetting.ColorCallBackground)
        branding.colorBackgroundDrawable(binding.callInfoBarsMerge.callScreenRecordingIconLayout, ESetting.ColorCallBackground)

        branding.colorText(binding.callScreenWaitingVideoBar, ESetting.ColorCallText)
        branding.colorText(binding.callScreenNotSendingVideoBar, ESetting.ColorCallText)
    }

    /**
     * The local video surface is refreshed before the base class handles the event, so the base
     * handling runs with the current surface.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type === Events.VIEW_PROPERTIES_UPDATED) {
            setupLocalVideoSurface()
        }

        super.onPresenterEvent(event)

        if (event.type === Events.VIEW_PROPERTIES_UPDATED) {
            // The event data is cast to a list of view ids. blockingGet returns at once because
            // the source is an in-memory list. For example, data containing
            // R.id.video_screen_toolbar gives true and the toolbar is reloaded. An empty list
            // gives false.
            val foundToolbarIds = Observable.fromIterable(event.data as List<Int>)
                    .any { id -> TOOLBAR_PROPERTY_IDS.contains(id) }
                    .blockingGet()
            if (foundToolbarIds) {
                loadCollabToolbar()
            }
        }

        // A required UI notification brings the controls back and restarts the hide timer.
        if (event.type === Events.UI_NOTIFICATION_REQUIRED) {
            animateCallControls(true)
        }

        Log.v("Presenter event! " + event.type + ": " + event.data)
    }

    /**
     * The listener returns false so the touch is not consumed and the layout's other touch
     * handling still runs.
     */
    val unHideControlsTouchListener = View.OnTouchListener { _, event ->
        // Show the call controls again once the user lifts the finger
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            animateCallControls(true)
        }
        false
    }

    /**
     * The subject is serialized so that onNext calls from different threads are delivered one at a
     * time to the debounce below.
     */
    private val hideAnimateCallControlsChangedSubject: Subject<GenericSignal> = PublishSubject.create<GenericSignal>().toSerialized()

    private val hideAnimateCallControls: Observable<GenericSignal>
        get() = hideAnimateCallControlsChangedSubject

    /**
     * debounce emits only after FULLSCREEN_TIMEOUT seconds pass with no newer signal, so every
     * show resets the countdown. For example, shows at 0 s and 3 s give one hide attempt at 8 s.
     * The subscription is created when the screen object is built, and it lives until onDestroy.
     */
    private val hideAnimateCallControlsDisposable = hideAnimateCallControls
            .debounce(FULLSCREEN_TIMEOUT, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // If there are no video previews (no local/remote video or screenshare), do not auto-hide controls
                if (presenter.isVideoActive || presenter.isScreenShareActive) {
                    animateCallControls(false)
                }
            }, { err: Throwable ->
                Log.e("hideAnimateCallControls error: $err")
            })

    /**
     * Setup order is the local surface, then the toolbar menu, then the three info widgets with
     * their initial presenter properties. Each listed footer view and the video container send
     * clicks to this screen's onClick.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLocalVideoSurface()

        loadCollabToolbar()
        callQualityWidget.onCreate(binding.callInfoBarsMerge.callScreenCallQualityLayout,
                presenter.getViewProperties(binding.callInfoBarsMerge.callScreenCallQualityLayout.id))
        noNetworkWidget.onCreate(
                binding.callInfoBarsMerge.callScreenNoNetworkLayout,
                presenter.getViewProperties(binding.callInfoBarsMerge.callScreenNoNetworkLayout.id))
        encryptionSymbolWidget.onCreate(
                binding.callInfoBarsMerge.callScreenEncryptedImg,
                presenter.getViewProperties(binding.callInfoBarsMerge.callScreenEncryptedImg.id))

        binding.videoScreenContainer.setOnClickListener(this)
        binding.videoScreenFooterContainer.buttonVideoMute.setOnClickListener(this)
        binding.videoScreenFooterContainer.videoScreenHangup.setOnClickListener(this)
        binding.videoScreenFooterContainer.callScreenSendVideoToggle.setOnClickListener(this)
        binding.videoScreenFooterContainer.callScreenCameraFrontBack.setOnClickListener(this)
        binding.videoScreenFooterContainer.callScreenLocalVideoToggle.setOnClickListener(this)
        binding.videoScreenFooterContainer.buttonVideoMuteVccsContainer.setOnClickListener(this)
    }

    /**
     * The touch listener and the unread IM subscription are tied to the start/stop cycle. The
     * subscription goes into mStartStopDisposables, and the widgets receive startStopScope.
     */
    override fun onStart(state: Bundle?) {
        super.onStart(state)
        layout.setOnTouchListener(unHideControlsTouchListener)

        presenter.unreadImIndicatorObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { indicatorNumberData ->
                        binding.callActivityMinibarNewImCount.visibility = if(indicatorNumberData.isVisible) View.VISIBLE else View.GONE
                        // The badge is shown or fully removed from layout by the flag, and its
                        // text is always updated.
                        binding.callActivityMinibarNewImCount.text = indicatorNumberData.text
                    }, { err: Throwable ->
                        Log.e("unreadImIndicator error: $err")
                    })
                .addTo(mStartStopDisposables)

        callQualityWidget.onStart(startStopScope)
        noNetworkWidget.onStart(startStopScope)
        encryptionSymbolWidget.onStart(startStopScope)
    }

    /**
     * Clearing the listener pairs with its registration in onStart.
     */
    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        layout.setOnTouchListener(null)
    }

    /**
     * Resuming shows the controls, which also restarts the auto-hide countdown, and refits the
     * local preview to the window insets.
     */
    override fun onResume() {
        super.onResume()
        animateCallControls(true)
        applyWindowInsetsToVideoContainer()
    }

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
        // The screen is left in the shown state when paused.
        animateCallControls(true)
    }

    override fun getLocalVideoContainer(): ViewGroup {
        return binding.videoScreenLocalContainer
    }

    /**
     * The local surface gets R.id.local_video_surface before it is added, so the presenter can
     * track and return its properties under that id. Without a surface, the base list is returned
     * unchanged.
     */
    override fun getInitialViewProperties(): MutableList<ViewProperties> {
        val viewProperties = super.getInitialViewProperties()
        if (presenter.localVideoSurface != null) {
            presenter.localVideoSurface!!.id = R.id.local_video_surface
            viewProperties.add(ViewProperties(presenter.localVideoSurface!!))
        }
        return viewProperties
    }

    /**
     * Properties are looked up once and used by every branch below.
     */
    override fun applyViewProperties(viewId: Int) {
        val properties = presenter.getViewProperties(viewId)

        when (viewId) {
            // The surface is set up first because the non-null assertion on the next line expects
            // setupLocalVideoSurface to have provided it.
            R.id.local_video_surface -> {
                setupLocalVideoSurface()
                val localVideoSurface = this.localVideoSurface!!
                properties.apply(localVideoSurface)
            }

            // The outer and inner recording ids both start blinking on the same inner view. The
            // isBlinking check keeps a running blink from restarting, and neither branch stops it.
            R.id.activity_vccs_minibar_part_recording_icon_outer -> {
                super.applyViewProperties(viewId)
                if (properties.isChecked && !binding.activityVccsMinibarPartRecording.isBlinking) {
                    binding.activityVccsMinibarPartRecording.startBlinking()
                }
            }

            R.id.activity_vccs_minibar_part_recording -> {
                super.applyViewProperties(viewId)
                if (properties.isChecked && !binding.activityVccsMinibarPartRecording.isBlinking) {
                    binding.activityVccsMinibarPartRecording.startBlinking()
                }
            }

            // The info bar recording icon follows visibility: visible starts blinking and any
            // other visibility stops it.
            R.id.call_screen_recording_icon -> {
                super.applyViewProperties(viewId)
                if (properties.visibility == View.VISIBLE) {
                    binding.callInfoBarsMerge.callScreenRecordingIcon.startBlinking()
                } else {
                    // view bars changed to invisible, reset bars blinks
                    binding.callInfoBarsMerge.callScreenRecordingIcon.stopBlinking(true)
                }
            }

            else -> super.applyViewProperties(viewId)
        }
    }

    /**
     * Only the local video toggle is handled here. Mute, hangup, camera switch and the other
     * registered views go to the base class.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.call_screen_local_video_toggle) {
            // Local self-video was shown/toggled by user
            presenter.toggleMediaPreviewVisibility(MediaPreview.VIDEO_LOCAL)
        } else {
            super.onClick(v)
        }
    }

    /**
     * Each collab dialog id builds a ScreenHolderDialog for a matching screen. Ids not listed fall
     * through to the base class.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        return when(which){
            DIALOG_COLLAB_CHAT -> {
                // The chat dialog uses STYLE_NO_INPUT, receives the in-call chat bundle, and gets
                // a transparent window background so the call stays visible behind it.
                val dialog = ScreenHolderDialog.builder(activity)
                    .screen(ECallScreenList.CONVERSATION)
                    .style(DialogFragment.STYLE_NO_INPUT)
                    .bundle(data)
                    .build()
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog
            }
            DIALOG_COLLAB_PARTICIPANTS -> {
                val builder = ScreenHolderDialog.builder(activity).screen(ECallScreenList.COLLAB_PARTICIPANT_LIST)
                builder.run {
                    // Both branches return the same builder. Landscape on Samsung uses a no-input
                    // style, and every other case uses a bottom sheet. The bundle is then applied
                    // and the dialog is built.
                    val dialog = if (AndroidUtils.isLandscape(activity) && device.manufacturer == Device.EManufacturer.Samsung) {
                        style(DialogFragment.STYLE_NO_INPUT)
                    } else {
                        bottomSheet()
                    }.bundle(data).build()
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dialog
                }
            }
            // The two video dialogs are bottom sheets built without a bundle.
            DIALOG_COLLAB_VIDEO_SETTINGS -> {
                ScreenHolderDialog.builder(activity)
                    .screen(ECallScreenList.COLLAB_VIDEO_SETTINGS)
                    .bottomSheet()
                    .build()
            }
            DIALOG_COLLAB_VIDEO_RESOLUTION -> {
                ScreenHolderDialog.builder(activity)
                    .screen(ECallScreenList.COLLAB_VIDEO_RESOLUTION)
                    .bottomSheet()
                    .build()
            }
            else -> {
                super.createDialog(which, data)
            }
        }
    }

    /**
     * Called from onCreate and whenever updated view ids include a toolbar id.
     */
    private fun loadCollabToolbar() {
        var menu: Menu? = binding.videoScreenToolbar.menu
        // The menu is inflated only while it is missing or empty, so repeated calls do not
        // duplicate items.
        if (menu == null || menu.size() == 0) {
            binding.videoScreenToolbar.inflateMenu(R.menu.phone_collab_toolbar)
            menu = binding.videoScreenToolbar.menu
        }

        // Each item is visible only when the presenter's properties for its item id say VISIBLE.
        // Any other value hides it.
        val menuSize = menu.size()
        for (i in 0 until menuSize) {
            val menuitem = menu.getItem(i)
            val id = menuitem.itemId
            val viewProperties = presenter.getViewProperties(id)
            menuitem.isVisible = viewProperties.visibility == View.VISIBLE
        }

        // The toolbar is recolored on every load with the call background and text settings.
        val colorer = ColorToolbarImpl(activity, settings, coloring)
        colorer.colorToolbar(binding.videoScreenToolbar, ESetting.ColorCallBackground, Optional.strict(ESetting.ColorCallText), ArrayList())

        binding.videoScreenToolbar.setOnMenuItemClickListener({ menuItem -> this@VideoPhoneScreen.onMenuItemClick(menuItem) })
    }


    /**
     * Each recognized item calls the presenter and returns true to consume the click. For paired
     * toggles such as recording, lock and chime, both ids are re-requested so the presenter can
     * swap which item of the pair is visible. Hold, video and floor items do not request this.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.collab_toolbar_hold -> {
                presenter.setHold(true)
                return true
            }
            R.id.collab_toolbar_unhold -> {
                presenter.setHold(false)
                return true
            }
            R.id.collab_toolbar_recording_on -> {
                presenter.startRecording()
                presenter.requestViewPropertiesUpdate(R.id.collab_toolbar_recording_on, R.id.collab_toolbar_recording_off)
                return true
            }
            R.id.collab_toolbar_recording_off -> {
                presenter.stopRecording()
                presenter.requestViewPropertiesUpdate(R.id.collab_toolbar_recording_on, R.id.collab_toolbar_recording_off)
                return true
            }
            R.id.collab_toolbar_chat -> {
                // The click is consumed even when collab chat is unavailable, and then no dialog
                // opens.
                if (presenter.isCollabChatAvailable) {
                    val bundle = inCallChatInfo
                    showDialog(DIALOG_COLLAB_CHAT, bundle)
                }
                return true
            }
            R.id.collab_toolbar_participants -> {
                // Participant changes are marked seen before the list dialog opens.
                presenter.markParticipantChangesSeen()
                showDialog(DIALOG_COLLAB_PARTICIPANTS)
                return true
            }
            R.id.collab_toolbar_video_settings -> {
                showDialog(DIALOG_COLLAB_VIDEO_SETTINGS)
                return true
            }
            R.id.collab_toolbar_video_resolution -> {
                showDialog(DIALOG_COLLAB_VIDEO_RESOLUTION)
                return true
            }
            R.id.collab_toolbar_add_video -> {
                presenter.startVideo()
                return true
            }
            R.id.collab_toolbar_remove_video -> {
                presenter.stopVideo()
                return true
            }
            R.id.collab_toolbar_assign_video_floor_to_me -> {
                presenter.assignVideoFloorToMe(true)
                return true
            }
            R.id.collab_toolbar_remove_video_floor -> {
                presenter.assignVideoFloorToMe(false)
                return true
            }

            R.id.collab_toolbar_lock_conference -> {
                presenter.setLockConference(true)
                presenter.requestViewPropertiesUpdate(R.id.collab_toolbar_lock_conference, R.id.collab_toolbar_unlock_conference)
                return true
            }

            R.id.collab_toolbar_unlock_conference -> {
                presenter.setLockConference(false)
                presenter.requestViewPropertiesUpdate(R.id.collab_toolbar_lock_conference, R.id.collab_toolbar_unlock_conference)
                return true
            }

            R.id.collab_toolbar_chime_enable -> {
                presenter.setChime(true)
                presenter.requestViewPropertiesUpdate(R.id.collab_toolbar_chime_disable, R.id.collab_toolbar_chime_enable)
                return true
            }

            R.id.collab_toolbar_chime_disable -> {
                presenter.setChime(false)
                presenter.requestViewPropertiesUpdate(R.id.collab_toolbar_chime_disable, R.id.collab_toolbar_chime_enable)
                return true
            }

            R.id.collab_toolbar_copy_vccs_link -> {
                // The link is copied first, and then a long toast confirms the copy.
                presenter.copyHostCollabConferenceLink()
                toastLong(R.string.tCollab_JoinLinkCopiedToClipboard)
                return true
            }
            R.id.collab_toolbar_network_recording_on -> {
                presenter.setNetworkRecording(true)
                return true
            }
            R.id.collab_toolbar_network_recording_off -> {
                presenter.setNetworkRecording(false)
                return true
            }
        }

        // Ids not handled here go to the base class.
        return super.onMenuItemClick(menuItem)
    }

    /**
     * Only messages from CALL_COORDINATOR_PHONE are acted on. A missing zoom key reads as false,
     * which shows the controls.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender === ECallScreenList.CALL_COORDINATOR_PHONE) {
            val screenShareZoomActive = message.getBoolean("SCREEN_SHARE_ZOOM_ACTIVE")
            presenter.setScreenshareZoomActive(screenShareZoomActive)
            // While the screenshare preview is visible, zoom on hides the controls and zoom off
            // shows them. Without that preview the controls are always shown.
            if (presenter.isMediaPreviewVisible(MediaPreview.SCREENSHARE)) {
                // call screen minimized for enlarged screenshare view.
                animateCallControls(!screenShareZoomActive)
            } else {
                animateCallControls(true)
            }
        }
    }

    /**
     * Disposing stops any pending debounced hide from running after the screen is destroyed.
     */
    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        hideAnimateCallControlsDisposable.dispose()
    }

    // show or hide footer with onscreen call control buttons (mute, screenshare, phone icon ...)
    private fun animateCallControls(show: Boolean) {
        Log.v("animateCallControls: toVisible: $show")

        if (show) {
            hideAnimateCallControlsChangedSubject.onNext(GenericSignal)
        }

        val bundle = Bundle()
        bundle.putBoolean(KEY_MESSAGE_FULLSCREEN_MODE, show)
        sendMessage(bundle, ECallScreenList.CALL_COORDINATOR_PHONE)

        if (show) {
            // bring back the VCCS top bar if it is visible
            if (binding.videoScreenVccsToolbarContainer.visibility == View.VISIBLE) {
                binding.videoScreenVccsToolbarContainer.animate().translationY(0f)
                binding.videoScreenBarsContainer.animate().translationY(0f)
            }
            // With the screenshare preview visible, the footer comes back unless screen share is
            // active and zoom is on. In that case the footer is left where it is.
            if (presenter.isMediaPreviewVisible(MediaPreview.SCREENSHARE)) {
                if (!presenter.isScreenShareActive) {
                    binding.videoScreenFooterContainer.root.animate().translationY(0f)
                } else {
                    // show footer only while screen share zoom is off
                    if (!presenter.screenshareZoomActive) {
                        binding.videoScreenFooterContainer.root.animate().translationY(0f)
                    }
                }
            } else {
                binding.videoScreenFooterContainer.root.animate().translationY(0f)
            }
        } else {
            // The toolbar slides up by its own height. The info bars slide up by that height plus
            // the call quality layout's top margin. For example, a 56 px toolbar and an 8 px
            // margin give −64 px.
            if (binding.videoScreenVccsToolbarContainer.visibility == View.VISIBLE) {
                binding.videoScreenVccsToolbarContainer.animate()
                        .translationY(-binding.videoScreenVccsToolbarContainer.height.toFloat())

                // move the info bars (record etc. icons) up along with the toolbar
                val vccsBarsLayoutParams = binding.callInfoBarsMerge.callScreenCallQualityLayout.layoutParams as ViewGroup.MarginLayoutParams
                val vccsToolbarContainerMovementDistance = vccsBarsLayoutParams.topMargin
                binding.videoScreenBarsContainer.animate()
                        .translationY(-binding.videoScreenVccsToolbarContainer.height.toFloat() - vccsToolbarContainerMovementDistance)
            }

            // must move footer down to the bottom edge + add bottom margin
            val detailsButtonsLayout = binding.videoScreenFooterContainer.root.layoutParams as ViewGroup.MarginLayoutParams
            val footerHideDistance = detailsButtonsLayout.bottomMargin
            binding.videoScreenFooterContainer.root.animate().translationY(binding.videoScreenFooterContainer.root.height.toFloat() + footerHideDistance)
        }
    }

    /**
     * Applies only on API 35 and newer in landscape. Other cases leave the margins untouched.
     */
    private fun applyWindowInsetsToVideoContainer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (AndroidUtils.isLandscape(activity)) {
                // Posting defers the work until the view is attached and the decor view has
                // insets. With no insets the block returns without changes.
                binding.videoScreenLocalContainer.post {
                    val decorView = this@VideoPhoneScreen.activity.window?.decorView
                    val insets = decorView?.rootWindowInsets ?: return@post
                    val windowInsets = WindowInsetsCompat.toWindowInsetsCompat(insets)

                    val navigationInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    val cutoutInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
                    val margin = resources.getDimensionPixelSize(R.dimen.spacing_normal)


                    val params = binding.videoScreenLocalContainer.layoutParams as ViewGroup.MarginLayoutParams
                    // Each margin uses the larger of the navigation bar and cutout inset on that
                    // side, plus the normal spacing. For example, a right navigation inset of 48,
                    // a cutout of 0 and spacing of 16 give 64.
                    params.rightMargin = max(navigationInsets.right, cutoutInsets.right) + margin
                    params.bottomMargin = margin + max(navigationInsets.bottom, cutoutInsets.bottom)

                    binding.videoScreenLocalContainer.requestLayout()
                }
            }
        }
    }

    companion object {
        /**
         * Bundle key of the mode flag that animateCallControls sends to the coordinator.
         */
        const val KEY_MESSAGE_FULLSCREEN_MODE = "KEY_MESSAGE_FULLSCREEN_MODE"
        /**
         * Idle seconds before the controls auto-hide.
         */
        private const val FULLSCREEN_TIMEOUT = 5L
        /**
         * Request ids matched in createDialog and passed to showDialog.
         */
        private const val DIALOG_COLLAB_CHAT = 13635585
        private const val DIALOG_COLLAB_PARTICIPANTS = 13635586
        private const val DIALOG_COLLAB_VIDEO_SETTINGS = 13635587
        private const val DIALOG_COLLAB_VIDEO_RESOLUTION = 13635588

        /**
         * Any changed id in this set makes onPresenterEvent reload the toolbar. The set is filled
         * once with the toolbar view id and the presenter's toolbar ids.
         */
        internal val TOOLBAR_PROPERTY_IDS = HashSet<Int>()

        init {
            TOOLBAR_PROPERTY_IDS.add(R.id.video_screen_toolbar)
            TOOLBAR_PROPERTY_IDS.addAll(VideoPhoneScreenPresenter.TOOLBAR_PROPERTY_IDS.toList())
        }
    }
}
