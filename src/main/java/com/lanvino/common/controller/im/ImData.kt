/*
 * Routes instant-message data between a per-owner local store (ImLocalStorage) for one-on-one and
 * SMS conversations, a chat-room repository (ChatRepoImpl) for rooms and group chats, and any
 * attached SyncModule remotes. Most write methods build a SyncTask, pass it to sendToRemotes, and
 * write locally. Reactive getters read through mLocalStorageSubject, so when getInstance sees a
 * new settings owner, notifyLocalStorageChanged re-points the chat repo, re-emits the store and
 * re-initialises every remote. Messages marked read from an FCM push before they are stored wait
 * in a state-flow list, and each added message is checked against it.
 */
package com.lanvino.common.controller.im

import android.app.Application
import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.im.remotestorage.AddImItem
import com.lanvino.common.controller.im.remotestorage.AddImItemReaction
import com.lanvino.common.controller.im.remotestorage.FetchMoreMessages
import com.lanvino.common.controller.im.remotestorage.RemoveConItem
import com.lanvino.common.controller.im.remotestorage.RemoveImItem
import com.lanvino.common.controller.im.remotestorage.RemoveImItems
import com.lanvino.common.controller.im.remotestorage.SyncModule
import com.lanvino.common.controller.im.remotestorage.SyncTask
import com.lanvino.common.controller.im.remotestorage.UpdateConAsSeen
import com.lanvino.common.controller.im.remotestorage.UpdateImsAsSeen
import com.lanvino.common.controller.im.remotestorage.UpdateOutgoingImStatus
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImStatusData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.Reaction
import com.lanvino.common.controller.im.storiodb.entities.markRead
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.messagingandpresence.ChatRooms
import com.lanvino.common.messagingandpresence.MessagingAndPresence
import com.lanvino.common.messagingandpresence.Sms
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.push.fcm.FcmMessage
import com.lanvino.common.push.fcm.MessageToMarkAsRead
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledExecutorService
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx2.asFlowable

/**
 * The constructor is private, so the only way to build one is the companion's getInstance, which
 * keeps a single instance for the process.
 */
