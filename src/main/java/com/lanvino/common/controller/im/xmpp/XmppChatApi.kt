/*
 * Bridges the app's message store and the SDK's XMPP chat objects. Outgoing calls (typing state,
 * send, edit, retract, react, read notices) find or create an SDK chat for a conversation, and the
 * SDK callbacks write incoming messages, delivery states and reactions back into ImData; most
 * callbacks that touch storage run on the injected executor. Live chats are tracked in
 * xmppChatInfos, each entry tying an SDK chat to its account, remote address and conversation
 * record. An entry is added when this class starts a chat or first sees an SDK chat, and dropped
 * when the chat ends, its conversation is removed or its account is cleared. Outgoing messages are
 * stored under a temporary PENDING-<n> external id until onSendMessageSuccess swaps in the server
 * id. Reactions that arrive during a remote reaction fetch, or before their message is stored,
 * wait in pendingReactions until the fetch ends or the message arrives.
 */
package com.lanvino.common.controller.im.xmpp

import android.text.TextUtils
import android.util.SparseArray

import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.IsComposingSource
import com.lanvino.common.controller.im.remotestorage.xmppsync.XmppSyncUiHelper
import com.lanvino.common.controller.im.remotestorage.xmppsync.converters.getStanzaFromMessageID
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData.ImConversationDataBuilder
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData.InstantMessageDataBuilder
import com.lanvino.common.controller.im.storiodb.entities.Reaction
import com.lanvino.common.controller.im.util.getObfuscatedText
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiChat
import com.rendator.sdk.XmppChat
import com.rendator.sdk.handler.XmppChatHandler
import com.rendator.sdk.pb.Xmppchat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo

import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Implements XmppChatHandler, so the SDK's chat events land in the override methods below. The
 * executor runs the database work of most of those callbacks, and xmppSyncUiHelper reports whether
 * a reaction fetch is in progress.
 */
