package com.lanvino.common.controller.im.chatroom

import android.text.TextUtils
import com.lanvino.common.BriaApplication
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.GroupChat
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.IsComposingSource
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinRoomStorageField
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomSyncApiImpl
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomAnonymousMode
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.roomdb.entities.MessageReadState
import com.lanvino.common.controller.im.roomdb.entities.ReactionChatRoom
import com.lanvino.common.controller.im.v2.InvalidJid
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.DevFlags
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.handler.XmppMultiUserChatHandler
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Turns SDK multi-user chat events into chat repository changes. Most handlers move their work
 * onto imExecutorService, and the plain mutable maps below are written from those tasks.
 */
class ChatRoomApiImpl(
    private val chatApi: ChatApi,
    internal val chatRepo: ChatRepoImpl,
    private val accounts: IAccounts,
    private val scope: CoroutineScope,
    private val groupChat: GroupChat,
    private val getString: (Int) -> String,
    private val isComposingSource: IsComposingSource,
    val imExecutorService: ScheduledExecutorService
) {

    private val cache = ChatRoomCache()

    private val disposables = CompositeDisposable()

    /**
     * Keyed by the SDK send handle. Entries live until the matching success or failure event
     * arrives.
     */
    private val sentMessages = mutableMapOf<Int, Message>()

    /**
     * Holds the external ids of sent messages awaiting their server echo in
     * onMultiUserChatNewMessage.
     */
    private val alreadySavedMessages = mutableListOf<String>()

    private val activeAccounts = mutableSetOf<XmppAccount>()

    private val joinedRoomSyncApis = mutableMapOf<XmppAccount, JoinedRoomSyncApiImpl>()
    private val syncDisposables = mutableMapOf<XmppAccount, Disposable>()
    /**
     * Keyed by account userAtDomain. Filled when the MUC service becomes available.
     */
    private val serviceForAccount = HashMap<String, String>()
    /**
     * toSerialized lets handlers on different threads call onNext safely.
     */
    private val errorEventObservable: Subject<ChatRoomErrorEvent> = PublishSubject.create<ChatRoomErrorEvent>().toSerialized()
    /**
     * Default MutableSharedFlow has no replay and no buffer. emit suspends until collectors take
     * the value, and the value is dropped if there are none.
     */
    private val errorEventMutableSharedFlow = MutableSharedFlow<ChatRoomErrorEvent>()

    private val roomStateObservable: Subject<ChatRoomStateEvent> = PublishSubject.create<ChatRoomStateEvent>().toSerialized()
    private val roomListChangedObserver: Subject<List<String>> = PublishSubject.create<List<String>>().toSerialized()
    private val onRoomListRetrievedMutableSharedFlow = MutableSharedFlow<Collection<LocalRoomInfo>>()

    /**
     * Sync records collected while joins are in flight. They are flushed once no chat is waiting
     * to join.
     */
    private val joinedRoomsToSync = mutableListOf<JoinedRoomData>()

    /**
     * Room to affiliation to participants. Only public rooms are saved from it.
     */
    private val mapOfParticipantsPerRoom = mutableMapOf<Jid, MutableMap<Int, MutableSet<Participant>>>()

    private val participantChangedObservable: Subject<Int> = PublishSubject.create<Int>().toSerialized()

    private val roomSavedSubject: Subject<ChatRoom> = PublishSubject.create<ChatRoom>().toSerialized()

    // first string in map - chat key
    private val composingCacheData = mutableMapOf<Jid, MutableMap<String, Boolean>>()

    private val mAppContext: BriaApplication = BriaGraph.application

    /**
     * Server join data per account, applied once that account's MUC service is available.
     */
    private val pendingRoomSyncing = mutableMapOf<XmppAccount, List<JoinedRoomData>>()

    val onErrorEventObservable: Subject<ChatRoomErrorEvent> = errorEventObservable

    private val handler = object : XmppMultiUserChatHandler {

        // Pending invites are keyed by chat, so a newer invite for the same chat replaces the held
        // one.
        private val mapOfInvites = ConcurrentHashMap<XmppMultiUserChat, XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent>()

        @Synchronized
        override fun onRoomBookmarksReceived(chat: XmppMultiUserChat, evt: XmppMultiUserChatEvents.RoomBookmarksReceivedEvent) {
            Log.d("onRoomBookmarksReceived")
        }

        override fun onServiceAvailability(chat: XmppMultiUserChat, evt: XmppMultiUserChatEvents.ServiceAvailabilityEvent) {
            imExecutorService.execute {
                Log.d("onServiceAvailability() - ${evt.available} ${evt.service}")
                if (evt.available && !TextUtils.isEmpty(evt.service) &&
                    chat.api?.account != null) {
                    val account = chat.api.account
                    val account1 = accounts.getAccount(AccountsFilter.FROM_SDK_XMPP_ACCOUNT(account))
                    if (account1 != null) {
                        val apiMultiUserChat = chat.api
                        apiMultiUserChat.getRoomList()
                        // The service must be stored before checkShouldWeProcessInvites runs,
                        // because processInvite defers any invite whose account has no service
                        // entry yet.
                        serviceForAccount[apiMultiUserChat.account.userAtDomain] = evt.service
                        pendingRoomSyncing[chat.api?.account]?.apply {
                            if (isNotEmpty()) {
                                applyServerData(this, account)
                            }
                        }
                        // Collab chats created before the service was known are started now, and
                        // the list is then cleared.
                        cache.waitingCollabList.forEach { (collabAccount, collabJid, collabName, collabMembers) ->
                            initCollabChat(collabAccount, collabJid, collabName, collabMembers).doOnError { e ->
                                Log.e("Error on create collab chat: $e")
                            }
                        }
                        cache.waitingCollabList.clear()
                        checkShouldWeProcessInvites()
                    }
                }
            }
        }

        override fun onMultiUserChatConfigurationRequested(chat: XmppMultiUserChat, evt: XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent) {
            Log.d("onMultiUserChatConfigurationRequested")
            imExecutorService.execute {
                fillOutMucConfigForm(chat, evt)
            }
        }

        override fun onMultiUserChatRoomStateChanged(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent) {
            imExecutorService.execute {
                val chatKey = cache.getChatKeyByChat(chat)

                msg.state.run {
                    Log.d("onMultiUserChatRoomStateChanged: name $name | is ready $isReady | creation $creation | description: $description | isCreatedBySelf $isCreatedBySelf | isPersistent $isPersistent | public $isPublic | anonymousMode $anonymousMode| key: $chatKey")
                }
                if (chatKey == null) {
                    Log.w("Jid not found for chat " + chat.handle())
                    return@execute
                }

                var chatRoom = chatRepo.getChatRoomByJid(chatKey)
                // An empty creation string is read as the room no longer being active for this
                // user.
                val isActive = msg.state.creation.isNotEmpty()
                if (!isActive && chatRoom != null && !isChatRoomActive(chatKey)) {
                    // The leave message is only added when the room is not already OFFLINE, so
                    // repeated state events do not add it twice.
                    if (chatRoom.state != ChatRoomState.OFFLINE) {
                        Log.d("onMultiUserChatRoomStateChanged: Local message added (left room): ${chatRoom.name} public: ${chatRoom.publicRoom}")
                        val typeLabel = "LOCAL_LEFT|" + chatRoom.accountId
                        val currentTime = System.currentTimeMillis()
                        val message = Message(
                            chatId = chatRoom.id,
                            status = 20,
                            creationTime = currentTime,
                            modificationTime = currentTime,
                            text = typeLabel,
                            externalId = currentTime.toString(),
                            read = MessageReadState.UNREAD_NOT_SWIPED
                        )
                        chatRepo.addMessage(message)
                    }
                    Log.d("onMultiUserChatRoomStateChanged: User left -> [${chatRoom.name}] goes OFFLINE")
                    chatRoom.state = ChatRoomState.OFFLINE
                    chatRepo.updateChatRoomAsync(chatRoom)
                }

                updateLocalRoomInfo(chatKey, msg.state)

                val existedInDb = chatRoom != null
                val chatRoomCacheItem = cache.getChatRoomCacheItem(chatKey)
                chatRoomCacheItem?.isPublic = msg.state.isPublic
                val acceptableStates = listOf(
                    ChatRoomCacheState.INVITED,
                    ChatRoomCacheState.WAITING_TO_JOIN,
                    ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC
                )
                // A room not yet in the database falls back to the unsaved copy held in the cache,
                // but only for the invited and waiting-to-join states.
                if (chatRoom == null && acceptableStates.contains(chatRoomCacheItem?.state)) {
                    chatRoom = chatRoomCacheItem?.notSavedchatRoom
                }

                chatRoom?.let { chatRoom ->
                    Log.d("Room Info name| old ${chatRoom.name} | new ${msg.state.name}")
                    if (msg.state.name.isNotEmpty()) {
                        chatRoom.name = msg.state.name
                        val toUpdate =
                            listOf(
                                ChatRoomCacheState.JOINED_SYNCED,
                                ChatRoomCacheState.JOINED_WAITING_FOR_SYNC
                            )
                        // The new name is written to joined-room sync storage only for rooms that
                        // are already joined.
                        if (toUpdate.contains(chatRoomCacheItem?.state)) {
                            joinedRoomSyncApis[chat.api?.account]?.updateField(
                                chatRoom.chatKey,
                                JoinRoomStorageField.ROOM_NAME,
                                msg.state.name
                            )
                        }
                    }

                    chatRoom.description = msg.state.description
                    chatRoom.publicRoom = msg.state.isPublic
                    // Values other than 0, 1 and 2 fall back to NON_ANONYMOUS.
                    chatRoom.anonymousMode = when (msg.state.anonymousMode) {
                        0 -> ChatRoomAnonymousMode.NON_ANONYMOUS
                        1 -> ChatRoomAnonymousMode.SEMI_ANONYMOUS
                        2 -> ChatRoomAnonymousMode.FULL_ANONYMOUS
                        else -> ChatRoomAnonymousMode.NON_ANONYMOUS
                    }
                    // A subject of a single space clears the topic.
                    chatRoom.topic = if (msg.state.subject == " ") "" else msg.state.subject
                    chatRoom.open = msg.state.isOpen
                    chatRoom.moderated = msg.state.isModerated

                    // A private, closed, non-persistent room is treated as a group chat. When the
                    // group chat feature is off, the handler returns before anything below saves
                    // the room.
                    if (!msg.state.isPublic && !msg.state.isOpen && !msg.state.isPersistent) {
                        if (groupChat.isEnabled) {
                            chatRoom.type = ChatType.PCR_GROUPCHAT.typeId
                        } else {
                            Log.w("Chat room identified as group chat, but feature is not enabled on this account. ${chatRoom.chatKey} ${chatRoom.name}")
                            return@execute
                        }
                    }

                    Log.d("onMultiUserChatRoomStateChanged chatRoomState: [${msg.state.name}]  action: ${chatRoomCacheItem?.state}")

                    // Of these states, only JOINED_SYNCED changes the room here.
                    when (chatRoomCacheItem?.state) {
                        ChatRoomCacheState.INVITED,
                        ChatRoomCacheState.WAITING_TO_JOIN -> Unit
                        ChatRoomCacheState.NOT_IN_CHAT_ROOM,
                        ChatRoomCacheState.JOINED_WAITING_FOR_SYNC -> Unit
                        ChatRoomCacheState.JOINED_SYNCED -> {
                            chatRoom.state = ChatRoomState.ACTIVE
                            chatRepo.updateChatRoomAsync(chatRoom)
                            if (chatRoom.owners.isEmpty()) {
                                requestMemberList(chat, chatKey)
                            }
                            registerForXmppPush(chatKey, chat.api?.account!!)
                        }
                        ChatRoomCacheState.JOINED_NOT_SYNCABLE -> TODO()
                        ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC -> Unit
                        null -> Unit
                    }

                    // This is a rejoin restored from sync. The client joins with history since the
                    // last stored message, copies lastViewedMessage from the unsaved copy, drops
                    // that copy and moves to JOINED_SYNCED.
                    if (chatRoomCacheItem?.state == ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC) {
                        chat.join(
                            /* isAnonymous = */ false, /* allowHistory = */ true, /* nickname = */ chat.api?.account?.settings?.username, /* password = */ "", /* historySince = */
                            getLastMessageDateString(chatRoom),
                            ArrayList()
                        )
                        cache
                            .getChatRoomCacheItem(chatRoom.chatKey)?.let {
                                it.notSavedchatRoom?.apply {
                                    chatRoom.lastViewedMessage = lastViewedMessage
                                }
                                it.notSavedchatRoom = null
                                setChatRoomState(it.chatKey, ChatRoomCacheState.JOINED_SYNCED)
                                chatRoom.state = ChatRoomState.ACTIVE
                            }
                        // existedInDb was captured before chatRoom could be swapped for the
                        // unsaved cache copy. It decides between updating an existing row and
                        // inserting a new one.
                        if (existedInDb) {
                            chatRepo.updateChatRoomAsync(chatRoom)
                        } else {
                            // With this flag set, the onRoomAddedObservable subscriber in init
                            // adds no joined or invited local message for a room restored from
                            // sync.
                            chatRoom.skipJoinedLocalMessageInsert = true
                            chatRepo.addChatRoomSynchronously(chatRoom)

                            registerForXmppPush(chatKey, chat.api?.account!!)
                        }
                    }

                    // For invited or waiting rooms, the room is queued for sync, then joined or
                    // accepted, saved, and moved to JOINED_SYNCED.
                    if (chatRoomCacheItem?.state == ChatRoomCacheState.INVITED ||
                        chatRoomCacheItem?.state == ChatRoomCacheState.WAITING_TO_JOIN
                    ) {
                        joinedRoomsToSync.add(
                            JoinedRoomData(
                                key = chatRoom.chatKey,
                                roomCreator = chatRoom.roomCreator,
                                syncedJoinTime = chatRoom.joinTimeInSec,
                                joinDate = chatRoom.joinTimeInSec
                            )
                        )
                        // WAITING_TO_JOIN means this client asked to join, so it calls join.
                        // INVITED means it accepts the pending invitation instead.
                        if (chatRoomCacheItem?.state == ChatRoomCacheState.WAITING_TO_JOIN) {
                            chatRoom.chatKey.let {
                                val lastStringDate = getLastMessageDateString(chatRoom)
                                Log.d("Joining room $it with string: $lastStringDate")
                                chat.join(
                                    /* isAnonymous = */ false, /* allowHistory = */ true, /* nickname = */ chat.api?.account?.settings?.username, /* password = */ "", /* historySince = */
                                    getLastMessageDateString(chatRoom),
                                    ArrayList()
                                )
                            }
                        } else {
                            Log.d("Accepting join: ${chatRoom.name}")
                            chat.accept(
                                /* nickname = */ chat.api?.account?.settings?.username,
                                /* historySince = */ getLastMessageDateString(chatRoom),
                                /* addresses = */ ArrayList()
                            )
                        }

                        // The room is saved synchronously before its cache state becomes
                        // JOINED_SYNCED, so later events for this room find it in the database.
                        chatRepo.addChatRoomSynchronously(chatRoom)
                        cache.getChatRoomCacheItem(chatRoom.chatKey)?.let {
                            it.notSavedchatRoom = null
                        }
                        setChatRoomState(chatRoom.chatKey, ChatRoomCacheState.JOINED_SYNCED)

                        // Sync records are batched. They are pushed in one addJoinedRooms call
                        // only once no chat is still waiting to join, and the batch is then
                        // emptied.
                        if (!cache.hasWaitingToJoinChats()) {
                            joinedRoomSyncApis[chat.api?.account]?.addJoinedRooms(joinedRoomsToSync)
                            joinedRoomsToSync.clear()
                        }
                    }

                    Log.d("room info updating chat room| name: ${chatRoom.name} jid:${chatRoom.chatKey} desc:${chatRoom.description}")
                    Log.d("room info 2 room| time string: ${msg.state.creation} time: ${chatRoom.creationTime}")

                    // The member list is only requested for non-public rooms that are joined,
                    // synced and ready.
                    if (chatRoomCacheItem?.state == ChatRoomCacheState.JOINED_SYNCED &&
                        msg.state.isReady &&
                        !msg.state.isPublic
                    ) {
                        requestMemberList(chat, chatRoom.chatKey)
                    }
                }
            }
        }

        override fun onRoomListRetrieved(account: XmppAccount, msg: XmppMultiUserChatEvents.RoomListRetrievedEvent) {
            imExecutorService.execute {
                Log.d("onRoomListRetrieved")
                val localRoomInfo = mutableListOf<LocalRoomInfo>()
                val roomKeys: List<Jid> = chatRepo.getAllChatRooms().map { it.chatKey }
                Log.d("ROOM_KEYS_IN_DB ${roomKeys.joinToString()}")

                // If parsing fails, the loop stops and the rooms read so far still replace the
                // server list below.
                try {
                    for (room in msg.roomsList) {
                        localRoomInfo.add(
                            LocalRoomInfo(
                                name = room.name,
                                accountId = account.userAtDomain,
                                key = Jid.fromString(room.jid),
                                description = "",
                                lastUpdated = 0L
                            )
                        )
                    }
                } catch (e: Exception) {
                    Log.e("room list error: $e")
                }

                // Replaces only this account's server rooms.
                chatRepo.serverRoomsRepo.replace(localRoomInfo, account.userAtDomain)

                markPublicRoomsNotOnServerAsOffline(account)
                roomListChangedObserver.onNext(localRoomInfo.map { it.name })
                // emit suspends, so it runs in scope and not on the executor thread.
                scope.launch {
                    onRoomListRetrievedMutableSharedFlow.emit(localRoomInfo)
                }
            }
        }

        override fun onMultiUserChatReady(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatReadyEvent) {
            imExecutorService.execute {
                Log.d("onMultiUserChatReady: isNewRoom: ${msg.isNewRoom} ; room: ${msg.roomJid}")
                val chatKey = Jid.fromString(msg.roomJid)
                val chatRoomKey = cache.getChatKeyByChat(chat)
                // A cache item whose key is still InvalidJid is a room created here that is
                // waiting for its jid. The ready event supplies that jid, and the room is then
                // invited to, saved and synced.
                if (chatRoomKey is InvalidJid) {
                    val chatRoomCacheItem = cache.getChatRoomCacheItem(chat)
                    if (chatRoomCacheItem != null && chatRoomCacheItem.state == ChatRoomCacheState.JOINED_WAITING_FOR_SYNC) {
                        chatRoomCacheItem.notSavedchatRoom?.let { chatRoom ->
                            chatRoom.apply {
                                this.chatKey = chatKey
                                state = ChatRoomState.ACTIVE
                            }
                            inviteToNewRoom(chatRoom, chat)

                            chat.changeSubject(chatRoom.topic)

                            joinedRoomSyncApis[chat.api?.account]?.addJoinedRoom(
                                JoinedRoomData(
                                    key = chatKey,
                                    roomCreator = chatRoom.owners.first?.remoteAddress.orEmpty(),
                                    syncedJoinTime = chatRoom.joinTimeInSec,
                                    name = chatRoom.name,
                                    isGroupChat = chatRoom.isGroupChat
                                )
                            )

                            // The database id is taken from the insert so later updates hit the
                            // same row. Subscribers are notified only after the id is set.
                            chatRoom.id = chatRepo.addChatRoomSynchronously(chatRoom)
                            roomSavedSubject.onNext(chatRoom)
                            // Re-keying the cache item lets later events for this chat resolve to
                            // the real jid.
                            chatRoomCacheItem.chatKey = chatKey
                            chatRoomCacheItem.notSavedchatRoom = null
                            requestMemberList(chat, chatRoom.chatKey)
                        }
                    }
                }

                // Every room is marked ready, including rooms the branch above did not touch.
                cache.setReady(chatKey)
            }
        }

        override fun onSendMessageSuccess(chat: XmppMultiUserChat?, evt: XmppMultiUserChatEvents.SendMessageSuccessEvent) {
            imExecutorService.execute {
                Log.d("onSendMessageSuccess id [${evt.message}] externalId [${evt.messageId}], replaced = ${evt.replaces}")
                if (!DevFlags.allMucMessagesShouldFail) {
                    var isCorrected = false
                    // For a correction whose original row is found by origin id, that row is bound
                    // to this send handle in place of any earlier entry.
                    if (evt.replaces.isNotEmpty()) {
                        chatRepo.getMessageByOriginId(evt.replaces)?.let {
                            sentMessages[evt.message] = it
                            isCorrected = true
                        }
                    }

                    val message = sentMessages[evt.message]
                    if (message != null) {
                        when (isCorrected) {
                            false -> {
                                message.externalId = evt.messageId
                                message.status = 2
                            }
                            true -> {
                                message.externalId = evt.messageId
                                message.originId = evt.replaces
                                message.status = 7
                            }
                        }

                        // The external id is recorded so that onMultiUserChatNewMessage recognises
                        // the echo of this message and updates the existing row instead of adding
                        // a second one.
                        alreadySavedMessages.add(message.externalId)
                        chatRepo.updateMessages(listOf(message))
                        sentMessages.remove(evt.message)
                    } else {
                        Log.e("Couldn't find message for ${evt.message}.")
                    }
                } else {
                    // With the dev flag set, every success is reported as a failure. A synthetic
                    // event carries only the send handle, and its handler is queued after this
                    // task.
                    onSendMessageFailure(
                        chat,
                        XmppMultiUserChatEvents.SendMessageFailureEvent(
                            com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent().apply {
                                message = evt.message
                            }
                        )
                    )
                }
            }
        }

        override fun onSendMessageFailure(chat: XmppMultiUserChat?, evt: XmppMultiUserChatEvents.SendMessageFailureEvent) {
            imExecutorService.execute {
                Log.d("onSendMessageFailure messageId [${evt.message}]")
                // An entry is removed on success or failure, so a second event for the same handle
                // only logs an error.
                val message = sentMessages[evt.message]
                if (message != null) {
                    // The failed message gets a time-based external id in place of its pending
                    // one.
                    message.externalId = Date().time.toString()
                    message.status = 3
                    chatRepo.updateMessages(listOf(message))
                    sentMessages.remove(evt.message)
                } else {
                    Log.e("Couldn't find message for ${evt.message}.")
                }
            }
        }

        override fun onMultiUserChatNewMessage(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatNewMessageEvent) {
            imExecutorService.execute {
                // Time in ms is timestamp * 1000 + millisecond. For example, timestamp 100 and
                // millisecond 250 give 100250.
                Log.d("onMultiUserChatNewMessage: message received: ${msg.messageId} time ${msg.timestamp * 1000 + msg.millisecond}")
                Log.d("onMultiUserChatNewMessage: message received replaced = ${msg.replaces} stanzaId = ${msg.stanzaId}")

                val messageTime = msg.timestamp * 1000 + msg.millisecond

                val isCorrectedMessage = msg.replaces.isNotEmpty()

                val chatKey: Jid = cache.getChatKeyByChat(chat) ?: return@execute

                val loginString = chat.api?.account?.settings?.username
                val msgDomain = chat.api?.account?.settings?.domain
                // A nickname without '@' gets the account domain appended, so "nick" becomes
                // "nick@domain".
                val remoteAddress = if (msg.nickname.contains("@")) msg.nickname else "${msg.nickname}@$msgDomain"

                Log.d("onMultiUserChatNewMessage: chatKey: $chatKey remoteAddress: $remoteAddress,  msg id = ${msg.messageId}")
                // This is the server echo of a message this client sent. The row is updated in
                // place instead of inserting a duplicate, and the handler then ends.
                chatRepo.getMessageByExternalId(msg.messageId)?.let { message ->
                    if (alreadySavedMessages.contains(msg.messageId)) {
                        // Reactions are looked up by the stanza id the message has before the
                        // assignment below overwrites it. They are then re-keyed to the server's
                        // stanza id, so this lookup must stay ahead of that assignment.
                        val reactions = chatRepo.getReactions(message.stanzaId)
                        reactions.forEach {
                            it.externalId = msg.stanzaId
                        }
                        // An echo of a plain message takes the server time. An echo of a
                        // correction keeps its time and takes the corrected text instead.
                        if (!isCorrectedMessage) {
                            message.modificationTime = messageTime
                        } else {
                            message.text = msg.plain
                        }
                        message.stanzaId = msg.stanzaId
                        message.originId = msg.originId

                        chatRepo.updateMessages(listOf(message))
                        chatRepo.updateReactions(reactions)
                        // Dropping the id means any later message with the same external id goes
                        // through the normal insert path.
                        alreadySavedMessages.remove(msg.messageId)
                        return@execute
                    }
                }

                val chatRoom = chatRepo.getChatRoomByJid(chatKey)
                if (chatRoom == null) {
                    return@execute
                }
                // Group chat messages are dropped while the feature is off.
                if (chatRoom.type == ChatType.PCR_GROUPCHAT.typeId && !groupChat.isEnabled) {
                    Log.e("Incoming group chat message, but group chat not enabled.")
                    return@execute
                }

                Log.d("onMultiUserChatNewMessage: Plain text -> '${msg.plain.firstOrNull()}*' adding message...")
                val isCollabRoom = cache.isCollab(chatKey)

                // Read state comes from joined-room sync. If the id matches the last viewed id,
                // everything up to this message is marked read. If a correction replaces the last
                // viewed message, the stored id moves to the new one. Otherwise time is compared,
                // using the original's creation time for corrections. Without a sync api for the
                // account the message counts as unread.
                val wasAlreadyRead = joinedRoomSyncApis[chat.api?.account]?.let { jrSynApi ->
                    val lastViewedId = jrSynApi.getMessageIdOfLastViewedMessage(chatKey)
                    if (lastViewedId == msg.messageId) {
                        markMessagesReadUpToTimeForChatRoom(chatRoom.id, messageTime)
                        true
                    } else if (isCorrectedMessage && lastViewedId == msg.replaces) {
                        markMessagesReadUpToTimeForChatRoom(chatRoom.id, messageTime)
                        jrSynApi.updateField(
                            chatKey,
                            JoinRoomStorageField.LAST_VIEWED_ID,
                            msg.messageId
                        )
                        true
                    } else {
                        if (isCorrectedMessage)
                            chatRepo.getMessageByExternalId(msg.replaces)
                                ?.let { jrSynApi.isAlreadyRead(chatKey, it.creationTime) }
                                ?: jrSynApi.isAlreadyRead(chatKey, messageTime)
                        else
                            jrSynApi.isAlreadyRead(chatKey, messageTime)
                    }
                } ?: false

                // Collab takes precedence over group chat, which takes precedence over plain chat
                // room.
                val chatType = if (isCollabRoom) ChatType.GROUPCHAT_COLLAB else
                    if (chatRoom.isGroupChat) ChatType.PCR_GROUPCHAT else ChatType.CHAT_ROOM

                val originMessageId = msg.replaces
                val origMessage = chatRepo.getMessageByOriginId(originMessageId)
                // A correction replaces its original. The old row is deleted, its reactions move
                // to the new stanza id, and the new row keeps the original's times.
                if (isCorrectedMessage && origMessage != null) {
                    chatRepo.deleteMessages(listOf(origMessage))
                    val reactions = chatRepo.getReactions(origMessage.stanzaId)
                    reactions.forEach {
                        it.externalId = msg.stanzaId
                    }
                    chatRepo.updateReactions(reactions)
                }

                // Messages from the own login, bare or with the domain, that were not matched as
                // an echo above are stored as sent and already read.
                val newMessage = if (!TextUtils.equals(remoteAddress, loginString) &&
                    !TextUtils.equals(remoteAddress, "$loginString@$msgDomain")
                ) {

                    Message(
                        type = chatType,
                        chatId = chatRoom.id,
                        creationTime = if(!isCorrectedMessage || origMessage == null ) messageTime else origMessage.creationTime,
                        modificationTime = if(!isCorrectedMessage || origMessage == null ) messageTime else origMessage.modificationTime,
                        text = msg.plain,
                        externalId = msg.messageId,
                        status = if (wasAlreadyRead) 11 else if (isCollabRoom) 12 else 10,
                        remoteAddress = remoteAddress,
                        read = if (wasAlreadyRead) MessageReadState.READ
                        else MessageReadState.UNREAD_NOT_SWIPED,
                        originId = if (isCorrectedMessage) msg.replaces else msg.originId,
                        stanzaId = msg.stanzaId,
                        isCorrected = isCorrectedMessage
                    )
                } else {
                    Message(
                        type = chatType,
                        chatId = chatRoom.id,
                        creationTime = messageTime,
                        modificationTime = messageTime,
                        status = if (isCorrectedMessage) 7 else 2,
                        text = msg.plain,
                        externalId = msg.messageId,
                        remoteAddress = remoteAddress,
                        read = MessageReadState.READ,
                        originId = msg.originId,
                        stanzaId = msg.stanzaId
                    )
                }

                chatRepo.addMessage(newMessage)
                Log.d("onMultiUserChatNewMessage: Plain text -> '${msg.plain.firstOrNull()}*' added!")
            }
        }

        override fun onMultiUserChatError(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatErrorEvent) {
            Log.e("On onMultiUserChatError h:${chat.handle()}, type:${msg.type}, message:${msg.error}")
            imExecutorService.execute {
                val errorType = ChatRoomErrorType.fromSdkValue(msg.type)

                val item = cache.getChatRoomCacheItem(chat)
                if (item != null) {
                    Log.e("On onMultiUserChatError ${msg.error} type: '${errorType}' state: ${item.state} room: ${item.chatKey}")

                    when (errorType) {
                        ChatRoomErrorType.RoomNotFound -> {
                            when (item.state) {
                                // A missing room for a pending invite declines it and forgets the
                                // chat.
                                ChatRoomCacheState.INVITED -> {
                                    chat.decline("")
                                    cache.remove(chat)
                                }
                                // For this case the error event is emitted here and again below,
                                // so subscribers receive it twice.
                                ChatRoomCacheState.WAITING_TO_JOIN -> {
                                    errorEventObservable.onNext(
                                        ChatRoomErrorEvent(
                                            chat,
                                            item.chatKey,
                                            errorType,
                                            msg.error
                                        )
                                    )
                                    cache.remove(item.xmppChat)

                                    // The same batch flush as in the room state handler runs here,
                                    // so a failed join does not hold back the records queued by
                                    // the other joins.
                                    if (!cache.hasWaitingToJoinChats()) {
                                        joinedRoomSyncApis[chat.api?.account]?.addJoinedRooms(
                                            joinedRoomsToSync
                                        )
                                        joinedRoomsToSync.clear()
                                    }
                                }
                                // When a rejoin from sync fails, a non-public room that is not
                                // active goes offline. Its sync record is removed in every case.
                                ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC -> {
                                    chatRepo.getChatRoomByJid(item.chatKey)?.let { chatRoom ->
                                        if (!chatRoom.publicRoom && !isChatRoomActive(chatRoom.chatKey)) {
                                            Log.d("onMultiUserChatError: WAITING_TO_JOIN_FROM_SYNC [${chatRoom.name}] goes OFFLINE")
                                            chatRoom.state = ChatRoomState.OFFLINE
                                            chatRepo.updateChatRoomAsync(chatRoom)
                                        }
                                    }
                                    joinedRoomSyncApis[chat.api?.account]?.removeJoinedRoom(
                                        JoinedRoomData(item.chatKey)
                                    )
                                    cache.remove(chat)
                                }
                                else -> {
                                }
                            }
                        }
                        // Collab rooms keep their cache entry and sync record on this error. Other
                        // rooms lose both.
                        ChatRoomErrorType.NotAMember -> {
                            if (!item.isCollab) {
                                joinedRoomSyncApis[chat.api?.account]?.removeJoinedRoom(
                                    JoinedRoomData(item.chatKey)
                                )
                                cache.remove(chat)
                            }
                        }
                        ChatRoomErrorType.NoError,
                        ChatRoomErrorType.UserBanned,
                        ChatRoomErrorType.MaximumUsersReached,
                        ChatRoomErrorType.PasswordRequired,
                        ChatRoomErrorType.ReservedNicknameRequired,
                        ChatRoomErrorType.CreationRestricted,
                        ChatRoomErrorType.NicknameConflict,
                        ChatRoomErrorType.OtherError -> {
                            Log.w("Not handling $errorType.")
                        }
                    }

                    // Every error for a known chat goes to both the Rx subject and the shared
                    // flow.
                    errorEventObservable.onNext(
                        ChatRoomErrorEvent(
                            chat,
                            item.chatKey,
                            errorType,
                            msg.error
                        )
                    )

                    scope.launch {
                        errorEventMutableSharedFlow.emit(ChatRoomErrorEvent(chat, item.chatKey, errorType, msg.error))
                    }
                } else {
                    // When the chat is not in the cache, the error is still reported, with a null
                    // room key.
                    errorEventObservable.onNext(
                        ChatRoomErrorEvent(
                            chat,
                            null,
                            errorType,
                            msg.error
                        )
                    )
                    scope.launch {
                        errorEventMutableSharedFlow.emit(ChatRoomErrorEvent(chat, null, errorType, msg.error))
                    }
                }
            }
        }

        override fun onMultiUserChatInvitationReceived(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent) {
            imExecutorService.execute {
                processInvite(chat, msg)
            }
        }

        private fun addToInvites(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent) {
            mapOfInvites[chat] = msg
        }

        private fun removeFromInvites(chat: XmppMultiUserChat) {
            mapOfInvites.remove(chat)
        }

        private fun checkShouldWeProcessInvites() {
            // processInvite removes entries from mapOfInvites during this loop. ConcurrentHashMap
            // iterators are weakly consistent and do not throw on such changes.
            for (itemToProcess in mapOfInvites) {
                val chat = itemToProcess.key
                val msg = itemToProcess.value
                val service: String? = serviceForAccount[chat.api?.account!!.userAtDomain]
                if (!service.isNullOrEmpty()) {
                    processInvite(chat, msg)
                }
            }
        }

        private fun processInvite(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent) {
            // Invites are parked until a MUC service is known. If the map is empty, every invite
            // waits. If only another account has a service, the invite still waits through the
            // else branch at the end.
            if (serviceForAccount.isEmpty()) {
                addToInvites(chat, msg)
                return
            }
            val service = serviceForAccount[chat.api?.account!!.userAtDomain]
            if (!service.isNullOrEmpty()) {
                removeFromInvites(chat)
                // A bare room name is qualified with the account's service, so "room" becomes
                // "room@service". A name that already contains '@' is used as is.
                val roomName = if (!msg.room.contains('@') && service.isNotBlank()) {
                    msg.room + "@" + service
                } else {
                    msg.room
                }

                val roomKey: Jid = Jid.fromString(roomName)

                val chatRoomState = cache.getChatRoomCacheItem(chat)
                val chatRoomCacheState = chatRoomState?.state
                Log.d("onMultiUserChatInvitationReceived State: ${chatRoomCacheState?.name} User: ${roomKey.userAtDomain}")

                when (chatRoomCacheState) {
                    // This is an invite for a room being rejoined from sync. The client joins with
                    // history, marks the room synced and active, and adds a local joined or
                    // invited message unless the user owns the room or it is collab.
                    ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC -> {
                        cache.getChatKeyByChat(chat)?.let { chatKey ->
                            chatRepo.getChatRoomByJid(chatKey)?.let { chatRoom ->
                                chat.join(
                                    /* isAnonymous = */ false, /* allowHistory = */ true, /* nickname = */ chat.api?.account?.settings?.username, /* password = */ "", /* historySince = */
                                    getLastMessageDateString(chatRoom),
                                    ArrayList()
                                )
                                cache
                                    .getChatRoomCacheItem(chatRoom.chatKey)?.let {
                                        it.notSavedchatRoom?.apply {
                                            chatRoom.lastViewedMessage = lastViewedMessage
                                        }
                                        it.notSavedchatRoom = null
                                        setChatRoomState(it.chatKey, ChatRoomCacheState.JOINED_SYNCED)
                                        chatRoom.state = ChatRoomState.ACTIVE
                                    }
                                chatRepo.updateChatRoomAsync(chatRoom)
                                val typeLabel = when {
                                    chatRoom.isGroupChat -> "ADDED|" + chatRoom.accountId
                                    chatRoom.publicRoom -> "LOCAL_JOINED|" + chatRoom.accountId
                                    else -> "LOCAL_INVITED|" + chatRoom.accountId
                                }

                                val account = activeAccounts.find { it.userAtDomain == chatRoom.accountId }
                                // The room counts as read when its join time is earlier than the
                                // last viewed time from sync. Missing account or sync data counts
                                // as 0.
                                val isReadByDefault = account?.let {
                                    // Mark as 'read' if joinTime < last read from JRSync
                                    chatRoom.joinTime < (joinedRoomSyncApis[it]?.getLastViewedMessageTimeInMs(chatRoom.chatKey) ?: 0)
                                } ?: false


                                if (!chatRoom.isUserOwner && !chatRoom.isCollab) {
                                    Log.d("Local message added (join room): ${chatRoom.name} public: ${chatRoom.publicRoom}")
                                    val currentTime = System.currentTimeMillis()
                                    val message = Message(
                                        text = typeLabel,
                                        externalId = currentTime.toString(),
                                        status = 20,
                                        chatId = chatRoom.id,
                                        creationTime = currentTime,
                                        modificationTime = currentTime,
                                        read = if (!chatRoom.publicRoom && !isReadByDefault) MessageReadState.UNREAD_NOT_SWIPED else MessageReadState.READ
                                    )
                                    chatRepo.addMessage(message)
                                }
                            }
                        }
                    }
                    // The invite is already pending, so only room info is refreshed.
                    ChatRoomCacheState.INVITED -> {
                        chat.getRoomInfo()
                    }
                    // This is a new invite. Any stored row is reactivated, and a fresh unsaved
                    // room with the inviter as owner and creator is cached as INVITED. The room
                    // state handler saves it when it sees that state.
                    null,
                    ChatRoomCacheState.NOT_IN_CHAT_ROOM -> {
                        val api = chat.api
                        val account = api?.account

                        chatRepo.getChatRoomByJid(roomKey)?.let {
                            it.state = ChatRoomState.ACTIVE
                            chatRepo.updateChatRoomAsync(it)
                        }

                        val roomCreatorRemoteAddress =
                            ImpsUtils.removePortFromDomain(account?.userAtDomain)
                        val creationTime = msg.timeStamp + msg.millisecond
                        val modificationTime = System.currentTimeMillis()
                        val chatRoom = ChatRoom(
                            type = ChatType.CHAT_ROOM.typeId,
                            chatKey = roomKey,
                            joinTimeInSec = System.currentTimeMillis(),
                            roomCreator = roomCreatorRemoteAddress,
                            creationTime = creationTime,
                            modificationTime = modificationTime
                        )
                        chatRoom.state = ChatRoomState.ACTIVE
                        val participant =
                            Participant(Jid.fromString(msg.jid).userAtDomain, EAccountType.Xmpp, chatRoom.accountId)

                        // Affiliation 3 holds the room owners
                        val owners = mapOfParticipantsPerRoom.getOrPut(chatRoom.chatKey) { mutableMapOf() }
                            .getOrPut(3) { ParticipantsSet() }

                        owners.add(participant)
                        chatRoom.owners.add(participant)
                        // The creator set from the local account above is replaced by the inviter.
                        chatRoom.roomCreator = participant.remoteAddress

                        cache.add(chat, roomKey)
                        cache.setState(chat, ChatRoomCacheState.INVITED)
                        cache.getChatRoomCacheItem(chat)?.notSavedchatRoom = chatRoom

                        chat.getRoomInfo()
                    }
                    else -> {
                        Log.d("onMultiUserChatInvitationReceived: Received invite, but status was: $chatRoomCacheState")
                    }
                }
            } else {
                addToInvites(chat, msg)
            }
        }

        override fun onParticipantAdded(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.ParticipantAddedEvent) {
            imExecutorService.execute {
                Log.d("onParticipantAdded nickname ${msg.nickname} state nickname ${msg.state.nickname}jid: ${msg.state.jid} " +
                        "aff: ${msg.state.affiliation} role: ${msg.state.role}")
                val chatKey = cache.getChatKeyByChat(chat)
                if (chatKey != null) {
                    val isPublic = cache.isPublic(chatKey) ?: chatRepo.getChatRoomByJid(chatKey)?.publicRoom
                    // A null (unknown) publicity takes the else branch and is handled like a
                    // public room.
                    if (isPublic == false){
                        // For non-public rooms the full member list is refetched instead of
                        // tracking single changes, but only once the chat is ready.
                        if (cache.isReady(chat)) {
                            requestMemberList(chat, chatKey)
                        }
                    } else {
                        val jid = if (!msg.state.jid.isNullOrEmpty()) {
                            msg.state.jid
                        } else {
                            "${msg.state.nickname}@${chat.api?.account!!.settings.domain}"
                        }
                        val user = Participant(jid, EAccountType.Xmpp, chat.api.account.userAtDomain)
                        mapOfParticipantsPerRoom.getOrPut(chatKey) { mutableMapOf() }
                            .getOrPut(msg.state.affiliation) { ParticipantsSet() }.add(user)
                        // The emitted value is ignored by the subscriber. It only triggers the
                        // one-second debounced save in init.
                        participantChangedObservable.onNext(1)
                    }
                }
            }
        }

        override fun onParticipantRemoved(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.ParticipantRemovedEvent) {
            imExecutorService.execute {
                Log.d("onParticipantRemoved${msg.nickname} jid: ${msg.jid}")

                val chatKey = cache.getChatKeyByChat(chat)
                if (chatKey != null) {
                    val isPublic = cache.isPublic(chatKey) ?: chatRepo.getChatRoomByJid(chatKey)?.publicRoom
                    if (isPublic == false){
                        if (cache.isReady(chat)) {
                            requestMemberList(chat, chatKey)
                        }
                    } else {
                        val jid = "${msg.nickname}@${chat.api?.account!!.settings.domain}"
                        val user = Participant(jid, EAccountType.Xmpp, chat.api.account.userAtDomain)
                        // The participant is removed from every affiliation set, because removal
                        // events carry no affiliation.
                        mapOfParticipantsPerRoom.getOrPut(chatKey) { mutableMapOf() }.forEach {
                            it.value.removeAll { participant ->
                                participant == user
                            }
                        }
                        participantChangedObservable.onNext(0)
                    }
                }
            }
        }

        override fun onParticipantUpdated(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.ParticipantUpdatedEvent) {
            imExecutorService.execute {
                val affiliation = msg.state.affiliation
                val role = msg.state.role
                Log.d("onParticipantUpdated ${msg.nickname} aff: $affiliation role: $role")
                // Only affiliation 0 is handled. Role 2 adds the participant, role 0 removes them,
                // and other roles are ignored.
                if (affiliation == 0) {
                    val chatKey = cache.getChatKeyByChat(chat)
                    if (chatKey != null) {
                        val isPublic = cache.isPublic(chatKey) ?: chatRepo.getChatRoomByJid(chatKey)?.publicRoom
                        if (isPublic == false){
                            return@execute
                        } else {
                            when (role) {
                                2 -> {
                                    val jid = if (!msg.state.jid.isNullOrEmpty()){
                                        msg.state.jid
                                    } else {
                                        "${msg.state.nickname}@${chat.api?.account!!.settings.domain}"
                                    }
                                    val participant = Participant(jid, EAccountType.Xmpp, chat.api.account.userAtDomain)
                                    val listOfParticipant = mapOfParticipantsPerRoom.getOrPut(chatKey) { mutableMapOf() }
                                        .getOrPut(msg.state.affiliation) { ParticipantsSet() }
                                    // add returns false for a participant already present, so no
                                    // change event is sent.
                                    if (listOfParticipant.add(participant)) {
                                        Log.d("onParticipantUpdated ${msg.nickname} participant added!")
                                        participantChangedObservable.onNext(1)
                                    }
                                }
                                0 -> {
                                    val jid = "${msg.nickname}@${chat.api?.account!!.settings.domain}"
                                    val participant = Participant(jid, EAccountType.Xmpp, chat.api.account.userAtDomain)
                                    mapOfParticipantsPerRoom.getOrPut(chatKey) { mutableMapOf() }.forEach {
                                        it.value.removeAll { it == participant }
                                    }
                                    Log.d("onParticipantUpdated ${msg.nickname} participant removed!")
                                    participantChangedObservable.onNext(0)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onMultiUserChatListRequested(chat: XmppMultiUserChat, args: XmppMultiUserChatEvents.MultiUserChatListRequestedEvent) {
            imExecutorService.execute {
                Log.v("onMultiUserChatListRequested type: ${args.xmppMultiUserChatListType}")
                val chatKey = cache.getChatKeyByChat(chat)
                if (chatKey == null) {
                    Log.e("Chat key not found for handle " + chat.handle())
                    return@execute
                }

                val type = args.xmppMultiUserChatListType
                val jids = args.configurationsListItemsList.map { it.jid }.joinToString()
                Log.v("Room: $chatKey; type: $type, jids: $jids")

                val chatRoom = chatRepo.getChatRoomByJid(chatKey)
                if (chatRoom == null) {
                    Log.e("Chat room not found for chat key $chatKey")
                    return@execute
                }

                val participants = ParticipantsSet()
                for (item in args.configurationsListItemsList) {
                    // Participants are keyed by buddy keys built from the room's account and each
                    // jid.
                    participants.add(Participant(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, chatRoom.accountId, item.jid)))
                }

                // List type 2 adds to the members of non-public rooms. Type 4 replaces members for
                // non-public rooms and owners for public ones.
                when (args.xmppMultiUserChatListType) {
                    2 -> {
                        if (!chatRoom.publicRoom) {
                            chatRoom.members.addAll(participants)
                        }
                    }
                    4 -> {
                        if (!chatRoom.publicRoom) {
                            chatRoom.members.clear()
                            chatRoom.members.addAll(participants)
                        } else {
                            chatRoom.owners.clear()
                            chatRoom.owners.addAll(participants)
                        }
                    }
                    else -> Log.e("Unexpected list type: ${args.xmppMultiUserChatListType}")
                }

                chatRepo.updateChatRoomAsync(chatRoom)
            }

        }

        override fun onLocalUserLeft(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.LocalUserLeftEvent) {
            Log.d("OnLocalUserLeft ${msg.reason}")
        }

        override fun onMultiUserChatSubjectChanged(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent) {
            imExecutorService.execute {
                Log.d("onMultiUserChatSubjectChanged type: ${msg.subject}")
                val chatKey = cache.getChatKeyByChat(chat)
                if (chatKey != null) {
                    val chatRoom = chatRepo.getChatRoomByJid(chatKey)
                    if (chatRoom != null) {
                        chatRoom.topic = if (msg.subject == " ") "" else msg.subject
                        chatRepo.updateChatRoomAsync(chatRoom)
                    }
                }
            }
        }

        override fun onMultiUserChatInvitationDeclined(chat: XmppMultiUserChat?, msg: XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent?) {
            Log.d("onMultiUserChatInvitationDeclined")
        }

        override fun onParticipantSelfUpdated(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent) {
            Log.d("onParticipantSelfUpdated Chat: ${chat} IsBanned: ${msg.state.isBanned} IsKicked: ${msg.state.isKicked} IsRemoved:" +
                    " ${msg.state.isRemoved} affiliation: ${msg.state.affiliation}")

            imExecutorService.execute {
                val chatKey = cache.getChatKeyByChat(chat)
                if (chatKey == null) {
                    Log.w("Chat key not found for chat " + chat.handle())
                    return@execute
                }

                val chatRoom = chatRepo.getChatRoomByJid(chatKey)
                if (chatRoom == null) {
                    Log.w("Chat room not found for $chatKey")
                    return@execute
                }

                if ((msg.state.isBanned || msg.state.affiliation == 0) && !chatRoom.isCollab) {
                    Log.d("onParticipantSelfUpdated [${chatRoom.name}] ${chatRoom.state} Owners: [${chatRoom.owners.size}]")
                    if (!chatRoom.publicRoom) {
                        // accountId is matched against the userAtDomain keys of serviceForAccount,
                        // so nothing happens until that account's service is known.
                        if (!serviceForAccount.containsKey(chatRoom.accountId)) {
                            return@execute
                        }
                        // The leave message is added only once, because an offline room gets none.
                        if (!chatRoom.isUserOwner && !chatRoom.isCollab && chatRoom.state != ChatRoomState.OFFLINE) {
                            Log.d("Local message added (left room): ${chatRoom.name} public: ${chatRoom.publicRoom}")
                            val typeLabel = (if (chatRoom.isGroupChat) "REMOVED" else "LOCAL_LEFT") + "|" + chatRoom.accountId
                            val currentTime = System.currentTimeMillis()
                            val message = Message(
                                chatId = chatRoom.id,
                                status = 20,
                                creationTime = currentTime,
                                modificationTime = currentTime,
                                text = typeLabel,
                                externalId = currentTime.toString(),
                                read = MessageReadState.UNREAD_NOT_SWIPED
                            )
                            chatRepo.addMessage(message)
                        }
                        cache.remove(chat)
                        Log.d("onParticipantSelfUpdated: [${chatRoom.name}] goes OFFLINE")
                        chatRoom.state = ChatRoomState.OFFLINE
                        chatRepo.updateChatRoomAsync(chatRoom)
                    } else {
                        // For a public room the server room list is refreshed, but only when the
                        // room has owners.
                        if (chatRoom.owners.size > 0 && chat.api?.account != null) {
                            chat.api.getRoomList()
                        }
                    }
                }
            }
        }

        // Unlike most handlers, this one runs on the SDK's calling thread and not on
        // imExecutorService.
        override fun onParticipantChatStateReceived(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.ParticipantChatStateEvent?) {
            Log.d("onParticipantChatStateReceived: h ${chat.handle()} ${msg?.jid} [${msg?.nickname}] : ${msg?.state}")

            // Typing events count only for rooms in a joined cache state.
            val chatRoomCacheItem: ChatRoomCacheItem? = cache.getChatRoomCacheItem(chat)?.let {
                listOf(
                    ChatRoomCacheState.JOINED_NOT_SYNCABLE,
                    ChatRoomCacheState.JOINED_SYNCED,
                    ChatRoomCacheState.JOINED_WAITING_FOR_SYNC
                ).find { state -> state == it.state }?.let{ _ ->
                    it
                }
            }

            if (chatRoomCacheItem != null && msg != null) {
                val own = chat.api?.account?.username
                // Our own typing is skipped by comparing the nickname part before '@' with the
                // account username, ignoring case.
                val nickName = msg.nickname.substringBefore('@')
                if (!own.equals(nickName, ignoreCase = true)) {
                    // Do something only when the participant isn't the current user
                    val isTyping = (msg.state == 2)
                    val room = chatRepo.getChatRoomByJid(chatRoomCacheItem.chatKey)?.run {
                        if (!isOffline) this else null
                    }
                    if (room != null) {
                        Log.d("onParticipantChatStateReceived: '${nickName}' isTyping: [$isTyping]")
                        composingCacheData.getOrPut(chatRoomCacheItem.chatKey) {
                            mutableMapOf()
                        }.apply {
                            this[nickName] = isTyping
                            // The room shows composing while anyone types. For example, {a:true,
                            // b:false} gives true. Once all are false the map is cleared.
                            val stateMerged = this.containsValue(true)
                            isComposingSource.setIsComposing(ConversationId.ChatRoomId(room.id), stateMerged)
                            if (!stateMerged) {
                                // Drop data once every participant in the room has stopped typing.
                                this.clear()
                            }
                        }
                    }
                }
            }
        }

        override fun onMessageRetracted(
            xmppMultiUserChat: XmppMultiUserChat,
            messageRetractionEvent: XmppMultiUserChatEvents.MessageRetractionEvent
        ) {
            Log.d("onMessageRetracted messageRetractionEvent.message = ${messageRetractionEvent.message}, target = ${messageRetractionEvent.target}")
            imExecutorService.execute {
                // A retraction keeps the row. Its reactions are deleted, its text becomes the
                // localized deleted label, and originId points at the retracted stanza.
                chatRepo.getMessageByStanzaId(messageRetractionEvent.target)?.let { message ->
                    chatRepo.deleteReactionsForMessage(listOf(message))

                    message.apply {
                        text = getString(R.string.tMsgDeleted)
                        externalId = messageRetractionEvent.messageId
                        originId = messageRetractionEvent.target
                        userDeleted = true
                    }
                    // The retracted message is recorded before the row update is written.
                    chatRepo.setLastRetractedGroupMessage(message)
                    chatRepo.updateMessages(listOf(message))
                }
            }
        }

        override fun onMessageReaction(
            xmppMultiUserChat: XmppMultiUserChat?,
            event: XmppMultiUserChatEvents.MessageReactionEvent?
        ) {
            imExecutorService.execute {
                if (xmppMultiUserChat == null) {
                    Log.w("onMessageReaction- xmppMultiUserChat is null")
                    return@execute
                }

                val chatKey: Jid = cache.getChatKeyByChat(xmppMultiUserChat) ?: run {
                    Log.w("onMessageReaction- Chat key not found for chat " + xmppMultiUserChat.handle())
                    return@execute
                }
                chatRepo.getChatRoomByJid(chatKey)?.let { _ ->
                    val message = chatRepo.getMessageByStanzaId(event!!.target)

                    val newReactions = arrayListOf<ReactionChatRoom>()
                    // Each reaction value becomes its own ReactionChatRoom, and all of them share
                    // the event's fields. The target message may be null when it is not stored
                    // locally.
                    for (s in event.reactions) {
                        val reaction = ReactionChatRoom().apply {
                            externalId = event.target
                            remoteAddress = event.jid
                            time = event.timestamp
                            ms = event.millisecond.toLong()
                            isDelayedDelivery = event.isDelayedDelivery
                            nickName = event.nickname
                            isPrivate = event.isPrivate
                            this.message = event.message
                            messageID = event.messageId
                            value = s
                        }
                        newReactions.add(reaction)
                    }
                    // message may be null here and is passed along as is.
                    chatRepo.onMessageReaction(event.target, event.nickname, newReactions, message)
                } ?: run {
                    Log.w("onMessageReaction- Chat room not found for " + chatKey)
                    return@execute
                }
            }
        }
    }

    /**
     * Two subscriptions run until disposed: one adds local join or invite messages for newly
     * stored rooms, the other saves debounced participant changes.
     */
    init {
        disposables.add(chatRepo.onRoomAddedObservable
            .observeOn(Schedulers.from(imExecutorService))
            .subscribe({
                Log.d("rooms created")
                it.forEach { chatRoom ->
                    val isRead = System.currentTimeMillis()
                    val isReadByDefault = this.activeAccounts.find { it.userAtDomain == chatRoom.accountId }?.let { account ->
                        // Check joinTime < Last read time
                        chatRoom.joinTime < (joinedRoomSyncApis[account]?.getLastViewedMessageTimeInMs(chatRoom.chatKey) ?: 0)
                    } ?: false

                    // A local message is added only for rooms not owned by the user and not
                    // collab, which are either non-public or a group chat created by someone else,
                    // and not flagged to skip.
                    if (!chatRoom.isUserOwner && !chatRoom.isCollab &&
                        ((chatRoom.isGroupChat && chatRoom.roomCreator != chatRoom.accountId) || !chatRoom.publicRoom) &&
                        !chatRoom.skipJoinedLocalMessageInsert
                    ) {
                        Log.d("Local message added: ${chatRoom.name} public: ${chatRoom.publicRoom}")
                        val typeLabel = when {
                            chatRoom.isGroupChat -> "ADDED|" + chatRoom.accountId
                            chatRoom.publicRoom -> "LOCAL_JOINED|" + chatRoom.accountId
                            else -> "LOCAL_INVITED|" + chatRoom.accountId
                        }

                        val message = Message(
                            text = typeLabel,
                            externalId = isRead.toString(),
                            status = 20,
                            chatId = chatRoom.id,
                            creationTime = isRead,
                            modificationTime = isRead,
                            type = ChatType.typeFromInt(chatRoom.type.toInt()),
                            read = if (!chatRoom.publicRoom && !isReadByDefault) MessageReadState.UNREAD_NOT_SWIPED else MessageReadState.READ
                        )
                        chatRepo.addMessage(message)
                    }
                }
            }, {
                Log.e("Error notifying rooms created: $it")
            }))

        disposables.add(
            participantChangedObservable
                .debounce(1, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(Schedulers.from(imExecutorService))
                .subscribe({ hasAddedParticipant ->
                    mapOfParticipantsPerRoom.forEach lit@{ (roomJid, participants) ->
                        val chatRoom = chatRepo.getChatRoomByJid(roomJid)
                            ?: cache.getChatRoomCacheItem(roomJid)?.notSavedchatRoom
                            ?: return@lit Log.w("No chat room for $roomJid").let {}
                        if (chatRoom.publicRoom) {
                            // Participants are grouped by affiliation; 3 holds the owners
                            val owners = chatRoom.owners
                            // Owners are only ever added here, while members are replaced below.
                            owners.addAll(ParticipantsSet(participants[3] ?: ParticipantsSet()))

                            // Elvis binds loosest here, so the plus chain only applies when
                            // affiliation 2 is absent. For example, {2:{x}, 0:{y}} gives members
                            // {x}, while {0:{y}, 1:{z}} gives {y, z}.
                            val members = participants[2]
                                ?: ParticipantsSet()
                                    .plus(participants[4] ?: ParticipantsSet())
                                    .plus(participants[5] ?: ParticipantsSet())
                                    .plus(participants[0] ?: ParticipantsSet())
                                    .plus(participants[1] ?: ParticipantsSet())
                            chatRoom.members = ParticipantsSet(members)
                            chatRepo.updateChatRoomAsync(chatRoom)
                        }
                    }
                }) {
                    Log.e("Error debouncing createdObservable: $it")
                })
    }

    companion object {
        /**
         * Parses either an extended timestamp with dashes and a trailing literal 'Z', or a basic
         * form without dashes. Both are read as GMT. Blank or unparsable input gives null.
         */
        fun parseStringToDate(stringDate: String): Date? {
            if (stringDate.isBlank()) {
                return null
            }
            // A new SimpleDateFormat is built on each call, because instances are not safe to
            // share between threads.
            val format = if (stringDate.last() == 'Z') {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            } else {
                SimpleDateFormat("yyyyMMdd'T'HH:mm:ss")
            }
            format.timeZone = TimeZone.getTimeZone("GMT")
            return try {
                format.parse(stringDate)
            } catch (e: Exception) {
                Log.e("String to Date parser:", e)
                null
            }
        }
    }
}
