/*
 * Keeps local IM storage in step with an SMS remote-sync server over one RemoteSyncConnection. The
 * constructor configures and opens that connection, passing this object into a ThreadSyncHandler
 * as the event handler. Outgoing calls send a request and stamp each SyncRequestEntity with the
 * returned request id and a higher try count. Completion and error callbacks use that id to find
 * the row and delete or reset it. Server events are merged into storage. On connect it fetches
 * conversations and resends unsent items, each new or changed conversation triggers a range fetch,
 * and each range result replays pending requests. clockDiff shifts timestamps both ways, and state
 * publishes connection states.
 */
package com.lanvino.common.controller.im.remotestorage.smssync

import android.content.Context
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImLocalStorage
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.remotestorage.createBuddyKeyFromItem
import com.lanvino.common.controller.im.remotestorage.isItemCreatedByAccount
import com.lanvino.common.controller.im.remotestorage.mapSmsSyncItemToConverData
import com.lanvino.common.controller.im.remotestorage.smssync.converters.createSmsSyncAccount
import com.lanvino.common.controller.im.remotestorage.smssync.converters.createSyncSmsConversationId
import com.lanvino.common.controller.im.remotestorage.smssync.converters.mapIMToSmsSyncItem
import com.lanvino.common.controller.im.remotestorage.smssync.converters.mapSmsSyncItemToIM
import com.lanvino.common.controller.im.roomdb.entities.ChatType.SMS_API
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.markRead
import com.lanvino.common.controller.im.storiodb.sync.ImSyncEntMerge
import com.lanvino.common.controller.im.storiodb.sync.RecordType
import com.lanvino.common.controller.im.storiodb.sync.RequestType
import com.lanvino.common.controller.im.storiodb.sync.SyncRequestEntity
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.remotesync.FetchConversationsRequest
import com.lanvino.common.controller.remotesync.FetchRangeRevisionRequest
import com.lanvino.common.controller.remotesync.RemoteSyncConnection
import com.lanvino.common.controller.remotesync.SyncAccount
import com.lanvino.common.controller.remotesync.SyncItemRequest
import com.lanvino.common.controller.remotesync.SyncItemsRequest
import com.lanvino.common.controller.remotesync.ThreadSyncHandler
import com.lanvino.common.controller.remotesync.UpdateConversationRequest
import com.lanvino.common.controller.remotesync.UpdateItemRequest
import com.lanvino.common.controller.remotesync.UpdateItemsRequest
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.common.util.im.Participant
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.SipRemoteSyncApi
import com.rendator.sdk.handler.SipRemoteSyncHandler
import com.rendator.sdk.pb.Remotesync
import com.rendator.sdk.pb.WebSocketSettings
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.Executors

/**
 * storage is a function and is called again at every use, so each storage access goes through
 * whatever it returns at that moment; context and api are only used during construction.
 */
