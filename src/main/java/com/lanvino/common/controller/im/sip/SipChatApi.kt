/*
 * Connects the SDK's SIP instant-message callbacks to the app's IM store. Incoming text messages
 * are filtered by MIME type and account settings, attached to a conversation that
 * getOrPutConversation finds, revives, re-keys or creates, and stored unless they repeat the last
 * stored message. Outgoing text goes through sendMessage: it picks a sender from whichever
 * registration channel is registered, then on imExecutor splits SMS text when enabled, writes or
 * reuses a message row and records the send outcome as the row's status. SDK results for outgoing
 * messages are handed to SendSipMessageOverSip on the same executor, and its delivery-failure
 * callbacks are relayed to this class's observers. Composing state flows both ways: remote states
 * update isComposingSource, and setComposingMessage sends the local state.
 */
package com.lanvino.common.controller.im.sip

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.IsComposingSource
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.uireusable.datatypes.ChatParserResult
import com.lanvino.common.messagingandpresence.SendSipImOverHttp
import com.lanvino.common.messagingandpresence.SendSipMessageOverSip
import com.lanvino.common.messagingandpresence.SipMessageType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.sip.SipResponseCode
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.SyncObservableDelegate
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.common.util.im.SdkStringCutter
import com.rendator.sdk.SipInstantMessage
import com.rendator.sdk.SipInstantMessageApi
import com.rendator.sdk.handler.SipInstantMessageHandler
import com.rendator.sdk.pb.Im
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executor

/**
 * resolveIncomingSipMessageType chooses IM or SMS from the account, the SDK message-type string
 * and the non-standard headers. Sending and outgoing-result handling run on imExecutor, while
 * incoming messages are stored on the SDK callback thread.
 */
