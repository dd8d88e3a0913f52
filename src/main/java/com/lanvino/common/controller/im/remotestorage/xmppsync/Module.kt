/*
 * Keeps local XMPP messages, conversations and reactions in step with a remote sync server.
 * Outgoing methods turn local messages and pending SyncRequestEntity rows into requests sent over
 * connection, and the SipRemoteSyncHandler callbacks merge the server's replies and pushes back
 * into ImLocalStorage. Each sending method stores the id returned by connection.send on its
 * request row and raises tryCount. The matching completion callback calls deleteByRequestId with
 * that id, and onError resets it to -1. On connect, onConnectionState records the listed thread
 * ids, asks for the conversation list and resends unsent SYNC_ITEM requests. The initial fetch
 * reply then prunes local conversations, the paged replies drive range fetches, and each range
 * reply flushes that conversation's pending requests, while clockDiff from the timestamp delta
 * shifts outgoing timestamps and is passed to the converters for incoming ones.
 */
package com.lanvino.common.controller.im.remotestorage.xmppsync

import com.lanvino.common.R
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImLocalStorage
import com.lanvino.common.controller.im.remotestorage.createBuddyKeyFromItem
import com.lanvino.common.controller.im.remotestorage.getRemoteSyncState
import com.lanvino.common.controller.im.remotestorage.mapXmppSyncItemToConverData
import com.lanvino.common.controller.im.remotestorage.xmppsync.converters.createSyncXmppConversationId
import com.lanvino.common.controller.im.remotestorage.xmppsync.converters.createXmppSyncAccount
import com.lanvino.common.controller.im.remotestorage.xmppsync.converters.hasMalformedUID
import com.lanvino.common.controller.im.remotestorage.xmppsync.converters.isNote
import com.lanvino.common.controller.im.remotestorage.xmppsync.converters.mapImToXmppSyncItem
import com.lanvino.common.controller.im.remotestorage.xmppsync.converters.mapXmppSyncItemToIM
import com.lanvino.common.controller.im.remotestorage.xmppsync.converters.parseExternalId
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.Reaction
import com.lanvino.common.controller.im.storiodb.entities.markRead
import com.lanvino.common.controller.im.storiodb.sync.ImSyncEntMerge
import com.lanvino.common.controller.im.storiodb.sync.RecordType
import com.lanvino.common.controller.im.storiodb.sync.RequestType
import com.lanvino.common.controller.im.storiodb.sync.SyncRequestEntity
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.remotesync.FetchConversationsListRequest
import com.lanvino.common.controller.remotesync.FetchConversationsReactionRequest
import com.lanvino.common.controller.remotesync.FetchConversationsRequest
import com.lanvino.common.controller.remotesync.FetchRangeRevisionRequest
import com.lanvino.common.controller.remotesync.RemoteSyncConnection
import com.lanvino.common.controller.remotesync.SyncItemRequest
import com.lanvino.common.controller.remotesync.SyncItemsRequest
import com.lanvino.common.controller.remotesync.SyncReactionItemRequest
import com.lanvino.common.controller.remotesync.ThreadSyncHandler
import com.lanvino.common.controller.remotesync.UpdateConversationRequest
import com.lanvino.common.controller.remotesync.UpdateItemRequest
import com.lanvino.common.controller.remotesync.UpdateItemsRequest
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.handler.SipRemoteSyncHandler
import com.rendator.sdk.pb.Remotesync.RemoteSyncConversationThreadItem
import com.rendator.sdk.pb.Remotesync.RemoteSyncEvents
import com.rendator.sdk.pb.Remotesync.RemoteSyncItem
import com.rendator.sdk.pb.Remotesync.RemoteSyncReaction
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlin.concurrent.thread

/**
 * Takes a factory rather than a storage instance, so storage() is called again at every access.
 * Implements the SDK handler interface; the overrides below are its event callbacks.
 */
internal class Module(val storage:  () -> ImLocalStorage) : SipRemoteSyncHandler{

    /**
     * Must be assigned before destroyInstance or any method that sends, because reading an
     * unassigned lateinit property throws.
     */
    lateinit var connection : RemoteSyncConnection<ThreadSyncHandler>

    /**
     * Last state computed by onConnectionState; addReaction reads it to choose between sending now
     * or after a delay.
     */
    private var internalState = ERemoteSyncState.None
    /**
     * Holds the latest emitted state and replays it to each new subscriber of state.
     */
    private val stateSub = BehaviorSubject.create<ERemoteSyncState>()

    /**
     * Offset taken from the last TimestampDeltaEvent, zero until onTimestampDelta runs. Outgoing
     * timestamps have it added, and the converters receive it for incoming items.
     */
    private var clockDiff = 0L
    // thread ids of the conversations the first listing asked the server for
    private var listedConversations = emptyList<String>()

    /**
     * Only disposes the connection; internalState, clockDiff and the subject keep their values.
     */
    fun destroyInstance(){

        Log.v("destroyInstance")
        connection.dispose()
    }

    /**
     * Each read builds a new serialized, hidden wrapper around stateSub, so callers can observe
     * states but cannot push them.
     */
    val state : Observable<ERemoteSyncState>
        get() = stateSub.toSerialized().hide()

    //send new message


    fun add(im: InstantMessageData, request: SyncRequestEntity){

        // Returns without sending or touching the request when the message's conversation is gone,
        // so the request keeps its old requestId and tryCount.
        val conv = storage().getConversationById(im.conversationId)
        if(conv == null){
            Log.e("Failed to find conversation id")
            return
        }

        val item = SyncItemRequest(mapImToXmppSyncItem(im, conv))


        // Shifts the client time by clockDiff, e.g. 10000 with clockDiff 250 becomes 10250.
        // Delivery and read times are shifted only when set, so a 0 meaning unset stays 0.
        item.item.clientTimestamp +=  clockDiff
        if(item.item.deliveryTimestamp > 0){
            item.item.deliveryTimestamp +=  clockDiff
        }

        if(item.item.readTimestamp > 0){
            item.item.readTimestamp +=  clockDiff
        }

        // The id returned by send is what the matching completion callback later passes to
        // deleteByRequestId, so it is stored on the row before the row is saved.
        request.requestId = connection.send(item)

        request.tryCount++;
        storage().syncDao.update(request)
    }


