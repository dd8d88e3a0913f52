/*
 * Presenter for a dialpad screen. It turns typed input into a new call, an added call or a blind
 * transfer, depending on the current call state. It also handles redial, voicemail, DTMF tones and
 * T9 contact suggestions. Collaborators are looked up from the shared graph on every access.
 * Account name, status and can-dial state are offered both as Rx Flowables and as coroutine Flows
 * over the same accounts source. Results reach the view only through firePresenterEvent with an
 * Events value. Account selection takes two calls: getAccountSelectData stores a pending dial, and
 * finishAccountSelection consumes it. Buddy observers follow onCreate/onDestroy, while account
 * observers follow onSubscribe/onUnsubscribe.
 */
package com.lanvino.voip.ui.main.dialer

import android.content.ContentResolver
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.KeyEvent

import com.lanvino.common.androidcontacts.AndroidContactsRepository
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatter
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.nativecontacts.NativeContacts
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.permission.PermissionsObservable
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.AbstractKotlinPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.common.util.Validator
import com.lanvino.common.util.phone.PhoneNumberUtils
import com.lanvino.common.util.t9.T9ListItem
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartDataProvider
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen
import com.lanvino.voip.ui.main.shared.getAccountStatusIconForToolbar
import com.lanvino.voip.ui.main.shared.getAccountStatusTextForToolbar

import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow

import unnamed.SourceQuery

/**
 * Holds no call state of its own apart from the transfer and add-call mode flags, the pending
 * account-selection dial and the latest T9 filter and results.
 */
open class DialerPresenter : AbstractKotlinPresenter() {

    /**
     * Decides what the dialpad's voicemail slot shows. The value is chosen in getVMStatus.
     */
    enum class EVMStatus {
        Hidden,
        VoiceMail,
        GrabCall,
        QuickStartMenu
    }
    /**
     * Event types passed to firePresenterEvent. REFRESH_NUMBER_TO_DIAL and SHOW_MESSAGE carry a
     * string payload, and the others carry none.
     */
    enum class Events : IPresenterEventTypeEnum {
        ACCOUNT_CHANGES, REFRESH_NUMBER_TO_DIAL, SHOW_MESSAGE, DIAL_FINISHED, DATA_LOADED
    }

    /**
     * Each getter in this block reads the graph again on every access, so nothing is cached here.
     * The two formatter getters also read `.current` each time.
     */
    private val settings: Settings
        get() = BriaGraph.settings

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver

    private val collaborationController: CollaborationController
        get() = BriaGraph.collaborationController

    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl

    private val audioManager: AudioManager
        get() = BriaGraph.systemServices.audioManager

    private val contactsDB: ContactsDB
        get() = BriaGraph.contactsDB

    private val contentResolver: ContentResolver
        get() = BriaGraph.contentResolver

    private val branding: Branding
        get() = BriaGraph.branding

    private val androidContactsRepository: AndroidContactsRepository
        get() = BriaGraph.androidContactsRepository

    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies

    private val sipBuddies: SipBuddies
        get() = BriaGraph.sipBuddies

    private val getStringRef
        get() = BriaGraph::getString

    private val accountsFlowable: AccountsFlowable
        get() = BriaGraph.accountsFlowable

    private val permissionChecker: PermissionChecker
        get() = BriaGraph.permissionChecker

    private val nativeContacts: NativeContacts
        get() = BriaGraph.nativeContacts

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule

    private val permissionsObservable: PermissionsObservable
        get() = BriaGraph.permissionsObservable

    private val ldapModule: LdapModule?
        get() = BriaGraph.ldapModule

    private val commonNameFormatter: CommonNameFormatter
        get() = BriaGraph.commonNameFormatterHolder.current

    private val ldapCommonNameFormatter: LdapContactNameFormatter
        get() = BriaGraph.ldapContactNameFormatterHolder.current

