/*
 * Runs the in-call screen for a phone call. It connects several sub-views to widgets obtained from
 * BriaSipGraph, and it sends clicks and answer-view gestures either to the presenter or to the
 * base screen. In onCreate, each widget is attached to its view together with the presenter's view
 * properties for that view's id, and this screen is registered as the click listener for the call
 * controls. In onStart, the call timer subscription begins and every widget is started. In
 * onDestroy, the answer listener is removed. Both the DTMF button and a REQUEST_DTMF presenter
 * event open the DIALER_DTMF flow, and digit keys send a tone and append that digit to the name
 * field.
 */
package com.lanvino.voip.ui.call.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.answer.AnswerView
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.Log
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallActivityCallScreenBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter
import com.lanvino.voip.ui.call.presenters.AccountBarWidget
import com.lanvino.voip.ui.call.presenters.CallPhoneScreenPresenter
import com.lanvino.voip.ui.call.presenters.CallQualityWidget
import com.lanvino.voip.ui.call.presenters.CallStateWidget
import com.lanvino.voip.ui.call.presenters.EncryptionSymbolWidget
import com.lanvino.voip.ui.call.presenters.MergeCallsWidget
import com.lanvino.voip.ui.call.presenters.SwapCallsWidget

open class CallPhoneScreen<Presenter : CallPhoneScreenPresenter> :
        AbstractCallScreen<Presenter, CallActivityCallScreenBinding>() {
    /**
     * Each widget is built on its first access, which happens in onCreate. The same instance is
     * then started again in each onStart.
     */
    private val callStateWidget by lazy { BriaSipGraph.callStateWidget() }
    private val accountBarWidget by lazy { BriaSipGraph.accountBarWidget() }
    private val encryptionSymbolWidget by lazy { BriaSipGraph.encryptionSymbolWidget() }
    private val callQualityWidget by lazy { BriaSipGraph.callQualityWidget() }
    private val noNetworkWidget by lazy { BriaSipGraph.noNetworkWidget() }
    private val swapCallsWidget: SwapCallsWidget by lazy { BriaSipGraph.swapCallsWidget() }
    private val mergeCallsWidget: MergeCallsWidget by lazy { BriaSipGraph.mergeCallsWidget() }

    /**
     * The base screen handles the event first. Only REQUEST_DTMF gets extra handling here: it
     * moves the coordinator flow to the DTMF dialer, the same target as the dtmf_button click.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        super.onPresenterEvent(event)

        if (event.type == AbstractCallPresenter.Events.REQUEST_DTMF) {
            coordinator.flow().goTo(ECallScreenList.DIALER_DTMF)
        }
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
            CallActivityCallScreenBinding.inflate(inflater)

    /**
     * After the base recoloring runs, icons and labels are tinted with the call text color. The
     * answer view, the top bar root and the recording icon layout get the call background color
     * instead.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        with(binding) {
            branding.colorImageView(overlayOutputButton, ESetting.ColorCallText)

            with(callScreenAnswerView) {
                branding.colorAnswerView(this, ESetting.ColorCallBackground)
            }

            with(phoneCallScreenTopBarLayout) {
                callScreenContactButton.apply {
                    // The contact button is the only view here that gets an unbounded ripple, in
                    // the brand default color. Its icon is still tinted with the call text color.
                    branding.rippleOnTouchUnbounded(this, ESetting.ColorBrandDefault)
                    branding.colorImageView(this, ESetting.ColorCallText)
                }

                branding.colorText(callScreenTimer, ESetting.ColorCallText)
                branding.colorText(callScreenDisplayName, ESetting.ColorCallText)
                branding.colorText(callScreenConfParticipants, ESetting.ColorCallText)

                branding.colorBackgroundSolid(root, ESetting.ColorCallBackground)
            }

            with(callControlPanelLayout) {
                branding.colorImageView(menuButton, ESetting.ColorCallText)
                branding.colorImageView(dtmfButton, ESetting.ColorCallText)
                branding.colorImageView(outputButton, ESetting.ColorCallText)
                branding.colorImageView(addCallButton, ESetting.ColorCallText)
                branding.colorImageView(padlockButton, ESetting.ColorCallText)
                branding.colorImageView(splitCallButton, ESetting.ColorCallText)
            }

            with(callInfoBarsMerge) {
                branding.colorBackgroundDrawable(callScreenRecordingIconLayout,
                                                 ESetting.ColorCallBackground)
            }
        }
    }

    override fun getPresenterClass(): Class<Presenter> =
            CallPhoneScreenPresenter::class.java as Class<Presenter>

    override fun getSubtitle(): String = "REPORT THIS BUG!"

    // States 0-5 are only logged; 6 declines, 7 answers, 8 declines with a message.
    private val mAnswerListener =
            AnswerView.OnAnswerViewStateChangedListener { _, newState ->
                when (newState) {
                    0, 1, 2, 3, 4, 5 -> Log.v("Changed answer state to: $newState")
                    6 -> startCallDecline(binding.callScreenAnswerView)
                    7 -> startCallAnswer(binding.callScreenAnswerView)

                    8 -> startCallDeclineWithMessage()

                    else -> {
                    }
                }
            }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(binding) {
            // This listener stays registered until onDestroy sets it to null.
            callScreenAnswerView.setOnStateChangedListener(mAnswerListener)
            callScreenSwap.also {
                // Each widget receives its view plus the presenter's view properties looked up by
                // that view's own id. The six blocks below repeat this pattern for the other
                // widgets.
                swapCallsWidget.onCreate(it, presenter.getViewProperties(it.id))
            }

            callControlPanelLayout.mergeCallButton.also {
                mergeCallsWidget.onCreate(it, presenter.getViewProperties(it.id))
            }

            phoneCallScreenTopBarLayout.callScreenCallState.also {
                callStateWidget.onCreate(it, presenter.getViewProperties(it.id))
            }

            callInfoBarsMerge.callScreenAccountBar.also {
                accountBarWidget.onCreate(it, presenter.getViewProperties(it.id))
            }

            callInfoBarsMerge.callScreenCallQualityLayout.also {
                callQualityWidget.onCreate(it, presenter.getViewProperties(it.id))
            }

            callInfoBarsMerge.callScreenNoNetworkLayout.also {
                noNetworkWidget.onCreate(it, presenter.getViewProperties(it.id))
            }

            callInfoBarsMerge.callScreenEncryptedImg.also {
                encryptionSymbolWidget.onCreate(it, presenter.getViewProperties(it.id))
            }

            // Every view registered here sends its clicks to onClick below. Any id that onClick
            // does not match is passed to super.onClick.
            callScreenHangup.setOnClickListener(this@CallPhoneScreen)
            overlayOutputButton.setOnClickListener(this@CallPhoneScreen)
            overlayButtonMuteVccs.setOnClickListener(this@CallPhoneScreen)

            callControlPanelLayout.dtmfButton.setOnClickListener(this@CallPhoneScreen)
            callControlPanelLayout.buttonMute.setOnClickListener(this@CallPhoneScreen)
            callControlPanelLayout.menuButton.setOnClickListener(this@CallPhoneScreen)
            callControlPanelLayout.buttonHold.setOnClickListener(this@CallPhoneScreen)
            callControlPanelLayout.outputButton.setOnClickListener(this@CallPhoneScreen)
            callControlPanelLayout.padlockButton.setOnClickListener(this@CallPhoneScreen)
            callControlPanelLayout.addCallButton.setOnClickListener(this@CallPhoneScreen)
            callControlPanelLayout.splitCallButton.setOnClickListener(this@CallPhoneScreen)
            callControlPanelLayout.buttonMuteVccsContainer.setOnClickListener(
                    this@CallPhoneScreen)

            phoneCallScreenTopBarLayout.callScreenContactButton.setOnClickListener(
                    this@CallPhoneScreen)
        }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Each emission replaces the timer text in the top bar. The subscription is registered
        // with mStartStopDisposables and is not held by this class.
        presenter.getCallTimeFlowable()
                .subscribeOnStart(mStartStopDisposables) {
                    binding.phoneCallScreenTopBarLayout.callScreenTimer.text = it
                }

        // The quality, no-network, encryption and account-bar widgets take startStopScope. The
        // swap, merge and call-state widgets take mStartStopDisposables instead.
        val screenScope = startStopScope
        callQualityWidget.onStart(screenScope)
        noNetworkWidget.onStart(screenScope)
        encryptionSymbolWidget.onStart(screenScope)
        accountBarWidget.onStart(screenScope)
        swapCallsWidget.onStart(mStartStopDisposables)
        mergeCallsWidget.onStart(mStartStopDisposables)
        callStateWidget.onStart(mStartStopDisposables)
    }

    override fun applyViewProperties(id: Int) {
        // Base properties are applied first. Properties for the same id are then fetched again for
        // the two views that need extra handling.
        super.applyViewProperties(id)
        val viewProperties = presenter.getViewProperties(id)
        when (id) {
            R.id.call_screen_recording_icon -> {
                // Blinking follows visibility. The recording icon blinks only while its properties
                // say VISIBLE; any other visibility calls stopBlinking(true).
                if (viewProperties.visibility == View.VISIBLE) {
                    binding.callInfoBarsMerge.callScreenRecordingIcon.startBlinking()
                } else {
                    binding.callInfoBarsMerge.callScreenRecordingIcon.stopBlinking(true)
                }
            }

            R.id.menu_button -> {
                // The menu button's image is swapped for the transfer drawable only when the
                // presenter asks for it. Otherwise this branch leaves the properties unchanged.
                if (presenter.shouldReplaceMoreOptionsWithTransfer()) {
                    viewProperties.setImageResource(R.drawable.btn_onestep_calltransfer)
                }
            }

            else -> {
            }
        }
    }

    override fun onDestroy(isFinishing: Boolean) {
        super.onDestroy(isFinishing)
        // Clearing the listener stops answer-view state changes that arrive after destroy from
        // calling decline or answer on this screen.
        binding.callScreenAnswerView.setOnStateChangedListener(null)
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.dtmf0,
            R.id.dtmf1,
            R.id.dtmf2,
            R.id.dtmf3,
            R.id.dtmf4,
            R.id.dtmf5,
            R.id.dtmf6,
            R.id.dtmf7,
            R.id.dtmf8,
            R.id.dtmf9,
            R.id.dtmf_ast,
            R.id.dtmf_hash -> {
                // If the default text is still in the name field, then clear it out first.
                with(binding.phoneCallScreenTopBarLayout) {
                    // The name field's current text is compared with the presenter's text for that
                    // field. If they match, the field still shows its default, so it is emptied
                    // before the first digit. Example: the field shows the default name and the
                    // user presses 5, so the field is cleared and becomes "5". Pressing 2 then
                    // gives "52", because "5" no longer equals the default.
                    val buttonText = callScreenDisplayName.text.toString()
                    val defaultNameText = presenter.getViewProperties(
                            callScreenDisplayName.id).text
                    if (buttonText == defaultNameText) {
                        callScreenDisplayName.text = ""
                    }
                }

                // Each digit button's tag must be a String, because the cast throws otherwise. The
                // same tag is sent as the DTMF tone and appended to the name field.
                presenter.sendDtmf(v.tag as String)
                binding.phoneCallScreenTopBarLayout.callScreenDisplayName.append(v.tag as String)
            }

            // This does the same navigation as a REQUEST_DTMF presenter event, opening the DTMF
            // dialer.
            R.id.dtmf_button -> coordinator.flow().goTo(ECallScreenList.DIALER_DTMF)

            else -> super.onClick(v)
        }
    }
}