internal class Module(
    private val data: AccountData,
    private val settings: ISettingsReader<ESetting>,
    private val storage: () -> ImLocalStorage,
    context: Context, api: SipRemoteSyncApi
) : SipRemoteSyncHandler {

    /**
     * Set only by onTimestampDelta and zero until that event arrives. It is added to each outgoing
     * clientTimestamp and passed to every incoming item mapping, so both directions use the same
     * offset.
     */
    private var clockDiff: Long = 0

    /**
     * A PublishSubject keeps no current value, so a subscriber only sees connection states emitted
     * after it subscribes.
     */
    private val stateSub = PublishSubject.create<ERemoteSyncState>()
    val state: Observable<ERemoteSyncState> = stateSub.hide()

    /**
     * Assigned once in init. Every outgoing request goes through send, whose returned id links the
     * request to its later completion or error event.
     */
    private val connection: RemoteSyncConnection<ThreadSyncHandler>

    /**
     * The order matters: settings are built first, the connection is configured with them, and
     * connect is called last so it never runs unconfigured.
     */
    init {
        val webSocketSettings = WebSocketSettings()
        webSocketSettings.webSocketURL = data.getStr(EAccountSetting.RemoteSyncServer)
        val logLevel: ELoggingLevel? = settings.getEnum(ESetting.LoggingLevel, ELoggingLevel::class.java)
        // JSON payload logging is on only for the Verbose level; any other level, including a
        // missing (null) setting, leaves it off.
        webSocketSettings.logJSONPayload = when (logLevel) {
            ELoggingLevel.Verbose -> true
            else -> false
        }

        val deviceInfo = Remotesync.ClientDeviceInfo()
        // A failure to compute the hashed device id is caught and logged, so construction
        // continues with the hash left unset.
        try {
            deviceInfo.clientDeviceHash = Utils.System.getHashedDeviceId(context)
        } catch (e: Exception) {
            Log.e("Currently, application will not be entered without phone permission: ${e}")
        }
        deviceInfo.clientDeviceName = Utils.getDevice(context).deviceModelVerbose
        deviceInfo.clientDevicePlatform = "Android"
        val account = SyncAccount(data)
        // The !! makes construction throw if the account has no remote sync password, so no
        // connection is created in that case.
        val accPassword = data.getStr(EAccountSetting.RemoteSyncPassword)!!
        // Only this single account is registered with the connection.
        val syncSettings = RemoteSyncConnection.Settings(webSocketSettings, deviceInfo, accPassword, listOf(account))
        // Each Module creates its own single-thread executor for the handler.
        val handler = ThreadSyncHandler(this, Executors.newSingleThreadExecutor())
        connection = RemoteSyncConnection(api, handler)
        connection.configure(syncSettings)
        connection.connect()
    }

    /**
     * Releases the connection. Nothing in this class reconnects afterwards, so the instance should
     * not be used after this call.
     */
    fun dispose() {
        connection.dispose()
    }

    //region Sync outgoing messages
    fun add(im: InstantMessageData, request: SyncRequestEntity) {
        // If the message's conversation is gone, the method returns without sending, and the
        // request keeps its old id and try count.
        val conversation = storage().getConversationById(im.conversationId) ?: return
        val item = mapIMToSmsSyncItem(im, conversation)
        val syncItemRequest = SyncItemRequest(item)
        // The item's timestamp is shifted into the server's clock. For example, a clientTimestamp
        // of 10000 with clockDiff -250 is sent as 9750.
        syncItemRequest.item.clientTimestamp += clockDiff
        // The stored id is how onSyncItemsComplete and onError later find this row again.
        request.requestId = connection.send(syncItemRequest)
        request.tryCount++
        storage().syncDao.update(request)
    }

    /**
     * Sends all messages as one SyncItemsRequest, so every row in the batch shares one request id.
     */
    fun add(items: List<Pair<InstantMessageData, SyncRequestEntity>>) {
        val reqItems = mutableListOf<Remotesync.RemoteSyncItem>()
        items.forEach {
            val im = it.first
            val conversation = storage().getConversationById(im.conversationId)
            if (conversation == null) {
                Log.e("Failed to find conversation id")
                return
            }
            val item = mapIMToSmsSyncItem(im, conversation)
            item.clientTimestamp += clockDiff
            reqItems.add(item)
        }
        // The single returned id is written to every row below, so one completion event clears the
        // whole batch.
        val reqId = connection.send(SyncItemsRequest(reqItems))
        items.forEach {
            it.second.requestId = reqId
            it.second.tryCount++
        }
        storage().syncDao.update(items.map { it.second })
    }

    /**
     * Deletes every sync row with the event's request id first. It then matches each returned item
     * to a local message by treating its clientID as the external id, and stores the server id,
     * the event revision and status 2.
     */
    override fun onSyncItemsComplete(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent) {
        Log.d("onSyncItemsComplete SMS API EVENT: $event")
        storage().syncDao.deleteByRequestId(event.requestID)
        event.itemsList.forEach {
            val im = storage().getMessageByExternalId(it.clientID)
            if (im == null) {
                Log.e("Item synced but not present in db?")
                // A missing message is logged and skipped; the remaining items are still
                // processed.
                return@forEach
            }
            im.serverId = it.serverID
            im.syncRev = event.revision
            im.status = 2
            storage().updateMessageSynchronously(im)
        }
    }
    //endregion Sync outgoing messages

    //region Conversation synchronization
    private fun fetchConversations(offset: Int) {
        // Requests a page of 50 conversations from the given offset. This class only calls it with
        // offset 0, from the Connected state, so only the first page is requested.
        val fetchConversationsMessage = FetchConversationsRequest(0, 0, 50, offset)
        connection.send(fetchConversationsMessage)
    }

    /**
     * For each conversation that has a latest message, the remote buddy key built from that
     * message decides whether the conversation is created locally or merged into an existing one.
     */
    override fun onFetchConversationComplete(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent) {
        Log.d("onFetchConversationComplete SMS API EVENT: $event")
        // map is used only for its side effect. Each latest message gets its addresses rewritten
        // in place before any buddy key is built from it, so the keys match locally stored ones.
        event.itemsList.map {
            it.latestMessage?.let { item ->
                item.alignWithXmpp()
            } //Map it to JID
        }
        // Threads without a latest message are skipped entirely.
        event.itemsList.filter { it.latestMessage != null }.forEach { item ->
            val conversation = storage().getConversationByRemoteKeyAndType(item.latestMessage.createBuddyKeyFromItem(), SMS_API.typeId)
            if (conversation == null) {
                handleNewConversation(item)
            } else {
                handleExistingConversation(item, conversation)
            }
        }
    }

    /**
     * Stores the conversation and its latest message, then asks for more history. The messages
     * that come back are merged in onFetchRangeComplete.
     */
    private fun handleNewConversation(item: Remotesync.RemoteSyncConversationThreadItem) {
        val conversation = item.latestMessage.mapSmsSyncItemToConverData()
        val conversationId = storage().addConversationNew(conversation)
        val message = item.latestMessage.mapSmsSyncItemToIM(clockDiff)
        message.conversationId = conversationId
        storage().addMessageBlocking(message) { }
        // Page size rule: 80 unread gives 80; 10 unread of 30 total gives 30; 10 unread of 200
        // total gives 50; exactly 50 unread fails both tests and gives 50.
        val lastItems = when {
            item.unreadMessages > 50 -> item.unreadMessages
            item.unreadMessages < 50 && item.totalMessages < 50 -> item.totalMessages
            else -> 50
        }
        // includeDeleted stays false here because the conversation is new locally.
        fetchMoreMessages(conversation, 0, lastItems)
    }

    /**
     * Compares the server's latest message with the newest local one and only fetches more history
     * when they differ.
     */
    private fun handleExistingConversation(item: Remotesync.RemoteSyncConversationThreadItem, conversation: ImConversationData) {
        val message = item.latestMessage.mapSmsSyncItemToIM(clockDiff)
        message.conversationId = conversation.id!!
        val lastMessageForConversation = storage().getLastMessageForConversationDeleteFlagExcluded(conversation.id!!)

        // With no local last message, nothing is added or fetched for this conversation.
        if (lastMessageForConversation == null) {
            Log.e("Last message is null but conversation is present locally")
            return
        } else {
            // If the local last message is flagged deleted, the conversation is fetched again with
            // deleted items included, and the server's latest message is not added here.
            if (lastMessageForConversation.deleted) {
                //Re-sync the conversation including deleted messages
                fetchMoreMessages(conversation, 0, 50, true)
                return
            } else if (lastMessageForConversation.serverId == message.serverId) {
                //Respect read flag
                if (!lastMessageForConversation.isRead && message.isRead) {
                    storage().markMessagesRead(conversation)
                }
                return
            } else {
                // The external id check keeps the latest message from being stored twice when it
                // is already present but is not the last local message.
                if (storage().getMessageByExternalId(message.externalId) == null)
                    storage().addMessageBlocking(message) { }
            }
        }
        val lastItems = when {
            item.unreadMessages > 50 -> item.unreadMessages
            item.unreadMessages < 50 && item.totalMessages < 50 -> item.totalMessages
            else -> 50
        }
        // Unlike a new conversation, this fetch includes deleted items, so server-side deletions
        // can be applied locally.
        fetchMoreMessages(conversation, 0, lastItems, true)
    }
    //endregion Conversation synchronization

    //region Fetch range revision
    fun fetchMoreMessages(conversation: ImConversationData, offset: Int, count: Int, includeDeleted: Boolean = false) {
        val accId = conversation.createSmsSyncAccount()
        val convId = conversation.createSyncSmsConversationId() ?: return
        // The single-element list holds the value 2, the same item type value that remove uses for
        // its batch.
        val fetchRangeRevision = FetchRangeRevisionRequest(0, 0,
            mutableListOf(2), convId, accId, includeDeleted, count, offset, false)

        connection.send(fetchRangeRevision)
    }

    /**
     * Merges a page of messages, then resends the conversation's pending requests. An empty page
     * does nothing. The target conversation is found from the first item only, so every item in
     * the page is stored under that conversation.
     */
    override fun onFetchRangeComplete(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent) {
        Log.d("onFetchRangeComplete SMS API EVENT: $event")
        if (event.itemsList.isNotEmpty()) {
            event.itemsList.alignWithXmpp()
            val conversation = storage().getConversationByRemoteKeyAndType(event.itemsList.first().createBuddyKeyFromItem(), SMS_API.typeId)
            if (conversation == null) {
                Log.e("Fetch range revision returned for conversation that is not present locally")
                return
            }
            event.itemsList.forEach {
                val item = it.mapSmsSyncItemToIM(clockDiff)
                item.conversationId = conversation.id!!

                // Existing messages are matched by external id here, whereas onNotificationUpdate
                // matches by server id.
                val existingItem = storage().getMessageByExternalId(item.externalId)
                if (existingItem == null) {
                    storage().addMessageBlocking(item) { }
                } else {
                    if (it.itemDeleted) {
                        // The message's sync rows are deleted before the message itself, so a
                        // later reconnect does not resend requests for a removed message.
                        val syncStateRequests = storage().syncDao.getAllRequestsByRecordId(existingItem.id, RecordType.IM)
                        storage().syncDao.delete(syncStateRequests)
                        existingItem.deleted = true
                        storage().removeMessage(existingItem)
                    } else if (item.isRead && !existingItem.isRead) {
                        existingItem.markRead()
                        storage().markMessagesRead(listOf(existingItem))
                    }
                }
            }
            //Align conversation state
            val updateAsSeenRequest = storage().syncDao.getPendingRequest(conversation.id!!, RequestType.UPDATE_AS_SEEN, RecordType.CONVERSATION)
            if (updateAsSeenRequest != null) {
                updateAsSeen(conversation, updateAsSeenRequest)
            }

            //Align pending messages states
            val sendRequests = mutableListOf<ImSyncEntMerge>()
            val updateAsSeenReq = mutableListOf<ImSyncEntMerge>()
            val deleteRequests = mutableListOf<ImSyncEntMerge>()
            storage().syncDao.getAllPendingImRequestsByConversation(conversation.id!!).forEach {
                when (it.requset.requestType) {
                    RequestType.SYNC_ITEM -> {
                        it.im.status = 1
                        storage().updateMessage(it.im)
                        sendRequests.add(it)
                    }
                    RequestType.UPDATE_AS_SEEN -> updateAsSeenReq.add(it)
                    RequestType.DELETE_ITEM -> deleteRequests.add(it)
                    else -> {}
                }
            }

            if (sendRequests.isNotEmpty()) {
                this.add(sendRequests.map { Pair(it.im, it.requset) })
            }
            if (updateAsSeenReq.isNotEmpty()) {
                this.updateAsSeen(updateAsSeenReq.map { Pair(it.im, it.requset) })
            }
            if (deleteRequests.isNotEmpty()) {
                this.remove(deleteRequests.map { Pair(it.im, it.requset) })
            }


        }
    }
    //endregion Fetch range revision

    //region Sync delete item
    fun remove(im: InstantMessageData, request: SyncRequestEntity) {
        // The incoming flag is sent as 1 or 0.
        val incoming = if (im.isIncoming) 1 else 0
        // serverId!! throws for a message that has no server id yet. This call differs from the
        // single-message updateAsSeen only in its third argument, true here and false there.
        request.requestId = connection.send(UpdateItemRequest(im.serverId!!, true, true, incoming, im.externalId))
        request.tryCount++
        storage().syncDao.update(request)
    }

    /**
     * Builds parallel account, destination and server id lists from each message's conversation. A
     * message whose conversation is missing, or has no sync id, adds nothing to these lists.
     */
    fun remove(items: List<Pair<InstantMessageData, SyncRequestEntity>>) {
        val destinations = mutableListOf<String>()
        val fromList = mutableListOf<Long>()
        val accounts = mutableListOf<String>()
        items.forEach {
            val im = it.first
            val conversation = storage().getConversationById(im.conversationId)
            if (conversation == null) {
                Log.e("Unable to find conversation with id: ${im.conversationId}")
                return@forEach
            }
            val destination = conversation.createSyncSmsConversationId()
            if (destination == null) {
                return@forEach
            }
            destinations.add(destination)
            val account = conversation.createSmsSyncAccount()
            accounts.add(account)

            fromList.add(im.serverId!!)
        }
        // One item type value, 2, is produced for each input pair.
        val itemTypes = items.map { 2 }
        // The two trailing flags are false, true here and the reverse in the batch updateAsSeen.
        val reqId = connection.send(UpdateItemsRequest(accounts, itemTypes, destinations, fromList, false, true))
        items.map { it.second }.forEach {
            it.requestId = reqId
            it.tryCount++
        }
        storage().syncDao.update(items.map { it.second })
    }
    //endregion Sync delete item

    //region Sync update as read item
    fun updateAsSeen(im: InstantMessageData, request: SyncRequestEntity) {
        val incoming = if (im.isIncoming) 1 else 0
        request.requestId = connection.send(UpdateItemRequest(im.serverId!!, true, false, incoming, im.externalId))
        request.tryCount++
        storage().syncDao.update(request)
    }
    //endregion Sync update as read item

    override fun onUpdateItemsComplete(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.UpdateItemsCompleteEvent) {
        // Clears the request's sync rows. When the event reports a deletion, it also removes the
        // matching local messages and then removes any conversation left with no messages.
        Log.d("onUpdateItemsComplete SMS API EVENT: $event")
        storage().syncDao.deleteByRequestId(event.requestID)
        if (event.isDeleted) {
            // Server ids with no local message are dropped by mapNotNull.
            val ims = event.serverIDs.mapNotNull { storage().getMessageByServerId(it) }
            storage().removeMessagesBlocking(ims)
            // distinct makes each affected conversation get checked once, even when it lost
            // several messages.
            checkAndDeleteEmptyConversations(ims.map { it.conversationId }.distinct())

        }
    }

    /**
     * Clears the request's sync rows and applies the returned delta to the local message found by
     * clientID as its external id. A deleted delta removes the message and stops there.
     */
    override fun onUpdateItemComplete(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent) {
        Log.d("onUpdateItemComplete SMS API EVENT: $event")
        storage().syncDao.deleteByRequestId(event.requestID)
        val item = event.delta
        val im = storage().getMessageByExternalId(item.clientID)
        if (im == null) {
            Log.e("Update item completed for im that is not present locally")
            return
        }
        if (item.itemDeleted) {
            storage().removeMessage(im)
            return
        }
        im.serverId = item.serverID
        im.syncRev = event.revision
        if (im.isIncoming) {
            // Only incoming messages get a new status: 11 when the delta says read, 10 otherwise.
            // Outgoing messages keep their status.
            im.status = if (item.itemRead) 11 else 10
        }
        storage().updateMessage(im)
    }

    //region Sync delete conversation
    fun remove(conversation: ImConversationData, request: SyncRequestEntity) {
        // Sends a conversation delete request. The local conversation is removed only later, when
        // onConversationUpdated receives this request id.
        val acc = conversation.createSmsSyncAccount()
        val destination = conversation.createSyncSmsConversationId() ?: return
        // The trailing flags true, true differ from the conversation updateAsSeen, which sends
        // true, false.
        request.requestId = connection.send(UpdateConversationRequest(acc, destination, 0, true, true))
        request.tryCount++
        storage().syncDao.update(request)
    }
    //endregion Sync delete conversation

    //region Sync update conversation as seen
    fun updateAsSeen(conversation: ImConversationData, request: SyncRequestEntity) {
        // Returns without sending, and without touching the request, when no sync conversation id
        // can be built.
        val acc = conversation.createSmsSyncAccount()
        val destination = conversation.createSyncSmsConversationId() ?: return
        request.requestId = connection.send(UpdateConversationRequest(acc, destination, 0, true, false))
        request.tryCount++
        storage().syncDao.update(request)
    }

    /**
     * Same list building as the batch remove, but with item type 0 for each pair and the trailing
     * flags true, false.
     */
    fun updateAsSeen(items: List<Pair<InstantMessageData, SyncRequestEntity>>) {
        val destinations = mutableListOf<String>()
        val fromList = mutableListOf<Long>()
        val accounts = mutableListOf<String>()
        items.forEach {
            val im = it.first
            val conversation = storage().getConversationById(im.conversationId)
            if (conversation == null) {
                Log.e("Unable to find conversation with id: ${im.conversationId}")
                return@forEach
            }
            val destination = conversation.createSyncSmsConversationId()
            if (destination == null) {
                return@forEach
            }
            destinations.add(destination)
            val account = conversation.createSmsSyncAccount()
            accounts.add(account)

            fromList.add(im.serverId!!)
        }
        val itemTypes = items.map { 0 }
        val reqId = connection.send(UpdateItemsRequest(accounts, itemTypes, destinations, fromList, true, false))
        items.map { it.second }.forEach {
            it.requestId = reqId
            it.tryCount++
        }
        storage().syncDao.update(items.map { it.second })
    }
    //endregion Sync update conversation as seen

    //region Sync endpoint notifications
    override fun onItemsUpdated(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.ItemsUpdatedEvent) {
        // Applies a server-side change to messages already stored locally. Ids that are not found
        // locally are logged and skipped.
        val log = "OnNotificationUpdate  items count: ${event.serverIDs.size}"
        Log.d(log)
        val ims = mutableListOf<InstantMessageData>()
        event.serverIDs.forEach {
            val im = storage().getMessageByServerId(it)
            if (im == null) {
                Log.e("Item with server id :$it updated on server but it is not present locally.")
                return@forEach
            }
            ims.add(im)
        }
        // Both branches run when an event carries both flags, so the removed messages are then
        // also marked read.
        if (event.isDeleted) {
            storage().removeMessagesBlocking(ims)
            checkAndDeleteEmptyConversations(ims.map { it.conversationId }.distinct())
        }
        if (event.isRead) {
            ims.forEach {
                it.markRead()
            }
            storage().markMessagesRead(ims)
        }
    }

    override fun onConversationUpdated(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.ConversationUpdatedEvent) {
        // A positive requestID marks a reply to one of this class's own conversation requests. Any
        // other event is matched to a local conversation by parsing the conversation id.
        Log.d("onConversationUpdated SMS API EVENT: $event")
        if (event.requestID > 0L) {
            //Update items complete with request id flag will be used for conversation update requests
            if (event.setItemsDeleted) {
                Log.d("Conversation with id ;;; deleted from server...deleting it locally ")
                // The stored request's recordId is used as the conversation id.
                val request = storage().syncDao.getByRequestId(event.requestID)
                if (request == null) {
                    Log.e("Conversation updated but request is not stored")
                    return
                }
                val conversation = storage().getConversationById(request.recordId)
                if (conversation == null) {
                    Log.e("Conversation delete updated returned but conversation already deleted")
                    return
                }
                storage().physicalRemoveConversation(conversation)
            }
            // The sync rows are cleared for any reply that gets this far, whether or not it was a
            // delete.
            storage().syncDao.deleteByRequestId(event.requestID)
            return
        }

        // Throws IllegalStateException for a conversation id with fewer than three colon-separated
        // parts; nothing here catches it.
        val convId = event.parseConversationId(this.data)
        val convKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.SmsApi, convId.localAddress, convId.remoteAddress)
        val conversation = storage().getConversationByRemoteKeyAndType(convKey, SMS_API.typeId)
        if (conversation == null) {
            Log.e("Conversation updated that is not stored locally")
            return
        }
        if (event.setItemsDeleted) {
            // Passing true fetches messages including deleted ones, so every message is removed
            // before the conversation itself.
            val ims = storage().getAllMessagesForConversation(conversation.id!!, true)
            storage().removeMessagesBlocking(ims)
            storage().physicalRemoveConversation(conversation)
            return
        }

        if (event.setItemsRead) {
            // The conversation is saved unchanged before its messages are marked read.
            storage().updateConversation(conversation)
            storage().markMessagesRead(conversation)
        }
    }

    override fun onNotificationUpdate(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.NotificationUpdateEvent) {
        // Handles pushed changes. Each item updates a matching conversation, or one found by its
        // SMS number, or creates a new conversation from the item.
        Log.d("onNotificationUpdate SMS API EVENT: $event")

        event.itemsList.alignWithXmpp()//Map request to JID


        event.itemsList.forEach {
            // Declared var because the block below can replace it with a conversation matched by
            // number.
            var conversation = it.getConversation()

            //region State synchronization between SMS-On-Net vs SMS-On-Net-Imps XMPP
            if (conversation == null && !it.isItemCreatedByAccount()) {
                //we have conversation for the same number but it was created from SMS-Imps
                val from = ImpsUtils.getUsernameFromAddress(it.from)

                // Every SMS_API conversation with the same SMS number has its remote key and
                // participants rewritten to the key built from this item's to and from. If several
                // match, all are rewritten and the last one becomes the target.
                storage().getAllConversationsByType(SMS_API.typeId).forEach { data ->
                    val participant = Participant(data.remoteKey)
                    if (ImpsUtils.isSameSMSNumber(ImpsUtils.getUsernameFromAddress(participant.remoteAddress), from)) {
                        Log.d("SMS number '$from' matches with '$participant'")
                        data.remoteKey = BuddyKeyUtils.getNewBuddyKey(EAccountType.SmsApi,
                            it.to, it.from);
                        data.participants = data.remoteKey
                        storage().updateConversation(data)
                        conversation = data
                    }
                }
            } //endregion State synchronization between SMS-On-Net vs SMS-On-Net-Imps XMPP


            // The event's revision overrides whatever the mapping produced.
            val message = it.mapSmsSyncItemToIM(clockDiff)
            message.syncRev = event.revision

            // A val copy lets the compiler smart-cast, which it cannot do on the var conversation
            // because the lambda above assigns it.
            val currentConversation = conversation
            if (currentConversation == null) {
                // A deletion for an unknown conversation is skipped, so no conversation is ever
                // created just to hold a deleted item.
                if (it.itemDeleted) {
                    Log.e("Delete update but conversation is not stored locally")
                    return@forEach
                }
                val data = it.mapSmsSyncItemToConverData()
                val conversationId = storage().addConversationNew(data)
                message.conversationId = conversationId
                storage().addMessageBlocking(message) { }

            } else {
                message.conversationId = currentConversation.id!!
                // Existing messages are matched by server id here; serverId!! throws if the
                // mapping left it null.
                val existingMessage = storage().getMessageByServerId(message.serverId!!)
                if (existingMessage == null) {
                    storage().addMessageBlocking(message) { }
                } else {
                    if (message.deleted) {
                        existingMessage.deleted = true
                        storage().removeMessage(existingMessage)
                    } else if (message.isRead && !existingMessage.isRead) {
                        existingMessage.markRead()
                        storage().markMessagesRead(listOf(existingMessage))
                    }
                }
            }

        }
    }

    /**
     * Only logs the count; nothing is stored.
     */
    override fun onMessageCount(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.MessageCountEvent) {
        Log.d("onMessageCount SMS API EVENT: $event")
    }

    /**
     * Finds the failed request by its id. A failed message sync sets the message's status to 3. In
     * every case the row is kept but its requestId becomes -1, so later completion events carrying
     * the old id no longer match it.
     */
    override fun onError(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.OnErrorEvent) {
        val error = "onError SMS API EVENT: ${event.errorMessage}"
        Log.e(error)
        val request = storage().syncDao.getByRequestId(event.requestID) ?: return
        if (request.requestType == RequestType.SYNC_ITEM) {
            val im = storage().getMessageById(request.recordId)
            if (im == null) {
                Log.e("Bad state. Message with id: ${request.recordId} is missing from db.")
                return
            }
            im.status = 3
            storage().updateMessage(im)
        }
        request.requestId = -1L
        storage().syncDao.update(request)
    }

    /**
     * Replaces the offset outright; messages already mapped keep the offset that was in effect
     * when they were mapped.
     */
    override fun onTimestampDelta(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.TimestampDeltaEvent) {
        Log.d("onTimestampDelta SMS API EVENT: $event")
        clockDiff = event.timestampDelta
    }

    /**
     * Maps the SDK state to ERemoteSyncState: 0, 1 and 2 have their own states and any other value
     * is Failed. State 2 also starts the first conversation fetch and resends unsent items before
     * Connected is emitted.
     */
    override fun onConnectionState(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.ConnectionStateEvent) {
        Log.d("onConnectionState SMS API EVENT: $event")
        val state = when (event.currentState) {
            0 -> ERemoteSyncState.Disconnected
            1 -> ERemoteSyncState.Connecting
            2 -> {
                //region Synchronize conversations the first time
                fetchConversations(0)
                //endregion Synchronize conversations the first time
                //Send whatever is no sync
                val pending = mutableListOf<Pair<InstantMessageData, SyncRequestEntity>>()
                // Goes through every SYNC_ITEM row for an IM that has not been sent.
                storage().syncDao.getAllNotSentByType(RequestType.SYNC_ITEM, RecordType.IM).forEach {
                    val im = storage().getMessageById(it.recordId)
                    if (im == null) {
                        // A row whose message no longer exists is deleted so it is not looked at
                        // again.
                        storage().syncDao.delete(it)
                        Log.e("Im with id: ${it.recordId} not present in database")
                        return@forEach
                    }
                    val conv = storage().getConversationById(im.conversationId)
                    // Rows for conversations that are missing or not SMS API conversations are
                    // left untouched.
                    if (conv == null || !conv.isSMSApiType()) {
                        return@forEach
                    }
                    // Each message is saved with status 1 before the batch is sent.
                    im.status = 1
                    storage().updateMessage(im)
                    pending.add(Pair(im, it))
                }
                if (pending.isNotEmpty()) {
                    add(pending)
                }

                ERemoteSyncState.Connected
            }
            else -> ERemoteSyncState.Failed
        }
        stateSub.onNext(state);
    }

    /**
     * Only logs the event.
     */
    override fun onSetAccounts(ignored: SipRemoteSync, event: Remotesync.RemoteSyncEvents.SetAccountsEvent) {
        Log.d("onSetAccounts SMS API EVENT: $event")
    }

    /**
     * Parameters are nullable here, unlike the other overrides; the method only logs a warning.
     */
    override fun onMessageReactions(ignored: SipRemoteSync?, event: Remotesync.RemoteSyncEvents.MessageReactionsEvent?) {
        Log.w("onMessageReactions- Unsupported method for SMS API")
    }

    override fun onFetchMessagesReactionsComplete(ignored: SipRemoteSync?, event: Remotesync.RemoteSyncEvents.FetchMessagesReactionsCompleteEvent?) {
        Log.w("onFetchMessagesReactionsComplete- Unsupported method for SMS API")
    }
    //endregion Sync endpoint notifications

    //region Helpers
    private data class ConversationId(val localAddress: String, val remoteAddress: String)

    /**
     * Only the second and third colon-separated parts are used. For example, "x:111:222" with
     * domain d gives local "111@d" and remote "222@d"; the first part and any parts after the
     * third are ignored.
     */
    private fun Remotesync.RemoteSyncEvents.ConversationUpdatedEvent.parseConversationId(data: AccountData): ConversationId {
        val convIds = conversationID.split(':')
        if (convIds.size < 3) {
            throw IllegalStateException("Invalid format of conversationID: ${conversationID}")
        }
        val domain = data.getStr(EAccountSetting.Domain)

        //Aligning unsync title to xmpp format
        val localAddress = "${convIds[1]}@$domain"
        val remoteAddress = "${convIds[2]}@$domain"
        return ConversationId(localAddress, remoteAddress)
    }

    //Remote sync uses plain SIP addresses, while XMPP needs a differently formatted JID
    private fun Remotesync.RemoteSyncItem.alignWithXmpp() {
        // Appends the same suffix to account, to and from in place. Each handler calls this once
        // per item before building buddy keys from it.
        account += "@sms-gateway.example"
        to += "@sms-gateway.example"
        from += "@sms-gateway.example"
    }

    /**
     * The returned list of Unit is never used; callers rely only on the in-place changes.
     */
    private fun List<Remotesync.RemoteSyncItem>.alignWithXmpp(): List<Unit> = map { it.alignWithXmpp() }
    //Check if conversation exists
    private fun Remotesync.RemoteSyncItem.getConversation(): ImConversationData? = storage().getConversationByRemoteKeyAndType(createBuddyKeyFromItem(), SMS_API.typeId)

    /**
     * For each id, a conversation with no last message left is physically removed. An id whose
     * conversation is already gone is skipped.
     */
    private fun checkAndDeleteEmptyConversations(ids: List<Long>) {
        ids.forEach {
            if (storage().getLastMessageForConversation(it) == null) {
                val conversation = storage().getConversationById(it)
                if (conversation != null) {
                    storage().physicalRemoveConversation(conversation)
                }
            }
        }
    }

    //endregion Helpers
}
