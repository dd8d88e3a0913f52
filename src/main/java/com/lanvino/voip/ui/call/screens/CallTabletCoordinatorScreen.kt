/*
 * Runs the tablet layout of the in-call screen: a main container that holds the video screen, a
 * start-side drawer that holds either the in-call chat or the participant list, a header control
 * panel, a minibar and an incoming-call popup. The presenter keeps per-view properties (checked,
 * enabled, visibility) keyed by view id. Click handlers and drawer callbacks change those
 * properties and then call applyViewProperties, which turns them into view states and animations.
 * goTo records which screen sits in each container so getVisibleScreens can report them. The
 * lifecycle runs in order: onCreate wires the drawer listener, widgets and click listeners and
 * shows the first screens; onStart subscribes streams into mStartStopDisposables; onResume asks
 * the tablet video screen for its preview states; onDestroy detaches the drawer listener.
 */
package com.lanvino.voip.ui.call.screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallActivityCoordinatorTabletBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.helpers.EMinibarIcon
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter
import com.lanvino.voip.ui.call.presenters.CallStateWidget
import com.lanvino.voip.ui.call.presenters.CallTabletCoordinatorPresenter
import com.lanvino.voip.ui.call.presenters.MergeCallsWidget
import com.lanvino.voip.ui.call.presenters.SwapCallsWidget
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashSet
import java.util.concurrent.TimeUnit

class CallTabletCoordinatorScreen<Presenter : CallTabletCoordinatorPresenter> : AbstractCallCoordinatorScreen<Presenter, CallActivityCoordinatorTabletBinding>() {
    // Screens shown in the main (video) and navigation (drawer) containers
    private var mainContainerScreen: IScreenEnum? = null
    /**
     * Branded enum of the screen last shown in the drawer container. removeDrawerScreen hides that
     * container but does not reset this field, so the screen is still reported as visible.
     */
    private var navigationContainerScreen: IScreenEnum? = null

    // Call control widgets
    private val callStateWidget: CallStateWidget by lazy { BriaSipGraph.callStateWidget() }
    private val mergeCallsWidget: MergeCallsWidget by lazy { BriaSipGraph.mergeCallsWidget() }
    private val swapCallsWidget: SwapCallsWidget by lazy { BriaSipGraph.swapCallsWidget() }