class ImData private constructor(
    private val application: Application,
    private val imExecutorService: ScheduledExecutorService,
    private val mSettings: Settings,
    private val mAccounts: IAccounts,
    private val messagingAndPresence: MessagingAndPresence,
    private val sms: Sms,
    private val chatRooms: ChatRooms,
    private val groupChat: GroupChat,
) {
    /**
     * Set by every addMessageBlocking call, and read back through getLastAddedMessage and
     * lastAddedMessage.
     */
    private var mLastAddedMessage: InstantMessageData? = null
    /**
     * Wall-clock milliseconds of the last addMessageBlocking call; resetLastAddedMessageTime sets
     * it to 0 without clearing mLastAddedMessage.
     */
    private var mLastAddedMessageTime: Long = 0
    /**
     * Set by updateMessageSyncedSynchronouslyRetractAdd and cleared to null by each
     * addMessageBlocking, so it only holds a value until the next message is added.
     */
    private var mLastRetractedMessage: InstantMessageData? = null

    /**
     * Created once per ImData and never replaced; an owner change re-emits this same object
     * through the subject.
     */
    private val mLocalStorage: ImLocalStorage = ImLocalStorage(application, imExecutorService, mSettings, mAccounts)

    /**
     * A BehaviorSubject replays its latest store to late subscribers, so getters built on it with
     * switchMap start at once and re-subscribe each time the store is emitted again.
     */
    private val mLocalStorageSubject: BehaviorSubject<ImLocalStorage> = BehaviorSubject.create()

    /**
     * SyncTasks go to each attached module in attach order; while this list is empty,
     * sendToRemotes only logs.
     */
    private val remotes: MutableList<SyncModule> = ArrayList()

    /**
     * Runs when the settings owner changes. Calling getInstance with the same dependencies lets
     * its owner comparison rebind this existing instance instead of building a new one.
     */
    private val settingsOwnerObserver: ISettingsOwnerObserver = object : ISettingsOwnerObserver {
        override fun onOwnerChanged() {
            // This observer is held in a field, so it stays reachable for as long as ImData is,
            // even though Settings attaches it weakly.
            getInstance(
                application,
                mSettings,
                mAccounts,
                imExecutorService,
                messagingAndPresence,
                sms,
                chatRooms,
                groupChat,
            )
        }
    }

    /**
     * Starts with the owner at construction time; notifyLocalStorageChanged switches it later. It
     * is declared above init so it already exists when init calls notifyLocalStorageChanged.
     */
    val chatRepo = ChatRepoImpl(application, mSettings.owner, imExecutorService)

    init {
        mSettings.attachWeakOwnerObserver(settingsOwnerObserver)

        // Gives the subject its first value before any getter subscribes. At this point remotes is
        // still empty, so no module is initialised here.
        notifyLocalStorageChanged(mSettings.owner)

    }

    /**
     * Called only from destroyInstance; detaching the observer stops owner changes from reaching a
     * destroyed instance.
     */
    private fun destroy() {
        mSettings.detachOwnerObserver(settingsOwnerObserver)
        mLocalStorage.destroy()
    }

    /**
     * Looked up from BriaGraph on every access rather than stored.
     */
    private val chatApi: ChatApi
        get() = BriaGraph.getChatApi()

    /**
     * The chat repo is switched first, then the store is re-emitted to subscribers, then each
     * remote gets a provider that returns the current store.
     */
    private fun notifyLocalStorageChanged(owner: String) {
        chatRepo.changeOwner(owner)

        mLocalStorageSubject.onNext(mLocalStorage)

        for (module in remotes) {
            module.initStorage { mLocalStorage }
        }
    }

    /**
     * Local only; no SyncTask is sent for a new conversation.
     */
    fun addConversationBlocking(conversation: ImConversationData): Long {
        return mLocalStorage.addConversationNew(conversation)
    }

    /**
     * Passing false for sendToRemotes can be overridden. If the FCM read list holds an unread
     * match, the message is marked read and shouldSendToRemotes becomes true, so AddImItem is
     * still sent.
     */
    fun addMessageBlocking(im: InstantMessageData, sendToRemotes: Boolean = true) {
        var shouldSendToRemotes = sendToRemotes
        // The check runs before the message is stored, so a match is saved already marked read.
        checkHasMsgBeingReceivedTroughFcmPush(im) {
            // already marked as read through fcm push: store it as read and sync that state
            im.markRead()
            shouldSendToRemotes = true
        }
        mLastAddedMessage = im
        mLastAddedMessageTime = Date().time
        mLastRetractedMessage = null

        // AddImItem is sent from inside the callback handed to local storage, so whether and when
        // it is sent depends on that callback being run.
        mLocalStorage.addMessageBlocking(
            im,
        ) {
            if (shouldSendToRemotes) {
                this.sendToRemotes(AddImItem(im))
            }
        }
    }

    fun updateMessageSyncedSynchronously(im: InstantMessageData) {
        // Only statuses in OUTGOING_SYNC_READY_STATE_LIST reach remotes. A message already synced
        // sends a status update; otherwise the whole message is added. The local write below
        // happens in every case.
        if (ImStatusData.OUTGOING_SYNC_READY_STATE_LIST.contains(im.status)) {
            val syncTask = if (im.isAlreadySynced()) {
                UpdateOutgoingImStatus(im)
            } else {
                AddImItem(im)
            }
            sendToRemotes(syncTask)
        }
        mLocalStorage.updateMessageSynchronously(im)
    }

    /**
     * Always sends AddImItem, whatever the status, and records the message as the last retracted
     * one before the local write.
     */
    fun updateMessageSyncedSynchronouslyRetractAdd(im: InstantMessageData) {
        mLastRetractedMessage = im
        val syncTask = AddImItem(im)
        sendToRemotes(syncTask)
        mLocalStorage.updateMessageSynchronously(im)
    }

    fun updateMessageSyncedSynchronouslyEditADD(imToAdd: InstantMessageData) {
        // Needs both a sync-ready status and the edited flag before AddImItem is sent; the local
        // write always happens.
        if (ImStatusData.OUTGOING_SYNC_READY_STATE_LIST.contains(imToAdd.status) && imToAdd.edited) {
            val syncTask = AddImItem(imToAdd)
            sendToRemotes(syncTask)
        }
        mLocalStorage.updateMessageSynchronously(imToAdd)
    }

    /**
     * Sends RemoveImItem only and leaves local storage unchanged; the local side of an edit is
     * written by updateMessageSyncedSynchronouslyEditADD.
     */
    fun updateMessageSyncedSynchronouslyEditRemove(imToRemove: InstantMessageData) {
        if (ImStatusData.OUTGOING_SYNC_READY_STATE_LIST.contains(imToRemove.status)) {
            val syncTask = RemoveImItem(imToRemove)
            sendToRemotes(syncTask)
        }
    }

    /**
     * The SyncTask is chosen from im as it is passed in, before the server-id correction below is
     * applied.
     */
    fun updateMessageSynced(im: InstantMessageData, isFileDownloadedUpdate: Boolean = false) {
        if (ImStatusData.OUTGOING_SYNC_READY_STATE_LIST.contains(im.status)) {
            val syncTask = if (im.isAlreadySynced()) {
                UpdateOutgoingImStatus(im)
            } else {
                AddImItem(im)
            }
            sendToRemotes(syncTask)
        }

        // keep the server id and status already stored for this message
        if(isFileDownloadedUpdate) {
            val localMessage = mLocalStorage.getMessageByExternalId(im.externalId)

            // Example: im.serverId is 0 and the stored copy has serverId 4711, so im takes 4711
            // and the stored status. If im.serverId is null, or the stored copy has null or 0, im
            // is written unchanged.
            if(im.serverId != null && im.serverId == 0L && localMessage != null && localMessage.serverId != null && localMessage.serverId != 0L) {
                im.serverId = localMessage.serverId!!
                im.status = localMessage.status

                mLocalStorage.updateMessage(im)
            }
            else {
                mLocalStorage.updateMessage(im)
            }
        }
        else {
            mLocalStorage.updateMessage(im)
        }

        // finally updating into db
        mLocalStorage.updateMessage(im)
    }

    /**
     * Local write only; remotes are not told.
     */
    fun updateMessageNotSyncedSynchronously(im: InstantMessageData) {
        mLocalStorage.updateMessageSynchronously(im)
    }

    fun updateMessagesNotSynced(listIm: List<InstantMessageData>) {
        mLocalStorage.updateMessages(listIm)
    }

    fun updateConversation(conversation: ImConversationData) {
        mLocalStorage.updateConversation(conversation)
    }

    /**
     * The remote removal task is sent before the local row is removed.
     */
    fun removeConversation(conversation: ImConversationData) {
        val syncTask = RemoveConItem(conversation)
        sendToRemotes(syncTask)

        mLocalStorage.removeConversation(conversation)
    }

    /**
     * Removes the conversation's reactions locally only; nothing is sent to remotes.
     */
    fun removeConversationReactions(conversation: ImConversationData) {
        mLocalStorage.removeConversationReactions(conversation)
    }

    /**
     * Removes the messages' reactions locally only; nothing is sent to remotes.
     */
    fun removeMessageReactions(listIm: List<InstantMessageData>) {
        for(im in listIm) {
            mLocalStorage.removeReactionsForExternalIds(listIm.map { it.externalId })
        }
    }

    /**
     * RemoveImItems is always sent. With FeatureRemoteSync on, rows are only marked deleted
     * locally; with it off, they are removed without blocking.
     */
    fun removeBulkMessages(listIm: List<InstantMessageData>) {
        sendToRemotes(RemoveImItems(listIm))

        if (mSettings.getBool(ESetting.FeatureRemoteSync)) {
            mLocalStorage.markMessagesAsDeleted(listIm)
        } else {
            mLocalStorage.removeMessagesNonBlocking(listIm)
        }
    }

    /**
     * Order: chatApi is notified, then local storage marks the messages read, then UpdateImsAsSeen
     * goes to remotes.
     */
    fun markMessagesRead(listIm: List<InstantMessageData>) {
        chatApi.notifyMessagesRead(listIm)
        mLocalStorage.markMessagesRead(listIm)
        sendToRemotes(UpdateImsAsSeen(listIm))
    }

    /**
     * Returns early, with nothing notified or synced, if the conversation is missing or has no
     * unread messages.
     */
    fun markMessagesRead(conversationId: Long) {
        val conversation = mLocalStorage.getConversationById(conversationId)
        if (conversation == null) {
            Log.e("Unable to find conversation with id: $conversationId")
            return
        }

        // The unread list is read before the conversation is marked read, so chatApi is notified
        // of exactly those messages.
        val listIm = mLocalStorage.getUnreadMessagesForConversation(conversationId)
        if (listIm.isEmpty()) {
            return
        }
        chatApi.notifyMessagesRead(listIm)
        sendToRemotes(UpdateConAsSeen(conversation))
        mLocalStorage.markMessagesRead(conversation)
    }

    /** The conversation's notification was swiped away (its unread messages are not notified again). */
    fun markConversationSwiped(conversationId: Long) {
        mLocalStorage.markConversationSwiped(conversationId)
    }

    fun getConversationById(conversationId: Long): ImConversationData? {

        return mLocalStorage.getConversationById(conversationId)
    }

    /**
     * Room ids are resolved through chatRepo and one-on-one ids through local storage; null when
     * no entity is found.
     */
    fun getConversation(conversationId: ConversationId): Conversation? {
        return when (conversationId) {
            is ConversationId.ChatRoomId -> chatRepo.getChatRoom(conversationId.id)?.let { Conversation.ChatRoom(it) }
            is ConversationId.OneOnOneId -> mLocalStorage.getConversationById(conversationId.id)
                ?.let { Conversation.OneOnOne(it) }
        }
    }

    fun getConversationByParticipants(participants: String): ImConversationData? {
        return mLocalStorage.getConversationByParticipants(participants)
    }

    fun getConversationByRemoteKeyAndType(remoteKey: String, sessionType: Int): ImConversationData? {
        return mLocalStorage.getConversationByRemoteKeyAndType(remoteKey, sessionType)
    }

    fun getMessageByExternalId(externalId: String): InstantMessageData? {
        return mLocalStorage.getMessageByExternalId(externalId)
    }

    fun getMessageByStableId(stableId: String): InstantMessageData? {
        return mLocalStorage.getMessageByStableId(stableId)
    }

    fun getMessageById(id: Long): InstantMessageData? {
        return mLocalStorage.getMessageById(id)
    }

    fun getLastMessageForConversation(conversationId: Long): InstantMessageData? {
        return mLocalStorage.getLastMessageForConversation(conversationId)
    }

    fun getNMessageWithOffsetForConversation(
        conversationId: Long,
        offset: Int,
        numberOfMessages: Int,
    ): List<InstantMessageData> {
        // With remote sync on, remotes are also asked for the same page. The last argument is true
        // only for the first page; for example, offset 0 with 20 messages gives
        // FetchMoreMessages(conversation, 0, 20, true).
        if (mSettings.getBool(ESetting.FeatureRemoteSync)) {
            val conversation = getConversationById(conversationId)
            if (conversation != null) {
                val syncTask = FetchMoreMessages(conversation, offset, numberOfMessages, offset == 0)
                sendToRemotes(syncTask)
            }
        }
        // Returns only what is already stored locally; anything the remote fetch brings back is
        // not part of this result.
        return mLocalStorage.getNMessageWithOffsetForConversation(conversationId, offset, numberOfMessages)
    }

    fun getNumberOfUnreadMessagesForConversation(conversationId: Long): Int {
        return mLocalStorage.getNumberOfUnreadMessagesForConversation(conversationId)
    }

    fun getNumberOfOneToOneUnreadMessages(): Int {
        // Conversation types are collected from the enabled features. With both IM presence and
        // SMS off, an empty type array is passed.
        val conversationTypes = mutableSetOf<Int>()
        if (mSettings.getBool(ESetting.ImPresence)) {
            conversationTypes.addAll(ImConversationData.isIMInts().toTypedArray())
        }
        if (mSettings.getBool(ESetting.Sms)) {
            conversationTypes.addAll(ImConversationData.isSMSInts().toTypedArray())
        }

        return mLocalStorage.getNumberOfMessages(
            conversationTypes.toIntArray(),
            InstantMessageData.getUnreadInts(),
            0,
        )
    }

    fun getUnreadSmsThreadCountFlowable(): Flowable<Int> {
        // switchMap follows whichever store the subject last emitted, and LATEST drops stale
        // counts under backpressure.
        val dbFlowable = mLocalStorageSubject.toFlowable(BackpressureStrategy.LATEST)
            .switchMap { it.unreadSmsThreadCountFlowable }

        val configFlowable = sms.isEnabledStateFlow.asFlowable()

        // combineLatest emits only after both sources have emitted once; while SMS is disabled the
        // count shows as 0 (for example, false with 3 gives 0).
        return Flowables.combineLatest(configFlowable, dbFlowable) { isEnabled, count ->
            if (isEnabled) count else 0
        }
    }

    /**
     * Same gating as the SMS count, but on the messaging-and-presence enabled flag.
     */
    fun getUnreadImThreadCountFlowable(): Flowable<Int> {
        val dbFlowable = mLocalStorageSubject.toFlowable(BackpressureStrategy.LATEST)
            .switchMap { it.unreadImThreadCountFlowable }

        val configFlowable = messagingAndPresence.isEnabledStateFlow.asFlowable()

        return Flowables.combineLatest(configFlowable, dbFlowable) { isEnabled, count ->
            if (isEnabled) count else 0
        }
    }

    /**
     * Uses chatRepo's unreadNonCollabThreadCountFlowable, gated by the chat-rooms enabled flag.
     */
    fun getUnreadRoomCountFlowable(): Flowable<Int> {
        val collabRoomThreadCountFlowable = chatRepo.unreadNonCollabThreadCountFlowable

        val areEnabledStateFlow = chatRooms.areEnabledStateFlow.asFlowable()

        return Flowables.combineLatest(
            areEnabledStateFlow,
            collabRoomThreadCountFlowable,
        ) { areEnabled, count ->
            if (areEnabled) count else 0
        }
    }

    fun getUnreadGroupChatThreadCountFlowable(): Flowable<Int> {
        val groupChatRoomThreadCountFlowable = chatRepo.unreadGroupChatThreadCountFlowable

        // Group-chat counts are gated by the messaging-and-presence flag, not by
        // groupChat.isEnabled().
        val areEnabledStateFlow = messagingAndPresence.isEnabledStateFlow.asFlowable()

        return Flowables.combineLatest(
            areEnabledStateFlow,
            groupChatRoomThreadCountFlowable,
        ) { isEnabled, count ->
            if (isEnabled) count else 0
        }
    }

    fun getNumberOfUnreadThreadsFlowable(): Flowable<Int> {
        val imFlowable = getUnreadImThreadCountFlowable()
        val smsFlowable = getUnreadSmsThreadCountFlowable()
        val groupChatFlowable = getUnreadGroupChatThreadCountFlowable()
        val roomFlowable = getUnreadRoomCountFlowable()

        // Emits after all four sources have emitted once. Example: 2 IM, 1 SMS, 0 group and 3 room
        // threads give 6.
        return Flowables.combineLatest(
            imFlowable,
            smsFlowable,
            groupChatFlowable,
            roomFlowable,
        ) { im, sms, groupChat, room ->
            im + sms + groupChat + room
        }
    }

    fun getUnreadNotSwipedMessagesRx(): Single<List<InstantMessageData>> {
        // With IM presence off, the SMS query is used whatever the Sms setting is.
        return if (mSettings.getBool(ESetting.ImPresence) && mSettings.getBool(ESetting.Sms)) {
            mLocalStorage.getUnreadMessagesNotSwiped()
        } else if (mSettings.getBool(ESetting.ImPresence)) {
            mLocalStorage.getUnreadIMsNotSwiped()
        } else {
            mLocalStorage.getUnreadSMSsNotSwiped()
        }
    }

    fun getUnreadNotSwipedMessagesWithGroupChatSingle(): Single<UnreadNotSwipedMessages> {
        // The group-chat list is read inside map, when the one-on-one Single succeeds, not when
        // this Single is created.
        return getUnreadNotSwipedMessagesRx()
            .map {
                UnreadNotSwipedMessages(
                    it,
                    chatRepo.unreadNotSwipedGroupChatMessages,
                )
            }
    }

    fun getUnreadMessages(): List<InstantMessageData> {
        // blockingGet blocks the calling thread until local storage answers.
        return mLocalStorage.getUnreadMessages().blockingGet()
    }

    fun getUnreadMessagesForConversation(conversationId: Long): List<InstantMessageData> {
        return mLocalStorage.getUnreadMessagesForConversation(conversationId)
    }

    /**
     * One-on-one conversations come from local storage by mod time; group chats are added only
     * while groupChat is enabled.
     */
    fun getAllConversationsForPeopleTab(): List<Conversation> {
        val imDataConversations = mLocalStorage.getAllImConversationsByModTime().map { Conversation.OneOnOne(it) }
        val chatRoomConversations = run {
            if (groupChat.isEnabled()) {
                chatRepo.getAllGroupChats().map { Conversation.ChatRoom(it) }
            } else {
                emptyList()
            }
        }

        // Self-chat conversations are kept only when both FeatureSelfChat and EnableSelfChat are
        // on. The cast holds because every element was wrapped as OneOnOne above.
        val mergedConversations = if (mSettings.getBool(ESetting.FeatureSelfChat) && mSettings.getBool(ESetting.EnableSelfChat))
            (imDataConversations)
        else
            (imDataConversations.filter { !(it as Conversation.OneOnOne).entity.isSelfChat }.toMutableList())

        // Both kinds are merged and ordered newest first by modTime.
        return (mergedConversations + chatRoomConversations).sortedByDescending { it.modTime }
    }

    fun getAllSmsConversationsByModTime(): List<ImConversationData> {
        return mLocalStorage.getAllSmsConversationsByModTime()
    }

    fun getAllConversationsByType(chatType: ChatType): List<ImConversationData> {
        return mLocalStorage.getAllConversationsByType(chatType.typeId)
    }

    fun getUnfinishedFileTransfers(): List<InstantMessageData> {
        return mLocalStorage.getUnfinishedFileTransfers()
    }

    fun getAllTextMessagesForConversationWithErrorStatus(conversationId: Long): List<InstantMessageData> {
        return mLocalStorage.getAllTextMessagesForConversationWithErrorStatus(conversationId)
    }

    /**
     * Each event stream switches to the store last emitted by the subject, so subscribers move
     * with owner changes.
     */
    fun getMessagesAdded(): Observable<List<InstantMessageData>> {
        return mLocalStorageSubject.switchMap { it.messagesAdded() }
    }

    fun getMessagesRemoved(): Observable<List<InstantMessageData>> {
        return mLocalStorageSubject.switchMap { it.messagesRemoved() }
    }

    fun getMessagesRead(): Observable<List<InstantMessageData>> {
        return mLocalStorageSubject.switchMap { it.messagesRead() }
    }

    fun getMessagesUpdated(): Observable<List<InstantMessageData>> {
        return mLocalStorageSubject.switchMap { it.messagesUpdated() }
    }

    fun getMessagesReactionUpdated(): Observable<List<InstantMessageData>> {
        return mLocalStorageSubject.switchMap { it.messagesReactionUpdated() }
    }

    /**
     * Each access builds a new Observable from the subject.
     */
    val conversationAdded: Observable<ImConversationData>
        get() = mLocalStorageSubject.switchMap { it.conversationAdded() }

    val conversationRemoved: Observable<ImConversationData>
        get() = mLocalStorageSubject.switchMap { it.conversationRemoved() }

    fun getLastAddedMessage(): InstantMessageData? {
        return mLastAddedMessage
    }

    /**
     * JvmName gives this getter a different JVM name, so it does not clash with the
     * getLastAddedMessage() function above.
     */
    val lastAddedMessage: InstantMessageData?
        @JvmName("lastAddedMessageValue") get() = mLastAddedMessage

    val lastAddedMessageTime: Long
        get() = mLastAddedMessageTime

    fun getLastRetractedMessage(): InstantMessageData? = mLastRetractedMessage

    fun resetLastAddedMessageTime() {
        mLastAddedMessageTime = 0
    }

    fun getLocalStorage(): ImLocalStorage {
        return mLocalStorage
    }

    fun attachSyncModule(module: SyncModule) {
        // The store provider is set before the module joins the list, so it has storage before its
        // first task. ArrayList allows duplicates, so attaching a module twice makes it execute
        // every task twice.
        module.initStorage { mLocalStorage }

        remotes.add(module)
    }

    fun detachSyncModule(module: SyncModule) {
        // Removes one occurrence of the module.
        remotes.remove(module)
    }

    /**
     * Each attached module executes the task in list order. With no modules the task is dropped,
     * and an error is logged only if remote sync is on with at least one account that has
     * RemoteSyncEnabled, or if the SMS API feature is on.
     */
    fun sendToRemotes(task: SyncTask) {
        if (remotes.isNotEmpty()) {
            for (module in remotes) {
                module.execute(task)
            }
        } else {
            val isRemoteAcc = mSettings.getBool(ESetting.FeatureRemoteSync)
                    && mAccounts.getAccounts { it.getBool(EAccountSetting.RemoteSyncEnabled) }.isNotEmpty()

            if (isRemoteAcc || mSettings.getBool(ESetting.FeatureSMSApi)) {
                Log.e("No remotes but task is received! Task: " + task.javaClass)
            }
        }
    }

    fun getConversationIdsFlowable(): Flowable<Set<Long>> {
        return mLocalStorageSubject.toFlowable(BackpressureStrategy.LATEST)
            .switchMap { it.conversationIdsFlowable }
    }

    /**
     * Reads mLocalStorage directly rather than the subject, so the owned database is taken at call
     * time.
     */
    fun trackAllOneOnOneConversationChanges(): Flowable<GenericSignal> {
        return mLocalStorage.getOwnedImDatabase().flowable
            .switchMap(OneOnOneConversationChangesSignals)
    }

    fun trackAllOneOnOneMessageChanges(): Flowable<GenericSignal> {
        return mLocalStorage.getOwnedImDatabase().flowable
            .switchMap(OneOnOneMessageChangesSignals)
    }

    /**
     * merge emits whenever any room, room-message or one-on-one source signals.
     */
    fun trackAll(): Flowable<GenericSignal> {
        return chatRepo.trackAllRoomChanges()
            .mergeWith(chatRepo.trackAllMessageChanges())
            .mergeWith(trackAllOneOnOneChanges())
    }

    fun trackAllOneOnOneChanges(): Flowable<GenericSignal> {
        return trackAllOneOnOneConversationChanges()
            .mergeWith(trackAllOneOnOneMessageChanges())
    }

    /**
     * The getter returns this same live list, so callers read and change the shared copy;
     * CopyOnWriteArrayList lets them iterate while others add.
     */
    private val _receivedOnoOnOneMessagedTroughFcm = CopyOnWriteArrayList<FcmMessage>()
    val messagesReceivedTroughFcm: CopyOnWriteArrayList<FcmMessage>
        get() = _receivedOnoOnOneMessagedTroughFcm

    fun addMessageAsFcmNotified(fcmMessage: FcmMessage) {
        _receivedOnoOnOneMessagedTroughFcm += fcmMessage
    }

    private val receivedChatRoomMsgThroughFCM = CopyOnWriteArrayList<FcmMessage>()
    val chatRoomMsgReceivedThroughFcm: CopyOnWriteArrayList<FcmMessage>
        get() = receivedChatRoomMsgThroughFCM

    fun addChatRoomMsgAsFcmNotified(fcmMessage: FcmMessage) {
        receivedChatRoomMsgThroughFCM += fcmMessage
    }

    private val channel = kotlinx.coroutines.channels.Channel<ImDataEventForFcmPush>()
    val events = channel.receiveAsFlow()

    /**
     * Dispatches on the sealed id: one-on-one ids read local storage, room ids read chatRepo
     * synchronously.
     */
    fun getMessage(id: ConversationMessageId): ConversationMessage? {
        return when (id) {
            is ConversationMessageId.OneOnOneId -> mLocalStorage.getMessageById(id.id)
                ?.let { ConversationMessage.OneOnOne(it) }

            is ConversationMessageId.ChatRoomId -> chatRepo.getMessageByIdSynchronously(id.id)
                ?.let { ConversationMessage.ChatRoom(it) }
        }
    }

    /**
     * One-on-one messages always take the file-downloaded path, so a stored server id and status
     * win over a zero server id.
     */
    fun updateMessageSynced(message: ConversationMessage) {
        when (message) {
            is ConversationMessage.OneOnOne -> updateMessageSynced(message.entity, isFileDownloadedUpdate = true)
            is ConversationMessage.ChatRoom -> chatRepo.updateMessages(listOf(message.entity))
        }
    }

    fun updateMessageSyncedSynchronously(message: ConversationMessage) {
        when (message) {
            is ConversationMessage.OneOnOne -> updateMessageSyncedSynchronously(message.entity)
            is ConversationMessage.ChatRoom -> chatRepo.updateMessages(listOf(message.entity))
        }
    }

    /**
     * Room and one-on-one ids are each wrapped in their own ConversationId subtype before the
     * union.
     */
    fun getAllConversationIdsFlowable(): Flowable<Set<ConversationId>> {
        val chatRoomFlowable = chatRepo.getRoomIdsFlowable()
            .map { ids -> ids.map { ConversationId.ChatRoomId(it) }.toSet() }
        val oneOnOneFlowable = getConversationIdsFlowable()
            .map { ids -> ids.map { ConversationId.OneOnOneId(it) }.toSet() }

        return Flowables.combineLatest(chatRoomFlowable, oneOnOneFlowable)
            .map { it.first + it.second }
    }

    /**
     * One-on-one messages are added with sendToRemotes false, but a matching FCM read entry still
     * forces them to sync.
     */
    fun insertSynchronously(message: ConversationMessage) {
        when (message) {
            is ConversationMessage.OneOnOne -> addMessageBlocking(message.entity, sendToRemotes = false)
            is ConversationMessage.ChatRoom -> chatRepo.addMessage(message.entity)
        }
    }

    /**
     * Merges chatRepo's stream wrapped as ChatRoom with local storage's stream wrapped as
     * OneOnOne; items arrive in whatever order either source emits.
     */
    fun getCpFileShareMessagesToAutoDownload(): Flowable<ConversationMessage> {
        val oneOnOneMessages = chatRepo.cpFileShareMessagesToAutoDownload
            .map { ConversationMessage.ChatRoom(it) }

        val chatRoomMessages = mLocalStorage.cpFileShareMessagesToAutoDownload
            .map { ConversationMessage.OneOnOne(it) }

        return Flowable.merge(oneOnOneMessages, chatRoomMessages)
    }

    /**
     * A single event case, sent after a message reported read through FCM has been matched.
     */
    sealed class ImDataEventForFcmPush {
        data class MessageMarkedAsRead(val messageToMarkAsRead: MessageToMarkAsRead) : ImDataEventForFcmPush()
    }

    /**
     * Channel() is a rendezvous channel, so send suspends until a collector receives; that is why
     * sends are launched on the app scope. receiveAsFlow hands each event to only one collector.
     */
    private val _fcmPushChannelEvents = Channel<ImDataEventForFcmPush>()
    val fcmPushChannelEvents = _fcmPushChannelEvents.receiveAsFlow()

    // messages received through fcm push and marked as read before being stored;
    // every message added to db is checked against this list
    private val _messagesReceivedTroughFCMPushAndMarkedAsRead = MutableStateFlow<List<MessageToMarkAsRead>>(emptyList())

    /**
     * The first report of a message only adds it to the list. A repeat report looks up the stored
     * message by text and sending account, marks the newest match read, emits an event and removes
     * the entry. If no stored match is found, the list stays as it was.
     */
    fun addMessageReceivedTroughFcmPushAndMarkedAsRead(messageToMarkAsRead: MessageToMarkAsRead) {

        // the same message marked as read a second time: mark the stored message as read instead of adding it again
        if (_messagesReceivedTroughFCMPushAndMarkedAsRead.value.contains(messageToMarkAsRead)) {

            // The argument 10 is passed through unchanged; candidates are sorted by time, newest
            // first, and only the first is used.
            val message: InstantMessageData? =
                mLocalStorage.getInstantMessageByMessageTextAccountThatSentMessageAndItsStatus(
                    messageToMarkAsRead.message,
                    messageToMarkAsRead.accountSentMessage,
                    10,
                )
                    .sortedByDescending { it.time }
                    .firstOrNull()

            message?.let {
                // mark message as read and remove it from the list
                mLocalStorage.markMessagesRead(listOf(message))

                BriaGraph.getAppScope().launch {
                    _fcmPushChannelEvents.send(ImDataEventForFcmPush.MessageMarkedAsRead(messageToMarkAsRead))
                    removeMessageReceivedTroughFcmPushAndMarkedAsRead(messageToMarkAsRead)
                }

                removeMessageReceivedTroughFcmPushAndMarkedAsRead(messageToMarkAsRead)
            }
        } else {
            addMessageReceivedTroughFcmPushAndMarkItReadWithoutChecks(messageToMarkAsRead)
        }
    }

    private fun addMessageReceivedTroughFcmPushAndMarkItReadWithoutChecks(messageToMarkAsRead: MessageToMarkAsRead) {
        // update retries its lambda until the compare-and-set succeeds, so concurrent adds neither
        // lose entries nor create duplicates.
        _messagesReceivedTroughFCMPushAndMarkedAsRead.update { current ->
            if (current.contains(messageToMarkAsRead)) current else current + messageToMarkAsRead
        }
    }

    private fun removeMessageReceivedTroughFcmPushAndMarkedAsRead(messageToMarkAsRead: MessageToMarkAsRead) {
        // Removes by equality; because adds never duplicate, at most one entry is ever present to
        // remove.
        _messagesReceivedTroughFCMPushAndMarkedAsRead.update { it - messageToMarkAsRead }
    }

    /**
     * An entry matches when its message text equals im.message and its accountSentMessage equals
     * im.remoteAddress. find takes the first such entry.
     */
    private fun checkHasMsgBeingReceivedTroughFcmPush(im: InstantMessageData, receivedTroughFcmPush: () -> Unit) {
        val msgReceivedThroughFcmPush = _messagesReceivedTroughFCMPushAndMarkedAsRead.value
            .find { it.message == im.message && it.accountSentMessage == im.remoteAddress }

        // The callback runs synchronously, before addMessageBlocking stores the message. The event
        // and the removal happen for every match, read or not.
        msgReceivedThroughFcmPush?.let { data ->
            if (!im.isRead) {
                // nothing to do if the message is already read
                receivedTroughFcmPush()
            }

            BriaGraph.getAppScope().launch {
                _fcmPushChannelEvents.send(ImDataEventForFcmPush.MessageMarkedAsRead(data))
                removeMessageReceivedTroughFcmPushAndMarkedAsRead(msgReceivedThroughFcmPush)
            }
        }
    }

    /**
     * Local only, like the other reaction helpers below except updateReactionSync.
     */
    fun insertReaction(reaction: Reaction, im: InstantMessageData) {
        mLocalStorage.insertReaction(reaction, im)
    }

    fun onMessageReaction(externalId: String, remoteAddress: String,  reaction: List<Reaction>, im: InstantMessageData) {
        mLocalStorage.onMessageReaction(externalId, remoteAddress, reaction, im)
    }

    fun getReactions(externalId: String): List<Reaction> {
        // Reads the reaction DAO directly, bypassing the local-storage helpers.
        return mLocalStorage.getReactionDao().getReactionsForExternalId(externalId)
    }

    /**
     * Sends the message's reactions to remotes and updates the message locally.
     */
    fun updateReactionSync(im: InstantMessageData, reactions: List<Reaction>, remoteAddress: String) {
        sendToRemotes(AddImItemReaction(im, reactions, remoteAddress))
        mLocalStorage.updateMessageSynchronously(im)
    }

    //region Classes
    class UnreadNotSwipedMessages(
        val oneOnOneMessages: List<InstantMessageData>,
        val groupChatMessages: List<Message>,
    )
    //endregion

    companion object {
        /**
         * Volatile makes writes visible to the unlocked first checks in getInstance; mOwner is the
         * owner the instance is currently bound to.
         */
        @Volatile
        private var mInstance: ImData? = null
        @Volatile
        private var mOwner: String? = null
        private val mLock = Any()

        /**
         * Get instance of {ImData}; when the settings owner has changed, the instance is switched to the new owner.
         * @return instance.
         */
        fun getInstance(
            application: Application,
            settings: Settings,
            accounts: IAccounts,
            imExecutorService: ScheduledExecutorService,
            messagingAndPresence: MessagingAndPresence,
            sms: Sms,
            chatRooms: ChatRooms,
            groupChat: GroupChat,
        ): ImData {
            // Double-checked locking: only the first caller builds the instance, and mOwner is
            // recorded before construction. Later calls ignore their arguments apart from reading
            // the owner from settings.
            if (mInstance == null) {
                synchronized(mLock) {
                    if (mInstance == null) {
                        mOwner = settings.owner
                        mInstance =
                            ImData(
                                application,
                                imExecutorService,
                                settings,
                                accounts,
                                messagingAndPresence,
                                sms,
                                chatRooms,
                                groupChat,
                            )
                    }
                }
            } else if (!TextUtils.equals(mOwner, settings.owner)) {
                // TextUtils.equals treats two nulls as equal. The check is repeated under the lock
                // so concurrent callers rebind the same instance only once.
                synchronized(mLock) {
                    val owner = settings.owner
                    if (!TextUtils.equals(mOwner, owner)) {
                        mOwner = owner
                        mInstance!!.notifyLocalStorageChanged(owner)
                    }
                }
            }
            // The same instance is returned after any owner change; it is rebound, not rebuilt.
            return mInstance!!
        }

        /**
         * Requires an existing instance, since the !! throws otherwise. After it runs, the next
         * getInstance call builds a fresh ImData.
         */
        fun destroyInstance() {
            mInstance!!.destroy()
            mInstance = null
        }
    }
}