    /**
     * Sends the whole reaction set that one address has on a message as a single value.
     * item.serverId must be set, since the !! on it throws otherwise; onSyncItemsComplete calls
     * this only after it has stored the server id.
     */
    fun addReaction(item: InstantMessageData, request: SyncRequestEntity, reactions: List<Reaction>, remoteAddress: String){

        val conv = storage().getConversationById(item.conversationId)
        if(conv == null){
            Log.e("Failed to find conversation id")
            return
        }

        val reaction = RemoteSyncReaction()
        reaction.address = remoteAddress
        reaction.serverID = item.serverId!!
        reaction.createdTime = System.currentTimeMillis()
        if(reactions.isEmpty()){
            //remove
            reaction.value = ""
        }else{
            // Concatenates all values, e.g. A and B give AB; the receiving callbacks split such a
            // value back into grapheme clusters.
            reactions.forEach {
                reaction.value += it.value
            }
        }

        // Kept as a lambda so the same send, count and save steps can run either inline or on the
        // delayed thread.
        val updateFunc = {

            request.requestId = connection.send(SyncReactionItemRequest(reaction))
            request.tryCount++;

            storage().syncDao.update(request)
        }

        if(internalState == ERemoteSyncState.Connected){
            updateFunc.invoke()
        }else{
            // When not connected, a new non-daemon thread waits one second and then sends without
            // checking the state again.
            thread(start = true, isDaemon = false, contextClassLoader = null, name = null, priority = -1){
                Thread.sleep(1000)
                updateFunc.invoke()
            }
        }
    }

    /**
     * Batches the messages into one SyncItemsRequest, so every request row in the list shares the
     * same request id and one completion event clears them all.
     */
    fun add(items: List<Pair<InstantMessageData, SyncRequestEntity>>){

        val reqItems = ArrayList<RemoteSyncItem>()

        for (item in items){

            val im = item.first

            val conv = storage().getConversationById(im.conversationId)
            if(conv == null){
                Log.e("Failed to find conversation id")
                return
            }

            // The per-message adjustments match add(im, request), applied to the mapped item
            // directly instead of through a SyncItemRequest wrapper.
            val item = mapImToXmppSyncItem(im, conv)

            item.clientTimestamp +=  clockDiff
            if(item.deliveryTimestamp > 0){
                item.deliveryTimestamp +=  clockDiff
            }

            if(item.readTimestamp > 0){
                item.readTimestamp +=  clockDiff
            }

            reqItems.add(item)
        }

        val reqID = connection.send(SyncItemsRequest(reqItems))

        items.forEach {

            it.second.requestId = reqID
            it.second.tryCount++;
        }

        // All rows are saved in one update call after their ids and counts are set.
        storage().syncDao.update(items.map { it.second })
    }

    /**
     * Clears the rows for this request id before applying the results, then links each local
     * message to its server id and revision.
     */
    override fun onSyncItemsComplete(ignored: SipRemoteSync, event: RemoteSyncEvents.SyncItemsCompleteEvent) {

        Log.d("OnSyncItemsComplete, reqID: " + event.requestID)

        //delete request
        storage().syncDao.deleteByRequestId(event.requestID)

        event.itemsList.forEach {

            //load message using external id
            val msg = storage().getMessageByExternalId(it.parseExternalId())
            // An item whose external id matches no local message is only logged; the rest of the
            // batch still proceeds.
            if(msg == null){
                Log.e("Item synced but not present in db?")
                return@forEach
            }

            msg.serverId = it.serverID
            msg.syncRev = event.revision
            storage().updateMessageSynchronously(msg)

            // Reactions saved while the message had no server id could not be sent, since
            // addReaction needs one. They are sent now, each with its own new SYNC_ITEM request
            // row.
            val reactions = storage().getReactionDao().getReactionsForExternalId(msg.externalId)
            reactions.forEach {
                val request = SyncRequestEntity.generateFrom(msg, RequestType.SYNC_ITEM)
                // The row id returned by add is stored before sending so the later update writes
                // to the same row.
                request.id = storage().syncDao.add(request)

                addReaction(msg, request, listOf(it), it.remoteAddress)
            }
        }
    }

    private fun fetchConversations(offset: Int){

        Log.d("fetching conversations, offset: $offset")
        // Only the offset varies between calls; the other three arguments are fixed.
        connection.send(FetchConversationsRequest(0, 0, 50, offset))
    }

