/*
 * Lists and runs the actions for a contact's numbers. setConfiguration must run first: it resolves
 * the account (falling back to the primary one), builds the rows, pushes the mode to the account
 * picker flag and asks the screen to refresh. onActionSelected needs a registered account. With
 * one, it places a call or video call, or opens an SMS chat. Without one, it falls back to the
 * native dialer or an info message. Results reach the screen only as presenter events.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.Validator
import com.lanvino.voip.R
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/**
 * The actions offered for a contact's numbers from one account. Basic mode lists, per number,
 * a call, a video call (when the account can) and an SMS (when it can); QuickAccess mode has
 * already chosen the action, so it lists only the numbers to do it to.
 */
class PhoneNumberActionsPresenter : AbstractPresenter() {

    enum class Mode {
        Basic,
        QuickAccess
    }

    enum class Action {
        Call,
        VideoCall,
        Sms
    }

    /**
     * SHOW_DIALER and GO_TO_CHAT carry a Bundle, SHOW_INFO carries a string, and REFRESH_SCREEN
     * and DISMISS_DIALOG carry nothing.
     */
    enum class Events : IPresenterEventTypeEnum {
        REFRESH_SCREEN,
        SHOW_DIALER,
        SHOW_INFO,
        DISMISS_DIALOG,
        GO_TO_CHAT
    }

    /**
     * One row: the action, the number it is for, and how it is shown.
     */
    class Item(val action: Action, val phoneNumber: PhoneNumber, val icon: Int, val text: String)

    var mode: Mode = Mode.Basic
        private set
    var items: List<Item> = emptyList()
        private set

    /**
     * These fields are written only by setConfiguration, and buildItems and onActionSelected read
     * them.
     */
    private var quickAccessAction: ContactDisplayPresenter.QuickAccessAction? = null
    private var account: Account? = null
    private var phoneNumbers: List<PhoneNumber> = emptyList()
    private var contactName: String? = null
    private var sourcePath: String = ""
    /**
     * Starts at Basic, so the account picker shows until a configuration says otherwise.
     */
    private val modeProcessor = BehaviorProcessor.createDefault(Mode.Basic).toSerialized()

    /**
     * Uses the account name, or the identifier when the name is null or empty; with no account the
     * result is an empty string.
     */
    val activeAccountName: String
        get() = account?.let { it.getStr(EAccountSetting.AccountName).takeUnless { name -> name.isNullOrEmpty() } ?: it.identifier } ?: ""

    fun isAccountPickerVisible(): Flowable<Boolean> = modeProcessor.map { it != Mode.QuickAccess }

    fun setConfiguration(
        mode: Mode,
        quickAccessAction: ContactDisplayPresenter.QuickAccessAction?,
        accountId: Int,
        phoneNumbers: ArrayList<PhoneNumber>,
        name: String?,
        sourcePath: String
    ) {
        this.mode = mode
        this.quickAccessAction = quickAccessAction
        // An id that matches no account falls back to the primary account.
        this.account = accounts.getAccount(accountId) ?: accounts.primaryAccount
        this.phoneNumbers = phoneNumbers
        this.contactName = name
        this.sourcePath = sourcePath
        // Built only after every field above is set, since buildItems reads the mode, the action,
        // the account and the numbers.
        items = buildItems()
        modeProcessor.onNext(mode)
        firePresenterEvent(Events.REFRESH_SCREEN)
    }

    /** The screen configures the presenter before it listens: it gets the configuration when it does. */
    override fun onSubscribe() {
        firePresenterEvent(Events.REFRESH_SCREEN)
    }