    /**
     * Starts with a default GenericSignal, so a new subscriber gets one emission at once. After
     * that it emits once per buddy presence change.
     */
    val buddiesChangeProcessor = BehaviorProcessor.createDefault(GenericSignal)
    val buddies: Buddies
        get() = BriaGraph.buddies

    var savedTypedNumber = ""
    var isDtmfMode = false

    /**
     * Read by directorySource. When it is true during an active call, T9 searches use
     * SourceQuery.T9_CALL.
     */
    var isAddCallMode = false // default
    /**
     * first is the dialWithSelected flag and second is the number typed when account selection
     * began. Null when no selection is pending.
     */
    private var mPendingDial: Pair<Boolean, String>? = null

    val primaryAccount: Account?
        get() = accounts.primaryAccount

    /**
     * Coroutine counterpart of getPrimaryAccountName. With no primary account or no name it gives
     * an empty string.
     */
    fun getPrimaryAccountNameFlow() = accountsFlowable.stateFlow
        .map { it.primaryAccount?.getStr(EAccountSetting.AccountName) ?: "" }

    /**
     * The network flow only triggers a recompute. Its value is ignored, and the text comes from
     * the accounts state alone.
     */
    fun getAccountStatusFlow() = accountsFlowable.stateFlow.combine(networkStateReceiver.networkEventFlowable.asFlow()) { data, _ ->
        getAccountStatusTextForToolbar(getStringRef, data)
    }

    fun getPrimaryAccountName() = accountsFlowable.flowable
        .map { it.primaryAccount?.getStr(EAccountSetting.AccountName) ?: "" }

    /**
     * combineLatest re-emits whenever either accounts or network changes. onBackpressureLatest
     * keeps only the newest pair when the consumer falls behind.
     */
    fun getAccountStatus() = Flowables.combineLatest(accountsFlowable.flowable, networkStateReceiver.networkEventFlowable)
        .onBackpressureLatest()
        .map { (data, _) -> getAccountStatusTextForToolbar(getStringRef, data) }

    /**
     * Icon lookup runs on the computation scheduler. Intermediate account states may be dropped
     * under backpressure.
     */
    fun getAccountStatusIcon() = accountsFlowable.flowable.observeOn(Schedulers.computation()).onBackpressureLatest()
        .map { getAccountStatusIconForToolbar(it) }

    val isTransfer get() = phoneCtrl.isAboutToTransfer

    /**
     * Checked in this order: hidden-button flag, then grab call (needs both show-on-dialpad and
     * enabled), then quick start, then the VoiceMail default. For example, if GrabCallEnabled is
     * on but GrabCallShowOnDialpad is off, the check falls through to quick start.
     */
    open fun getVMStatus(): EVMStatus {
        val status = EVMStatus.VoiceMail
        if (settings.getBool(ESetting.FeatureHideVoiceMailButton)) {
            return EVMStatus.Hidden
        }
        if (settings.getBool(ESetting.GrabCallShowOnDialpad) && settings.getBool(ESetting.GrabCallEnabled)) {
            return EVMStatus.GrabCall
        }
        // Either branch builds a new QuickStartDataProvider per call and picks QuickStartMenu only
        // when it lists two or more items. A single item leaves VoiceMail.
        if (collaborationController.isCollabAvailable) {
            val provider = QuickStartDataProvider(this::getString, networkStateReceiver, collaborationController, settings, accounts, phoneCtrl)
            if (provider.items.size > 1) {
                return EVMStatus.QuickStartMenu
            }
        } else {
            val provider = QuickStartDataProvider(this::getString, networkStateReceiver, collaborationController, settings, accounts, phoneCtrl)
            if (provider.items.size > 1) {
                return EVMStatus.QuickStartMenu
            }
        }
        return status
    }

    /**
     * Sets the shared phone controller flag that dial() checks first, so the next dial becomes a
     * transfer.
     */
    fun setTransfer() {
        phoneCtrl.isAboutToTransfer = true
    }