    /**
     * Prunes local XMPP conversations the server no longer has. A candidate survives if it has a
     * pending SYNC_ITEM, if it has unsent messages but none synced, if the server returned its
     * remote key, or if it is a self chat while both self-chat settings are on. Every other
     * candidate loses its pending requests and is physically removed.
     */
    private fun handleInitialFetchResponse(event: RemoteSyncEvents.FetchConversationsCompleteEvent){

        //conversations present on server
        val incoming = event.itemsList.filter { x -> x.getLatestMessage() != null }.map{
            // Only threads with a latest message count; each becomes conversation data whose
            // remoteKey is compared below.
            x -> mapXmppSyncItemToConverData(x.getLatestMessage())
        }

        // Removal candidates are XMPP conversations the listing asked for with no pending SYNC_ITEM
        // request, so neither one made since nor one still waiting to upload a message is pruned here.
        val toBeSynced = storage().getAllConversations()
                .filter { it.isXmpp && createSyncXmppConversationId(it) in listedConversations }
                .filter {
                    // Among pending requests, only SYNC_ITEM ones exclude a conversation here;
                    // pending seen or delete requests do not.
                    storage().syncDao.getAllImRequestsByConversation(it.id).none { it.requset.requestType == RequestType.SYNC_ITEM }
                }
                .toMutableList()

        // Iterates a copy because removing from toBeSynced while iterating it directly would throw
        // ConcurrentModificationException.
        toBeSynced.toList().forEach {

            val synced = storage().getConversationSyncedMessages(it)
            val notSynced = storage().getConversationUnsyncedMessages(it)

            // Example: a conversation with 0 synced and 2 unsent messages is kept; with 1 synced
            // message it stays a candidate.
            if(synced.isEmpty() && notSynced.isNotEmpty() ){
                //dont sync, no synced message & not sent
                toBeSynced.remove(it)
            }
        }

        //keep only conversations missing on server
        incoming.forEach { incoming ->

            val conv = toBeSynced.firstOrNull { x -> x.remoteKey == incoming.remoteKey }
            // Matching is by remoteKey alone; each server conversation removes at most one
            // candidate.
            if(conv != null){
                toBeSynced.remove(conv)
            }
        }

        //remove local conversations that are no longer on server
        toBeSynced.forEach {
            // Re-read by remote key and XMPP type to get the current row; if it is already gone,
            // nothing is left to clean up.
            val conv = storage().getConversationByRemoteKeyAndType(it.remoteKey, ChatType.XMPP.typeId)
            if(conv == null){
                return@forEach
            }

            //checking self-chat message previously deleted locally
            if(BriaGraph.settings.getBool(ESetting.FeatureSelfChat) && BriaGraph.settings.getBool(ESetting.EnableSelfChat)) {
                // participants must be non-null here, as the !! throws otherwise.
                if (sameParticipant(conv.participants!!)) return@forEach
            }

            //delete sync req present (this msg is deleted)
            storage().syncDao.getAllPendingImRequestsByConversation(conv.id).let {
                // Pending IM requests for a conversation about to be removed are dropped so they
                // are not replayed later.
                storage().syncDao.delete(it.map { it.requset })
            }

            //delete seen request for this conversation
            val pending = storage().syncDao.getPendingRequest(conv.id, RequestType.UPDATE_AS_SEEN, RecordType.CONVERSATION)
            // The conversation-level seen request is not among the IM requests above, so it is
            // deleted separately.
            if(pending != null){
                storage().syncDao.delete(pending)
            }

            //local
            storage().physicalRemoveConversationByRemoteKey(it.remoteKey, ChatType.XMPP.typeId)
        }
    }

    /**
     * check if the participants string describes a self chat
     */
    fun sameParticipant(input: String): Boolean {
       // Example: a|b|b gives true, a|b|c false, and b|b false because only two parts result.
       val arrayElements =  input.split("|")
        return if(arrayElements.size == 3 && arrayElements[1] == arrayElements[2]) true else false
    }

    /**
     * sends the delete request for a conversation deleted locally, creating the request if missing
     */
    private fun handleDeletedLocally(conversation: ImConversationData) {

            // Reuses the stored DELETE_ITEM request when one exists so its tryCount carries over;
            // otherwise a new one is generated and saved first.
            var toDelete =  storage().syncDao.getPendingRequest(conversation.id, RequestType.DELETE_ITEM, RecordType.CONVERSATION)

            if(toDelete == null){
                Log.e("Conversation deleted locally but there is no request for it stored")
                toDelete = SyncRequestEntity.generateFrom(conversation, RequestType.DELETE_ITEM)
                storage().syncDao.add(toDelete)
            }

            // remove returns without sending when no thread id can be built for the conversation.
            remove(conversation, toDelete!!)
    }

    /**
     * Observe fetch conversations complete
     */
    override fun onFetchConversationComplete(ignored: SipRemoteSync, event: RemoteSyncEvents.FetchConversationsCompleteEvent) {

        Log.d("OnFetchConversationComplete  items count: " + event.itemsCount)

        // A response with both request count and offset at zero is treated as the reply to the
        // initial listing: it prunes, starts paging and skips per-item merging.
        if(event.requestCount == 0 && event.requestOffset == 0) {

            //filter out messages deleted on server but not locally
            handleInitialFetchResponse(event)

            // Paging starts after pruning, so conversations added from the pages are never among
            // the removal candidates.
            fetchConversations(0)

            return
        }

        // Each thread with a latest message goes to one of three handlers chosen by the local
        // conversation found for its buddy key: none, marked deleted, or present.
        event.itemsList.filter { x -> x.getLatestMessage() != null }.forEach { item ->

            val conv = storage().getConversationByRemoteKeyAndType(createBuddyKeyFromItem(item.getLatestMessage()), ChatType.XMPP.typeId)

            if(conv == null){

                handleNewConversation(item)

            }else if(conv.isDeleted) {
                //just delete this xmpp conversation here
                handleDeletedLocally(conv)

            }else {

                handleExistingConversation(item, conv)
            }
        }

        // The reaction fetch runs only when the feature and the user setting are both on; the
        // in-progress flag set here is cleared by fetchReactionsComplete.
        if( BriaGraph.settings.getBool(ESetting.FeatureXmppMessageReactions) && BriaGraph.settings.getBool(ESetting.EnableXmppMessageReactions) ) {
            connection.send(FetchConversationsReactionRequest(false, 0, 100))
            BriaGraph.xmppSyncUiHelper.inProgressReactionFetch.onNext(true)
        }
    }

    /**
     * Stores the conversation and its latest message, applies the reactions embedded in that
     * message, then fetches further messages.
     */
    private fun handleNewConversation(item: RemoteSyncConversationThreadItem){


        val new = mapXmppSyncItemToConverData(item.getLatestMessage())
        val newId = storage().addConversationNew(new)

        // Notes pass even with a malformed UID; other malformed items stop here.
        if(hasMalformedUID(item.getLatestMessage()) && !isNote(item.getLatestMessage())){
            Log.w("Malformed UID " + item.getLatestMessage().uniqueID)
            return
        }

        // clockDiff is passed so the converter can apply the offset to incoming timestamps.
        val synMsg = mapXmppSyncItemToIM(item.getLatestMessage(), clockDiff)
        synMsg.conversationId = newId

        storage().addMessageBlocking(synMsg) { }

        // Reactions are applied after the message is stored, since each is looked up by the
        // message's server id.
        fetchReactionsFromMsg(item.getLatestMessage().nano.reactions)

        // Chooses how many messages to fetch: more than 50 unread fetches all unread, e.g. 80.
        // Fewer than 50 unread and fewer than 50 total fetches the total, e.g. 30. Otherwise 50,
        // which covers exactly 50 unread or 10 unread out of 200.
        val msgCount = if(item.unreadMessages > 50) item.unreadMessages else{
            if (item.unreadMessages < 50 && item.totalMessages < 50) item.totalMessages else 50
        }

        fetchMoreMessages(new, 0, msgCount)
    }