    private fun buildItems(): List<Item> {
        val result = ArrayList<Item>()
        // Numbers with empty text are skipped. QuickAccess gives one row per number. Basic gives
        // up to three rows per number, in call, video, SMS order; for example, two numbers with
        // video allowed and SMS not give call, video, call, video.
        phoneNumbers.filter { it.number.isNotEmpty() }.forEach { phone ->
            val label = "${phone.getSubTypeString(context)}: ${phone.number}"
            if (mode == Mode.QuickAccess) {
                // A null action, or any action other than Video or SMS, becomes a plain call.
                when (quickAccessAction) {
                    ContactDisplayPresenter.QuickAccessAction.Video -> result.add(Item(Action.VideoCall, phone, R.drawable.video_ic, label))
                    ContactDisplayPresenter.QuickAccessAction.SMS -> result.add(Item(Action.Sms, phone, R.drawable.im_ic, label))
                    else -> result.add(Item(Action.Call, phone, R.drawable.call_ic, label))
                }
            } else {
                result.add(Item(Action.Call, phone, R.drawable.call_ic, getString(R.string.tCallX, phone.number)))
                if (canVideo()) result.add(Item(Action.VideoCall, phone, R.drawable.video_ic, getString(R.string.tVideoCallX, phone.number)))
                if (canSms()) result.add(Item(Action.Sms, phone, R.drawable.im_ic, getString(R.string.tSendSmsToX, phone.number)))
            }
        }
        return result
    }

    private fun canVideo(): Boolean {
        val acc = account ?: return false
        // Video is offered only for SIP accounts that BriaGraph allows video with.
        return acc.type == EAccountType.Sip && BriaGraph.canUseVideoWithAccount(acc)
    }

    private fun canSms(): Boolean {
        val acc = account ?: return false
        // Both the global SMS setting and the account's SMS flag must be on.
        return settings.getBool(ESetting.Sms) && acc.getBool(EAccountSetting.IsSMS)
    }

    /**
     * Runs the row's action; the dialog closes afterwards.
     */
    fun onActionSelected(item: Item) {
        val acc = account
        // Without a registered account, calls may go to the native dialer when that fallback is
        // enabled; SMS always gets the info message.
        if (acc == null || acc.state != ERegistrationState.Registered) {
            if (settings.getBool(ESetting.FeatureNativeDialerFallback) && item.action != Action.Sms) {
                firePresenterEvent(Events.SHOW_DIALER, Bundle().apply { putString("KEY_DIAL_NUMBER", item.phoneNumber.number) })
            } else {
                firePresenterEvent(Events.SHOW_INFO, getString(R.string.tNoActiveAccount))
            }
            return
        }
        when (item.action) {
            Action.Call, Action.VideoCall -> {
                // Softphone numbers, SIP addresses and anything containing '@' are dialed
                // verbatim; the rest are sanitized.
                val number = if (item.phoneNumber.subType == PhoneNumber.SOFTPHONE_CODE || item.phoneNumber.mainType == PhoneNumber.MainType.SIP_ADDRESS
                    || '@' in item.phoneNumber.number) {
                    item.phoneNumber.number
                } else {
                    Validator.getSanitizedPhoneNumber(item.phoneNumber.number)
                }
                val placed = if (item.action == Action.VideoCall) phoneCtrl.callVideo(number, acc, contactName ?: "", sourcePath)
                else phoneCtrl.call(number, acc, contactName ?: "", sourcePath)
                // DISMISS_DIALOG fires only when the call is placed; on failure the dialog stays
                // and shows the error.
                if (placed) firePresenterEvent(Events.DISMISS_DIALOG)
                else firePresenterEvent(Events.SHOW_INFO, phoneCtrl.lastError?.description ?: getString(R.string.tUnknownError))
            }
            Action.Sms -> {
                val bundle = Bundle()
                bundle.putString("KEY_CHAT_ACCOUNT_IDENTIFIER", acc.identifier)
                // SmsApi accounts open an SMS_API conversation; all other accounts open an SMS
                // conversation.
                bundle.putInt("CONVERSATION_TYPE", (if (acc.type == EAccountType.SmsApi) ChatType.SMS_API else ChatType.SMS).typeId)
                // The chat gets a single number, sanitized for this account.
                bundle.putStringArrayList("SMS_NUMBERS", arrayListOf(ImpsUtils.getSanitizedSMSNumber(item.phoneNumber, acc)))
                firePresenterEvent(Events.GO_TO_CHAT, bundle)
            }
        }
        // Logged for every action that got past the account check.
        Log.d("onActionSelected - ${item.action} ${item.phoneNumber.number}")
    }

    private val accounts: IAccounts get() = BriaGraph.accounts
    private val settings: Settings get() = BriaGraph.settings
    private val phoneCtrl: PhoneController get() = BriaGraph.phoneCtrl
}