    /**
     * Maps each read-contacts permission emission to a bare signal, so listeners only learn that
     * something changed.
     */
    fun getReadContactsPermissionChange() = permissionsObservable.readContacts.map {
        GenericSignal
    }

    /**
     * True if the primary account has the tunnel flag or its SIP channel state is Registered. With
     * no primary account both checks fail, so it is false.
     */
    fun getCanDialFlow() = accountsFlowable.stateFlow.map {
        it.primaryAccount?.isStrettoTunnelAccountEnabled == true
                || it.primaryAccount?.getChannelState(ERegistrationChannel.Sip)?.getState() == ERegistrationState.Registered
    }

    fun getCanDial() = accountsFlowable.flowable.map {
        it.primaryAccount?.isStrettoTunnelAccountEnabled == true
                || it.primaryAccount?.getChannelState(ERegistrationChannel.Sip)?.getState() == ERegistrationState.Registered
    }

    /**
     * Clears the transfer flag so the next dial() goes to add-call or plain dial.
     */
    fun setDial() {
        phoneCtrl.isAboutToTransfer = false
    }

    /**
     * With dialWithSelected, the picker lists active SIP accounts with no preselection (ACCOUNT_ID
     * -1). Otherwise it lists enabled SIP accounts with the primary account's id, or -1 if none.
     */
    fun getAccountSelectData(dialWithSelected: Boolean, numberToDial: String): Bundle {
        val account = if (dialWithSelected) {
            null
        } else {
            primaryAccount
        }

        return Bundle(2).apply {
            putSerializable("ACCOUNT_FILTER", if (dialWithSelected) AccountSelectScreen.FilterType.FILTER_SIP_ACTIVE else AccountSelectScreen.FilterType.FILTER_SIP_ENABLED)
            putInt("ACCOUNT_ID", account?.id ?: -1)
            putBoolean("SHOW_BADGE_INFO", true)
        }.also {
            // Stored as a side effect, so this must be called before finishAccountSelection for
            // the selection to have any effect.
            mPendingDial = Pair(dialWithSelected, numberToDial)
        }
    }

    /**
     * For a pending dial-with-selected, it dials the saved number from the chosen account.
     * Otherwise it makes the chosen account primary. The pending state is always cleared, even
     * when nothing was pending.
     */
    fun finishAccountSelection(selectedAccount: Account) {
        mPendingDial?.let {
            if (it.first) {
                dial(it.second, selectedAccount)
            } else {
                accounts.setPrimaryAccount(selectedAccount)
            }
        }
        mPendingDial = null
    }

    /**
     * Needs at least two active SIP accounts and an Accounts GUI element that is not Hidden.
     */
    fun canChooseDialOutAccount() = accounts.getAccounts(AccountsFilter.ACTIVE_SIP).size > 1
            && BriaGraph.guiVisibilityStore.getGuiVisibility(EGuiElement.Accounts) != EGuiVisibility.Hidden

    fun disableNativeKeyboardOnDialpad() = settings.getBool(ESetting.DisableNativeKeyboardOnDialpad)

    fun disableEditMenuOnDialpad() = settings.getBool(ESetting.DisableEditMenuOnDialpad)

    fun hideInitialCursorOnDialpad() = settings.getBool(ESetting.HideInitialCursorOnDialpad)

    /**
     * Uses the primary account, which may be null, and passes it through unchanged.
     */
    open fun dial(numberToDial: String) {
        val account = accounts.primaryAccount
        dial(numberToDial, account)
    }

    /**
     * Order matters. Transfer mode wins over an existing call, and any existing call (callCount >
     * 0) makes this an added call rather than a plain dial.
     */
    fun dial(numberToDial: String, account: Account?) {
        if (isTransfer) {
            val isTransfered = processTransfer(numberToDial, account)
            // The transfer flag stays set when the transfer did not start, so the next attempt is
            // still a transfer.
            if (isTransfered) {
                phoneCtrl.isAboutToTransfer = false
            }
        } else if (phoneCtrl.callCount > 0) {
            processAddCall(numberToDial, account)
        } else {
            processDial(numberToDial, account)
        }
    }