    /**
     * Reconciles a known conversation against the server's latest message and fetches more history
     * when they differ.
     */
    private fun handleExistingConversation(item: RemoteSyncConversationThreadItem, conv: ImConversationData){

        if(hasMalformedUID(item.getLatestMessage()) && !isNote(item.getLatestMessage())){
            Log.w("Malformed UID " + item.getLatestMessage().uniqueID)
            return
        }

        val synMsg = mapXmppSyncItemToIM(item.getLatestMessage(), clockDiff)
        synMsg.conversationId = conv.id

        // Compares against the newest local message not flagged deleted; when there is none, 50
        // messages are fetched and nothing else is done.
        val lastMsg = storage().getLastMessageForConversationDeleteFlagExcluded(conv.id)
        if(lastMsg == null){
            Log.d("Last message is null but conversation is present locally, fetching more messages...")
            fetchMoreMessages(conv, 0, 50)
            return
        }

        //for seperate user delete
        if(synMsg.userDeleted){
            // A user deletion on the server replaces the local text with the localized deleted
            // placeholder.
            lastMsg.userDeleted = synMsg.userDeleted
            lastMsg.message = BriaGraph.getString(R.string.tMsgDeleted)

            storage().updateMessage(lastMsg)
        }

        // If the local head message is itself deleted, history is fetched again with deleted items
        // included.
        if(lastMsg.deleted){
            fetchMoreMessages(conv, 0, 50, incluedeDeleted = true)
        }else{

            // The same server id means the local head is current; only a read state that the
            // server has and the local copy lacks is applied, to the whole conversation.
            if(lastMsg!!.serverId == synMsg.serverId){

                if(!lastMsg.isRead && synMsg.isRead){
                    storage().markMessagesRead(conv)
                }

                //it's the same message...no biggie
                return
            }else{

                //record does not exist and needs to be inserted
                if(storage().getMessageByServerId(synMsg.serverId) == null){

                    // Inserted only when no local row has this server id, so a message stored
                    // locally but not as the newest is not duplicated.
                    storage().addMessageBlocking(synMsg) { }
                }

                //fetch the remaining messages, including deleted ones
                val msgCount = if(item.unreadMessages > 50) item.unreadMessages else{
                    // Same count rule as in handleNewConversation.
                    if (item.unreadMessages < 50 && item.totalMessages < 50) item.totalMessages else 50
                }

                // Deleted items are included so onFetchRangeComplete can find and remove local
                // copies of messages deleted on the server.
                fetchMoreMessages(conv, 0, msgCount, incluedeDeleted = true)
            }
        }
    }

    /**
     * Requests count messages from offset for one conversation, passing incluedeDeleted through.
     * Returns without sending when no thread id can be built.
     */
    fun fetchMoreMessages(conversation: ImConversationData, offset: Int, count: Int, incluedeDeleted: Boolean = false){

        val account = createXmppSyncAccount(conversation)

        val threadID = createSyncXmppConversationId(conversation)
        if(threadID == null){
            return
        }

        // Only threadID, account, incluedeDeleted, count and offset vary; the other arguments are
        // fixed.
        val request = FetchRangeRevisionRequest(0,
                0,
                mutableListOf(0),
                threadID,
                account,
                incluedeDeleted,
                count,
                offset,
                false)

        // The returned request id is not kept, so no SyncRequestEntity tracks this fetch.
        connection.send(request)

    }

    /**
     * Merges a page of fetched messages into its conversation, then replays every pending request
     * of that conversation, so this callback is where queued work for it gets flushed.
     */
    override fun onFetchRangeComplete(ignored: SipRemoteSync, event: RemoteSyncEvents.FetchRangeCompleteEvent) {

        Log.d("OnFetchRangeComplete items count: " + event.itemsCount + ", reqID: " + event.requestID)

        // An empty page carries no conversation to look up, so pending requests are not replayed
        // for it.
        if(event.itemsList.isEmpty()) return

        //all messages in all payloads should be for same conversation
        val conv = storage().getConversationByRemoteKeyAndType(createBuddyKeyFromItem(event.itemsList.first()),ChatType.XMPP.typeId)

        if(conv == null){
            Log.e("Fetch range revision returned for conversation that is not present locally")
            return
        }

        event.itemsList.forEach {

            // Only non-note items with malformed UIDs are skipped; the rest of the page continues.
            if(hasMalformedUID(it) && !isNote(it)){
                Log.w("Malformed UID " + it.uniqueID)
                return@forEach
            }

            val item = mapXmppSyncItemToIM(it, clockDiff)
            item.conversationId = conv.id

            val msg = storage().getMessageByServerId(it.serverID)
            // The branches are exclusive and checked in order, so an item that is both deleted and
            // read is only removed.
            if(msg == null){

                //save to room
                storage().addMessageBlocking(item) { }

            }else if(it.itemDeleted){

                // Messages with status 13 are left in place; others lose their sync requests first
                // so nothing is replayed for a removed message.
                if(msg.status != 13){
                    val requests = storage().syncDao.getAllRequestsByRecordId(msg.id, RecordType.IM )

                    storage().syncDao.delete(requests)

                    msg.deleted = true
                    storage().removeMessage(msg)
                }

            } else if(item.userDeleted){

                msg.message = BriaGraph.getString(R.string.tMsgDeleted)
                msg.userDeleted = true
                storage().updateMessage(msg)

            }else if(item.isRead && !msg.isRead){

                if (item.isRead && !msg.isRead) {
                    msg.markRead()
                    storage().markMessagesRead(listOf(msg))
                }

            }else if(msg.isOutgoing){

                // For outgoing messages only the delivery status and the delivered and seen times
                // come from the server.
                msg.status = item.status
                msg.timeDelivered = item.timeDelivered
                msg.timeSeen = item.timeSeen

                //update db
                storage().updateMessage(msg)
            }
        }

        //check
        var pending = storage().syncDao.getPendingRequest(conv.id, RequestType.UPDATE_AS_SEEN, RecordType.CONVERSATION)
        // A seen update still pending for the conversation is sent again using its existing row.
        if(pending != null){

            Log.d("Re-sending seen pending update for conversation: " + conv.remoteKey)
            updateAsSeen(conv, pending)
        }

        // Pending IM requests are grouped by type so each group goes out as one batch request.
        val ims = mutableListOf<ImSyncEntMerge>()
        val seens = mutableListOf<ImSyncEntMerge>()
        val deleteReqs = mutableListOf<ImSyncEntMerge>()


        storage().syncDao.getAllPendingImRequestsByConversation(conv.id).forEach {

            when(it.requset.requestType){

                RequestType.SYNC_ITEM -> { ims.add(it)}
                RequestType.UPDATE_AS_SEEN -> { seens.add(it)}
                RequestType.DELETE_ITEM -> { deleteReqs.add(it)}
                else -> {Log.d("onFetchRangeComplete:" + "merged.requset.requestType: " + it.requset.requestType +" ")}
            }
        }

        // Each batch call gives one shared request id to every row in its group.
        if(ims.isNotEmpty()){
            add(ims.map{Pair<InstantMessageData, SyncRequestEntity>(it.im, it.requset)})
        }

        if(seens.isNotEmpty()){
            updateAsSeen(seens.map { Pair<InstantMessageData, SyncRequestEntity>(it.im, it.requset) })
        }

        if(deleteReqs.isNotEmpty()){
            remove(deleteReqs.map { Pair<InstantMessageData, SyncRequestEntity>(it.im, it.requset) })
        }
    }

