/*
 * Presenter for the tablet main coordinator that turns account, call and phone-controller
 * notifications into presenter events, and exposes account data as reactive streams for the
 * toolbar and in-call buttons. Account observers are attached in onSubscribe and removed in
 * onUnsubscribe, while the call and phone listeners are added in onCreate and removed in
 * onDestroy. Button updates are computed inside offloadLightWork and fired as MUTE_BUTTON_UPDATED
 * or OUTPUT_BUTTON_UPDATED, each carrying an androidx Pair payload. The account streams all start
 * from the shared accountsFlowable and map on the computation scheduler. Dependencies are read
 * from BriaGraph on every access, not cached.
 */
package com.lanvino.voip.ui.main.coordinator

import android.Manifest
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.core.util.Pair

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.IPhoneCtrlObserver
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.EAudioOutput
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen
import com.lanvino.voip.ui.main.shared.getAccountStatusTextForToolbar

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import java.util.EnumSet
import java.util.concurrent.TimeUnit

class TabletCoordinatorPresenter : AbstractMainCoordinatorPresenter() {

    /** ****************************** Observers ********************************  */

    private val mAccountsStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            updateAccountInfo()
        }

        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {}
    }

    /**
     * Any notification from the accounts change observer also ends in updateAccountInfo, so both
     * observers produce the same ACCOUNT_INFO_UPDATED event.
     */
    private val mAccountsChangeObserver = IAccountsChangeObserver {
        updateAccountInfo()
    }

    /**
     * Only microphone mute changes are handled here; the flag is re-read from the phone controller
     * rather than taken from the callback.
     */
    private val mPhoneCtrlListener: IPhoneCtrlObserver = object : PhoneObserverAdapter() {
        override fun onMicrophoneMuteChanged() {
            onInputChanged(phoneCtrl.isMicrophoneMuted)
        }
    }

    /**
     * An output change refreshes both buttons, and both a new active call and an ended call raise
     * ACTIVE_CALL_CHANGED, so the screen re-reads call state even after the last call ends.
     */
    private val mCallsApiListener: CallsApiAdapter = object : CallsApiAdapter() {
        override fun onOutputChanged(output: EPhoneAudioOutput) {
            this@TabletCoordinatorPresenter.onOutputChanged(output)
        }

        override fun onActiveCallChanged(newActiveCall: CallInfo) {
            firePresenterEvent(Events.ACTIVE_CALL_CHANGED)
        }

        override fun onCallEnded(endedCall: CallInfo, last: Boolean) {
            firePresenterEvent(Events.ACTIVE_CALL_CHANGED)
        }
    }

    /** ****************************** Methods ********************************  */

    override fun onSubscribe() {
        super.onSubscribe()
        // These observers exist only between onSubscribe and onUnsubscribe; onUnsubscribe detaches
        // them in the reverse order.
        accounts.attachStateObserver(mAccountsStateObserver)
        accounts.attachChangeObserver(mAccountsChangeObserver)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        accounts.detachChangeObserver(mAccountsChangeObserver)
        accounts.detachStateObserver(mAccountsStateObserver)
    }

    override fun onCreate() {
        super.onCreate()
        // The call and phone listeners follow onCreate/onDestroy rather than the subscribe pair,
        // and onDestroy removes both of them.
        phoneCtrl.callsApi.addListener(mCallsApiListener)
        phoneCtrl.observable.attachWeakObserver(mPhoneCtrlListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        phoneCtrl.callsApi.removeListener(mCallsApiListener)
        phoneCtrl.observable.detachObserver(mPhoneCtrlListener)
    }

    val isVoiceMailVisible : Boolean get() {
        // The voice mail button is shown unless the FeatureHideVoiceMailButton setting is true.
        return !settings.getBool(ESetting.FeatureHideVoiceMailButton)
    }

    /**
     * Each read builds a new chain, mapping every account snapshot to an icon resource id via
     * AccountStatusIconFunction on the computation scheduler.
     */
    val accountStatusIcon: Flowable<Int>
        get() = accountsFlowable.flowable
                .observeOn(Schedulers.computation()).map(AccountStatusIconFunction)

    fun updateAccountInfo() {
        // Both account observers call this, so every account notification fires one
        // ACCOUNT_INFO_UPDATED through offloadLightWork.
        offloadLightWork { firePresenterEvent(Events.ACCOUNT_INFO_UPDATED) }
    }

    // Account select

    fun getAccountSelectData(): Bundle {
        // The bundle holds exactly these two entries: FILTER_SIP_ENABLED as the filter, and the
        // primary account id, or -1 when there is no primary account.
        val bundle = Bundle(2)
        val primaryAccount = accounts.primaryAccount
        bundle.putSerializable("ACCOUNT_FILTER", AccountSelectScreen.FilterType.FILTER_SIP_ENABLED)
        bundle.putInt("ACCOUNT_ID", if (primaryAccount != null) primaryAccount.id else -1)
        return bundle
    }

    fun finishAccountSelection(selectedAccount: Account) {
        accounts.primaryAccount = selectedAccount
    }

    /**
     * Mute button logic
     */
    fun toggleMuteState() {
        // This does nothing without an active call. If RECORD_AUDIO is missing it only requests
        // that permission (request code 113) and leaves the mute state alone; otherwise it sets
        // the opposite of isMicMuted.
        val activeCall = callsApi.activeCall
        activeCall?.let {
            val hasMicPermission = PermissionHandler.checkPermission(context, Manifest.permission.RECORD_AUDIO)
            if (!hasMicPermission) {
                requestOnePermission(
                    Manifest.permission.RECORD_AUDIO,
                    113,
                    getString(R.string.tPermissionMicrophone)
                )
            } else if (isMicMuted) {
                callsApi.setMicMuteState(false)
            } else {
                callsApi.setMicMuteState(true)
            }
        }
    }

    protected val isMicMuted: Boolean
        get() {
            // Reports muted when the controller is muted or the microphone permission is missing.
            // For example, an unmuted controller with the permission denied yields true, so the
            // mute button is drawn as muted.
            val hasMicPermission = PermissionHandler.checkPermission(context, Manifest.permission.RECORD_AUDIO)
            return phoneCtrl.isMicrophoneMuted || !hasMicPermission
        }

    val callsApi: CallsApiImpl
        get() = phoneCtrl.callsApi

    /**
     * Output button logic
     */
    fun countOutputDevices(): Int {
        // Raw count from the controller; it can exceed supportedOutputDevices.size when several
        // controller outputs map to the same EAudioOutput.
        return phoneCtrl.availableOutputDevices.size
    }

    fun toggleSpeaker() {
        callsApi.toggleSpeakerByUser()
    }

    val supportedOutputDevices: EnumSet<EAudioOutput>
        get() {
            val supported: Array<EPhoneAudioOutput> = phoneCtrl.availableOutputDevices
            // Because this is an EnumSet, controller outputs that map to the same app value
            // collapse into one entry.
            val supportedInApp = EnumSet.noneOf(EAudioOutput::class.java)
            for (avOutput in supported) {
                supportedInApp.add(EAudioOutput.findByMediaInfo(avOutput))
            }
            return supportedInApp
        }

    val activeOutputDevice: EAudioOutput
        get() = EAudioOutput.findByMediaInfo(phoneCtrl.outputDevice)

    fun onInputChanged(microphoneIsMuted: Boolean) {
        // The passed flag is only logged; the mute button recomputes its state through isMicMuted.
        if (BriaGraph.clientConfig.isDebugMode) {
            Log.v("Media info changed: microphoneIsMuted is $microphoneIsMuted")
        }
        updateMuteButton()
    }

    fun onOutputChanged(output: EPhoneAudioOutput) {
        if (BriaGraph.clientConfig.isDebugMode) {
            Log.v("Output is $output")
        }
        // An output change refreshes the mute button as well as the output button.
        updateMuteButton()
        updateOutputButton()
    }

    fun updateMuteButton() {
        offloadLightWork {
            val activeCall: CallInfo? = callsApi.activeCall
            // The button is enabled only for an active call in OUTGOING or ACTIVE state. For
            // example, with no active call the payload is (false, isMicMuted).
            val isButtonEnabled = (activeCall != null
                    && (activeCall.state == CallInfo.ECallState.OUTGOING
                            || activeCall.state == CallInfo.ECallState.ACTIVE))

            val params = Pair(isButtonEnabled, isMicMuted)

            firePresenterEvent(Events.MUTE_BUTTON_UPDATED, params)
        }
    }

    fun updateOutputButton() {
        offloadLightWork {
            // The payload is (enabled, icon), and enabled uses the same call-state rule as the
            // mute button.
            val params = Pair(audioOutputState, audioOutputIcon)

            firePresenterEvent(Events.OUTPUT_BUTTON_UPDATED, params)
        }
    }

    private val audioOutputIcon: Drawable
        get() {
            val supportedOutputDevices = supportedOutputDevices
            val curOutputDevice = activeOutputDevice
            val hasEarpiece = supportedOutputDevices.contains(EAudioOutput.EARPIECE)
            val hasSpeaker = supportedOutputDevices.contains(EAudioOutput.SPEAKER)
            val drawable: Drawable

            // With at most one device, three cases apply. In a call with the speaker muted, it
            // uses a ColorNavBar contrast icon. In a call with the speaker unmuted, it uses a
            // ColorSelection plain icon. With no qualifying call, it uses a ColorDkGary contrast
            // icon.
            if (supportedOutputDevices.size <= 1) {
                val callColorKey = if (phoneCtrl.isSpeakerMuted) ESetting.ColorNavBar else ESetting.ColorSelection
                val themeColorKey = if (audioOutputState) callColorKey else ESetting.ColorDkGary
                drawable = if (themeColorKey == ESetting.ColorSelection) {
                    curOutputDevice.loadPlainIcon(context, themeColorKey, coloring, settings)
                } else {
                    curOutputDevice.loadContrastIcon(context, themeColorKey, coloring, settings)
                }
            } else if (supportedOutputDevices.size == 2 && hasSpeaker) {
                val isSpeakerphoneActive = curOutputDevice == EAudioOutput.SPEAKER
                // With an earpiece present the button shows the speaker icon
                val dev = if (hasEarpiece) EAudioOutput.SPEAKER else curOutputDevice
                // The plain ColorSelection icon appears only while the speaker is the current
                // device and not muted. For example, with {EARPIECE, SPEAKER} and the earpiece
                // current, this shows the speaker icon as a ColorNavBar contrast icon.
                drawable = if (!(isSpeakerphoneActive && !phoneCtrl.isSpeakerMuted)) {
                    dev.loadContrastIcon(
                        context,
                        ESetting.ColorNavBar,
                        coloring,
                        settings
                    )
                } else {
                    dev.loadPlainIcon(
                        context,
                        ESetting.ColorSelection,
                        coloring,
                        settings
                    )
                }
            } else {
                // Three or more devices, or two without SPEAKER, get a spinner-style icon for the
                // current device.
                drawable = curOutputDevice.loadContrastSpinnerIcon(
                    context,
                    ESetting.ColorNavBar,
                    coloring,
                    settings
                )
            }
            return drawable
        }

    private val audioOutputState: Boolean
        get() {
            val activeCall: CallInfo? = callsApi.activeCall
            // This is the same OUTGOING-or-ACTIVE rule that enables the mute button.
            return (activeCall != null
                    && (activeCall.state == CallInfo.ECallState.OUTGOING
                    || activeCall.state == CallInfo.ECallState.ACTIVE))
        }

    fun setOutputDevice(device: EPhoneAudioOutput?) {
        callsApi.setOutputDevice(device, true)
    }

    val isNotInCall : Boolean get() {
        val activeCall: CallInfo? = callsApi.activeCall
        // A call in any state other than ENDED counts as in a call here, unlike audioOutputState,
        // which requires OUTGOING or ACTIVE.
        return activeCall == null || activeCall.state == CallInfo.ECallState.ENDED
    }

    val primaryAccountSelectorVisible: Flowable<Boolean> get() {
        return accountsFlowable.flowable
                .observeOn(Schedulers.computation())
                .debounce(50, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map(PrimaryAccountSelectorVisibleFunction)
    }

    val primaryAccountName: Flowable<String> get() {
        return accountsFlowable.flowable
                .observeOn(Schedulers.computation())
                .debounce(50, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map {
                    // A missing primary account or a null account name becomes an empty string.
                    val name = it.primaryAccount?.getStr(EAccountSetting.AccountName)
                    return@map name.orEmpty()
                }
    }

    val accountStatus: Flowable<String> get() {
        // Combining with network events recomputes the status text when connectivity changes, not
        // only when accounts change. onBackpressureLatest keeps only the newest value when
        // downstream lags, and the map ignores the second component of each combined result.
        return Flowable.combineLatest(accountsFlowable.flowable, networkStateReceiver.networkEventFlowable, AccountStatusFunction)
                .observeOn(Schedulers.computation())
                .debounce(50, TimeUnit.MILLISECONDS, Schedulers.computation())
                .onBackpressureLatest()
                .map { (data, _) ->
                    getAccountStatusTextForToolbar(
                            { getString(it) },
                            data
                    )
                }
    }

    /**
     * These getters read BriaGraph on every access, so the presenter holds no references of its
     * own.
     */
    private val settings: ISettingsReader<ESetting>
        get() = BriaGraph.settings

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val accountsFlowable: AccountsFlowable
        get() = BriaGraph.accountsFlowable

    private val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver

    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl

    private val coloring: Coloring
        get() = BriaGraph.coloring
}
