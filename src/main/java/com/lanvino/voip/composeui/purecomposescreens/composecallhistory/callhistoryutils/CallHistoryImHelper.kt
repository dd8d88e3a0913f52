/*
 * Decides whether a contact can be messaged and builds the Bundle of arguments used to open a
 * chat. getGetCanItSendImMessages checks active XMPP, SIP IM and SMS accounts together with
 * feature settings. It tries XMPP, then SIP, then SMS, and returns a Failure carrying a localized
 * message when none applies. The XMPP and SIP branches put the conversation type and buddy ids
 * into the bundle, and set SELECT_KEY_CONVERSATION_ID when a stored conversation with that buddy
 * already exists. The SMS branch sends one number directly; with several numbers it builds a
 * bundle that asks for a number-selection dialog instead.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils

import android.content.Context
import android.os.Bundle
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.helpers.DialPlanHelper
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.contacts.local.FindContactResult.LocalContact
import com.lanvino.common.controller.contacts.local.FindContactResult.Xmpp
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.Server
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Result
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R

/**
 * Picks the first registered SIP account that has IM/presence enabled and whose domain parses to
 * the same server as the buddy key. It returns null when there is none, and the caller turns that
 * null into a Failure.
 */
private fun getSipBuddyIm(sipBuddy: SipBuddy): Bundle? {
    val im = BriaGraph.getAccounts().accounts
        .filter { it.getType() == EAccountType.Sip }
        .filter { it.getBool(EAccountSetting.IsIMPresence) }
        .filter {
            sipBuddy.key.server == Server.tryCreateFromString(it.getStr(EAccountSetting.Domain))
        }
        .firstOrNull { it.state == ERegistrationState.Registered }

    return if (im != null) {
        val conversations = ArrayList<String>().apply {
            add(sipBuddy.buddyKey)
        }
        Bundle().apply {
            putInt(
                "CONVERSATION_TYPE",
                ChatType.SIP.typeId
            )
            putStringArrayList(
                "BUDDY_IDS",
                conversations
            )
            // The flag is put only when a stored conversation exists; otherwise the key is absent
            // from the bundle, not set to false.
            if (getConversation(sipBuddy.buddyKey) != null) {
                putBoolean("SELECT_KEY_CONVERSATION_ID", true)
            }
        }
    } else null
}

fun getGetCanItSendImMessages(contactResult: FindContactResult, context: Context): Result<Bundle, String> {
    val settings = BriaGraph.getSettings()

    // Each list is filtered again by isActive after the account filter has been applied.
    val xmppAccounts = BriaGraph.getAccounts().getAccounts(AccountsFilter.ACTIVE_XMPP).filter { it.isActive }
    val smsAccounts = BriaGraph.getAccounts().getAccounts(AccountsFilter.ACTIVE_SMS).filter { it.isActive }
    val sipAccounts = BriaGraph.getAccounts().getAccounts(AccountsFilter.ACTIVE_SIP_IM).filter { it.isActive }
    val canUseImps = settings.getBool(ESetting.FeatureImps)
    val canUseSms = settings.getBool(ESetting.Sms) && settings.getBool(ESetting.FeatureSms)

    return when {
        // Branch order sets priority: a contact that qualifies for XMPP never reaches the SIP or
        // SMS checks.
        xmppAccounts.isNotEmpty() && canUseImps && contactResult is Xmpp && contactResult.buddy.buddyKey.isNotEmpty() ->
            getSendXMPPImBundle(contactResult, context)

        // A null from getSipBuddyIm, meaning no matching registered account, becomes a Failure
        // with the same message as the final else branch.
        sipAccounts.isNotEmpty() && canUseImps && contactResult is LocalContact && contactResult.sipBuddy != null ->
            getSipBuddyIm(
                contactResult.sipBuddy ?: return Result.Failure(context.getString(R.string.tNoBuddiesToastAccountsIM))
            )
                ?.let { Result.Success(it) }
                ?: Result.Failure(context.getString(R.string.tNoBuddiesToastAccountsIM))

        // The SMS path also requires FeatureImps. Blank numbers are dropped and duplicates are
        // removed by number, keeping the first occurrence. An empty bundle means there was no
        // usable number or no registered account, and it is reported as a Failure.
        smsAccounts.isNotEmpty() && canUseImps && canUseSms ->
            getSendSmsBundle(
                contactResult.numbers.filter { it.number.isNotBlank() }.distinctBy { it.number }
            ).let { bundle ->
                if (bundle.isEmpty) Result.Failure(context.getString(R.string.tNoBuddiesToastAccountsIM))
                else Result.Success(bundle)
            }

        else -> Result.Failure(context.getString(R.string.tNoBuddiesToastAccountsIM))
    }
}