    /**
     *  remote sync server timestamp response
     */
    override fun onTimestampDelta(ignored: SipRemoteSync, event: RemoteSyncEvents.TimestampDeltaEvent) {

        Log.d("OnTimestampDelta, reqID: " + event.timestampDelta)

        Log.d("previous difference: " + clockDiff)

        // Replaces the previous offset rather than adding to it; only later sends and conversions
        // use the new value.
        clockDiff = event.timestampDelta

        Log.d("new difference: "  + clockDiff)
    }

    /**
     * SDK message count event, only logged
     */
    override fun onMessageCount(ignored: SipRemoteSync, event: RemoteSyncEvents.MessageCountEvent) {
        Log.d("OnMessageCount, reqID: " + event.requestID)

    }

    /**
     * Pushes an outgoing message's status with delivered and seen times shifted by clockDiff,
     * while an unset time stays 0. Example: timeDelivered 5000 with clockDiff 300 sends 5300.
     * getServerId() must be non-null.
     */
    fun updateOutgoingStatus(im: InstantMessageData, request: SyncRequestEntity){

        val state = im.getRemoteSyncState()
        val del = if(im.timeDelivered > 0) clockDiff + im.timeDelivered else 0L
        val seen = if(im.timeSeen > 0) clockDiff + im.timeSeen else 0L

        request.requestId = connection.send(UpdateItemRequest(im.getServerId()!!,
                    true,
                    false,
                    state,
                    im.externalId,
                    0,
                    del, //delivered ts
                    seen, //seen ts
                    im.edited,
                im.userDeleted))

        request.tryCount++;

        storage().syncDao.update(request)
    }

    /**
     * Marks one message seen; it differs from remove(im, request) only in the third argument,
     * false here and true there.
     */
    fun updateAsSeen(im: InstantMessageData, request: SyncRequestEntity){

        val state = if(im.isIncoming) 1 else 0 // 0 = outgoing, 1 = incoming
        request.requestId = connection.send(UpdateItemRequest(im.getServerId()!!, true, false, state, im.externalId, 0, 0, 0, im.edited,
                im.userDeleted))

        request.tryCount++;

        storage().syncDao.update(request)
    }

    /**
     * Batch form: for each kept item the three lists gain one entry, so index i of each describes
     * the same message. Items without a conversation or thread id are left out of the lists.
     */
    fun updateAsSeen(items: List<Pair<InstantMessageData, SyncRequestEntity>>){

        val externalIds = ArrayList<String>()
        val serverIds = ArrayList<Long>()
        val tIDs = ArrayList<String>()

        items.forEach {

            val conv = storage().getConversationById(it.first.conversationId)
            if(conv == null){
                Log.e("Unable to find conversation with id: " + it.first.conversationId)
                return@forEach
            }

            val tID = createSyncXmppConversationId(conv)
            if(tID == null){
                return@forEach
            }

            tIDs.add(tID)
            externalIds.add(createXmppSyncAccount(conv))
            serverIds.add(it.first.getServerId()!!)
        }

        val timeVal = MutableList(items.size, { 0 })

        // The flags true, false here versus false, true in remove(items) make this a seen update
        // rather than a delete.
        var reqNum = connection.send(UpdateItemsRequest(externalIds,
                timeVal,
                tIDs,
                serverIds,
                true,
                false))

        // Every row in items gets the returned id, so one completion event clears the whole batch.
        items.map { it.second }.forEach({ r: SyncRequestEntity ->

            r.requestId = reqNum
            r.tryCount++;
        })

        storage().syncDao.update(items.map { it.second })

    }

    /**
     * Deletes one message on the server by sending true as the third argument; getServerId() must
     * be non-null.
     */
    fun remove(im: InstantMessageData, request: SyncRequestEntity){

        val state = if(im.isIncoming) 1 else 0 // 0 = outgoing, 1 = incoming
        request.requestId = connection.send(UpdateItemRequest(im.getServerId()!!, true, true, state, im.externalId, 0, 0, 0, im.edited,
                im.userDeleted))

        request.tryCount++;

        storage().syncDao.update(request)
    }

    /**
     * Builds the same parallel lists as updateAsSeen(items) and sends them with the flags
     * reversed, so the server deletes instead of marking seen.
     */
    fun remove(items: List<Pair<InstantMessageData, SyncRequestEntity>>){

        val externalIds = ArrayList<String>()
        val serverIds = ArrayList<Long>()
        val tIDs = ArrayList<String>()

        items.forEach {

            val conv = storage().getConversationById(it.first.conversationId)
            if(conv == null){
                Log.e("Unable to find conversation with id: " + it.first.conversationId)
                return@forEach
            }

            val tID = createSyncXmppConversationId(conv)
            if(tID == null){
                return@forEach
            }

            tIDs.add(tID)
            externalIds.add(createXmppSyncAccount(conv))
            serverIds.add(it.first.getServerId()!!)
        }

        val emptyArr = MutableList(items.size, { 0 })

        var reqNum = connection.send(UpdateItemsRequest(externalIds, emptyArr,
                tIDs,
                serverIds,
                false,
                true))

        items.map { it.second }.forEach({ r: SyncRequestEntity ->
            r.requestId = reqNum
            r.tryCount++;
        })

        storage().syncDao.update(items.map { it.second })
    }