    open val lastCalled: String
        get() = phoneCtrl.lastCalled

    fun hasActiveCall() = phoneCtrl.hasActiveCall()

    /**
     * Chooses the T9 source used by filterT9. T9_CALL applies only when a call is active and the
     * screen is in transfer or add-call mode.
     */
    val directorySource get() = if (hasActiveCall() && (isTransfer || isAddCallMode)) SourceQuery.T9_CALL else SourceQuery.T9

    /**
     * Maps a hardware keycode to the matching keypad string resource and sends that text as DTMF
     * on the calls API.
     */
    fun sendDtmf(keycode: Int) {
        val nNumber: Int
        when (keycode) {
            KeyEvent.KEYCODE_0 -> nNumber = R.string.tKeypad0
            KeyEvent.KEYCODE_1 -> nNumber = R.string.tKeypad1
            KeyEvent.KEYCODE_2 -> nNumber = R.string.tKeypad2
            KeyEvent.KEYCODE_3 -> nNumber = R.string.tKeypad3
            KeyEvent.KEYCODE_4 -> nNumber = R.string.tKeypad4
            KeyEvent.KEYCODE_5 -> nNumber = R.string.tKeypad5
            KeyEvent.KEYCODE_6 -> nNumber = R.string.tKeypad6
            KeyEvent.KEYCODE_7 -> nNumber = R.string.tKeypad7
            KeyEvent.KEYCODE_8 -> nNumber = R.string.tKeypad8
            KeyEvent.KEYCODE_9 -> nNumber = R.string.tKeypad9
            KeyEvent.KEYCODE_STAR -> nNumber = R.string.tKeypadAstx
            KeyEvent.KEYCODE_POUND -> nNumber = R.string.tKeypadHash
            else -> {
                // Unknown keycodes throw in debug builds. Otherwise they are logged and ignored,
                // and nothing is sent.
                if (BriaGraph.clientConfig.isDebugMode)
                    throw IllegalArgumentException("Unknown DTMF keycode: $keycode")
                Log.e("sendDtmf -  Wrong keycode $keycode")
                return
            }
        }
        phoneCtrl.callsApi.sendDtmf(getString(nNumber))
    }