    /**
     * Handles three call events before handing every event to super. A loaded contact photo
     * refreshes the incoming avatar, a remote hold closes the DTMF popup, and a DTMF request opens
     * it. Events of other types go straight to super.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type is AbstractCallPresenter.Events) {
            if (event.type == AbstractCallPresenter.Events.CONTACT_PHOTO_LOADED) {
                // Repeats the avatar load from onStart, so a photo that arrives after the screen
                // has started still reaches the popup.
                presenter.getLatestCallAvatar(activity)
                    .loadInto(binding.callScreenIncomingAvatar)
            } else if (event.type == AbstractCallPresenter.Events.REMOTE_HELD) {
                dismissDialog(POPUP_DTMF)
            } else if (event.type == AbstractCallPresenter.Events.REQUEST_DTMF) {
                showDialog(POPUP_DTMF)
            }
        }
        super.onPresenterEvent(event)
    }

    /**
     * Sends the video screens to the main container and the chat and participant screens to the
     * drawer container; every other screen goes to super. screenEnum must be an ECallScreenList
     * value, because the cast throws for any other IScreenEnum.
     */
    override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?) {
        var args = bundle
        when (screenEnum as ECallScreenList) {
            ECallScreenList.VIDEO, ECallScreenList.VIDEO_TABLET -> {
                // When no bundle is passed, a new one with room for one entry is created so the
                // flag below can be added. A bundle that is passed in is changed in place.
                if (args == null) {
                    args = Bundle(1)
                }
                // Both container branches set this flag on every bundle they pass on.
                args.putBoolean("IGNORE_UP_BUTTON", true)
                // Stores the branded form of the enum for getVisibleScreens, while the unbranded
                // screenEnum is what is shown.
                mainContainerScreen = screenManager.screenBranding.brand(screenEnum)
                mScreenManager.show(screenEnum, binding.callActivityMainContainer, args)
            }
            ECallScreenList.CONVERSATION, ECallScreenList.COLLAB_PARTICIPANT_LIST -> {
                if (args == null) {
                    args = Bundle(1)
                }
                args.putBoolean("IGNORE_UP_BUTTON", true)
                navigationContainerScreen = screenManager.screenBranding.brand(screenEnum)
                mScreenManager.show(screenEnum, binding.callActivityNavigationContainer, args)
            }
            else -> super.goTo(screenEnum, args)
        }
    }

    /**
     * Hides whatever screen is in the drawer container. applyViewProperties calls it when the
     * drawer's properties are disabled.
     */
    private fun removeDrawerScreen() {
        mScreenManager.hide(binding.callActivityNavigationContainer)
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CallActivityCoordinatorTabletBinding {
        return CallActivityCoordinatorTabletBinding.inflate(inflater)
    }

    /**
     * After the shared recoloring in super, each header button gets an unbounded ripple in the
     * default brand color and an icon tint in the call text color. The header background becomes
     * black, the header and popup texts take the call text color, and the minibar takes the nav
     * bar color.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callControlPanelTablet.menuButton,
            ESetting.ColorBrandDefault
        )
        branding.colorImageView(
            binding.callScreenHeader.callControlPanelTablet.menuButton,
            ESetting.ColorCallText
        )

        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callControlPanelTablet.dtmfButton,
            ESetting.ColorBrandDefault
        )
        branding.colorImageView(
            binding.callScreenHeader.callControlPanelTablet.dtmfButton,
            ESetting.ColorCallText
        )

        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callControlPanelTablet.outputButton,
            ESetting.ColorBrandDefault
        )
        branding.colorImageView(
            binding.callScreenHeader.callControlPanelTablet.outputButton,
            ESetting.ColorCallText
        )

        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callTitleBar.callScreenArrowUp,
            ESetting.ColorBrandDefault
        )
        branding.colorImageView(
            binding.callScreenHeader.callTitleBar.callScreenArrowUp,
            ESetting.ColorCallText
        )

        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callControlPanelTablet.addCallButton,
            ESetting.ColorBrandDefault
        )
        branding.colorImageView(
            binding.callScreenHeader.callControlPanelTablet.addCallButton,
            ESetting.ColorCallText
        )
        branding.colorImageView(
            binding.callScreenHeader.callTitleBar.callScreenContactButton,
            ESetting.ColorCallText
        )
        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callTitleBar.callScreenContactButton,
            ESetting.ColorBrandDefault
        )
        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callControlPanelTablet.buttonCallRecordVccsOuter,
            ESetting.ColorBrandDefault
        )
        // Video
        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callControlPanelTablet.callScreenCameraFrontBack,
            ESetting.ColorBrandDefault
        )
        branding.colorImageView(
            binding.callScreenHeader.callControlPanelTablet.callScreenCameraFrontBack,
            ESetting.ColorCallText
        )
        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callControlPanelTablet.buttonMuteVccsContainer,
            ESetting.ColorBrandDefault
        )
        branding.rippleOnTouchUnbounded(
            binding.callScreenHeader.callControlPanelTablet.buttonCallRecordVccsContainer,
            ESetting.ColorBrandDefault
        )
        //CALL TIMER
        branding.colorBackgroundSolid(binding.callScreenHeader.root, ESetting.ColorBlack)
        branding.colorText(binding.callScreenHeader.callTitleBar.callScreenTimer, ESetting.ColorCallText)
        //CONTACT NAME
        branding.colorText(binding.callScreenHeader.callTitleBar.callScreenDisplayName, ESetting.ColorCallText)

        branding.rippleOnTouchUnbounded(binding.callScreenIncomingCollapse, ESetting.ColorBrandDefault)
        branding.colorImageView(binding.callScreenIncomingCollapse, ESetting.ColorCallText)

        branding.colorText(binding.callScreenIncomingDisplayName, ESetting.ColorCallText)
        branding.colorText(binding.callScreenIncomingStatusAccount, ESetting.ColorCallText)

        branding.colorBackgroundSolid(binding.callActivityMinibar, ESetting.ColorNavBar)
        branding.rippleOnTouchUnbounded(binding.callActivityMinibarImContainer, ESetting.ColorNavBar)
        branding.rippleOnTouchUnbounded(
            binding.activityVccsMinibarPartContainer,
            ESetting.ColorBrandDefault
        )
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The video screen is created before any navigation so that the VIDEO goTo further down
        // has an instance to show.
        mScreenManager.getOrCreate(ECallScreenList.VIDEO, bundle, null)

        // The listener is registered before any drawer screen is shown, so later open and close
        // events keep the drawer's checked property and the panel's resumed state in sync.
        binding.callActivityDrawer.addDrawerListener(mDrawerListener)

        // mDrawerListener sets the checked flag on open and clears it on close, so it tells
        // whether the drawer was open when the properties were last updated. For a null or IM icon
        // the chat is put back in the drawer, and for the participants icon the participant list
        // is. Any other icon puts nothing back.
        if (presenter.getViewProperties(R.id.call_activity_drawer).isChecked) {
            when (presenter.activeIcon) {
                null, EMinibarIcon.PANEL_IM -> flow(bundle).goTo(
                    ECallScreenList.CONVERSATION
                )
                EMinibarIcon.PANEL_PARTICIPANTS -> flow(bundle).goTo(
                    ECallScreenList.COLLAB_PARTICIPANT_LIST
                )
                else -> {}
            }
        }
        // This runs after the drawer screen, so the main container always ends up showing VIDEO.
        flow(bundle).goTo(ECallScreenList.VIDEO)

        // Each widget is bound to its view together with the presenter's stored properties for
        // that view's id.
        swapCallsWidget.onCreate(
            binding.callScreenSwap, presenter.getViewProperties(
                binding.callScreenSwap.id
            )
        )
        mergeCallsWidget.onCreate(
            binding.mergeCallButton, presenter.getViewProperties(
                binding.mergeCallButton.id
            )
        )
        callStateWidget.onCreate(
            binding.callScreenHeader.callTitleBar.callScreenCallState, presenter.getViewProperties(
                binding.callScreenHeader.callTitleBar.callScreenCallState.id
            )
        )

        // Every control below routes to onClick, which passes the click to super first and then
        // handles the tablet-only ids.
        binding.splitCallButton.setOnClickListener(this)

        binding.callScreenHangup.setOnClickListener(this)
        binding.callScreenQuickResponse.setOnClickListener(this)
        binding.callScreenIncomingCollapse.setOnClickListener(this)
        binding.callScreenIncomingPopupAnswer.setOnClickListener(this)
        binding.callScreenIncomingPopupDecline.setOnClickListener(this)
        binding.callScreenIncomingContentWrapper.setOnClickListener(this)
        binding.callActivityMinibarImContainer.setOnClickListener(this)
        binding.activityVccsMinibarPartContainer.setOnClickListener(this)
        binding.callScreenLocalVideoToggle.setOnClickListener(this)
        binding.callScreenRemoteVideoToggle.setOnClickListener(this)
        binding.callScreenScreenshareToggle.setOnClickListener(this)

        binding.callScreenHeader.callControlPanelTablet.buttonMute.setOnClickListener(this)
        binding.callScreenHeader.callControlPanelTablet.dtmfButton.setOnClickListener(this)
        binding.callScreenHeader.callControlPanelTablet.buttonHold.setOnClickListener(this)
        binding.callScreenHeader.callControlPanelTablet.menuButton.setOnClickListener(this)
        binding.callScreenHeader.callControlPanelTablet.outputButton.setOnClickListener(this)
        binding.callScreenHeader.callControlPanelTablet.addCallButton.setOnClickListener(this)
        binding.callScreenHeader.callControlPanelTablet.padlockButton.setOnClickListener(this)
        binding.callScreenHeader.callControlPanelTablet.buttonMuteVccsContainer.setOnClickListener(
            this
        )
        binding.callScreenHeader.callControlPanelTablet.callScreenSendVideoToggle.setOnClickListener(
            this
        )
        binding.callScreenHeader.callControlPanelTablet.callScreenCameraFrontBack.setOnClickListener(
            this
        )
        binding.callScreenHeader.callControlPanelTablet.buttonCallRecordVccsContainer.setOnClickListener(
            this
        )
        binding.callScreenHeader.callTitleBar.callScreenArrowUp.setOnClickListener(this)
        binding.callScreenHeader.callTitleBar.callScreenContactButton.setOnClickListener(this)
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        presenter.getLatestCallAvatar(activity)
            .loadInto(binding.callScreenIncomingAvatar)
        // Updates the unread chat badge on the minibar: it shows the count when the data is
        // visible and is GONE otherwise. Stream errors are only printed.
        mStartStopDisposables.add(presenter.unreadImIndicatorObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data: AbstractCallPresenter.UnreadImIndicatorData ->
                    binding.callActivityMinibarNewImCount.visibility =
                        (if (data.isVisible) View.VISIBLE else View.GONE)
                    binding.callActivityMinibarNewImCount.text = data.text
                },
                { error: Throwable -> error.printStackTrace() }))
        // Debounce passes a value only after 100 ms with no new value. For example, true followed
        // by false 30 ms later shows only false on the arrow indicator.
        mStartStopDisposables.add(presenter.backIndicatorVisible
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { visible: Boolean ->
                    binding.callScreenHeader.callTitleBar.callScreenArrowUpIndicator.visibility =
                        (if (visible) View.VISIBLE else View.GONE)
                },
                { error: Throwable -> error.printStackTrace() }))

        // Shows each formatted call time string in the header timer. The subscription is tied to
        // the same start/stop disposables.
        presenter.callTimeFlowable.subscribeOnStart(mStartStopDisposables) { time: String ->
            binding.callScreenHeader.callTitleBar.callScreenTimer.text = time
        }

        // The widgets subscribe into the same disposable container, so the stop handling in the
        // base screen ends them together with the streams above.
        swapCallsWidget.onStart(mStartStopDisposables)
        mergeCallsWidget.onStart(mStartStopDisposables)
        callStateWidget.onStart(mStartStopDisposables)
    }

    override fun onResume() {
        super.onResume()
        // Sends a preview-state request to the tablet video screen on every resume. onNewMessage
        // handles messages whose sender is VIDEO_TABLET.
        val restoreRequest = Bundle()
        restoreRequest.putBoolean("KEY_PREVIEW_STATES_REQUEST", true)
        sendMessage(restoreRequest, ECallScreenList.VIDEO_TABLET)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Toggles the participants panel. If the drawer is open and already shows
            // participants, it closes. Otherwise the participant list is loaded and the drawer
            // opens; for example, an open drawer showing chat switches to participants without
            // closing.
            R.id.activity_vccs_minibar_part_container -> {
                if (binding.callActivityDrawer.isDrawerOpen(Gravity.START) && presenter.activeIcon == EMinibarIcon.PANEL_PARTICIPANTS) {
                    binding.callActivityDrawer.closeDrawer(Gravity.START)
                } else {
                    flow().goTo(ECallScreenList.COLLAB_PARTICIPANT_LIST)
                    presenter.activeIcon = EMinibarIcon.PANEL_PARTICIPANTS
                    binding.callActivityDrawer.openDrawer(Gravity.START)
                }
            }
            // In a collab call where network recording is possible, the click flips the network
            // recording flag. Otherwise local recording starts if it can, and in any other state
            // the click stops recording.
            R.id.button_call_record_vccs_container -> if (presenter.isNetworkRecordingPossible && presenter.isCollabCall) {
                presenter.isNetworkRecording = !presenter.isNetworkRecording
            } else if (presenter.canStartRecording()) {
                presenter.startRecording()
            } else {
                presenter.stopRecording()
            }
            R.id.call_activity_minibar_im_container -> {
                // A null icon counts as the chat panel here, matching the default in onCreate. So
                // an open drawer with no recorded icon closes on this click.
                val earlierEvent = presenter.activeIcon
                if (binding.callActivityDrawer.isDrawerOpen(Gravity.START) && (earlierEvent == null || earlierEvent == EMinibarIcon.PANEL_IM)) {
                    binding.callActivityDrawer.closeDrawer(Gravity.START)
                } else {
                    // The chat screen is opened with the presenter's in-call chat bundle as its
                    // arguments.
                    flow(presenter.inCallChatBundle).goTo(ECallScreenList.CONVERSATION)
                    presenter.activeIcon = EMinibarIcon.PANEL_IM
                    binding.callActivityDrawer.openDrawer(Gravity.START)
                }
            }
            // The up arrow takes the same path as a system back press.
            R.id.call_screen_arrow_up -> activity.onBackPressedDispatcher.onBackPressed()
            R.id.call_screen_incoming_collapse -> toggleCollapsedIncomingState()
            R.id.call_screen_incoming_popup_answer -> startCallAnswer(binding.callScreenIncomingPopupAnswer)
            R.id.call_screen_incoming_popup_decline -> startCallDecline(binding.callScreenIncomingContainer)
            R.id.call_screen_local_video_toggle -> toggleMediaContainerVisibility(AbstractCallPresenter.MediaPreview.VIDEO_LOCAL)
            R.id.call_screen_quick_response -> startCallDeclineWithMessage()
            R.id.call_screen_remote_video_toggle -> toggleMediaContainerVisibility(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE)
            R.id.call_screen_screenshare_toggle -> toggleMediaContainerVisibility(AbstractCallPresenter.MediaPreview.SCREENSHARE)
            R.id.dtmf_button -> showDialog(POPUP_DTMF)
            else -> {}
        }
    }

    /**
     * Flips the preview in the presenter and then reads back its new visibility. That value, under
     * the preview's key, is sent to the video screen and to both coordinator screens; the same
     * bundle object is used for all three sends.
     */
    private fun toggleMediaContainerVisibility(preview: AbstractCallPresenter.MediaPreview) {
        presenter.toggleMediaPreviewVisibility(preview)

        // request showing preview on the video screen
        val changeState = Bundle(1)
        changeState.putBoolean(preview.key, presenter.isMediaPreviewVisible(preview))
        sendMessage(changeState, ECallScreenList.VIDEO)

        // request changing buttons state
        sendMessage(changeState, ECallScreenList.CALL_COORDINATOR_TABLET)
        sendMessage(changeState, ECallScreenList.CALL_COORDINATOR_PHONE)
    }

    /**
     * A message from the tablet video screen disables the remote-video toggle when the remote key
     * is true, and the screenshare toggle when the screenshare key is true. A missing key reads as
     * false, which leaves the toggle enabled. For example, {SCREENSHARE.key: true} disables
     * screenshare and enables remote.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        if (sender === ECallScreenList.VIDEO_TABLET) {
            val isRemote =
                message.getBoolean(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.key, false)
            val isDuo =
                message.getBoolean(AbstractCallPresenter.MediaPreview.SCREENSHARE.key, false)
            // Only the stored properties change here; the two applyViewProperties calls below push
            // the changes onto the buttons.
            presenter.getViewProperties(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.toggleButtonId).isEnabled =
                !isRemote
            presenter.getViewProperties(AbstractCallPresenter.MediaPreview.SCREENSHARE.toggleButtonId).isEnabled =
                !isDuo
            applyViewProperties(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.toggleButtonId)
            applyViewProperties(AbstractCallPresenter.MediaPreview.SCREENSHARE.toggleButtonId)
        }
    }

    /**
     * Builds the DTMF popup anchored to the header's DTMF button, as wide as the control panel.
     * Its height is the panel height plus one list item; for example, 300 px plus 48 px gives 348
     * px. Other dialog ids go to super.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == POPUP_DTMF) {
            val width = resources.getDimensionPixelSize(R.dimen.call_control_panel_width)
            val height = resources.getDimensionPixelSize(R.dimen.call_control_panel_height)
            val size = resources.getDimensionPixelSize(R.dimen.list_item_size)
            return ScreenHolderDialog.builder(activity).screen(ECallScreenList.DTMF)
                .anchorView(binding.callScreenHeader.callControlPanelTablet.dtmfButton)
                .arrowColor(Color.DKGRAY).arrowDirection(1)
                .gravity(Gravity.BOTTOM).height(height + size).width(width)
                .backgroundColor(Color.DKGRAY).bundle(data).build()
        }
        return super.createDialog(which, data)
    }

    /**
     * Super runs first for every id, and the per-id handling then adjusts the result. For
     * menu_button without a transfer swap, and for any unmatched id, super runs a second time.
     */
    override fun applyViewProperties(viewId: Int) {
        super.applyViewProperties(viewId)
        val p = presenter.getViewProperties(viewId)

        when (viewId) {
            R.id.menu_button -> {
                // When the presenter says so, the more-options button shows the call transfer
                // icon.
                if (presenter.shouldReplaceMoreOptionsWithTransfer()) {
                    p.setImageResource(R.drawable.btn_onestep_calltransfer)
                }else{
                    super.applyViewProperties(viewId)
                }
            }
            // The collapse arrow turns 180 degrees while the popup is collapsed (checked) and back
            // to 0 otherwise.
            R.id.call_screen_incoming_collapse -> binding.callScreenIncomingCollapse.animate()
                .rotation(if (p.isChecked) 180f else 0f)
            // Blinking starts only if it is not already running. Neither of these two branches
            // ever stops blinking.
            R.id.activity_vccs_minibar_part_recording_icon_outer -> if (p.isChecked && !binding.activityVccsMinibarPartRecording.isBlinking) {
                binding.activityVccsMinibarPartRecording.startBlinking()
            }
            R.id.activity_vccs_minibar_part_recording -> if (p.isChecked && !binding.activityVccsMinibarPartRecording.isBlinking) {
                binding.activityVccsMinibarPartRecording.startBlinking()
            }
            // Compares the container's current visibility with the desired one. When hiding, the
            // container slides down by its own height and becomes INVISIBLE at the end. When
            // showing, it slides to the content height if collapsed, or to 0 if not. When it stays
            // visible, it moves to the stored collapse height or to 0.
            R.id.call_screen_incoming_container -> {
                val wasVisible = binding.callScreenIncomingContainer.visibility == View.VISIBLE
                val isVisible = p.visibility == View.VISIBLE
                if (wasVisible && !isVisible) {
                    binding.callScreenIncomingContainer.animate()
                        .translationY(binding.callScreenIncomingContainer.height.toFloat())
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                binding.callScreenIncomingContainer.visibility = View.INVISIBLE
                            }
                        })
                } else if (!wasVisible && isVisible) {
                    binding.callScreenIncomingContainer.visibility = View.VISIBLE
                    binding.callScreenIncomingContainer.bringToFront()
                    // Clearing the listener matters because ViewPropertyAnimator keeps it between
                    // animations. Without this, the hide listener would set the container
                    // INVISIBLE when this show animation ends.
                    binding.callScreenIncomingContainer.animate().setListener(null)
                        .translationY(if (p.isChecked) binding.callScreenIncomingContentWrapper.height.toFloat() else 0f)
                    // The content wrapper is raised after the container, so it stays above it in
                    // drawing order.
                    binding.callScreenIncomingContentWrapper.bringToFront()
                } else if (wasVisible) {
                    val translationY =
                        if (p.isChecked) presenter.incomingCallCollapseHeight.toFloat() else 0f
                    binding.callScreenIncomingContainer.animate().setListener(null).translationY(translationY)
                }
            }
            // While the record button is checked, its inner icon blinks. Unchecking stops the
            // blinking with false passed to stopBlinking.
            R.id.button_call_record_vccs_container -> if (p.isChecked) {
                binding.callScreenHeader.callControlPanelTablet.buttonCallRecordVccsInner.startBlinking()
            } else {
                binding.callScreenHeader.callControlPanelTablet.buttonCallRecordVccsInner.stopBlinking(
                    false
                )
            }
            // If the participants minibar entry becomes GONE while the drawer is open, the drawer
            // closes, whichever panel it shows.
            R.id.activity_vccs_minibar_part_container -> if (binding.callActivityDrawer.isDrawerOpen(
                    Gravity.START
                ) && p.visibility == View.GONE
            ) {
                binding.callActivityDrawer.closeDrawer(Gravity.START)
            }
            // A disabled drawer loses its screen. The drawer itself is not closed here.
            R.id.call_activity_drawer -> if (!p.isEnabled) {
                removeDrawerScreen()
            }
            // Hiding slides the minibar left by its full width and then makes it INVISIBLE.
            // Showing makes it VISIBLE at the start and slides it back to 0, and installing that
            // listener replaces the hide listener so no late INVISIBLE occurs.
            R.id.call_activity_minibar -> {
                val wasVisible = binding.callActivityMinibar.visibility == View.VISIBLE
                val isVisible = p.visibility == View.VISIBLE
                if (wasVisible && !isVisible) {
                    binding.callActivityMinibar.animate()
                        .translationX(-binding.callActivityMinibar.width.toFloat())
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                binding.callActivityMinibar.visibility = View.INVISIBLE
                            }
                        })
                } else if (!wasVisible && isVisible) {
                    binding.callActivityMinibar.animate().translationX(0f)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationStart(animation: Animator) {
                                binding.callActivityMinibar.visibility = View.VISIBLE
                            }
                        })
                }
            }
            else -> super.applyViewProperties(viewId)
        }
    }

    /**
     * An open drawer takes the back press and closes, and true marks the press as handled. Only
     * with the drawer closed does super decide.
     */
    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        if (binding.callActivityDrawer.isDrawerOpen(Gravity.START)) {
            binding.callActivityDrawer.closeDrawer(Gravity.START)
            return true
        }
        return super.onBackPressed(willGoToParent)
    }

    /**
     * Keeps the container and the collapse arrow in step. The combined state is true if either is
     * checked, and both are set to its negation; for example, container false and arrow true gives
     * combined true, so both become false (expanded).
     */
    private fun toggleCollapsedIncomingState() {
        val incomingCallContainerProperties =
            presenter.getViewProperties(R.id.call_screen_incoming_container)
        val incomingCallCollapseProperties =
            presenter.getViewProperties(R.id.call_screen_incoming_collapse)
        val isChecked = incomingCallContainerProperties.isChecked ||
            incomingCallCollapseProperties.isChecked
        incomingCallContainerProperties.isChecked = !isChecked
        if (incomingCallContainerProperties.isChecked) {
            // When collapsing, the content height is recorded for the stays-visible branch of
            // applyViewProperties. When expanding, the old value is left in place.
            presenter.incomingCallCollapseHeight = binding.callScreenIncomingContentWrapper.height.toFloat()
        }
        incomingCallCollapseProperties.isChecked = !isChecked
        // The container is applied before the arrow, so the slide starts first.
        applyViewProperties(incomingCallContainerProperties.viewId)
        applyViewProperties(incomingCallCollapseProperties.viewId)
    }

    /**
     * On open, the listener marks the drawer checked, hides the minibar toggles and the footer,
     * marks participant changes seen when the participants panel is active, and resumes the drawer
     * screen. On close, it reverses each step and pauses that screen.
     */
    private val mDrawerListener: DrawerLayout.DrawerListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            presenter.getViewProperties(R.id.call_activity_drawer).isChecked = true

            presenter.getViewProperties(R.id.call_activity_minibar_toggles_container)
                .setVisibility(View.GONE)
            applyViewProperties(R.id.call_activity_minibar_toggles_container)

            presenter.getViewProperties(
                R.id.call_screen_footer_container
            ).setVisibility(View.GONE)
            applyViewProperties(R.id.call_screen_footer_container)

            if (presenter.activeIcon == EMinibarIcon.PANEL_PARTICIPANTS) {
                presenter.markParticipantChangesSeen()
            }
            changeDrawerScreenResumedState(true)
        }

        override fun onDrawerClosed(drawerView: View) {
            presenter.getViewProperties(R.id.call_activity_drawer).isChecked = false

            presenter
                .getViewProperties(R.id.call_activity_minibar_toggles_container)
                .setVisibility(View.VISIBLE)
            applyViewProperties(R.id.call_activity_minibar_toggles_container)

            presenter.getViewProperties(
                R.id.call_screen_footer_container
            ).setVisibility(View.VISIBLE)
            applyViewProperties(R.id.call_screen_footer_container)

            changeDrawerScreenResumedState(false)
        }
    }

    private fun changeDrawerScreenResumedState(resume: Boolean) {
        // The drawer screen is looked up by the container's tag as a string, and a null tag gives
        // a null name. If no screen matches, nothing is resumed or paused.
        val tag = binding.callActivityNavigationContainer.tag?.toString()
        val screen = mScreenManager.findScreenByName(tag)
        if (screen != null) {
            if (resume) {
                mScreenManager.resumeScreen(screen.descriptor, false)
            } else {
                mScreenManager.pauseScreen(screen.descriptor, false)
            }
        }
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // The drawer listener is removed only after the base teardown has run.
        binding.callActivityDrawer.removeDrawerListener(mDrawerListener)
    }

    /**
     * The unchecked cast holds because Presenter is bounded by CallTabletCoordinatorPresenter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenterClass(): Class<Presenter> {
        return CallTabletCoordinatorPresenter::class.java as Class<Presenter>
    }

    /**
     * Each call returns a new proxy over this screen, and flow(bundle) attaches the bundle to it.
     * navigationFlow below returns this screen itself.
     */
    override fun flow(): INavigationFlow.NavigationProxy {
        return INavigationFlow.NavigationProxy(this)
    }

    override fun navigationFlow(): INavigationFlow {
        return this
    }

    override fun flow(bundle: Bundle?): INavigationFlow.NavigationProxy {
        return flow().withBundle(bundle)
    }

    /**
     * Returns this screen's own descriptor plus whichever container screens goTo recorded. The
     * HashSet drops any duplicates.
     */
    override fun getVisibleScreens(): Set<IScreenEnum> {
        val visibleScreens = HashSet<IScreenEnum>()
        visibleScreens.add(mDescriptor)
        if (mainContainerScreen != null) {
            visibleScreens.add(mainContainerScreen!!)
        }
        if (navigationContainerScreen != null) {
            visibleScreens.add(navigationContainerScreen!!)
        }
        return visibleScreens
    }

    /**
     * This coordinator never reports an active screen, and setActiveScreen below ignores its
     * argument.
     */
    override fun getActiveScreen(): IScreenEnum? {
        return null
    }

    override fun setActiveScreen(screenDescriptor: IScreenEnum) {
    }

    /**
     * No intent handler is provided for this screen.
     */
    override fun getIntentHandler(): AbstractIntentHandler? {
        return null
    }

    companion object {
        /**
         * Dialog id shared by showDialog, dismissDialog and createDialog for the DTMF popup.
         */
        private const val POPUP_DTMF = 10485761
    }
}
