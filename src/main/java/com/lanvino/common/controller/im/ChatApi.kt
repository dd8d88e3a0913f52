/*
 * ChatApi sends outgoing chat actions to the right protocol back end: SIP or SMS over SIP, XMPP
 * one-on-one, the SMS API, or XMPP chat rooms. It chooses by conversation kind, chat type or
 * account type, and covers sending, starting conversations, typing state, edits, retractions,
 * reactions and read receipts. It also follows account registration, putting SDK message handlers
 * on accounts as their SIP or XMPP channels come up and taking them off or clearing caches as they
 * go down. Construction registers it with the accounts and SipChatApi, and destroy undoes those
 * registrations. The observer list lives in the companion object, so every instance shares it.
 */
package com.lanvino.common.controller.im

import android.text.TextUtils
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.EXmppRegistrationState
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.filetransfer.FileTransferApi
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.controller.im.push.PushChatApi
import com.lanvino.common.controller.im.remotestorage.xmppsync.XmppSyncUiHelper
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.sip.SipChatApi
import com.lanvino.common.controller.im.smsapi.SmsApi
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData.Kind
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.im.xmpp.XmppChatApi
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.uireusable.datatypes.ChatParserResult
import com.lanvino.common.messagingandpresence.SipMessageType
import com.lanvino.common.messagingandpresence.getUserAtDomain
import com.lanvino.common.modules.PushMessageDispatcher
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.rx.Optional
import com.lanvino.common.sip.SipResponseCode
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.EmoticonUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.SipInstantMessageApi
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiChat
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.pb.Account.SipHeader
import io.reactivex.Single
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.CoroutineScope

/**
 * Each protocol helper is built from these dependencies, and ChatApi keeps only the routing and
 * the account hooks. resolveIncomingSipMessageType goes only to PushChatApi, and getString only to
 * the chat-room API.
 */