class XmppChatApi(private val executor: Executor,
                  private val imData: ImData,
                  private val buddies: Buddies,
                  private val isComposingSource: IsComposingSource,
                  private val xmppSyncUiHelper: XmppSyncUiHelper) : XmppChatHandler {

    companion object {
        /**
         * Marks the external ids of outgoing messages whose server id is not yet known;
         * getTemporaryId(7) gives "PENDING-7".
         */
        private const val EXTERNAL_ID_PREFIX = "PENDING"
    }

    /**
     * Holds the conversationRemoved subscription; destroy clears it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Read again on each access, so a settings change applies to the next call.
     */
    private val settings: Settings get() = BriaGraph.getSettings()

    /**
     * The delivery and read callbacks do nothing unless both the feature flag and the user setting
     * are on.
     */
    private val readReceiptEnabled: Boolean get() = settings.getBool(ESetting.FeatureReadReceipts) && settings.getBool(ESetting.EnableReadReceipts)

    /**
     * A copy-on-write list, so it can be iterated on the caller's thread and the executor without
     * a ConcurrentModificationException. Every lookup is a linear scan: by conversation id, by
     * account plus remote address, or by SDK chat.
     */
    private val xmppChatInfos = CopyOnWriteArrayList<XmppChatInfo>()
    /**
     * Maps the integer handle that XmppChat.sendMessage returns, and that events report as
     * message, to the server message id. onSendMessageSuccess fills it and onMessageDeliveryError
     * reads it.
     */
    private val mTemporaryOutgoingIds = SparseArray<String>()
    /**
     * Reactions keyed by the external id of their target message, waiting for that message to be
     * stored or for the reaction fetch to end; the LinkedHashMap replays them in arrival order.
     */
    private val pendingReactions: MutableMap<String, MutableList<Reaction>> = LinkedHashMap()
    /**
     * Holds the text of the most recent replaceMessage call, which onSendMessageSuccess writes
     * into the edited row; only one edit's text is held at a time.
     */
    private var replacedMsg = ""
    /**
     * Kept apart from disposables and disposed in destroy.
     */
    private var xmppSyncUiHelperDisposable: Disposable? = null

    init {
        // When a conversation is deleted, its SDK chat is ended and forgotten, so the next send or
        // typing call for that remote creates a fresh chat.
        imData.conversationRemoved.subscribe({ conversation: ImConversationData ->
            xmppChatInfos.firstOrNull { chatInfo -> chatInfo.imConversationData.id == conversation.id }
                    ?.let {
                        // The chat is ended before the entry is removed, while the reference is
                        // still at hand.
                        it.xmppChat.end()
                        xmppChatInfos.remove(it)
                    }
        }, { throwable: Throwable -> Log.e("Error while observing removed conversations: $throwable") })
                .addTo(disposables)

        // distinctUntilChanged drops repeated values, so pending reactions are replayed on the
        // main thread once each time the fetch flag turns from true to false.
        xmppSyncUiHelperDisposable = xmppSyncUiHelper.inProgressReactionFetch
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isUnscheduled: Boolean? -> if (!isUnscheduled!!) { onReactionsFetchComplete() } }, { throwable: Throwable -> Log.e("Error while observing reaction fetch: $throwable") })
    }

    /**
     * Replays queued reactions whose target message now exists, then drops only those entries.
     * Entries whose message is still missing stay queued for onNewMessage or for the next time a
     * fetch ends.
     */
    fun onReactionsFetchComplete() {
        for ((key, value) in pendingReactions) {
            val message = imData.getMessageByExternalId(key)
            if (message != null) {
                // Copies the queued list into the ArrayList type that handleIncomingReactions
                // takes.
                val list = ArrayList(value)
                handleIncomingReactions(message, list, message.remoteAddress)
            }
        }
        // Removal is done after the loop, because removing from the map while iterating it would
        // throw. The same lookup as in the loop decides which entries go.
        pendingReactions.entries.removeIf { item: Map.Entry<String, MutableList<Reaction>> -> imData.getMessageByExternalId(item.key) != null }
    }

    /**
     * Once called, conversation removals and fetch completions are no longer observed.
     */
    fun destroy() {
        disposables.clear()
        xmppSyncUiHelperDisposable?.dispose()
    }

    /**
     * Sends a typing state for the conversation, starting an SDK chat first if none is tracked for
     * it. Nothing is sent when the account can't do XMPP work, has no SDK account, or the remote
     * key yields no IM address.
     */
    fun setComposingMessage(conversation: ImConversationData, account: Account, isTyping: Boolean) {
        if (!account.canPerformXmppOperations()) {
            Log.w("Account not registered.")
            return
        }

        val xmppAccount = account.getSdkXmppAccount()
        if (xmppAccount == null) {
            Log.w("No SDK account.")
            return
        }

        var xmppChat: XmppChat? = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.imConversationData.id == conversation.id }?.xmppChat

        if (xmppChat == null) {
            val buddyKey = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.remoteKey)
            if (buddyKey == null || buddyKey.isEmpty()) {
                Log.e("No im address for ${conversation.remoteKey}.")
                return
            }
            xmppChat = createSdkChatObjectAndStartChat(conversation, Jid.fromString(buddyKey), xmppAccount).xmppChat
        }

        // Typing passes 15 for both SDK arguments and stopping passes 0 for both.
        val state = if (isTyping) 15 else 0
        val refreshPeriod = if (isTyping) 15 else 0
        xmppChat.setComposingMessage(state, refreshPeriod)
    }

    /**
     * Returns false only when the address or text is null, or when an already stored message is
     * retried while offline. A chat with oneself is stored at status 4 under a random UUID and
     * never reaches the SDK. A ready account sends through the SDK and stores or updates the row
     * at status 1 under PENDING-<handle>. Any other send stores a new row at status 3, with the
     * current time in milliseconds as its external id. Passing externalId reuses that stored row
     * instead of adding a second one.
     */
    fun sendMessage(participant: Participant, xmppAccount: XmppAccount, message: String?, externalId: String? = null, isMessageReadyToSend: Boolean = true): Boolean {
        if (participant.remoteAddress == null || message == null) {
            Log.e("sendMessage: unable to send message")
            return false
        }
        val ownerAccountID = getAccountUserAtDomain(xmppAccount)
        // Looked up before any branch, so even an offline send lands in a conversation, which is
        // revived if it was marked deleted.
        val conversationData = getOrPutConversation(ownerAccountID, participant.remoteAddress)
        val time = Date().time
        var data: InstantMessageData?

        var existingMessage = when {
            // A retry passes the external id of its stored row.
            externalId != null -> imData.getMessageByExternalId(externalId)
            else -> null
        }

        Log.d("sendMessage: Account connected [" + isMessageReadyToSend + "] - Sending message for the first time [" + (existingMessage == null) +"]")
        if (isMessageReadyToSend) {
            // account user is online and we have a valid connection to our account

            // Business logic for sending XMPP messages, note that we have to handle the special case of sending messages to ourselves
            if (participant.account.equals(participant.remoteAddress)) {
                Log.w("sendMessage: to self chat")
                Log.w("sendMessage: xmppAccount.settings.username = " + xmppAccount.settings.username + ", participant.remoteAddress = " + participant.remoteAddress)

                    data = InstantMessageDataBuilder()
                        .setMessage(message)
                        .setConversationId(conversationData.id)
                        .setStatus(4)
                        .setTime(time)
                        .setModTime(time)
                        .setRemoteAddress(participant.remoteAddress)
                        .setExternalId(UUID.randomUUID().toString()) // Set to random value
                        .createInstantMessageData()
                    imData.addMessageBlocking(data)
                Log.d("sendMessage: return id " + data.externalId)

                return true
            }

            // Business logic for sending XMPP messages
            var xmppChat: XmppChat? = null
            // Here chats are matched by SDK account and remote address rather than by conversation
            // id.
            val existingChat = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.xmppAccount == xmppAccount && chatInfo.remoteAddress == participant.remoteAddress }
            if (existingChat != null) {
                xmppChat = existingChat.xmppChat
            }

            // if the chat hasn't been created yet, create it now
            if (xmppChat == null) {
                Log.d("sendMessage: -> creating chat")
                xmppChat = createSdkChatObjectAndStartChat(conversationData, Jid.fromString(participant.remoteAddress), xmppAccount).xmppChat
            }

            Log.d("Sending message...")
            val messageId = xmppChat.sendMessage(message)
            // The SDK returns an integer handle; handle 12 becomes "PENDING-12", the key that
            // onSendMessageSuccess and onSendMessageFailure rebuild to find this row.
            val temporaryId = getTemporaryId(messageId)
            Log.d("Temporary external id is $temporaryId")

            if (existingMessage == null) {
                data = InstantMessageDataBuilder()
                    .setMessage(message)
                    .setConversationId(conversationData.id)
                    .setStatus(1)
                    .setTime(time)
                    .setModTime(time)
                    .setRemoteAddress(participant.remoteAddress)
                    .setExternalId(temporaryId)
                    .createInstantMessageData()
                imData.addMessageBlocking(data)
            } else {
                // A retry keeps the same row, changing only its external id, status and mod time.
                data = existingMessage
                data.externalId = temporaryId
                data.status = 1
                data.modTime = time
                imData.updateMessageSynced(data)
            }
        } else {
            // account user is offline or connection status is unknown

            // an already stored message can't be sent again while offline
            if (existingMessage != null) {
                Log.e("sendMessage: error try to send message for a second time without internet connection")
                return false
            }

            // The send time doubles as the id, so a send at 1234 ms is stored as "1234".
            data = InstantMessageDataBuilder()
                .setMessage(message)
                .setConversationId(conversationData.id)
                .setStatus(3)
                .setTime(time)
                .setModTime(time)
                .setRemoteAddress(participant.remoteAddress)
                .setExternalId(time.toString())
                .createInstantMessageData()
            imData.addMessageBlocking(data)
        }

        // Every path that reaches here has assigned data.
        Log.d("sendMessage: return id " + data!!.externalId)

        return true
    }

    private fun getAccountUserAtDomain(xmppAccount: XmppAccount): String = xmppAccount.userAtDomain

    private fun getAccountUserAtDomain(xmppChat: XmppChat): String = xmppChat.api.account.userAtDomain

    /**
     * Must produce the same string that sendMessage stores, because the success and failure
     * callbacks rebuild it from the event's handle.
     */
    private fun getTemporaryId(messageId: Int): String {
        return String.format("$EXTERNAL_ID_PREFIX-%s", messageId)
    }

    /**
     * The new entry is added to xmppChatInfos before start, so callbacks arriving after start find
     * the chat as tracked.
     */
    private fun createSdkChatObjectAndStartChat(conversationData: ImConversationData, remoteJid: Jid, xmppAccount: XmppAccount): XmppChatInfo {
        val xmppChat = XmppApiChat.get(xmppAccount).newChat()
        Log.d("Created SDK XMPP chat " + xmppChat.handle() + " '" + remoteJid.userAtDomain + "'")

        // add buddy as a participant of the SDK chat object
        xmppChat.addParticipant(remoteJid.userAtDomain)

        val info = XmppChatInfo(xmppChat, remoteJid.userAtDomain, xmppAccount, conversationData)
        xmppChatInfos.add(info)

        Log.d("Starting chat " + xmppChat.handle() + " '" + remoteJid.userAtDomain + "'")
        xmppChat.start()

        return info
    }

    /**
     * Allows us to end a XMPP chat object with a specific xmpp account and buddy
     * @param buddy The remote address of the buddy in user@domain form.
     * @param account The XMPP account which was used to create the XMPP chat object.
     */
    fun endConversation(buddy: String, account: XmppAccount) {
        // Ends and forgets only the first entry matching this account and buddy.
        xmppChatInfos.firstOrNull { chatInfo -> chatInfo.xmppAccount == account && chatInfo.remoteAddress == buddy }?.let {
            xmppChat -> xmppChat.xmppChat.end()
            xmppChatInfos.remove(xmppChat)
        }
    }

    /**
     * Sends a read notice only through a chat already tracked for this conversation. Unlike the
     * edit and reaction paths, it never creates one, so with no tracked chat the notice is
     * skipped.
     */
    fun notifyMessageRead(externalID: String, threadID: String, conversationId: Long) {
        val xmppChat = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.imConversationData.isXmpp && chatInfo.imConversationData.id == conversationId }?.xmppChat

        if (xmppChat == null) {
            Log.w("notifyMessageRead: No xmppChat found for threadID=${threadID} with conversationID=$conversationId")
            return
        }

        Log.d("notifyMessageRead: called notifyMessageRead2 with threadID=$threadID and externalID=$externalID")
        xmppChat.notifyMessageRead2(threadID, externalID)
    }

    fun replaceMessage(externalID: String, threadID: String, conversation: ImConversationData, editedMsg: String, account: Account) {
        var xmppChat = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.imConversationData.isXmpp && chatInfo.imConversationData.id == conversation.id }?.xmppChat
        val xmppAccount = account.getSdkXmppAccount()
        // A missing chat is created only when an SDK account exists; without one, the method
        // returns at the next check.
        if (xmppChat == null && xmppAccount != null) {
            Log.w("replaceMessage: No xmppChat found with conversationID=" + conversation.id)
            val buddyKey = BuddyKeyUtils.getImAdressFromNewBuddyKey(conversation.remoteKey)
            if (buddyKey == null || buddyKey.isEmpty()) {
                Log.e("No im address for ${conversation.remoteKey}.")
                return
            }
            xmppChat = createSdkChatObjectAndStartChat(conversation, Jid.fromString(buddyKey), xmppAccount).xmppChat
        }

        if (xmppChat == null) {
            return
        }

        // Saved before the send, because onSendMessageSuccess takes the new text from here when
        // the server confirms the edit.
        replacedMsg = editedMsg

        // The stored row is not changed now; onSendMessageSuccess rewrites it on confirmation.
        val handle = xmppChat.replaceMessage(externalID, editedMsg, "")
        Log.v("replaceMessage: handle = $handle")
    }

    /**
     * Creates a chat from the item's jid when none is tracked and a conversation is given. A
     * handle above -1 counts as accepted; the stored row is then rewritten on the executor with
     * the deleted-message text, status 2, userDeleted set and stableId "originid:<externalId>".
     */
    fun retractMessage(msgItem: MessageListItemData, conversation: ImConversationData?, account: Account?) {
        // With a non-null conversation, account must be non-null and must have an SDK account, or
        // the !! below throws.
        if (conversation != null && xmppChatInfos.none { chatInfo -> chatInfo.imConversationData.isXmpp && chatInfo.imConversationData.id == msgItem.conversationId }) {
            val jid: Jid = Jid.fromString(msgItem.jid)
            val sdkXmppAccount = account!!.getSdkXmppAccount()

            createSdkChatObjectAndStartChat(conversation!!, jid, sdkXmppAccount!!)
        }

        // Looked up again, so a chat created just above is found the same way as one already
        // tracked.
        val xmppChat = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.imConversationData.isXmpp && chatInfo.imConversationData.id == msgItem.conversationId }?.xmppChat

        if (xmppChat == null) {
            Log.e("retractMessage: No xmppChat found with conversationID=" + msgItem.conversationId)
            return
        }

        Log.d("retractMessage: externalID = " + msgItem.externalId + ", conversationID = " + msgItem.conversationId)

        val handle = xmppChat.retractMessage(msgItem.externalId)
        if (handle > -1) {
            val message = imData.getMessageByExternalId(msgItem.externalId)
            if (message != null) {
                // The row update runs on the executor, not on the caller's thread.
                executor.execute {
                    message.message = BriaGraph.getString(R.string.tMsgDeleted)
                    message.status = 2
                    message.userDeleted = true
                    message.stableId = "originid:" + msgItem.externalId
                    imData.updateMessageSyncedSynchronouslyRetractAdd(message)
                }
            }
        }


        Log.v("retractMsg: handle = $handle")
    }

    /**
     * Records the owner's reaction locally, then sends the SDK the owner's full reaction list for
     * the message. The new reaction is inserted first and all of the owner's stored values for the
     * external id are read back, so the SDK receives the whole set rather than only the new emoji;
     * with a stored thumbs-up, adding a heart sends both.
     */
    fun reactionMsg(messageListItemData: MessageListItemData, emojiItem: EmojiItem, account: Account?, conversation: ImConversationData?) {
        val xmppAccount = account?.getSdkXmppAccount()
        if (conversation != null && xmppAccount != null && xmppChatInfos.none { chatInfo -> chatInfo.imConversationData.isXmpp && chatInfo.imConversationData.id == messageListItemData.conversationId }) {
            createSdkChatObjectAndStartChat(conversation, Jid.fromString(messageListItemData.jid), xmppAccount)
        }

        var xmppChat = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.imConversationData.isXmpp && chatInfo.imConversationData.id == messageListItemData.conversationId }?.xmppChat

        val message = xmppChat?.let { imData.getMessageByExternalId(messageListItemData.externalId) }
        if (xmppChat != null) {
            val reaction = Reaction()
            // The millisecond clock is multiplied by 1000, so 5 becomes 5000.
            reaction.time = System.currentTimeMillis() * 1000
            reaction.externalId = messageListItemData.externalId
            reaction.value = emojiItem.emoji
            reaction.remoteAddress = settings.getOwner()
            // Once a chat is found, the message must be in storage, or the !! throws.
            imData.insertReaction(reaction, message!!)
            val dbReactions = imData.getLocalStorage().getReactionDao().getReactionsForExternalIdAndRemoteAddress(messageListItemData.externalId, settings.getOwner())
            val reactionValues = dbReactions.map { it.value }
            xmppChat.messageReaction(messageListItemData.externalId, reactionValues)
            imData.updateReactionSync(message, dbReactions, settings.getOwner())
        }

    }

    /**
     * On the executor, makes sure a conversation exists for the remote, then accepts and tracks
     * the chat unless it is already tracked, as a chat this class started itself would be.
     */
    override fun onNewChat(xmppChat: XmppChat, newChatEvent: Xmppchat.XmppChatEvents.NewChatEvent) {
        Log.d("onNewChat handle: " + xmppChat.handle())
        executor.execute {
            val ownerAccountID = getAccountUserAtDomain(xmppChat)
            // Runs before the duplicate check, so the conversation is created or undeleted even
            // when the chat is already tracked.
            val conversationData = getOrPutConversation(ownerAccountID, newChatEvent.remote)

            val existingXmppChat = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.xmppChat == xmppChat }
            if (existingXmppChat != null) {
                return@execute
            }

            xmppChat.accept()
            val info = XmppChatInfo(xmppChat, newChatEvent.remote, xmppChat.api.account, conversationData)
            xmppChatInfos.add(info)
        }
    }

    /**
     * Only forgets the chat; its conversation and messages stay in storage.
     */
    override fun onChatEnded(xmppChat: XmppChat, chatEndedEvent: Xmppchat.XmppChatEvents.ChatEndedEvent) {
        Log.d("ChatEnded " + chatEndedEvent.xmppChatHandle)

        executor.execute {
            // remove xmppChatInfos from the list if we find it
            xmppChatInfos.firstOrNull { chatInfo -> chatInfo.xmppChat == xmppChat }
                    ?.let {
                        xmppChatInfos.remove(it)
                    }
        }
    }

    /**
     * Drops events with an empty id or an id already stored, and self-chat messages while self
     * chat is on; an untracked chat is accepted and tracked. A plain message is stored at status
     * 10 with its own id as stableId. An edit takes over the earlier row's time, stableId, status
     * and reactions, deletes that row and stores the new one under the new id. Either way,
     * reactions queued for the new id are then applied.
     */
    override fun onNewMessage(xmppChat: XmppChat, newMessageEvent: Xmppchat.XmppChatEvents.NewMessageEvent) {
        executor.execute {
            // Seconds plus a millisecond part: timestamp 12 and millisecond 345 give 12345 ms.
            val timeStamp = newMessageEvent.timestamp * 1000L + newMessageEvent.millisecond
            Log.d("OnNewMessage:" + newMessageEvent.messageId + " time: " + timeStamp)


            if (TextUtils.isEmpty(newMessageEvent.messageId)) {
                Log.e("Message id is empty!")
                return@execute
            }

            // A repeated delivery of the same id is ignored.
            if (imData.getMessageByExternalId(newMessageEvent.messageId) != null) {
                Log.d("OnNewMessage: message already stored to db! Skipping insert.")
                return@execute
            }

            val ownerAccountID = getAccountUserAtDomain(xmppChat)
            val conversationData = getOrPutConversation(ownerAccountID, newMessageEvent.from)

            // Self-chat messages are filtered only while both the feature and the setting are on.
            if (settings.getBool(ESetting.FeatureSelfChat) && settings.getBool(ESetting.EnableSelfChat)) {
                /*
                 * self chat feature
                 * don't show new msg
                 */
                if (conversationData.isSelfChat()) {
                    Log.d("onNewMessage: don't show incoming new msg for self chat")
                    return@execute
                }
            }

            // A message can arrive on a chat that never raised onNewChat, so it is accepted and
            // tracked here.
            val existingXmppChat = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.xmppChat == xmppChat }
            if (existingXmppChat == null) {
                xmppChat.accept()
                val info = XmppChatInfo(xmppChat,
                        newMessageEvent.from,
                        xmppChat.api.account,
                        conversationData)
                xmppChatInfos.add(info)
            }

            val builder = InstantMessageDataBuilder()
                    .setConversationId(conversationData.id)
                    .setRemoteAddress(newMessageEvent.from)
                    .setStatus(10)
                    .setMessage(newMessageEvent.messageContent)
                    .setExternalId(newMessageEvent.messageId)
                    .setModTime(timeStamp)
                    .setTimeDelivered(Date().time)
                    .setXmppThreadId(newMessageEvent.threadId)
                    .setUniqueId(xmppChat.GetRemoteSyncUniqueID2(newMessageEvent.messageId, newMessageEvent.threadId))

            // An empty replaces field means a new message rather than an edit.
            if (TextUtils.isEmpty(newMessageEvent.replaces)) {
                    builder.setTime(timeStamp)
                    builder.setStableId(newMessageEvent.messageId)
                    val data = builder.createInstantMessageData()
                    Log.d("Incoming message: ${data.getObfuscatedText()} extId: ${data.externalId}")
                    imData.addMessageBlocking(data)

                // Reactions that arrived before this message are applied now and removed from the
                // queue.
                pendingReactions.remove(data.externalId)?.let {
                    handleIncomingReactions(data, ArrayList(it), data.remoteAddress)
                }
            } else { /* message is edited */
                Log.d("OnNewMessage: message is edited")
                builder.setEdited(true)

                val msgExtID = newMessageEvent.replaces
                // The replaced id is tried as a stableId first, because after earlier edits a
                // row's externalId is a later id while its stableId keeps the first one. Only then
                // is it tried as an external id.
                var prevMsg: InstantMessageData? = imData.getMessageByStableId(msgExtID)
                if(prevMsg == null)
                    prevMsg = imData.getMessageByExternalId(newMessageEvent.replaces)
                var prevReactions: List<Reaction> = emptyList()

                if (prevMsg != null) {
                    prevReactions = imData.getReactions(prevMsg.externalId)
                    // The edit inherits the earlier row's time, stableId and status; only the
                    // text, id and edited flag are new.
                    builder.setTime(prevMsg.time)
                    builder.setModTime(prevMsg.time)
                    builder.setStableId(prevMsg.stableId)
                    builder.setStatus(prevMsg.status)

                    // The old row and its reactions are deleted before the new row is added; the
                    // reactions read above are re-attached to the new id.
                    imData.removeBulkMessages(listOf(prevMsg))
                    imData.removeMessageReactions(listOf(prevMsg))
                } else {
                    Log.w("Failed to find previous message!")
                }

                val data = builder.createInstantMessageData()
                Log.d("Incoming message: ${data.getObfuscatedText()} extId: ${data.externalId}")
                imData.addMessageBlocking(data)
                val newReactions = prevReactions.map {
                    val newReaction = it
                    // The same Reaction objects are reused, with id reset to 0 and the new
                    // external id, before being inserted again.
                    newReaction.id = 0
                    newReaction.externalId = data.externalId
                    newReaction
                }
                newReactions.forEach {
                    imData.insertReaction(it, data)
                }

                pendingReactions.remove(data.externalId)?.let {
                    handleIncomingReactions(data, ArrayList(it), data.remoteAddress)
                }
            }

        }
    }

    /**
     * Not moved to the executor. Only a tracked chat updates the typing indicator, and only state
     * 2 counts as typing.
     */
    override fun onIsComposingMessage(xmppChat: XmppChat, isComposingMessageEvent: Xmppchat.XmppChatEvents.IsComposingMessageEvent) {
        Log.d("onIsComposing")

        val existingXmppChat = xmppChatInfos.firstOrNull { chatInfo -> chatInfo.xmppChat == xmppChat }
        if (existingXmppChat != null) {
            isComposingSource.setIsComposing(ConversationId.OneOnOneId(existingXmppChat.imConversationData.id), isComposingMessageEvent.state == 2)
        }
    }

    /**
     * On the executor, confirms a sent or edited message. For an edit, the row under the old id is
     * removed from sync, given the new server id, thread id, the text saved by replaceMessage,
     * status 2, the edited flag and the old id as stableId, then re-added with its reactions moved
     * to the new id. Otherwise, the event's handle leads back to the PENDING row from sendMessage,
     * which gets status 2, the server id and stableId "originid:<id>".
     */
    override fun onSendMessageSuccess(xmppChat: XmppChat, event: Xmppchat.XmppChatEvents.SendMessageSuccessEvent) {
        executor.execute {
            Log.d("onSendMessageSuccess: messageId= " + event.messageId + " handleId= " + event.message + ",replaces= " + event.replaces)

            // A non-empty replaces field marks the confirmation of an edit.
            if (event.replaces.isNotEmpty()) { //message edited
                val message: InstantMessageData? = imData.getMessageByExternalId(event.replaces)
                if (message != null) {
                    imData.updateMessageSyncedSynchronouslyEditRemove(message)
                    message.externalId = event.messageId
                    message.setXmppThreadId(event.threadId)
                    message.message = replacedMsg
                    message.status = 2
                    message.edited = true
                    message.stableId = event.replaces
                    message.serverId = 0
                    message.uniqueID = xmppChat.GetRemoteSyncUniqueID2(event.messageId, event.threadId)
                    // Read under the old id before the row's reactions are removed; they are
                    // inserted again under the new id below.
                    val reactions: List<Reaction> = imData.getReactions(event.replaces)
                    imData.removeMessageReactions(listOf(message))
                    imData.updateMessageSyncedSynchronouslyEditADD(message)
                    val newReactions: List<Reaction> = reactions.map { reaction ->
                        val newReaction: Reaction = reaction
                        newReaction.id = 0
                        newReaction.externalId = message.externalId
                        newReaction
                    }
                    newReactions.forEach {
                        imData.insertReaction(it, message)
                    }
                }
            } else {
                // Recorded even when no pending row is found, so onMessageDeliveryError can still
                // map the handle to this id.
                mTemporaryOutgoingIds.put(event.message, event.messageId)
                // Handle 12 looks up "PENDING-12".
                val message: InstantMessageData? = imData.getMessageByExternalId(getTemporaryId(event.message))
                if (message != null) {
                    message.status = 2
                    message.externalId = event.messageId
                    message.setXmppThreadId(event.threadId)
                    message.uniqueID = xmppChat.GetRemoteSyncUniqueID2(event.messageId, event.threadId)
                    message.stableId = "originid:" + event.messageId
                    imData.updateMessageSyncedSynchronously(message)
                    Log.d("onSendMessageSuccess: message is updated to OUTGOING_SENT state")
                }
            }
        }
    }

    /**
     * Only a row still under its PENDING id can be found; it is set to status 3.
     */
    override fun onSendMessageFailure(xmppChat: XmppChat, sendMessageFailureEvent: Xmppchat.XmppChatEvents.SendMessageFailureEvent) {
        Log.e("onSendMessageFailure: " + sendMessageFailureEvent.message)

        executor.execute {
            val message: InstantMessageData? = imData.getMessageByExternalId(getTemporaryId(sendMessageFailureEvent.message))
            if (message != null) {
                message.status = 3
                imData.updateMessageSynced(message)
            }
        }
    }

    /**
     * Updates only outgoing rows, setting status 4 and a delivery time in milliseconds built from
     * seconds plus the millisecond part.
     */
    override fun onMessageDelivered(xmppChat: XmppChat, event: Xmppchat.XmppChatEvents.MessageDeliveredEvent) {
        if (!readReceiptEnabled) return
        executor.execute {
            Log.d("onMessageDelivered: messageId=" + event.messageId + " handleId=" + event.message)
            val messageId = event.messageId
            val message: InstantMessageData? = imData.getMessageByExternalId(messageId)

            if (message != null && !message.isIncoming) {
                message.status = 4
                message.timeDelivered = event.timestamp * 1000L + event.millisecond
                Log.d("onMessageDelivered: message is updated to " + message.status + " state")
                imData.updateMessageSyncedSynchronously(message)
            }
        }
    }

    /**
     * Uses the handle-to-id map, because by now the row carries the server id rather than
     * PENDING-<handle>. A handle with no recorded success is ignored.
     */
    override fun onMessageDeliveryError(xmppChat: XmppChat, messageDeliveryErrorEvent: Xmppchat.XmppChatEvents.MessageDeliveryErrorEvent) {
        Log.e("onMessageDeliveryError: " + messageDeliveryErrorEvent.messageDeliveryStatus)

        executor.execute {
            val externalId = mTemporaryOutgoingIds[messageDeliveryErrorEvent.message]
            if (externalId != null) {
                val message: InstantMessageData? = imData.getMessageByExternalId(externalId)
                if (message != null) {
                    Log.e("onMessageDeliveryError: " + message.getObfuscatedText() + " extId: " + message.externalId)
                    message.status = 5
                    imData.updateMessageSynced(message)
                }
            }
        }
    }

    /**
     * Only logged; no stored state changes.
     */
    override fun onMessageDisplayed(xmppChat: XmppChat, messageDisplayedEvent: Xmppchat.XmppChatEvents.MessageDisplayedEvent) {
        Log.d("onMessageDisplayed: ")
    }

    /**
     * Converts the event's id with getStanzaFromMessageID and marks a matching outgoing row status
     * 6. If no delivery time was ever recorded and the receipt was not delayed, the read time also
     * becomes the delivery time: timestamp 20 and millisecond 5 give timeSeen 20005, and with
     * timeDelivered 0 the same delivery time.
     */
    override fun onMessageRead(xmppChat: XmppChat, event: Xmppchat.XmppChatEvents.MessageReadEvent) {
        if (!readReceiptEnabled) return
        Log.d("onMessageRead: messageId=" + event.messageId)

        executor.execute {
            val exId = event.messageId
            if (exId != null) {
                val externalId = getStanzaFromMessageID(exId)
                val message: InstantMessageData? = imData.getMessageByExternalId(externalId)

                if (message != null && !message.isIncoming) {
                    message.status = 6
                    message.timeSeen = event.timestamp * 1000L + event.millisecond
                    if (message.timeDelivered == 0L && !event.isDelayedDelivery) {
                        message.timeDelivered = message.timeSeen
                    }
                    Log.d("onMessageRead: message is updated to " + message.status + " state")
                    imData.updateMessageSyncedSynchronously(message)
                }
            }
        }
    }

    override fun onNotifyMessageDeliveredSuccess(xmppChat: XmppChat, notifyMessageDeliveredSuccessEvent: Xmppchat.XmppChatEvents.NotifyMessageDeliveredSuccessEvent) {
        Log.d("onNotifyMessageDeliveredSuccess: ")
    }

    override fun onNotifyMessageDisplayedSuccess(xmppChat: XmppChat, notifyMessageDisplayedSuccessEvent: Xmppchat.XmppChatEvents.NotifyMessageDisplayedSuccessEvent) {
        Log.d("onNotifyMessageDisplayedSuccess: ")
    }

    override fun onValidateChatHandleResult(xmppChat: XmppChat, validateChatHandleResultEvent: Xmppchat.XmppChatEvents.ValidateChatHandleResultEvent) {
        Log.d("onValidateChatHandleResult: ")
    }

    /**
     * Errors are only logged; tracked chats and stored rows are left as they are.
     */
    override fun onError(xmppChat: XmppChat, errorEvent: Xmppchat.XmppChatEvents.ErrorEvent) {
        Log.e("onError: " + errorEvent.errorText)
    }

    /**
     * Finds the XMPP conversation by the buddy key built from the account and bare JID. If none
     * exists, it creates one with the buddy's display name, or an empty name if the buddy is
     * unknown; if the existing one is marked deleted, it clears the flag. Sends and incoming
     * messages therefore always revive a deleted conversation.
     */
    fun getOrPutConversation(accountUserAtDomain: String, bareJid: String): ImConversationData {
        val newBuddyKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, accountUserAtDomain, bareJid)
        var conversationData = imData.getConversationByRemoteKeyAndType(newBuddyKey, ChatType.XMPP.typeId)
        if (conversationData == null) {
            val buddy = buddies.getBuddyByNewKey(newBuddyKey)
            conversationData = ImConversationDataBuilder()
                    .setAccountId(accountUserAtDomain)
                    .setDisplayName(buddy?.formattedNames?.nameForDisplay ?: "")
                    .setModTime(Date().getTime())
                    .setType(ChatType.XMPP.typeId)
                    .setParticipants(newBuddyKey)
                    .setRemoteKey(newBuddyKey)
                    .createImConversationData()
            imData.addConversationBlocking(conversationData)
        } else {
            if (conversationData.isDeleted) {
                conversationData.isDeleted = false
                imData.updateConversation(conversationData)
            }
        }

        return conversationData
    }

    /**
     * Clears all chat objects which have a reference to this account
     * @param xmppAccount The XMPP account object where we request to clean all chat objects that refer to it.
     */
    fun clearCacheForAccount(xmppAccount: XmppAccount) {
        // Forgets the account's chats without ending them in the SDK.
        val accountChats = xmppChatInfos.filter { chatInfo -> chatInfo.xmppAccount == xmppAccount }
        xmppChatInfos.removeAll(accountChats)
    }

    /**
     * On the executor, applies a remote retraction. The target row keeps its id and gets the
     * deleted-message text, userDeleted set, the event's thread id and its reactions removed;
     * unlike retractMessage, it leaves status and stableId unchanged.
     */
    override fun onMessageRetracted(xmppChat: XmppChat, msgRetractionEvent: Xmppchat.XmppChatEvents.MessageRetractionEvent) {
        executor.execute {
            Log.d("onMessageRetracted:msgRetractionEvent" + ".threadId = " + msgRetractionEvent.threadId + ", target = " + msgRetractionEvent.target + ", message= " + msgRetractionEvent.message + ",msgID= " + msgRetractionEvent.messageId)

        val message: InstantMessageData? = imData.getMessageByExternalId(msgRetractionEvent.target)
        if (message != null) {
            message.setXmppThreadId(msgRetractionEvent.threadId)
            message.message = BriaGraph.getString(R.string.tMsgDeleted)
            message.userDeleted = true
            imData.updateMessageSyncedSynchronouslyRetractAdd(message)
            imData.removeMessageReactions(listOf(message))
        }
    }
    }

    /**
     * Builds one Reaction per value, all sharing the event's sender, time and target. They are
     * applied at once only when no reaction fetch is in progress and the target is stored, found
     * by external id or else by stableId; otherwise they are queued under the target. A null event
     * or target is ignored.
     */
    override fun onMessageReaction(xmppChat: XmppChat?, event: Xmppchat.XmppChatEvents.MessageReactionEvent?) {
        if (event != null) {
            val reactions = event.reactions?.map { reaction ->
                val reactionData = Reaction()
                reactionData.messageID = event.messageId ?: ""
                reactionData.message = event.message
                reactionData.xmppThreadId = event.threadId ?: ""
                reactionData.remoteAddress = event.from ?: ""
                reactionData.time = event.timestamp
                reactionData.ms = event.millisecond
                reactionData.isDelayedDelivery = event.isDelayedDelivery
                reactionData.externalId = event.target ?: ""
                // A null reaction list becomes an empty list, which is still applied or queued
                // like any other.
                reactionData.value = reaction
                reactionData
            } ?: emptyList()

            event.target?.let { target ->
                var message = imData.getMessageByExternalId(target)
                if (message == null) {
                    message = imData.getMessageByStableId(target)
                }
                // blockingFirst waits for the flag stream's first value and reads it on the
                // calling thread.
                if (!xmppSyncUiHelper.inProgressReactionFetch.blockingFirst() && message != null) {
                    handleIncomingReactions(message, ArrayList(reactions), event.from)
                } else {
                    // onNewMessage takes queued reactions by the new row's external id, so only a
                    // target equal to that id is picked up there.
                    val list = pendingReactions.getOrPut(target) { ArrayList() }
                    list.addAll(reactions)
                }
            }
        }
    }

    /**
     * Applies one sender's reactions only when both the reaction feature and its setting are on.
     * Otherwise they are dropped, and callers that took them from pendingReactions do not queue
     * them again.
     */
    fun handleIncomingReactions(message: InstantMessageData, reactions: ArrayList<Reaction>, remoteAddress: String) {
        if (settings.getBool(ESetting.FeatureXmppMessageReactions) && settings.getBool(ESetting.EnableXmppMessageReactions)) {
            val messageId = message.externalId
            imData.onMessageReaction(messageId, remoteAddress, reactions, message)
            imData.updateReactionSync(message, reactions, remoteAddress)
        }
    }
}