    /**
     * Applies the server's delta for one updated message after removing the request rows with this
     * id.
     */
    override fun onUpdateItemComplete(ignored: SipRemoteSync, event: RemoteSyncEvents.UpdateItemCompleteEvent) {

        Log.d("OnUpdateItemComplete, reqID: " + event.requestID)

        storage().syncDao.deleteByRequestId(event.requestID)

        val delta = event.delta

        //update local item state
        var msg = storage().getMessageByServerId(delta.serverID)
        if(msg == null){
            Log.e("Update item completed for im that is not present locally")
            return
        }

        // A deleted delta removes the message only when it is neither user deleted nor edited;
        // user-deleted and edited messages fall through and take the delta's fields.
        if(delta.itemDeleted){

            if(delta.itemUserDeleted) {
                msg.userDeleted = true;
                Log.v("OnUpdateItemComplete, reqID: " + event.requestID +", " + delta.serverID);
            }
            else if (!msg.edited) {
                storage().removeMessage(msg)
                return
            }
        }
        // These fields are overwritten from the delta even when the message was already flagged
        // above.
        msg.userDeleted = delta.itemUserDeleted
        msg.edited = delta.itemEdited
        msg.stableId = delta.stableID
        msg.serverId = delta.serverID
        msg.syncRev = event.revision

        if(msg.isIncoming) {
            // Incoming messages get status 11 when the delta says read and 10 otherwise; outgoing
            // status is left as it is.
            msg.status =
                    if(delta.itemRead)  11
                    else 10
        }

        //update local db
        storage().updateMessage(msg)
    }

    override fun onUpdateItemsComplete(ignored: SipRemoteSync, event: RemoteSyncEvents.UpdateItemsCompleteEvent) {

        Log.d("OnUpdateItemsComplete, reqID: " + event.requestID)

        storage().syncDao.deleteByRequestId(event.requestID)

        // Only a delete result changes messages; other batch results just clear their request
        // rows.
        if(event.isDeleted){

            // Server ids with no local message are dropped, and messages with status 13 are kept.
            val toBeRemoved = event.serverIDs.map {  storage().getMessageByServerId(it) }.filterNotNull().filter { it.status != 13 }
            storage().removeMessagesBlocking(toBeRemoved)


            // Each affected conversation id is checked once, and a conversation left with no
            // message is removed.
            val affectedConversations = toBeRemoved.map { it.conversationId }.distinct()
            checkAndDeleteEmptyConversations(affectedConversations)
        }
    }

    /**
     * Handles a server push about existing messages; unknown server ids are logged and skipped.
     */
    override fun onItemsUpdated(ignored: SipRemoteSync, event: RemoteSyncEvents.ItemsUpdatedEvent) {

        Log.d("onItemsUpdated  items count: " + event.serverIDs.size)

        val toBeModified = ArrayList<InstantMessageData>()

        event.serverIDs.forEach {
            val msg = storage().getMessageByServerId(it)
            if(msg == null){
                Log.e("Item with server id :" + it + " updated on server but it is not present locally.")
                return@forEach
            }

            toBeModified.add(msg)
        }

        if(event.isDeleted){

            val toBeRemoved = toBeModified.filter { it.status != 13 }
            storage().removeMessagesBlocking(toBeRemoved)


            val affectedConversations = toBeRemoved.map { it.conversationId }.distinct()
            checkAndDeleteEmptyConversations(affectedConversations)
        }

        // Read is applied independently of delete, so both can run for the same event.
        if(event.isRead){

            toBeModified.forEach {

                it.markRead()
            }

            storage().markMessagesRead(toBeModified)
        }
    }

    /**
     * onNotificationUpdate - event when an update to one or more cloud items is received
     */
    override fun onNotificationUpdate(ignored: SipRemoteSync, event: RemoteSyncEvents.NotificationUpdateEvent) {

        Log.d("OnNotificationUpdate  items count: " + event.itemsCount)

        // For each pushed item, a new conversation is created with the message, the message is
        // inserted into an existing conversation, or the local copy is reconciled.
        event.itemsList.forEach {item ->

            //check if hash is already stored then update delivery status else add to db
            var conv = storage().getConversationByRemoteKeyAndType(createBuddyKeyFromItem(item), ChatType.XMPP.typeId)

            // Notes are exempt; for skipped items the conversation lookup above has run but
            // nothing is written.
            if(!isNote(item) && hasMalformedUID(item)){
                Log.e("Malformed UID " + item.getUniqueID())
                return@forEach
            }

            val synMsg = mapXmppSyncItemToIM(item, clockDiff)
            synMsg.syncRev = event.revision

            //not present locally
            if(conv == null){

                // A delete for an unknown conversation is ignored rather than creating a
                // conversation only to delete from it.
                if(item.itemDeleted){
                    Log.e("Delete update but conversation is not stored locally")
                    return@forEach
                }

                val new = mapXmppSyncItemToConverData(item)

                //conversation needs to be added
                val newId = storage().addConversationNew(new)
                synMsg.conversationId = newId

                storage().addMessageBlocking(synMsg) { }

            }else{

                //find the message using uuid to check if hash has already been stored to message table
                val localMsg = if(synMsg.userDeleted) storage().getMessageByServerId(synMsg.serverId) else storage().getMessageByExternalId(synMsg.externalId)
                // The lookup is by server id for user deletions and by external id otherwise; a
                // miss inserts the item into the existing conversation.
                if(localMsg == null){

                    Log.d("Message with " + synMsg.externalId + " not present in db. Inserting in db")

                    synMsg.conversationId = conv.id

                    storage().addMessageBlocking(synMsg) { }


                }else{

                    Log.d("Message with " + synMsg.externalId + " present in db.")
                    // The first matching branch wins: delete, then read, then user delete, then
                    // the outgoing status copy.
                    if (synMsg.deleted) {
                        localMsg.setDeleted(true)
                        storage().removeMessage(localMsg)
                    } else if (synMsg.isRead() && !localMsg.isRead) {
                        localMsg.markRead()
                        storage().markMessagesRead(listOf(localMsg))
                    } else if (synMsg.userDeleted) {
                        //update the user delete status of the message and save the updated message to db
                        localMsg.setStatus(synMsg.getStatus())
                        // The user-deleted copy also takes the server's status, delivery time,
                        // server id and external id.
                        localMsg.userDeleted = true
                        localMsg.setMessage(BriaGraph.getString(R.string.tMsgDeleted))
                        localMsg.setTimeDelivered(synMsg.getTimeDelivered())
                        localMsg.setServerId(synMsg.getServerId())
                        localMsg.setExternalId(synMsg.getExternalId())
                        storage().updateMessage(localMsg)
                    } else if (localMsg.isOutgoing) {

                        //update server status data to update message status
                        localMsg.setStatus(synMsg.getStatus())
                        localMsg.userDeleted = synMsg.userDeleted
                        localMsg.setTimeDelivered(synMsg.getTimeDelivered())
                        localMsg.setTimeSeen(synMsg.getTimeSeen())
                        storage().updateMessage(localMsg)
                    }
                }
            }
        }
    }