class SipChatApi(
        private val mSettingsCtrl: ISettingsReader<ESetting>,
        private val accounts: IAccounts,
        private val imData: ImData,
        private val imExecutor: Executor,
        private val resolveIncomingSipMessageType: (Account, String, List<com.rendator.sdk.pb.Account.SipHeader>) -> SipMessageType,
        private val sendSipMessageOverSip: SendSipMessageOverSip,
        private val sendSipImOverHttp: SendSipImOverHttp,
        private val isComposingSource: IsComposingSource,
) : SipInstantMessageHandler {
    companion object {
        /**
         * Maximum piece size passed to SdkStringCutter.splitWithMaxSize when sendMessage splits an
         * SMS.
         */
        const val SMS_MAX_MESSAGE = 160
    }

    /**
     * Observers of this class; only delivery failures are published to them.
     */
    private val observers = SyncObservableDelegate<IObserver>()
    /**
     * Passes failures from SendSipMessageOverSip through unchanged, keyed by conversation id. It
     * is kept in a field so the adapter lives as long as this instance.
     */
    private val sendSipMessageOverSipObserver = object : SendSipMessageOverSip.IObserver {
        override fun onMessageDeliveryFailed(errorCode: SipResponseCode, errorMessage: String, conversationId: Long) {
            observers.notifyObservers { observer -> observer.onMessageDeliveryFailed(errorCode, errorMessage, conversationId) }
        }
    }

    init {
        // Registered once at construction via attachWeakObserver, so failures are relayed from the
        // moment the object exists.
        sendSipMessageOverSip.observable.attachWeakObserver(sendSipMessageOverSipObserver)
    }

    interface IObserver {
        fun onMessageDeliveryFailed(errorCode: SipResponseCode, errorMessage: String, conversationId: Long)
    }

    /**
     * Each feature needs both the global setting and the per-account flag to be on.
     */
    private fun isImPresenceEnabled(acc: Account): Boolean = mSettingsCtrl.getBool(ESetting.ImPresence) && acc.getBool(EAccountSetting.IsIMPresence)
    private fun isSmsEnabled(acc: Account) = mSettingsCtrl.getBool(ESetting.Sms) && acc.getBool(EAccountSetting.IsSMS)
    override fun onIncomingInstantMessageEvent(im: SipInstantMessage, evt: Im.ImEvents.IncomingInstantMessageEvent) {
        Log.d("onIncomingInstantMessageEvent ${evt.messageType}")

        // Bodies other than plain text or HTML are dropped without calling acceptIncoming.
        if (evt.mimeType != "text/plain" && evt.mimeType != "text/html") {
            return
        }

        // The account is found from the SDK account the message arrived on.
        val account = accounts.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(im.api.account))
        if (account == null) {
            Log.e("onIncomingInstantMessageEvent error, account is null!")
            return
        }

        // Having either feature enabled is enough to continue.
        if (!isImPresenceEnabled(account) && !isSmsEnabled(account)) {
            Log.e("Neither IMPS nor SMS is enabled.")
            return
        }

        // The resolved type selects the chat type, SIP or SMS, of the conversation the message
        // joins.
        val sipMessageType = resolveIncomingSipMessageType(account, evt.messageType, evt.nonStandardHeaders)
        val remoteAddress = parseRemoteAddress(evt.from.address)
        // The message is accepted with the SDK before storage, so a message later skipped as a
        // duplicate has still been accepted.
        im.acceptIncoming()
        val newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, account.userAtDomain, remoteAddress)
        // The conversation key is built from a single participant whose key combines the account's
        // user@domain and the cleaned sender address.
        val partSet = ParticipantsSet(listOf(Participant(newBuddyKey)))

        val data: ImConversationData = getOrPutConversation(
                account = account,
                participantsSet = partSet,
                displayName = evt.from.displayName,
                sipMessageType = sipMessageType,
                isIncomingMessage = true
        )

        // The raw content is converted according to its MIME type before it is stored.
        val processedMessage = ImHelper.processIncomingMessage(evt.content, evt.mimeType)

        // Time and modTime share one timestamp; timeDelivered is read from a separate Date.
        val t = System.currentTimeMillis()
        val imd = InstantMessageData.InstantMessageDataBuilder()
                .setConversationId(data.id)
                .setRemoteAddress(remoteAddress)
                .setStatus(10)
                .setMessage(processedMessage)
                .setExternalId(UUID.randomUUID().toString())
                .setTimeDelivered(Date().time)
                .setTime(t)
                .setModTime(t)
                .createInstantMessageData()

        // The message is compared only with the most recently added one, so a repeat is caught
        // only when nothing else was stored in between.
        if (ImHelper.isDuplicate(imd, imData.lastAddedMessage)) {
            Log.d("Skipping duplicate message.")
            return
        } else {
            imData.addMessageBlocking(imd)
        }
    }

    /**
     * The SIP scheme is removed first, then any extra text in the address, then the port from the
     * domain.
     */
    private fun parseRemoteAddress(rawAddress: String): String = ImpsUtils.removePortFromDomain(
            ImpsUtils.removeExtraStrFromAddress(SipAddressUtils.unSipify(rawAddress))
    )

    override fun onOutgoingInstantMessageSuccessEvent(im: SipInstantMessage, evt: Im.ImEvents.OutgoingInstantMessageSuccessEvent) {
        Log.d("onOutgoingInstantMessageSuccessEvent responseText: ${evt.signalingResponseText}, statusCode: ${evt.signalingStatusCode}")
        // Runs on imExecutor, the same executor that sendMessage queues its work on.
        imExecutor.execute {
            sendSipMessageOverSip.onOutgoingInstantMessageSuccessEvent(im)
        }
    }

    override fun onOutgoingInstantMessageFailureEvent(im: SipInstantMessage, evt: Im.ImEvents.OutgoingInstantMessageFailureEvent) {
        Log.d("onOutgoingInstantMessageFailureEvent code: ${evt.signalingStatusCode} text: ${evt.signalingResponseText}")
        imExecutor.execute {
            sendSipMessageOverSip.onOutgoingInstantMessageFailureEvent(im, evt)
        }
    }

    /**
     * Processing runs on imExecutor. A composing state is recorded only when IM presence is
     * enabled and a SIP-type conversation already exists for the sender; otherwise it is ignored.
     */
    override fun onIsComposingMessageEvent(im: SipInstantMessage, evt: Im.ImEvents.IsComposingMessageEvent) {
        imExecutor.execute {
            Log.d("Composing: ${evt.isComposingMessageState}")
            val account = accounts.getAccount(AccountsFilter.FROM_SDK_SIP_ACCOUNT(im.api.account))
            if (account == null) {
                Log.w("Account not found: ${im.getApi().account.handle()}")
                return@execute
            }

            val userAtDomain = account.userAtDomain
            if (isImPresenceEnabled(account)) {
                // This path cleans the address with cleanupUri, not parseRemoteAddress, and looks
                // up only SIP chat type, so SMS conversations never get indicators.
                val address = ImpsUtils.cleanupUri(evt.from.address)
                val buddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Sip, userAtDomain, address)
                val odc = imData.getConversationByRemoteKeyAndType(buddyKey, ChatType.SIP.typeId)
                val convoId = odc?.id
                if (convoId != null) {
                    // State 2 means the remote side is composing
                    isComposingSource.setIsComposing(
                            ConversationId.OneOnOneId(convoId),
                            evt.isComposingMessageState == 2
                    )
                }
            }
        }
    }

    /**
     * The outcome of our own composing notifications is only logged.
     */
    override fun onIsComposingMessageSuccessEvent(sipInstantMessage: SipInstantMessage, event: Im.ImEvents.IsComposingMessageSuccessEvent) {
        Log.d("onIsComposingMessageSuccessEvent: ${sipInstantMessage.handle()}")
    }

    override fun onIsComposingMessageFailureEvent(sipInstantMessage: SipInstantMessage, event: Im.ImEvents.IsComposingMessageFailureEvent) {
        Log.e("onIsComposingMessageFailureEvent: ${sipInstantMessage.handle()}")
    }

    /**
     * Finds the conversation for a participant set and message type, or creates and stores one.
     * Lookup order: exact key and type, then (incoming SMS only) a number match, then a new row.
     */
    private fun getOrPutConversation(account: Account,
                                     participantsSet: ParticipantsSet,
                                     displayName: String?,
                                     sipMessageType: SipMessageType,
                                     isIncomingMessage: Boolean = false,
    ): ImConversationData {

        // The serialized participant keys are used both as the lookup key and as the stored
        // participants value.
        val remoteKeyForNewConversation = participantsSet.getSerializedParticipantKeys()
        val typeId = when (sipMessageType) {
            SipMessageType.IM -> ChatType.SIP.typeId
            SipMessageType.Sms -> ChatType.SMS.typeId
        }

        // Number matching applies only to incoming SMS; outgoing calls always pass
        // isIncomingMessage false.
        val isSmsType = isIncomingMessage && typeId == ChatType.SMS.typeId

        var data = imData.getConversationByRemoteKeyAndType(remoteKeyForNewConversation, typeId)
                ?.also {
                    // A soft-deleted conversation is revived and saved, so a new message makes it
                    // visible again.
                    if (it.isDeleted) {
                        it.isDeleted = false
                        imData.updateConversation(it)
                    }
                }

        // When no exact key matches, the username of the first participant is compared with every
        // SMS conversation using isSameSMSNumber. The first match is re-keyed to the new key and
        // returned at once, which skips the display-name update below.
        if (isSmsType && data == null) {
            val myNumber = ImpsUtils.getUsernameFromAddress(participantsSet.first?.remoteAddress)
            val conversations = imData.getAllConversationsByType(ChatType.SMS)
            for (ocd in conversations) {

                val participant = Participant(ocd.remoteKey)
                val existingNumber = ImpsUtils.getUsernameFromAddress(participant.remoteAddress)
                if (ImpsUtils.isSameSMSNumber(existingNumber, myNumber)) {

                    Log.d("SMS number '$myNumber' matches with '$participant'")
                    ocd.remoteKey = remoteKeyForNewConversation
                    ocd.participants = remoteKeyForNewConversation
                    imData.updateConversation(ocd)
                    return ocd
                }
            }
        }


        if (data == null) {
            val userAtDomain: String = account.userAtDomain
            val buddy = participantsSet.list.firstOrNull()?.buddy
            // The display name comes from the buddy if known, otherwise from displayName,
            // otherwise an empty string.
            data = ImConversationData.ImConversationDataBuilder()
                    .setAccountId(userAtDomain)
                    .setDisplayName(buddy?.formattedNames?.nameForDisplay ?: displayName ?: "")
                    .setModTime(Date().time)
                    .setType(typeId)
                    .setParticipants(remoteKeyForNewConversation)
                    .setRemoteKey(remoteKeyForNewConversation)
                    .createImConversationData()

            imData.addConversationBlocking(data)
        } else {
            val buddy = participantsSet.list.firstOrNull()?.buddy
            // Outgoing callers pass an empty displayName, so without a buddy name they never
            // rename a conversation.
            val updatedName = buddy?.formattedNames?.nameForDisplay ?: displayName
            // Update conversation's name if one of the participants provided a user friendly name.
            if (isIncomingMessage && !updatedName.isNullOrEmpty() && data.displayName != updatedName) {
                data.displayName = updatedName
                imData.updateConversation(data)
            }
        }
        return data
    }

    enum class SendMessageResult {
        /**
         * Queued only means the work was handed to imExecutor; it does not mean the message was
         * sent.
         */
        AccountNotActive, Queued
    }

    fun sendMessage(participants: ParticipantsSet, account: Account, message: String,
                    sipMessageType: SipMessageType, isReadyToSend: Boolean = true, externalId: String? = null): SendMessageResult {
        // The sender is chosen synchronously, so an account with no registered channel fails fast
        // with AccountNotActive.
        val sender = resolveSender(account)
        if (sender == null) {
            Log.e("Can't send.")
            return SendMessageResult.AccountNotActive
        }

        imExecutor.execute {
            val messages = listOf(message).let {
                // Splitting happens only for SMS on accounts with SplitSMS enabled; otherwise the
                // text is sent as one part.
                if (sipMessageType != SipMessageType.Sms || !account.getBool(EAccountSetting.SplitSMS)) {
                    it
                } else {
                    SdkStringCutter.splitWithMaxSize(message, SMS_MAX_MESSAGE)
                }
            }
            for (part in messages) {
                var data: InstantMessageData? = null
                // With externalId this is a resend and the existing row is reused. Without it, a
                // row is created for the part at the first participant that has an address, and
                // later participants reuse it, so its status reflects the last send.
                if (externalId != null) {
                    data = imData.getMessageByExternalId(externalId)
                }

                for (participant in participants) {

                    val remoteAddress = (when (participant.remoteAddress.isNullOrEmpty()) {
                        true -> {
                            Log.e("Empty remote address for $participant")
                            // A participant without an address is skipped, and the loop moves on
                            // to the next participant.
                            continue
                        }
                        else -> participant.remoteAddress!!
                    }).let {
                        if (it.contains("@")) it else "$it@${ImpsUtils.removePortFromDomain(account.getStr(EAccountSetting.Domain)!!)}"
                    }


                    if (data == null) {
                        val date = Date()
                        // The conversation is resolved only when a new row is needed, using the
                        // whole participant set as the key.
                        val odc = getOrPutConversation(
                                account = account,
                                participantsSet = participants,
                                displayName = "",
                                sipMessageType = sipMessageType
                        )

                        data = InstantMessageData.InstantMessageDataBuilder()
                                .setMessage(part)
                                .setConversationId(odc.id)
                                .setStatus(if (isReadyToSend) 1 else 3)
                                .setTime(date.time)
                                .setModTime(date.time)
                                .setRemoteAddress(remoteAddress)
                                .setExternalId(UUID.randomUUID().toString())
                                .createInstantMessageData()
                        imData.addMessageBlocking(data!!)
                    }
                    Log.d("Sending message... readyToSend: $isReadyToSend sending for a first time: ${externalId == null}")
                    // The buddy's display name is used if known, otherwise the address.
                    val dname = participant.buddy?.formattedNames?.nameForDisplay ?: remoteAddress
                    val sendResult = when (isReadyToSend) {
                        true -> sender.send(account, remoteAddress, dname, sipMessageType, data!!.id, part)
                        // A message that is not ready to send is never handed to the sender and
                        // takes the failure branch, ending with status 3.
                        false -> false
                    }
                    if (externalId != null) {
                        // modTime is refreshed only for resends; new rows already carry the
                        // creation time.
                        data?.modTime = Date().time
                    }
                    if (sendResult == false) {
                        Log.e("Message sending failed")
                        data!!.status = 3
                    } else {
                        Log.d("Message sent.")
                        data!!.status = 1
                    }
                    // The row is written back after each participant, so the stored status follows
                    // the latest attempt.
                    imData.updateMessageNotSyncedSynchronously(data!!)
                }
            }
        }

        return SendMessageResult.Queued
    }

    /**
     * Uses the outgoing path, so no SMS number matching or renaming happens; an existing
     * conversation is returned as is, apart from being revived if deleted.
     */
    fun startNewConversation(participantsSet: ParticipantsSet, account: Account, sipMessageType: SipMessageType): ChatParserResult {
        return ChatParserResult(
                imConversationData = getOrPutConversation(
                        account = account,
                        participantsSet = participantsSet,
                        displayName = "",
                        sipMessageType = sipMessageType
                )
        )
    }

    fun setComposingMessage(imConversationData: ImConversationData, isTyping: Boolean) {
        // The account is looked up by the conversation's accountId as a SIP account, and the
        // target address is rebuilt from the stored participants key.
        val account = accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(imConversationData.accountId, EAccountType.Sip))
        if (account == null) {
            Log.e("Could not find account for ${imConversationData.accountId}")
            return
        }
        val sdkSipAccount = account.sdkSipAccount
        if (sdkSipAccount == null) {
            Log.e("No SDK account")
            return
        }
        val sipIMApi = SipInstantMessageApi.get(sdkSipAccount)
        val imAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(imConversationData.participants)
        if (imAddress == null) {
            Log.e("Could not calculate address from ${imConversationData.participants}")
            return
        }
        // Typing sends 15 for both refresh and idle; stopping sends 0 for both.
        val refresh = if (isTyping) 15 else 0
        val idle = if (!isTyping) 0 else 15
        sipIMApi.sendComposingMessage(SipAddressUtils.sipify(imAddress), 1, refresh, idle)
    }

    private fun resolveSender(account: Account): ISender? {
        // A SIP registration is preferred over PublicPush; null is returned when neither channel
        // is registered.
        if (account.getChannelState(ERegistrationChannel.Sip).state == ERegistrationState.Registered) {
            return sendSipMessageOverSip
        }
        if (account.getChannelState(ERegistrationChannel.PublicPush).state == ERegistrationState.Registered) {
            return sendSipImOverHttp
        }
        return null
    }

    /**
     * Lets callers register for delivery-failure notifications relayed from SendSipMessageOverSip.
     */
    val observable: IObservable<IObserver>
        get() = observers

    /**
     * The Boolean result decides the status sendMessage stores: true gives status 1, false gives
     * status 3.
     */
    interface ISender {
        fun send(account: Account, remoteAddress: String, remoteDisplayName: String, sipMessageType: SipMessageType, messageIdInTheDatabase: Long, text: String): Boolean
    }
}