    /**
     * An empty input means redial, which fills the field with the last called number instead of
     * calling.
     */
    private fun processDial(numberToDial: String, account: Account?) {
        if (TextUtils.isEmpty(numberToDial)) {
            redial()
        } else {
            //format phone and call phone,
            var formatedPhone: String? = if (settings.getBool(ESetting.StripDash)) {
                PhoneNumberUtils.getCompletelyGoodPhoneNumber(numberToDial, true)
            } else {
                PhoneNumberUtils.getCompletelyGoodPhoneNumber(numberToDial, false)
            }
            //check is it not user name and then check it is good for dialing
            if (numberToDial[0] != '@' && (Validator.isValidUserName(formatedPhone) || Validator.isValidPhoneNumber(formatedPhone))) {

                // The typed number is cleared before the call is placed, so it is gone even if the
                // call then fails.
                firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL, "")

                //call phone, with correct account
                val success = phoneCtrl.call(formatedPhone, account, "", CallData.ECallType.Generic, "dialpad")
                // On failure the message comes from fireToUnknowError. On success DIAL_FINISHED is
                // fired.
                if (!success) {
                    fireToUnknowError()
                }
                if (success) {
                    firePresenterEvent(Events.DIAL_FINISHED)
                }
            } else {
                firePresenterEvent(Events.SHOW_MESSAGE, AndroidUtils.getHtml(getString(R.string.tDialNumberIncorrect1)).toString())
            }
        }
    }

    /**
     * Prefers the description of phoneCtrl.lastError and falls back to the generic unknown-error
     * string.
     */
    protected open fun fireToUnknowError() {
        val briaError = phoneCtrl.lastError
        val errorMessage = if (briaError != null) {
            briaError.getDescription()
        } else {
            getString(R.string.tUnknownError)
        }
        firePresenterEvent(Events.SHOW_MESSAGE, errorMessage)
    }

    /**
     * Same flow as processDial with three differences: there is no leading '@' check, it uses the
     * call overload without a call type, and it shows an add-call specific message on failure.
     */
    private fun processAddCall(numberToDial: String, account: Account?) {

        if (TextUtils.isEmpty(numberToDial)) {
            redial()
        } else {
            //format phone and call phone,
            val formattedPhone = if (settings.getBool(ESetting.StripDash)) {
                PhoneNumberUtils.getCompletelyGoodPhoneNumber(numberToDial, true)
            } else {
                PhoneNumberUtils.getCompletelyGoodPhoneNumber(numberToDial, false)
            }
            //check it is good for dialing
            if (Validator.isValidUserName(formattedPhone) || Validator.isValidPhoneNumber(formattedPhone)) {
                firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL, "")
                val success = phoneCtrl.call(formattedPhone, account, "", "dialpad")
                if (!success) {
                    firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.msgAddCallErrorBasic))
                }

                if (success) {
                    firePresenterEvent(Events.DIAL_FINISHED)
                }
            } else {
                firePresenterEvent(Events.SHOW_MESSAGE, AndroidUtils.getHtml(getString(R.string.tDialNumberIncorrect1)).toString())
            }
        }
    }

    /**
     * Proceed blind transfer to number provided.
     * @param numberToDial number to transfer the active call to
     * @param account Account, we want to make the call from
     * @return true if the transfer was started
     */
    private fun processTransfer(numberToDial: String, account: Account?): Boolean {
        // With no active call this returns false and shows nothing.
        var bTransfered = false
        val activeCall = phoneCtrl.getActiveCall()
        if (activeCall != null) {
            // The empty-input error appears only when there is at most one call. With two or more
            // calls, an empty number goes on to formatting and validation.
            if (phoneCtrl.callCount <= 1 && TextUtils.isEmpty(numberToDial)) { // If no edit text
                firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.msgTransferError))
            } else {
                //format phone and call phone,
                val formatedPhone = if (settings.getBool(ESetting.StripDash)) {
                    PhoneNumberUtils.getCompletelyGoodPhoneNumber(numberToDial, true)
                } else {
                    PhoneNumberUtils.getCompletelyGoodPhoneNumber(numberToDial, false)
                }
                //check it is good for dialing
                if (!Validator.isValidUserName(formatedPhone) && !Validator.isValidPhoneNumber(formatedPhone)) {
                    firePresenterEvent(Events.SHOW_MESSAGE, AndroidUtils.getHtml(getString(R.string.tDialNumberIncorrect1)).toString())
                } else {
                    // Even a valid number is refused when the active call reports that transfer is
                    // not possible.
                    if (activeCall.isTransferPossible) {
                        firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL, "")
                        phoneCtrl.transfer(activeCall.callId, formatedPhone, account)
                        firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.tPhoneTabTransferringTo) + " " + formatedPhone)
                        // Set as soon as the transfer request is issued. dial() then clears the
                        // transfer flag.
                        bTransfered = true
                        firePresenterEvent(Events.DIAL_FINISHED)
                    } else {
                        firePresenterEvent(Events.SHOW_MESSAGE, getString(R.string.tPhoneTabTransferNotPossible))
                    }
                }
            }
        }
        return bTransfered
    }

    /**
     * Prepares the last called URI for display and puts it in the dial field without calling.
     * Example: "sip:100@dom;transport=x" loses "sip:" and then everything from ';', giving
     * "100@dom".
     */
    protected fun redial() {
        var lastCalled = lastCalled
        if (lastCalled.isNotEmpty()) {
            if (lastCalled.startsWith("sip:")) {
                lastCalled = lastCalled.substring(4, lastCalled.length)
            }
            var index = lastCalled.indexOf(";")
            // A ';' at position 0 is not cut, because index must be greater than 0.
            if (index > 0) {
                lastCalled = lastCalled.subSequence(0, index) as String
            }
            // Domain stripping happens only when ShowUriDomain is off, the value has an '@' and a
            // primary account exists. The account's Domain is assumed non-null.
            if (!settings.getBool(ESetting.ShowUriDomain) && lastCalled.indexOf('@') != -1) {
                val account = accounts.primaryAccount
                if (null != account) {
                    val accountPrimaryDomain = account.getStr(EAccountSetting.Domain)!!
                    val pattern = "@".toRegex()
                    // Trailing empty parts are dropped, so "100@" splits to ["100"]. The domain
                    // then defaults to the account domain, and the user part "100" is kept.
                    val stringUri = if (lastCalled.split(pattern).dropLastWhile { it.isEmpty() }.toTypedArray().size > 1) { // checking if an uri contains domain.
                        lastCalled.split(pattern).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                    } else {
                        accountPrimaryDomain
                    }
                    // With primary domain "dom", "100@dom" becomes "100". "100@dom:5060" is split
                    // on ':' and its first part "dom" matches, so it also becomes "100". Any other
                    // domain keeps the full "user@domain".
                    if (stringUri == accountPrimaryDomain) {
                        lastCalled = lastCalled.split(pattern).dropLastWhile { it.isEmpty() }.toTypedArray()[0] // user name
                    } else if (stringUri.contains(":")) {
                        // domain name with port number.
                        val domainParts = stringUri.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (domainParts.isNotEmpty() && domainParts[0] == accountPrimaryDomain) {
                            lastCalled = lastCalled.split(pattern).dropLastWhile { it.isEmpty() }.toTypedArray()[0] // user name
                        }
                    }
                }
            }
            // The cleaned value is saved in the phone controller and sent to the view.
            phoneCtrl.setSavedDialerNumber(lastCalled)
            firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL, lastCalled)
        }
    }


    /**
     * An empty or missing VM number shows a message. With the one-click setting the voicemail call
     * is placed at once. Otherwise the number is only placed in the field.
     */
    fun processVoiceMail() {
        val account = accounts.primaryAccount
        val number = account?.getStr(EAccountSetting.VMNumber) ?: ""
        if (!TextUtils.isEmpty(number)) {
            if (settings.getBool(ESetting.FeatureOneClickVMKeypadButton)) {
                callVoiceMail()
            } else {
                firePresenterEvent(Events.REFRESH_NUMBER_TO_DIAL, number)
            }
        } else {
            val msgVMNumberNotPresent = getString(R.string.msgVMNumberNotPresent)
            firePresenterEvent(Events.SHOW_MESSAGE, msgVMNumberNotPresent)
        }
    }

    /**
     * Plays a local key tone for a keypad press. It does not send DTMF into a call, which is what
     * sendDtmf does.
     */
    fun playPressedButtonSound(keyCode: Int) {
        playDTMF(getDtmfCode(keyCode))
    }

    /**
     * Does nothing when there is no primary account. DIAL_FINISHED is fired without checking the
     * call result.
     */
    fun callVoiceMail() {
        val account = accounts.primaryAccount
        if (null != account) {
            phoneCtrl.callVoiceMail(account)
            firePresenterEvent(Events.DIAL_FINISHED)
        }
    }

    fun grabCall() {
        phoneCtrl.pushToVoIP(accounts.primaryAccount)
    }

    fun longPressOneForVoicemail() = settings.getBool(ESetting.LongPressOneForVoicemail)

    private fun playDTMF(tone: Int) {
        // The tone plays only when keypad tones are enabled and the ringer mode is normal, so
        // silent and vibrate modes mute it.
        if (settings.getBool(ESetting.PlayKeypadTone) && audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            phoneCtrl.playDtmf(tone)
        }
    }

    /**
     * Digits map to their own value, star to 10 and pound to 11. Any other keycode falls to the
     * else value.
     */
    private fun getDtmfCode(eventKeycode: Int): Int {
        return when (eventKeycode) {
            KeyEvent.KEYCODE_0 -> 0
            KeyEvent.KEYCODE_1 -> 1
            KeyEvent.KEYCODE_2 -> 2
            KeyEvent.KEYCODE_3 -> 3
            KeyEvent.KEYCODE_4 -> 4
            KeyEvent.KEYCODE_5 -> 5
            KeyEvent.KEYCODE_6 -> 6
            KeyEvent.KEYCODE_7 -> 7
            KeyEvent.KEYCODE_8 -> 8
            KeyEvent.KEYCODE_9 -> 9
            KeyEvent.KEYCODE_STAR -> 10
            KeyEvent.KEYCODE_POUND -> 11
            else -> 24
        }
    }

    /**
     * The stored setting is a color encoded as a string and is decoded by Coloring on each call.
     */
    fun getBackgroundColor(): Int {
        val encodedColor = settings.getStr(ESetting.ColorPhoneNumberBackground)
        return Coloring.decodeColor(encodedColor)
    }

    val isFeatureSuggestionBgReplace: Boolean
        get() = settings.getBool(ESetting.FeatureSuggestionBgImgReplace)

    /**
     * Asserts that the setting is non-null and throws if it is missing.
     */
    val suggestionBgUrl: String
        get() = settings.getStr(ESetting.ContactsSuggestionBgImageUrl)!!

    /**
     * Built on the first filterT9 call. Being lazy lets it read t9Observable, which is declared
     * below. The formatter and module values are captured once here, so later changes in the graph
     * do not reach this provider.
     */
    private val t9DataProvider: T9DataProvider by lazy {
        T9DataProvider(context, settings, permissionChecker, nativeContacts, getStringRef, contentResolver, branding, androidContactsRepository,
            contactsDB, xmppBuddies, broadworksModule, ldapModule, commonNameFormatter, ldapCommonNameFormatter, networkStateReceiver, sipBuddies, t9Observable)}
    /**
     * Serialized so the provider can signal from worker threads. Each emission becomes DATA_LOADED
     * through the subscription in onCreate.
     */
    val t9Observable: Subject<GenericSignal> = PublishSubject.create<GenericSignal>().toSerialized()

    /**
     * Last requested filter, with its source already set by filterT9.
     */
    var t9Filter = T9FilterData()

    /**
     * Written from the background worker in filterT9, so readers may still see the previous
     * results until DATA_LOADED fires.
     */
    var t9Data: List<T9ListItem> = emptyList()

    /**
     * Overwrites the caller's source with directorySource, so a source set by the caller is
     * ignored. The filtering itself runs off the calling thread.
     */
    fun filterT9(t9FilterData: T9FilterData) {
        t9FilterData.source = directorySource
        t9Filter = t9FilterData
        ThreadExecutors.scheduleWork { t9Data = t9DataProvider.filter(t9FilterData) }
    }

    override fun onCreate() {
        // Uses a weak attachment, so this presenter must keep a strong reference to the observer,
        // which mBuddyCtrlObserver does.
        buddies.observable.attachWeakObserver(mBuddyCtrlObserver)
        // Errors and completion are swallowed, and each signal maps to DATA_LOADED.
        t9Observable.subscribeBy(
            onError = {},
            onComplete = {}
        ) {
            firePresenterEvent(Events.DATA_LOADED)
        }
        super.onCreate()
    }

    override fun onDestroy() {
        buddies.observable.detachObserver(mBuddyCtrlObserver)
        super.onDestroy()
    }

    /**
     * source is a var only so filterT9 can set it. The other fields are fixed per request.
     */
    data class T9FilterData(val query: String = "", var source: SourceQuery = SourceQuery.T9, val showProgress: Boolean = false,
                            val noData: Boolean = false, val showContent: Boolean = false, val newRequest: Boolean = false,
                            val noNetwork: Boolean = false, val noFilter: Boolean = false)

    /**
     * If LDAP is on, it uses the LDAP module. Otherwise it asserts the other directory module is
     * non-null, so it throws when neither module exists.
     */
    fun isLoadingProcessor() = if (isLdapOn) ldapModule!!.isSearchProcess else broadworksModule!!.isSearchProcess

    /**
     * Needs the directory-suggestions feature plus at least one fully enabled directory module.
     */
    val isDirectoryLookup: Boolean
        get() = settings.getBool(ESetting.FeatureDirectorySuggestions) && (isBwOn || isLdapOn)

    val isLdapOn: Boolean
        get() = ldapModule != null && ldapModule!!.isLdapFullEnabled

    val isBwOn: Boolean
        get() = broadworksModule != null && broadworksModule!!.isBroadworksFullEnabled()

    fun noNetwork() = !networkStateReceiver.activeNetworkEvent.hasNetwork

    /**
     * The module behind isBwOn wins when fully enabled. Otherwise the LDAP module is asserted
     * non-null, which throws if it is absent.
     */
    val isAutomaticallyStartSearch: Boolean
        get() = if (broadworksModule != null && broadworksModule!!.isBroadworksFullEnabled()) {
            broadworksModule!!.isAutomaticallyStartSearch()
        } else {
            ldapModule!!.isAutomaticallyStartSearch
        }

    /**
     * True if any character is a letter. For example, "55ab" gives true, while "+1 555" and ""
     * give false.
     */
    fun isSoftphoneNumber(number: String): Boolean {
        for (ch in number) {
            if (ch.isLetter()) {
                return true
            }
        }
        return false
    }

    /**
     * Prefers the primary account's domain. Otherwise it uses the first SIP account's domain, and
     * is null when there are none.
     */
    val softphoneDomain: String?
        get() = if (primaryAccount != null) {
            primaryAccount!!.getStr(EAccountSetting.Domain)
        } else {
            val accounts = accounts.getAccounts(AccountsFilter.SIP)
            accounts.firstOrNull()?.getStr(EAccountSetting.Domain)
        }

    /**
     * Only presence changes emit on buddiesChangeProcessor. Removals and list updates are ignored.
     */
    private val mBuddyCtrlObserver = object : Buddies.IObserver {
        override fun onBuddyRemoved(removed: Buddy) {}
        override fun onBuddyListUpdated() {}

        override fun onBuddyPresenceChanged(changed: Buddy) {
            buddiesChangeProcessor.onNext(GenericSignal)
        }
    }

    /**
     * Overall state changes are ignored. Only per-channel registration changes fire
     * ACCOUNT_CHANGES.
     */
    private val mAccountStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
        }

        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId,
            state: IRegistrationChannelState) {
            firePresenterEvent(Events.ACCOUNT_CHANGES)
        }
    }
    /**
     * Any change to the account set fires ACCOUNT_CHANGES with no payload.
     */
    private val mAccountsChangeObserver = IAccountsChangeObserver {
        firePresenterEvent(Events.ACCOUNT_CHANGES)
    }

    /**
     * Account observers live only between subscribe and unsubscribe. They are attached after the
     * base class setup.
     */
    override fun onSubscribe() {
        super.onSubscribe()
        accounts.attachChangeObserver(mAccountsChangeObserver)
        accounts.attachStateObserver(mAccountStateObserver)
    }

    /**
     * Detached in the reverse order of attachment, after the base class teardown.
     */
    override fun onUnsubscribe() {
        super.onUnsubscribe()
        accounts.detachStateObserver(mAccountStateObserver)
        accounts.detachChangeObserver(mAccountsChangeObserver)
    }
}