    /**
     * Asks the server to delete a whole conversation; onConversationUpdated matches the reply
     * through the stored request id. With no thread id it returns before sending, leaving
     * requestId and tryCount unchanged.
     */
    fun remove(conversation: ImConversationData, request: SyncRequestEntity){

        val externalAccount = createXmppSyncAccount(conversation)

        val threadID = createSyncXmppConversationId(conversation)
        if(threadID == null){
            return
        }

        // The last two arguments are both true here; updateAsSeen(conversation, request) passes
        // true and false.
        request.requestId = connection.send(UpdateConversationRequest(externalAccount, threadID, 0, true, true))

        request.tryCount++
        storage().syncDao.update(request)
    }

    /**
     * Marks a whole conversation seen; it differs from remove(conversation, request) only in the
     * last argument, false here.
     */
    fun updateAsSeen(conversation: ImConversationData, request: SyncRequestEntity){

       val externalAccount = createXmppSyncAccount(conversation)

       val threadID = createSyncXmppConversationId(conversation)
        if(threadID == null){
            return
        }

        request.requestId = connection.send(UpdateConversationRequest(externalAccount, threadID, 0, true, false))

        request.tryCount++
        storage().syncDao.update(request)
    }

    /**
     * onConversationUpdated - event when an update to a conversation happened
     */
    override fun onConversationUpdated(ignored: SipRemoteSync, event: RemoteSyncEvents.ConversationUpdatedEvent) {

        Log.d("OnConversationUpdated, reqID: " + event.requestID + "conversationID: " + event.conversationID + " items read: " + event.setItemsRead + " items deleted: " + event.setItemsDeleted)

        //response for async conversation udpate request
        if(event.requestID > 0){

            //delete conversation
            if(event.setItemsDeleted){

                Log.d("Conversation with id " + event.conversationID + " deleted from server...deleting it locally " )

                // The conversation is found through the stored request row, whose recordId holds
                // the conversation id.
                val request = storage().syncDao.getByRequestId(event.requestID)
                if(request == null){
                    Log.e("Conversation updated but request is not stored")
                    return
                }

                val conv = storage().getConversationById(request.recordId)
                if(conv == null){
                    Log.e("Conversation delete updated returned but conversation already deleted")
                    return
                }

                // Removes the row outright, unlike the deleted flag that
                // onFetchConversationComplete checks to call handleDeletedLocally.
                storage().physicalRemoveConversation(conv)


            }
            // Runs for any reply with a positive id, delete or not, unless an early return above
            // has ended the method.
            storage().syncDao.deleteByRequestId(event.requestID)
        }
        else{

            // A push, with a request id that is not positive, names the conversation only by its
            // id string.
            val conversationId = event.conversationID;

            //e.g. 32:xmpp:user@chat.example

            //split the conversation id value to get the key value to query local database

            val arrayElements = conversationId.split(':')

            val account = arrayElements[1];
            val remoteAddress =  arrayElements[2];

            // The rebuilt buddy key has to equal the remoteKey stored for the XMPP conversation
            // for the lookup below to find it.
            val key = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, account, remoteAddress)

            val conv = storage().getConversationByRemoteKeyAndType(key, ChatType.XMPP.typeId)

            if(conv == null){

                Log.e("Conversation updated that is not stored locally")
                return
            }

            //delete messages
            if(event.setItemsDeleted){

                // A pushed delete removes all messages and then the conversation itself.
                val messages = storage().getAllMessagesForConversation(conv.id, true)

                storage().removeMessagesBlocking(messages)
                storage().physicalRemoveConversation(conv)

                return
            }

            //read messages
            else if(event.setItemsRead){

                //update conversation live data
                storage().updateConversation(conv)
                //update messages
                storage().markMessagesRead(conv)
            }
        }
    }

    /**
     * onConnectionState - notifies the connection state changes event
     */
    override fun onConnectionState(ignored: SipRemoteSync, event: RemoteSyncEvents.ConnectionStateEvent) {

        // Maps the SDK state code: 0 Disconnected, 1 Connecting, 2 Connected, and any other value
        // Failed.
        internalState = when(event.currentState){

            0 -> ERemoteSyncState.Disconnected
            1 -> ERemoteSyncState.Connecting
            2 -> {

                // Builds thread ids for each local conversation that yields one and remembers
                // them, so handleInitialFetchResponse prunes only conversations that were part of
                // this listing.
                val conversations = storage().getAllConversations().mapNotNull { createSyncXmppConversationId(it) }
                listedConversations = conversations

                connection.send(FetchConversationsListRequest(conversations))

                //re-send messages not sent to server
                val unsent = storage().syncDao.getAllNotSentByType(RequestType.SYNC_ITEM, RecordType.IM)
                val toBeSent = ArrayList<Pair<InstantMessageData, SyncRequestEntity>>()

                // Unsent SYNC_ITEM rows whose message is gone are deleted; rows whose conversation
                // is missing or not XMPP are kept but not sent.
                unsent.forEach {
                    val item = storage().getMessageById(it.recordId)
                    if(item == null){
                        storage().syncDao.delete(it)
                        Log.e("Im with id: " + it.recordId + " not present in database")
                        return@forEach
                    }

                    val conv = storage().getConversationById(item.conversationId)
                    if(conv != null && conv.isXmpp){
                        toBeSent.add(Pair(item, it))
                    }
                }

                // All resends go out as one batch through add(items).
                if(toBeSent.isNotEmpty()){
                    add(toBeSent)
                }

                // internalState keeps its previous value until the listing and the resend requests
                // above have been sent.
                ERemoteSyncState.Connected
            }

            else -> ERemoteSyncState.Failed
        }

        // Every transition is emitted, repeats included; a late subscriber gets the current value
        // first, so a state reached before an account's listener subscribes is not lost.
        stateSub.onNext(internalState)
    }

    /**
     * onError - new errors from sdk are passed as local notifications for logging
     */
    override fun onError(ignored: SipRemoteSync, event: RemoteSyncEvents.OnErrorEvent) {

        Log.e("onError: Error IM SYNC id:" + event.requestID + " message:" + event.errorMessage + " code:" + event.errorCode)

        //find request and mark it as not sent
        val request = storage().syncDao.getByRequestId(event.requestID)
        if(request == null){
            return
        }

        // -1 detaches the row from the failed request id; tryCount is left as it is, so the
        // attempt still counts.
        request.requestId = -1
        storage().syncDao.update(request)
    }

    /**
     * onSetAccounts - contains the set of accounts retrieved from the set accounts call
     */
    override fun onSetAccounts(ignored: SipRemoteSync, event: RemoteSyncEvents.SetAccountsEvent) {

        Log.d("OnSetAccounts - reqID: " + event.requestID);
    }

    /**
     * Reactions received for a message
     */
    override fun onMessageReactions(sync: SipRemoteSync?, event: RemoteSyncEvents.MessageReactionsEvent?) {

        //split the value into grapheme clusters
        val uniqueEmoji = Regex("\\X").findAll(event!!.value).map { it.value }.filter { it.isNotBlank() }.toList()
        val reactions = mutableListOf<Reaction>()

        // event must be non-null, as the !! above throws otherwise. Reactions to unknown, deleted
        // or user-deleted messages are dropped.
        val msg = storage().getMessageByServerId(event.serverID)
        if(msg == null || msg.deleted || msg.userDeleted){

            return
        }

        // Each non-blank grapheme cluster becomes one Reaction sharing the event's address and
        // time; e.g. value AB gives two reactions, and an empty value gives an empty list that is
        // still passed on.
        uniqueEmoji.forEach {

            val reaction = Reaction()
            reaction.value = it
            reaction.externalId = msg.externalId
            reaction.remoteAddress = event.address
            reaction.time = event.createdTime
            reactions.add(reaction)
        }

        // The whole list for this address is handed over in one call.
        BriaGraph.imData.onMessageReaction(msg.externalId, event.address, reactions, msg)
    }

    /**
     * Callback when a fetch of conversation reactions completes
     */
    override fun onFetchMessagesReactionsComplete(sync: SipRemoteSync?, event: RemoteSyncEvents.FetchMessagesReactionsCompleteEvent?) {

        fetchReactionsComplete(event?.itemsList)
    }

    /**
     * Applies the same conversion as onMessageReactions to each reaction in the list; a null list
     * converts nothing but still clears the in-progress flag.
     */
    fun fetchReactionsComplete(itemsList: List<RemoteSyncReaction>?){

        itemsList?.forEach { syncReaction ->

            val uniqueEmoji = Regex("\\X").findAll(syncReaction.value).map { it.value }.filter { it.isNotBlank() }.toList()
            val reactions = mutableListOf<Reaction>()

            val msg = storage().getMessageByServerId(syncReaction.serverID)
            if(msg == null || msg.deleted || msg.userDeleted){

                Log.d("fetchReactionsComplete- cannot find message with serverID= ${syncReaction.serverID}")
                return@forEach
            }

            uniqueEmoji.forEach {

                val reaction = Reaction()
                reaction.value = it
                reaction.externalId = msg.externalId
                reaction.remoteAddress = syncReaction.address
                reaction.time = syncReaction.createdTime
                reactions.add(reaction)
            }

            BriaGraph.imData.onMessageReaction(msg.externalId, syncReaction.address, reactions, msg)
        }

        // Runs after all items, so the flag set in onFetchConversationComplete is cleared even
        // when some reactions are skipped.
        BriaGraph.xmppSyncUiHelper.inProgressReactionFetch.onNext(false)

    }

    /**
     * Applies the same conversion to reactions embedded in a fetched message, using the SDK's nano
     * types; it leaves the in-progress flag alone.
     */
    fun fetchReactionsFromMsg(itemsList: Array<com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction>){

        itemsList.forEach { syncReaction ->

            val uniqueEmoji = Regex("\\X").findAll(syncReaction.value).map { it.value }.filter { it.isNotBlank() }.toList()
            val reactions = mutableListOf<Reaction>()

            val msg = storage().getMessageByServerId(syncReaction.serverID)
            if(msg == null || msg.deleted || msg.userDeleted){

                Log.d("fetchReactionsFromMsg- cannot find message with serverID= ${syncReaction.serverID}")
                return@forEach
            }

            uniqueEmoji.forEach {

                val reaction = Reaction()
                reaction.value = it
                reaction.externalId = msg.externalId
                reaction.remoteAddress = syncReaction.address
                reaction.time = syncReaction.createdTime
                reactions.add(reaction)
            }

            BriaGraph.imData.onMessageReaction(msg.externalId, syncReaction.address, reactions, msg)
        }
    }

    /**
     * Removes each listed conversation that has no last message; ids whose conversation is already
     * gone are skipped.
     */
    private fun checkAndDeleteEmptyConversations(ids: List<Long>){

        //if conversation has no more messages
        ids.forEach {

            // A null last message is taken to mean the conversation is empty.
            val lastM = storage().getLastMessageForConversation(it)
            if(lastM == null){

                val conv = storage().getConversationById(it)
                if(conv != null){

                    storage().physicalRemoveConversation(conv)
                }
            }
        }
    }
}
