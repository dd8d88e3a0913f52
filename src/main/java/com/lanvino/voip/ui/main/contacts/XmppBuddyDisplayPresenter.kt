/*
 * Drives a screen that shows one XMPP buddy and the actions on it. prepareBuddyData reads the
 * buddy key from a Bundle, pushes it into a state flow, refreshes the name formatter and asks for
 * the buddy's vCard. vm combines that key with the live buddy list and the push-to-talk one-to-one
 * flag, then passes the pair to buddyViewModelFlow. Phone and softphone taps pick an account, then
 * either place a call or ask the view for an actions dialog. Feedback to the view goes out as
 * presenter events or toasts.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle
import android.text.TextUtils

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.ContactNamesArrangement
import com.lanvino.common.controller.contacts.buddy.VCardPhoneNumber
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddyNameFormatter
import com.lanvino.common.controller.contacts.buddy.XmppBuddyNameFormatterHolder
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.pushtotalk.PttConversations
import com.lanvino.common.pushtotalk.PttIdentity
import com.lanvino.common.pushtotalk.PushToTalk
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.lanvino.common.util.phone.SingleTouchToCallHelper
import com.lanvino.voip.R

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.reactive.asFlow

class XmppBuddyDisplayPresenter : AbstractPresenter() {
    /**
     * SHOW_MESSAGE_SHORT and SHOW_MESSAGE_LONG carry a String, which can be null when it comes
     * from phoneCtrl.lastError. SHOW_PHONE_ITEM_ACTIONS_DIALOG carries a Bundle, and GO_UP carries
     * nothing.
     */
    enum class Events : IPresenterEventTypeEnum {
        SHOW_MESSAGE_SHORT, SHOW_MESSAGE_LONG, SHOW_PHONE_ITEM_ACTIONS_DIALOG, GO_UP
    }

    /**
     * Because this is a data class, distinctUntilChanged in vm drops any emission that is equal
     * field by field to the previous one.
     */
    data class ViewModel(
        val xmppBuddy: XmppBuddy,
        val presenceIconResId: Int,
        val presenceNoteText: String,
        val avatar: Avatar,
        val name: String,
        val companyVisible: Boolean,
        val companyText: String,
        val displayName: String,
        val canChangeDisplayName: Boolean,
        val phonesContainerVisible: Boolean,
        val phones: List<PhoneItem>,
        val usernameText: String,
        val vccsLink: Boolean,
        val vccsButtonText: String,
        val urlLink: Boolean,
        val urlButtonText: String,
        val softphonePresent: Boolean,
        val softphoneButtonText: String,
        val emailAddresses: List<String>,
        val pttOneAtOne: Boolean,
        val pttOneAtOneUri: String,
        val reRequestPresenceAuthorizationVisible: Boolean,
        val instantMessage: Boolean,
    ) {
        /**
         * type is the display label that getPhoneItems builds, not a raw vCard type.
         */
        data class PhoneItem(
            val type: String,
            val number: PhoneNumber,
        )
    }

    /**
     * call() only ever picks AudioCall or VideoCall, so PrefixCall is reached only by a direct
     * callNumber call with that type.
     */
    private enum class CallType {
        AudioCall, PrefixCall, VideoCall
    }

    /**
     * Each dependency is read from BriaGraph on every access through a getter rather than being
     * held.
     */
    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val canUseVideoWithAccount: (Account) -> Boolean
        get() = BriaGraph::canUseVideoWithAccount

    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl

    private val pttConversations: PttConversations
        get() = BriaGraph.pttConversations

    private val pushToTalk: PushToTalk
        get() = BriaGraph.pushToTalk

    internal val settings: Settings
        get() = BriaGraph.settings

    private val singleTouchToCallHelper: SingleTouchToCallHelper
        get() = BriaGraph.singleTouchToCallHelper

    internal val teams: TeamsModule
        get() = BriaGraph.teams

    private val toaster: Toaster
        get() = BriaGraph.toaster

    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies

    private val xmppBuddyNameFormatterHolder: XmppBuddyNameFormatterHolder
        get() = BriaGraph.xmppBuddyNameFormatterHolder

    /**
     * Captured at construction and replaced in prepareBuddyData, so getStringForDisplayAsField
     * uses the formatter that was current when a buddy was last loaded.
     */
    private var xmppBuddyNameFormatter: XmppBuddyNameFormatter = xmppBuddyNameFormatterHolder.current

    /**
     * With single-touch calling on, the call starts at once, as video if the account allows it,
     * otherwise as audio. With it off, the view gets a dialog to choose the action.
     */
    private fun call(xmppBuddy: XmppBuddy, phoneNumber: PhoneNumber, account: Account) {
        if (singleTouchToCallHelper.shouldCallOnSingleTouch(account)) {
            val callType =
                if (canUseVideoWithAccount(account)) CallType.VideoCall
                else CallType.AudioCall
            callNumber(xmppBuddy, phoneNumber.number, callType, account)
        } else {
            showPhoneItemActionsDialog(xmppBuddy, phoneNumber, account)
        }
    }

    private fun callNumber(
        xmppBuddy: XmppBuddy,
        number: String,
        callType: CallType,
        account: Account
    ) {
        // If sanitizing leaves an empty string, no call is attempted and a short message is shown
        // instead.
        val phoneNumber = Validator.getSanitizedPhoneNumber(number)
        if (TextUtils.isEmpty(phoneNumber)) {
            Log.e("XmppBuddyDisplayPresenter", "Invalid number dialed")
            firePresenterEvent(Events.SHOW_MESSAGE_SHORT, getString(R.string.tInvalidNumberDialed))
            return
        }

        // Each call variant gets the buddy's display name and the "contacts" source tag.
        val contactName = xmppBuddy.formattedNames.nameForDisplay
        val callStarted = when (callType) {
            CallType.AudioCall -> phoneCtrl.call(phoneNumber, account, contactName, "contacts")
            CallType.PrefixCall -> phoneCtrl.prefixCall(
                phoneNumber,
                account,
                contactName,
                "contacts"
            )

            CallType.VideoCall -> phoneCtrl.callVideo(phoneNumber, account, contactName, "contacts")
        }
        // A refused call is reported with the controller's last error. If there is none, the event
        // payload is null.
        if (!callStarted) {
            val error = phoneCtrl.lastError
            firePresenterEvent(Events.SHOW_MESSAGE_LONG, error?.description)
        }
    }

    /**
     * The ContactDisplayOrder setting picks the name arrangement used to format the vCard name. If
     * the result is empty, it falls back to the formatter's display name.
     */
    internal fun getContactNameInfo(xmppBuddy: XmppBuddy): String {
        val contactDisplayOrderInt = settings.getInt(ESetting.ContactDisplayOrder)
        val arrangement = ContactNamesArrangement.fromRawIntValue(contactDisplayOrderInt)
        val nameFromVCard = XmppBuddyNameFormatter.formatNameFromVCard(
            xmppBuddy.vCard,
            arrangement,
            null
        ).toString()
        return nameFromVCard.ifEmpty {
            getStringForDisplayAsField(xmppBuddy)
        }
    }

    private fun getStringForDisplayAsField(xmppBuddy: XmppBuddy) =
        xmppBuddyNameFormatter.formatNameForDisplay(xmppBuddy).toString()

    /**
     * The label comes from the first vCard type, or Cell when there are no types. For a preferred
     * number, the tPreferred text is stripped of colons, trimmed and lowercased, then appended in
     * parentheses only if anything is left. For example, "Work" plus "Preferred:" gives "Work
     * (preferred)". Numbers are wrapped with the same -999 value that callSoftphone uses.
     */
    internal fun getPhoneItems(phoneList: List<VCardPhoneNumber>): List<ViewModel.PhoneItem> =
        phoneList.map { vCardPhone ->
            val (phoneNumber, types, isPreferred) = vCardPhone
            val type = types.firstOrNull() ?: VCardPhoneNumber.Type.Cell
            var phoneName = context.getString(type.stringRes)
            if (isPreferred) {
                val tPreferred = context.getString(R.string.tPreferred)
                    .replace(":", "")
                    .trim()
                    .lowercase(Locale.getDefault())
                if (tPreferred.isNotEmpty()) {
                    phoneName += " ($tPreferred)"
                }
            }
            ViewModel.PhoneItem(
                phoneName,
                PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, phoneNumber)
            )
        }

    /**
     * The domain is stripped from the raw JID only for buddies that belong to a team; other
     * buddies show the full JID.
     */
    internal fun getUsername(xmppBuddy: XmppBuddy): String {
        val fullName = xmppBuddy.key.jid.rawValue
        val username = if (teams.isBuddyFromTeam(xmppBuddy)) {
            SipAddressUtils.removeDomain(fullName)
        } else {
            fullName
        }
        return username
    }

    /**
     * The Bundle carries the account id, display name, source path and the parcelable number, and
     * the view builds its dialog from it.
     */
    private fun showPhoneItemActionsDialog(
        xmppBuddy: XmppBuddy,
        phoneNumber: PhoneNumber,
        account: Account
    ) {
        val bundle = Bundle()
        bundle.putInt("KEY_SELECTED_ACCOUNT", account.id)
        bundle.putString("KEY_CONTACT_NAME", xmppBuddy.formattedNames.nameForDisplay)
        bundle.putString("SOURCE_PATH", "contacts")
        bundle.putParcelable("KEY_PHONE_NUMBER", phoneNumber)
        firePresenterEvent(Events.SHOW_PHONE_ITEM_ACTIONS_DIALOG, bundle)
    }

    /**
     * The first account with Hardwired set is used. Going through call() keeps the single-touch
     * rule for softphone calls too.
     */
    fun callSoftphone(xmppBuddy: XmppBuddy, softphone: String) {
        val account =
            accounts.getAccount { account -> account.getBool(EAccountSetting.Hardwired) }
        if (null != account) {
            call(xmppBuddy, PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -999, softphone), account)
        } else {
            firePresenterEvent(Events.SHOW_MESSAGE_SHORT, getString(R.string.tNoActiveAccount))
        }
    }

    /**
     * This only checks that the key is present; an empty value still passes.
     */
    fun validBundle(bundle: Bundle): Boolean {
        return bundle.containsKey(KEY_BUDDY_ID)
    }

    /**
     * The flow starts with an empty key, so before prepareBuddyData emits, the lookup in vm finds
     * no buddy unless one has an empty key.
     */
    private val buddyKeyMutableStateFlow = MutableStateFlow("")

    /**
     * Each read builds a new flow. combine waits until every source has emitted once. The buddy is
     * null while the key is not in the list. The work runs on Dispatchers.Default, and
     * distinctUntilChanged suppresses ViewModels equal to the previous one.
     */
    val vm: Flow<ViewModel> get() =
        buddyKeyMutableStateFlow.combine(xmppBuddies.buddiesFlowable.asFlow()) { buddyKey, buddies ->
            buddies.firstOrNull { xmppBuddy ->
                xmppBuddy.buddyKey == buddyKey
            }
        }.combine(pushToTalk.isOneToOneEnabledStateFlow) { buddy, isEnabled ->
            buddy to isEnabled
        }.buddyViewModelFlow(this)
            .flowOn(Dispatchers.Default)
            .distinctUntilChanged()

    /**
     * The key emit runs in a coroutine, but the vCard lookup below reads the allBuddies snapshot
     * right away. A missing buddy is only logged, and the flow still receives the key.
     */
    fun prepareBuddyData(bundle: Bundle) {
        val buddyKey = bundle.getString(KEY_BUDDY_ID, "")
        scope.launch {
            buddyKeyMutableStateFlow.emit(buddyKey)
        }
        xmppBuddyNameFormatter = xmppBuddyNameFormatterHolder.current
        val xmppBuddy = xmppBuddies.allBuddies.firstOrNull { buddy -> buddy.buddyKey == buddyKey }
        if (null != xmppBuddy) {
            xmppBuddies.fetchVCard(xmppBuddy.key)
        } else {
            Log.bug("XmppBuddyDisplayPresenter", "Buddy not found for $buddyKey.")
        }
    }

    /**
     * The first candidate is the account whose domain matches the domain part of the tapped
     * number.
     */
    fun phoneItemClicked(xmppBuddy: XmppBuddy, phoneNumber: PhoneNumber) {
        var account = accounts.getAccount(
            AccountsFilter.DOMAIN(
                SipAddressUtils.getDomain(
                    phoneNumber.number
                )
            )
        )
        val primaryAccount = accounts.primaryAccount
        val smsAccount = accounts.getAccount {
            it.type == EAccountType.SmsApi && it.state == ERegistrationState.Registered
        }
        // The method stops only when no domain match, primary account or registered SMS API
        // account exists.
        if (null == account && primaryAccount == null && smsAccount == null) {
            firePresenterEvent(Events.SHOW_MESSAGE_SHORT, getString(R.string.tNoActiveAccount))
            return
        }

        // Pick between the domain-matched, the primary and the registered SMS API account
        val isPrimaryAccountHardwired =
            primaryAccount?.getBool(EAccountSetting.Hardwired) ?: false
        // A domain match is kept if it is the primary account or if the primary is hardwired.
        // Otherwise the primary replaces it, or the SMS account when there is no primary. For
        // example, with domain match B and non-hardwired primary A, A is used.
        if (account != null) {
            if (!isPrimaryAccountHardwired && account != primaryAccount) {
                val accountTemp: Account? = primaryAccount ?: smsAccount
                if (accountTemp == null) {
                    firePresenterEvent(Events.SHOW_MESSAGE_SHORT, getString(R.string.tNoActiveAccount))
                    return
                }
                account = accountTemp
            }
        } else {
            // With no domain match, a non-hardwired primary wins. A hardwired or missing primary
            // falls through to the SMS account, and the method stops with a message if that is
            // missing too.
            if (!isPrimaryAccountHardwired && primaryAccount != null) {
                account = primaryAccount
            } else {
                if (smsAccount != null) {
                    account = smsAccount
                } else {
                    firePresenterEvent(Events.SHOW_MESSAGE_SHORT, getString(R.string.tNoActiveAccount))
                    return
                }
            }
        }

        call(xmppBuddy, phoneNumber, account)
    }

    /**
     * The buddy is removed only while its owning account is registered. GO_UP fires in both cases,
     * so the screen closes even when nothing was removed.
     */
    fun handleDeleteBuddy(xmppBuddy: XmppBuddy) {
        val account = accounts.getAccount(xmppBuddy.key.accountIdentifier)
        if (null != account && account.state == ERegistrationState.Registered) {
            xmppBuddies.removeBuddy(xmppBuddy)
        } else {
            firePresenterEvent(Events.SHOW_MESSAGE_LONG, getString(R.string.tNoAccountActive))
        }
        firePresenterEvent(Events.GO_UP)
    }

    /**
     * A request that is not sent is reported as "no account active". The toast is shown only when
     * the app is in the foreground.
     */
    fun reRequestPresenceAuthorization(xmppBuddy: XmppBuddy) {
        val requestSent = xmppBuddies.requestPresenceAuthorization(xmppBuddy)
        val displayMessage =
            if (requestSent) R.string.tRequestSent else R.string.tNoAccountActive
        val message = getString(displayMessage)
        toaster.toastLongWhenInForeground(message)
    }

    /**
     * The push-to-talk identity uses the Xmpp type, the buddy's raw JID as its URI and its display
     * name.
     */
    fun startPttCall(xmppBuddy: XmppBuddy) {
        val contactName = xmppBuddy.formattedNames.nameForDisplay
        val pttIdentityType = PttIdentity.Type.Xmpp
        val uri = xmppBuddy.key.jid.rawValue
        val displayName = contactName
        val pttIdentity = PttIdentity(pttIdentityType, uri, displayName)
        pttConversations.openDialogForOneToOne(pttIdentity)
    }

    companion object {
        /**
         * Bundle key that validBundle checks and prepareBuddyData reads.
         */
        const val KEY_BUDDY_ID = "XmppBuddyDisplayPresenter.KEY_BUDDY_ID"
    }
}