/**
 * The cast relies on the caller having already matched the result as Xmpp; the buddyKey check
 * repeats the caller's condition.
 */
private fun getSendXMPPImBundle(contactResult: FindContactResult, context: Context): Result<Bundle, String> {
    contactResult as Xmpp
    return if (contactResult.buddy.buddyKey.isNotEmpty()) {
        // The capacity of 2 is only a sizing hint, since a third key may still be added below.
        val bundle = Bundle(2)
        val ids = arrayListOf(contactResult.buddy.buddyKey)

        bundle.putStringArrayList("BUDDY_IDS", ids)
        bundle.putInt(
            "CONVERSATION_TYPE",
            ChatType.XMPP.typeId
        )
        if (getConversation(contactResult.buddy.buddyKey) != null) {
            bundle.putBoolean("SELECT_KEY_CONVERSATION_ID", true)
        }

        Result.Success(bundle)
    } else Result.Failure(context.getString(R.string.tErrorOccurredWhilePerformingAction))
}

/**
 * Returns an empty bundle when there are no numbers or no registered account of type Sip or SmsApi
 * with IsSMS enabled. The caller reads that empty bundle as failure.
 */
private fun getSendSmsBundle(phoneNumbers: List<PhoneNumber>): Bundle {
    if (phoneNumbers.isEmpty()) return Bundle()
    val smsAccounts = BriaGraph.getAccounts().accounts
        .filter { setOf(EAccountType.Sip, EAccountType.SmsApi).contains(it.getType()) }
        .filter {
            it.getBool(EAccountSetting.IsSMS)
        }

    val selectedAccount: Account? = smsAccounts.firstOrNull { account ->
        account.state == ERegistrationState.Registered
    }

    return when {
        phoneNumbers.size == 1 && selectedAccount?.state == ERegistrationState.Registered -> {
            val bundle = Bundle()

            bundle.putString("KEY_CHAT_ACCOUNT_IDENTIFIER", selectedAccount.identifier)

            val number = phoneNumbers.first().number
            val numbers = arrayListOf<String>()

            // For SmsApi accounts the dial plan is applied first and written back into the
            // PhoneNumber object, which changes the caller's list element, before the number is
            // sanitized.
            if (selectedAccount.type == EAccountType.SmsApi) {
                val changedNumber = DialPlanHelper.applyDialPlan(number, selectedAccount)
                phoneNumbers.first().number = changedNumber
                numbers.add(ImpsUtils.getSanitizedSMSNumber(phoneNumbers.first(), selectedAccount))
                bundle.putInt(
                    "CONVERSATION_TYPE",
                    ChatType.SMS_API.typeId
                )
            } else {
                numbers.add(ImpsUtils.getSanitizedSMSNumber(phoneNumbers.first(), selectedAccount))
                bundle.putInt(
                    "CONVERSATION_TYPE",
                    ChatType.SMS.typeId
                )
            }

            bundle.putStringArrayList("SMS_NUMBERS", numbers)

            bundle
        }

        // With several numbers, nothing is sanitized here; the account id and every number are
        // handed to the selection dialog instead.
        phoneNumbers.size > 1 && selectedAccount?.state == ERegistrationState.Registered ->
            itShouldShowSelectSmsNumberDialog(selectedAccount, phoneNumbers as ArrayList<PhoneNumber?>)

        else -> Bundle()
    }
}

private fun getConversation(buddyKey: String): ImConversationData? {
    val imData = BriaGraph.getImData()
    // The buddy key is wrapped as a single Participant, and its key is used to look up an existing
    // conversation.
    val conversationKey = Participant(buddyKey).key
    return imData.getConversationByParticipants(conversationKey)
}

/**
 * Public key so that the receiver of the bundle can tell a dialog request apart from a ready SMS
 * target.
 */
const val SHOW_DIALOG_SELECT_NUMBER_TO_SEND_SMS_TO = "SHOW_DIALOG_SELECT_NUMBER_TO_SEND_SMS_TO"
private fun itShouldShowSelectSmsNumberDialog(account: Account, phoneNumbers: ArrayList<PhoneNumber?>): Bundle {
    return Bundle().apply {
        putBoolean(SHOW_DIALOG_SELECT_NUMBER_TO_SEND_SMS_TO, true)
        putInt("KEY_SELECTED_ACCOUNT", account.id)
        putParcelableArrayList("KEY_PHONE_NUMBER", phoneNumbers)
    }
}