class ChatApi
 constructor( private val settings: Settings,
              private val accounts: IAccounts,
              private val imExecutorService: ScheduledExecutorService,
                        private val scope: CoroutineScope,
              private val imData: ImData,
              private val buddies: Buddies,
              private val groupChat: GroupChat,
              private val getString: (Int) -> String,
              private val networkStateReceiver: NetworkStateReceiver,
              private val fileTransfer: FileTransferApi,
              private val fileUpload: FileUpload,
              private val sipChatApi: SipChatApi,
              private val resolveIncomingSipMessageType: (account: Account,
                                                          peerUserAtDomain: String,
                                                          sipHeaders: List<SipHeader>) -> SipMessageType,
              private val isComposingSource: IsComposingSource,
              private val xmppSyncUiHelper: XmppSyncUiHelper): IAccountsChangeObserver, IAccountsStateObserver {

    private val pushChatApi = PushChatApi(PushMessageDispatcher.observable, accounts, imData, resolveIncomingSipMessageType)
    private val xmppChatApi = XmppChatApi(imExecutorService, imData, buddies, isComposingSource, xmppSyncUiHelper)
    // Property initializers run in declaration order, so when ChatRoomApiImpl receives this,
    // mSmsApi and sipChatApiObserver are not yet assigned.
    val chatRoomApi = ChatRoomApiImpl(this, imData.chatRepo, accounts, scope, groupChat, getString, isComposingSource, imExecutorService)

    private val mSmsApi: SmsApi = SmsApi(imData)

    // Fixed strings for participant added, removed, joined, left and locally invited events,
    // reached as ChatApi.LocalMessages by other code, with "|" as the separator constant.
    object LocalMessages {
        const val PARTICIPANT_ADDED = "ADDED"
        const val PARTICIPANT_REMOVED = "REMOVED"
        const val PARTICIPANT_JOINED_EVENT_ID = "JOINED"
        const val PARTICIPANT_LEFT_EVENT_ID = "LEFT"
        const val LOCAL_MESSAGE_SEPARATOR = "|"
        const val PARTICIPANT_LOCAL_JOINED_EVENT_ID = "LOCAL_JOINED"
        const val PARTICIPANT_LOCAL_LEFT_EVENT_ID = "LOCAL_LEFT"
        const val PARTICIPANT_LOCAL_INVITED_EVENT_ID = "LOCAL_INVITED"
    }

    // Kept as a field because it is attached only weakly; without this strong reference the
    // observer could be collected and SIP delivery failures would stop reaching the observers.
    private val sipChatApiObserver: SipChatApiObserver

    /** SDK XMPP accounts that already carry this ChatApi's chat and MUC handlers. */
    private val hookedXmppSdkAccounts: MutableSet<XmppAccount> =
        java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(java.util.WeakHashMap()))


    // Subscribes to account list changes and to per-channel registration states, then weakly to
    // SipChatApi delivery failures; destroy detaches all three.
    init {
        accounts.attachChangeObserver(this)
        accounts.attachStateObserver(this)
        sipChatApiObserver = SipChatApiObserver()
        sipChatApi.observable.attachWeakObserver(sipChatApiObserver)
    }

    // Fire-and-forget send to a participant set: the first participant picks the account, and an
    // empty set, an unknown account or an account that is not Registered only logs and returns.
    // SIP and SMS kinds get the whole set, while XMPP and the SMS API get only the first
    // participant.
    fun sendMessage(participants: ParticipantsSet, message: String, kind: Kind) {
        // Shadows the parameter so an SMS API account can override the caller's kind below.
        var kind = kind
        val participant = participants.firstOrNull()

        val injectedText = EmoticonUtils.injectEmoticons(message)

        if (participant == null) {
            Log.e("Send message Empty buddy list, buddy key is not provided.")
            return
        }

        val account: Account? = getAccount(participant, accounts)

        if (account == null) {
            Log.e("Could not find account for $participant.")
            return
        }

        if (account.state != ERegistrationState.Registered) {
            Log.w("Account not registered. State: ${account.state}")
            return
        }

        // The account type wins over the requested kind: a Kind.Xmpp send on an SmsApi account
        // goes through mSmsApi.
        if (account.getType() == EAccountType.SmsApi) {
            kind = Kind.SmsApi
        }

        Log.d("Conversation type: $kind")

        when (kind) {
            Kind.Sip, Kind.Sms -> {
                Log.d("SIP chat")
                val type = if (kind == Kind.Sip) {
                    SipMessageType.IM
                } else SipMessageType.Sms
                sipChatApi.sendMessage(participants, account, injectedText, type)
            }
            Kind.Xmpp -> {
                val xmppAccount: XmppAccount? = account.sdkXmppAccount

                if (xmppAccount != null) {
                    xmppChatApi.sendMessage(participant, xmppAccount, injectedText)
                } else {
                    Log.e("SDK account unavailable")
                }
            }
            Kind.SmsApi -> {
                mSmsApi.sendMessage(participant, account, injectedText)
            }
        }
    }

    // Checks run in this order: the app-wide ImPresence or Sms setting, then that an account
    // exists, then the per-account IsIMPresence or IsSMS flag. An unregistered account does not
    // stop the send. Its state is passed on, so SipChatApi can queue the message or report
    // AccountNotActive.
    fun sendMessage(imConversationData: ImConversationData, message: String, externalId: String? = null): SendMessageResultOneOnOne {
        Log.d("Sending message...")

        val injectedText = EmoticonUtils.injectEmoticons(message)

        if (imConversationData.isImType() && !settings.getBool(ESetting.ImPresence)) {
            Log.e("In send message but ImPresence off.")
            return SendMessageResultOneOnOne.Error(R.string.tSomethingWrongTryAgain)
        } else if (imConversationData.isSMSType() && !settings.getBool(ESetting.Sms)) {
            Log.e("In send message but Sms off.")
            return SendMessageResultOneOnOne.Error(R.string.tSomethingWrongTryAgain)
        }

        val account = getAccount(imConversationData, accounts)

        if (account == null) {
            Log.w("No account found for ${imConversationData.accountId}")
            return SendMessageResultOneOnOne.Error(R.string.tNoAccountActive)
        }

        // Only reported to the back ends, never used to return early.
        val isAccountRegistered = account.state == ERegistrationState.Registered

        Log.d("Conversation type: ${imConversationData.kind}, msg ready to send: $isAccountRegistered")

        when (imConversationData.kind) {
            Kind.Sip, Kind.Sms -> {
                Log.d("IM or SMS")
                if (imConversationData.kind == Kind.Sip && !account.getBool(EAccountSetting.IsIMPresence)) {
                    Log.w("Sip IM message, but IsIMPresence is off.")
                    return SendMessageResultOneOnOne.Error(R.string.tSMSandIMDisabled)
                } else if (imConversationData.kind == Kind.Sms
                        && !account.getBool(EAccountSetting.IsSMS)) {
                    Log.w("SMS message, but IsSMS is off.")
                    return SendMessageResultOneOnOne.Error(R.string.tSMSandIMDisabled)
                }
                val participants = ParticipantsSet(imConversationData.participants)
                if (!participants.isEmpty()) {
                    // The SIP message type follows the stored chat type, not kind. A Kind.Sip
                    // conversation whose type is not ChatType.SIP.typeId goes out as
                    // SipMessageType.Sms.
                    val type = if (imConversationData.type == ChatType.SIP.typeId) {
                        SipMessageType.IM
                    } else SipMessageType.Sms
                    val sendMessageResult = sipChatApi.sendMessage(participants, account, injectedText,
                            type, isAccountRegistered, externalId)

                    when (sendMessageResult) {
                        SipChatApi.SendMessageResult.Queued -> {
                            return SendMessageResultOneOnOne.Ok
                        }
                        SipChatApi.SendMessageResult.AccountNotActive -> {
                            return SendMessageResultOneOnOne.Error(R.string.tNoAccountActive)
                        }
                    }
                } else {
                    Log.e("Message not sent. Buddy key is empty.")
                    return SendMessageResultOneOnOne.Error(R.string.tSomethingWrongTryAgain)
                }
            }
            Kind.Xmpp -> {
                // XMPP readiness comes from the XMPP channel state, not from account.state, which
                // can differ on accounts with several channels.
                val isXmppRegistered = account.getChannelState(ERegistrationChannel.Xmpp) == EXmppRegistrationState.Registered
                Log.d("xmpp msg ready to send: $isXmppRegistered")

                val xmppAccount = account.sdkXmppAccount ?: return SendMessageResultOneOnOne.Error(R.string.tNoAccountActive)

                // Only the first parsed buddy key is used. iterator().next() throws
                // NoSuchElementException if the participants string yields no keys.
                val key = BuddyKeyUtils.getBuddyKeysFromString(imConversationData.participants).iterator().next()

                if (!TextUtils.isEmpty(key)) {
                    xmppChatApi.sendMessage(Participant(key), xmppAccount, injectedText, externalId, isXmppRegistered)
                    return SendMessageResultOneOnOne.Ok
                } else {
                    Log.e("Message not sent. Buddy key is empty. Participants: ${imConversationData.participants}")
                    return SendMessageResultOneOnOne.Error(R.string.tSomethingWrongTryAgain)
                }
            }
            Kind.SmsApi -> {
                // No empty-key check here, and the result is always Ok. Registration state and
                // externalId are handed to SmsApi to act on.
                val key = BuddyKeyUtils.getBuddyKeysFromString(imConversationData.participants).iterator().next()
                val participant = Participant(key)
                mSmsApi.sendMessage(participant, account, injectedText, isAccountRegistered, externalId)
                return SendMessageResultOneOnOne.Ok
            }
        }
    }

    // A message canSendMessages does not clear is stored unsent, and its failure is returned.
    fun sendMessage(chatRoom: ChatRoom, message: String, externalId: String? = null): SendMessageResultChatRoom {
        Log.d("Sending message...")
        // Readiness is computed before the send. The message still always goes to chatRoomApi,
        // with the send flag true only when readiness is SUCCEEDED.
        val readiness = canSendMessages(chatRoom)
        val injectedText = EmoticonUtils.injectEmoticons(message)
        chatRoomApi.sendMessage(chatRoom, injectedText, readiness == SendMessageResultChatRoom.SUCCEEDED, externalId)
        return readiness
    }

    // Checks in order: ImPresence off gives ERROR_IMPS_DISABLED, no account gives
    // ERROR_ACCOUNT_IS_NOT_ACTIVE, and an account not Registered gives ERROR_NO_ACCOUNT_FOR_IM.
    private fun canSendMessages(chatRoom: ChatRoom): SendMessageResultChatRoom {
        if (!settings.getBool(ESetting.ImPresence)) {
            return SendMessageResultChatRoom.ERROR_IMPS_DISABLED
        }
        val account = getAccount(chatRoom, accounts) ?: return SendMessageResultChatRoom.ERROR_ACCOUNT_IS_NOT_ACTIVE
        if (account.state != ERegistrationState.Registered) {
            return SendMessageResultChatRoom.ERROR_NO_ACCOUNT_FOR_IM
        }
        return SendMessageResultChatRoom.SUCCEEDED
    }

    // Looks up the stored conversation and hands it to the ImConversationData overload. The text
    // passes through EmoticonUtils.injectEmoticons here and again inside that overload.
    fun sendMessage(conversationId: Long, message: String): SendMessageResultOneOnOne {

        val imConversationData = imData.getConversationById(conversationId)

        if (imConversationData == null) {
            Log.e("No conversation found for $conversationId")
            return SendMessageResultOneOnOne.Error(R.string.tSomethingWrongTryAgain)
        }

        val injectedText = EmoticonUtils.injectEmoticons(message)

        return sendMessage(imConversationData, injectedText)
    }

    // A blank remote address or no matching account gives an empty ChatParserResult. XMPP gets or
    // creates a stored conversation keyed by the local userAtDomain and the remote address, and
    // returns it as the second result field. SIP starts a one-participant IM conversation. A null
    // type, or any type not listed, falls through to the empty result.
    fun initImConversation(participant: Participant): ChatParserResult {
        val remoteAddress = participant.remoteAddress
        if (remoteAddress.isBlank()) return ChatParserResult()

        val account = accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(participant.account, participant.type))

        if (account == null) {
            Log.e("Account not found for $participant")
            return ChatParserResult()
        }

        when (participant.type) {
            EAccountType.Xmpp -> {
                val accountId = account.getUserAtDomain()
                val conversation = xmppChatApi.getOrPutConversation(accountId, remoteAddress)
                return ChatParserResult(null, conversation)
            }
            EAccountType.Sip -> {
                val participantsSet = ParticipantsSet(setOf(participant))
                return sipChatApi.startNewConversation(participantsSet, account, SipMessageType.IM)
            }
            EAccountType.SmsApi -> return mSmsApi.startNewConversation(remoteAddress, account)
            null -> Log.e("Participant type is null.")
        }

        return ChatParserResult()
    }

    /**
     * IM with the given people: one participant is a 1:1 conversation; several SIP participants
     * are a SIP group IM on the first one's account. Other multi-participant sets start with the
     * first participant only (XMPP groups are chat rooms).
     */
    fun initImConversation(participants: ParticipantsSet): ChatParserResult {
        val first = participants.firstOrNull() ?: return ChatParserResult()
        if (participants.size > 1 && participants.all { it.type == EAccountType.Sip }) {
            // The whole SIP group uses the account of the first participant; the other
            // participants' account fields are not checked.
            val account = accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(first.account, first.type))
                ?: return ChatParserResult().also { Log.e("Account not found for $first") }
            return sipChatApi.startNewConversation(participants, account, SipMessageType.IM)
        }
        return initImConversation(first)
    }

    // Uses the first participant's account when it is Registered, and otherwise falls back to the
    // primary account. Example: the participant's SIP account is unregistered and the primary
    // account is a registered SmsApi account, so the conversation starts through mSmsApi. An empty
    // set throws NoSuchElementException.
    fun initSMSConversation(
buddyKeySet: ParticipantsSet): ChatParserResult {
        val buddyKey = buddyKeySet.iterator().next()

        val sipAccount = accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(
                buddyKey.account,
                BuddyKeyUtils.getAccountTypeFromBuddyKey(buddyKey.key)))

        val account: Account? = if (sipAccount?.state == ERegistrationState.Registered)
            sipAccount
        else
            accounts.primaryAccount

        // A registered account that is neither SmsApi nor has an SDK SIP account gives an empty
        // result.
        if (account?.state == ERegistrationState.Registered) {
            if (account.type == EAccountType.SmsApi) {
                return mSmsApi.startNewConversation(buddyKey.remoteAddress, account)
            } else if (account.sdkSipAccount != null) {
                return sipChatApi.startNewConversation(buddyKeySet, account, SipMessageType.Sms)
            }
        }
        return ChatParserResult()
    }

    // Runs on imExecutorService, so the call returns before the typing state is sent. Only XMPP
    // and SIP one-on-one kinds send typing state; XMPP also receives the account. Chat rooms send
    // only while canSendMessages would allow a message.
    fun setComposingMessage(conversation: Conversation, account: Account, isTyping: Boolean) {
        imExecutorService.execute {
            when (conversation) {
                is Conversation.OneOnOne -> {
                    when (conversation.entity.kind) {
                        Kind.Xmpp -> xmppChatApi.setComposingMessage(conversation.entity, account, isTyping)
                        Kind.Sip -> sipChatApi.setComposingMessage(conversation.entity, isTyping)
                        else -> {
                        } // sms
                    }
                }
                is Conversation.ChatRoom -> {
                    if (canSendMessages(conversation.entity) == SendMessageResultChatRoom.SUCCEEDED) {
                        chatRoomApi.setComposingMessage(conversation.entity.chatKey, isTyping)
                    }
                }
            }

        }
    }

    // A non-null chatRoom takes the edit. Otherwise both the conversation and the account must be
    // present, and the edit goes to xmppChatApi, keyed by the message's externalId, whatever the
    // conversation kind.
    fun replaceMessage(msgItem: MessageListItemData?, editedMsg: String, chatRoom: ChatRoom? ,
                       imConversationData: ImConversationData?, account: Account?) {
        if(msgItem == null) {
            Log.w("replaceMessage: msgItem is null")
            return
        }

        if(chatRoom != null) {
            chatRoomApi.replaceMessage(msgItem, editedMsg, chatRoom)
            return
        }

        if(imConversationData == null || account == null) return

        xmppChatApi.replaceMessage(msgItem.externalId, "", imConversationData, editedMsg, account)

    }

    // Only a null msgItem is rejected here; a null conversation or account is passed on to
    // xmppChatApi unchanged.
    fun retractMessage(msgItem: MessageListItemData?, conversation: ImConversationData?, account: Account?) {
        if(msgItem == null) {
            Log.w("retractMessage: msgItem is null!")
            return
        }
        Log.v("retractMessage:  conversationId: ${msgItem.conversationId}")
        xmppChatApi.retractMessage(msgItem, conversation, account)
    }

    // Does nothing unless the message has a stanzaId and a room is given; retraction in rooms is
    // keyed by stanzaId.
    fun retractChatRoomMessage(msgItem: MessageListItemData?, chatRoom: ChatRoom?) {
        msgItem?.message?.stanzaId?.let { stanzaId ->
            if(chatRoom != null) {
                chatRoomApi.retractMessage(stanzaId, chatRoom)
            }
        }
    }

    // An empty externalId stops the reaction for rooms as well as one-on-one. A room takes
    // precedence, and otherwise xmppChatApi handles it with the possibly null account and
    // conversation.
    fun reactionMsg(messageListItemData: MessageListItemData?, chatRoom: ChatRoom?,
                    emojiItem: EmojiItem, account: Account?, conversation: ImConversationData?) {
        if (messageListItemData == null) return
        if (messageListItemData.externalId.isNullOrEmpty()) return
        if(chatRoom != null) {
            chatRoomApi.reactionMsg(messageListItemData, chatRoom, emojiItem, account)
            return
        }
        xmppChatApi.reactionMsg(messageListItemData, emojiItem, account, conversation)
    }

    // Clears reactions by stanzaId in the chat-room store only; messages without a stanzaId are
    // skipped.
    fun deleteReactionsForMsg(msgItem: MessageListItemData?) {
        msgItem?.message?.stanzaId?.let {
            chatRoomApi.deleteReactionsForMsg(stanzaId = it)
        }
    }

    // Attached weakly, so callers must hold their own reference. The list is in the companion
    // object, so observers attached through any ChatApi instance get events from all of them.
    fun attachObserver(observer: IChatApiObserver) {
        mObservers.attachWeakObserver(observer)
    }

    fun detachObserver(observer: IChatApiObserver) {
        mObservers.detachObserver(observer)
    }

    // Reverses the init registrations and then shuts down xmppChatApi. SDK handlers already added
    // to accounts and the hooked-account set are left as they are.
    fun destroy() {
        sipChatApi.observable.detachObserver(sipChatApiObserver)
        accounts.detachStateObserver(this)
        accounts.detachChangeObserver(this)

        xmppChatApi.destroy()
    }

    // Only SIP and XMPP channels matter. Registered connects; so does Registering on an enabled SIP
    // account, so its IM handler is on before REGISTER is sent. Unregistering, RegistrationFailed,
    // or any non-Registered state on a disabled account disconnects. Other states do nothing.
    override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {
        // The channel decides whether the event counts; the branch taken inside accountConnected
        // and accountDisconnected depends on account.type.
        val isSip = channel.channel == ERegistrationChannel.Sip
        val isXmpp = channel.channel == ERegistrationChannel.Xmpp

        val accountState = account.state
        val accountType = account.type

        Log.d("onChannelStateChanged Account state: $accountState Account type: $accountType")

        // The XMPP channel creates its SDK account without telling anyone; the chat handlers go on
        // it the first time a state of that channel is seen with the SDK account in place.
        if (isXmpp) {
            // Set.add returns false for an SDK account already hooked, so handlers go on once per
            // SDK account object. The weak keys let a dropped SDK account be garbage collected
            // without being removed here.
            account.sdkXmppAccount?.let { sdkAccount ->
                if (hookedXmppSdkAccounts.add(sdkAccount)) {
                    xmppSdkAccountHasBeenCreated(sdkAccount)
                }
            }
        }

        if (isSip || isXmpp) {
            // The Registered test comes first, so Registered connects even on a disabled account.
            // Examples: SIP Registering on an enabled account connects, and on a disabled account
            // disconnects. XMPP Registering on an enabled account does nothing. One SIP
            // registration can call accountConnected twice, for Registering and then for
            // Registered.
            if (state.state == ERegistrationState.Registered || (isSip && state.state == ERegistrationState.Registering
                    && account.getBool(EAccountSetting.Enabled))) {
                accountConnected(account)
            } else if (state.state == ERegistrationState.Unregistering || state.state == ERegistrationState.RegistrationFailed
                    || !account.getBool(EAccountSetting.Enabled)) {
                accountDisconnected(account)
            }
        }
    }

    // For SIP, registers sipChatApi as the instant-message handler and accepts the listed MIME
    // types, including is-composing notifications. An SDK account that is missing only logs. For
    // XMPP, tells chatRoomApi the SDK account is up, then opens a self-chat when both self-chat
    // settings are on.
    private fun accountConnected(account: Account) {
        if (account.type == EAccountType.Sip) {
            val sdkSipAccount = account.sdkSipAccount

            if (sdkSipAccount == null) {
                Log.e("SDK account missing, even though account is connected.")
                return
            }

            val sipInstantMessageApi = SipInstantMessageApi.get(sdkSipAccount)

            sipInstantMessageApi?.apply {
                addHandler(sipChatApi)
                acceptMimeType(1)
                acceptMimeType(2)
                acceptMimeType("application/im-iscomposing+xml")
            }
        } else if (account.type == EAccountType.Xmpp) {
            val sdkXmppAccount = account.sdkXmppAccount
            sdkXmppAccount?.let { xmppAccount ->
                chatRoomApi.accountConnected(xmppAccount)
            }

            if (settings.getBool(ESetting.FeatureSelfChat) && settings.getBool(ESetting.EnableSelfChat)) {
                val fromJid = account.getUserAtDomain()
                val toJid = fromJid
                // ParticipantKey <type>|<myJid/account>|<otherSideJid/buddy>
                val selfChatKey = "XMPP|$fromJid|$toJid"
                val participant = Participant(selfChatKey)
                initImConversation(participant)
            }
        }
    }

    // Adds xmppChatApi as the one-on-one handler and the chat-room handler for multi-user chat.
    // Each is independent, so a missing API only logs. It is public and does not consult
    // hookedXmppSdkAccounts, so a direct call adds handlers again.
    fun xmppSdkAccountHasBeenCreated(sdkAccount: XmppAccount) {
        val xmppApiChat = XmppApiChat.get(sdkAccount)
        if (xmppApiChat != null) {
            Log.d("SDK account created, adding XmppApiChat handler.")
            xmppApiChat.addHandler(xmppChatApi)
        } else {
            Log.e("No xmppApiChat.")
        }

        val xmppApiMultiUserChat = XmppApiMultiUserChat.get(sdkAccount)
        if (xmppApiMultiUserChat != null) {
            Log.d("SDK account created, adding XmppApiMultiUserChat handler.")
            xmppApiMultiUserChat.addHandler(chatRoomApi.getChatHandler())
        } else {
            Log.e("No xmppApiMultiUserChat.")
        }
    }

    // Only removed accounts are handled; added accounts are hooked later, when their channels
    // report states.
    override fun onAccountsChanged(changes: AccountsChangeInfo) {
        for (account in changes.removedAccounts) {
            accountDisconnected(account)
        }
    }

    // Left empty because connection handling relies on per-channel states in
    // onChannelStateChanged.
    override fun onStateChanged(account: Account, state: ERegistrationState) {}

    // SIP removes the instant-message handler when an SDK account exists. XMPP tells chatRoomApi
    // the account is down, then clears both caches for that SDK account. The XMPP chat handlers
    // and the hooked-set entry stay, so a reconnect on the same SDK object does not add them
    // again.
    private fun accountDisconnected(account: Account) {
        if (account.type == EAccountType.Sip) {
            val sdkSipAccount = account.sdkSipAccount

            if (sdkSipAccount != null) {
                val sipInstantMessageApi = SipInstantMessageApi.get(sdkSipAccount)

                sipInstantMessageApi?.apply {
                    removeHandler(sipChatApi)
                }
            }
        } else if (account.type == EAccountType.Xmpp) {
            val sdkXmppAccount = account.sdkXmppAccount
            if (sdkXmppAccount != null) {
                Log.d("accountDisconnected XMPP")
                chatRoomApi.accountDisconnected(sdkXmppAccount)
                xmppChatApi.clearCacheForAccount(sdkXmppAccount)
                chatRoomApi.clearCacheForAccount(sdkXmppAccount)
            }
        }
    }

    // False whenever group chat is disabled, before the chat-room API is asked.
    fun isGroupChatCapable(buddyKey: String): Boolean {
        if (!groupChat.isEnabled()) {
            return false
        }
        return chatRoomApi.isGroupChatCapable(buddyKey)
    }

    // With persistent chat rooms off, this always reports true and skips the lookup.
    fun isServiceAvailable(userAtDomain: String): Boolean {
        return if (settings.getBool(ESetting.FeaturePersistentChatRooms)) {
            chatRoomApi.isServiceAvailable(userAtDomain)
        } else true
    }

    // Fails the Single at once when the account has no SDK XMPP account. Otherwise it parses
    // roomId into a Jid and lets chatRoomApi join or create the room.
    fun initCollabChat(roomId: String, userName: String, password: String, account: Account): Single<Optional<Long>> {
        val xmppAccount = account.sdkXmppAccount

        if(xmppAccount == null) {
            Log.w("initCollabChat: xmppAccount = null, no registered xmpp account")
            return Single.error { Exception("initCollabChat: xmppAccount = null, no registered xmpp account") }
        }

        val roomJid = Jid.fromString(roomId)

        return chatRoomApi.initCollabChat(roomJid, userName, password, xmppAccount)
    }

    fun updateRoomList() {
        chatRoomApi.updateRoomList()
    }

    // All three settings must be on.
    fun chatRoomsEnabled(): Boolean {
        return settings.getBool(ESetting.ImPresence) && settings.getBool(ESetting.FeaturePersistentChatRooms)
                && settings.getBool(ESetting.PersistentChatRoomsEnabled)
    }

    // HTTP upload is preferred when ready for the account, then peer file transfer if enabled. If
    // neither is available the result is false.
    fun canSendAFile(account: Account, conversation: Conversation) =
            if(fileUpload.readyToUpload(account)) {
                fileUpload.canSendAFile(conversation)
            }
            else if(fileTransfer.enabled) {
                fileTransfer.canSendAFile(conversation)
            } else false

    // Resends through the matching sendMessage with the stored externalId, and discards the
    // result. The message must be the same variant as the conversation, or the cast throws
    // ClassCastException.
    fun resendMessage(conversation: Conversation, conversationMessage: ConversationMessage) {
        when (conversation) {
            is Conversation.OneOnOne -> {
                val imData = conversation.entity
                val msg = (conversationMessage as ConversationMessage.OneOnOne).entity.message
                sendMessage(imData, msg, conversationMessage.entity.externalId)
            }
            is Conversation.ChatRoom -> {
                val room = conversation.entity
                val msg = (conversationMessage as ConversationMessage.ChatRoom).entity.text
                sendMessage(room, msg, conversationMessage.entity.externalId)
            }
        }
    }

    fun notifyMessagesRead(messagesList: List<InstantMessageData>) {
        // Returns when either setting is off, so both must be on to send receipts.
        if ((!settings.getBool(ESetting.FeatureReadReceipts)) || (!settings.getBool(ESetting.EnableReadReceipts))) {
            return
        }

        // An empty list stops here, before any work is queued.
        if (messagesList.isEmpty()) {
            Log.w("List is empty")
            return
        }

        // The first message's conversation decides the chat type for the whole list, so every
        // message should come from that one conversation.
        imExecutorService.execute {
            // Shadows the imData field inside this lambda; from here on the name refers to the
            // conversation, not the store.
            val imData: ImConversationData? = imData.getConversationById(messagesList[0].conversationId)

            val chatType: Int? = imData?.type

            // Receipts go out only for XMPP conversations; a missing conversation or any other
            // type only logs.
            if (chatType == null || chatType != ChatType.XMPP.typeId) {
                Log.e("Not supported chat type with id $chatType")
            } else {
                for (msgItem in messagesList) {
                    val threadId = msgItem.xmppThreadId
                    xmppChatApi.notifyMessageRead(msgItem.externalId, threadId, msgItem.conversationId)
                }
            }
        }
    }

    /**
     * Passes a delivery failure of a SIP message on to the chat API observers.
     */
    private inner class SipChatApiObserver : SipChatApi.IObserver {
        /**
         * Wraps the raw SIP conversation id as a one-on-one id before notifying observers.
         */
        override fun onMessageDeliveryFailed(errorCode: SipResponseCode, errorMessage: String, conversationId: Long) {
            mObservers.notifyObservers { observer ->
                observer.onMessageDeliveryFailed(errorCode, errorMessage, ConversationId.OneOnOneId(conversationId))
            }
        }
    }

    companion object {
        const val COMPOSING_IDLE_INTERVAL = 15
        const val COMPOSING_REFRESH_INTERVAL = 15

        /**
         * Holds a single observer list for the whole process, so detaching must go through the
         * same observer object.
         */
        private val mObservers = SyncObservableDelegate<IChatApiObserver>()
    }
}
