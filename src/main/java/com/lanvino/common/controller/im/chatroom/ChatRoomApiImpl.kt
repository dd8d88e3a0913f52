/*
 * Connects the SDK's multi-user chat events to the local chat room database and keeps the per-room
 * join state in step with the server. The handler object receives room state, invitations,
 * messages, participant changes and errors, moves most of that work onto imExecutorService, and
 * writes ChatRoom and Message rows through chatRepo. A ChatRoomCache maps each SDK chat object to
 * its room key and a ChatRoomCacheState, and that state decides what a later event does: for
 * example, a room cached as WAITING_TO_JOIN is joined, saved and moved to JOINED_SYNCED when its
 * room state arrives. Each connected account has a JoinedRoomSyncApiImpl holding the account's
 * joined-room list, which applyServerData reconciles with the local rooms. Once an account's chat
 * room service is announced, parked invites and collab rooms proceed and messages can be sent;
 * results go out through Rx subjects and shared flows.
 */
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
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.xmppgroup.CollabChatInfo
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.messagingandpresence.getUserAtDomain
import com.lanvino.common.rx.Optional
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withTimeoutOrNull
import org.threeten.bp.Duration
import java.util.ArrayList
import java.util.HashMap
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.chatroom.joinedroom.PrivateStorageJoinedRoomsParser
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import kotlin.math.max
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.xmpp.BareJid
import io.reactivex.Completable
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import io.reactivex.Observable
import com.lanvino.common.xmpp.RoomConfigurationField
import kotlinx.coroutines.flow.first


/**
 * Most public operations post their work to imExecutorService, and so do most handler callbacks,
 * so the mutable maps below are mostly read and written from tasks on that executor. getString
 * turns a string resource id into text and is used for the deleted-message text and the no-account
 * error.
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

    // ==================================
    private val cache = ChatRoomCache()

    /**
     * Holds the two subscriptions made in init: the room-added subscriber that inserts local join
     * messages, and the debounced participant subscriber.
     */
    private val disposables = CompositeDisposable()

    /**
     * Maps the handle returned by XmppMultiUserChat.sendMessage to the Message row that was sent.
     * sendMessage fills it, and onSendMessageSuccess or onSendMessageFailure look up evt.message,
     * update the row and remove the entry. A correction reported by onSendMessageSuccess is also
     * put here, under the original row.
     */
    private val sentMessages = mutableMapOf<Int, Message>()

    /**
     * External ids of messages whose send was confirmed. When the server echoes one back through
     * onMultiUserChatNewMessage, the stored row is updated in place and the id is removed, so the
     * echo never becomes a second row.
     */
    private val alreadySavedMessages = mutableListOf<String>()

    /**
     * Accounts that have passed through accountConnected. updateRoomList iterates them, and the
     * read-by-default checks look an account up by userAtDomain to reach its joined-room sync API.
     */
    private val activeAccounts = mutableSetOf<XmppAccount>()

    /**
     * One sync API per connected account. accountConnected replaces it, accountDisconnected
     * destroys and removes it, and every handler that writes joined-room storage looks it up by
     * the chat's SDK account.
     */
    private val joinedRoomSyncApis = mutableMapOf<XmppAccount, JoinedRoomSyncApiImpl>()
    /**
     * Subscription to each account's joined-room list changes, disposed in accountDisconnected so
     * a reconnect never leaves two subscriptions for one account.
     */
    private val syncDisposables = mutableMapOf<XmppAccount, Disposable>()
    /**
     * Maps an account's userAtDomain to the chat room service it announced in
     * onServiceAvailability. Whether a key is present is the test used by isServiceAvailable,
     * isGroupChatCapable, getAccountsWithService, processInvite and onParticipantSelfUpdated, so
     * removing a key makes the account look as if it has no service.
     */
    internal val serviceForAccount = HashMap<String, String>()

    /**
     * Every room error is published here and, in parallel, on errorEventMutableSharedFlow; the Rx
     * side has no replay, so only current subscribers see an error.
     */
    private val errorEventObservable: Subject<ChatRoomErrorEvent> = PublishSubject.create<ChatRoomErrorEvent>().toSerialized()
    /**
     * Replay 1 with no extra buffer and DROP_OLDEST, so emit never suspends and a collector that
     * starts late still receives the most recent error.
     */
    internal val errorEventMutableSharedFlow =
        MutableSharedFlow<ChatRoomErrorEvent>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * Receives every ChatRoomStateEvent passed to setChatRoomState, after the cache itself has
     * been updated.
     */
    private val roomStateObservable: Subject<ChatRoomStateEvent> = PublishSubject.create<ChatRoomStateEvent>().toSerialized()
    /**
     * Receives the room names from every onRoomListRetrieved, including an empty list when the
     * server returns no rooms or parsing fails on the first room.
     */
    private val roomListChangedObserver: Subject<List<String>> = PublishSubject.create<List<String>>().toSerialized()
    /**
     * Has no replay and no buffer, so a room list emitted while nobody collects is dropped;
     * getFreshRoomListFromServer only sees lists emitted after its collector is running.
     */
    private val onRoomListRetrievedMutableSharedFlow = MutableSharedFlow<Collection<LocalRoomInfo>>()

    /**
     * Rooms joined or accepted in onMultiUserChatRoomStateChanged are collected here and handed to
     * the account's sync API in one addJoinedRooms call once the cache holds no room still waiting
     * to join; onMultiUserChatError flushes the batch the same way when a waiting room fails.
     */
    private val joinedRoomsToSync = mutableListOf<JoinedRoomData>()

    /**
     * Room key to affiliation to participants. Handlers for public rooms fill and prune it, and
     * the debounced subscriber in init rebuilds each public room's owners and members from it.
     */
    private val mapOfParticipantsPerRoom = mutableMapOf<Jid, MutableMap<Int, MutableSet<Participant>>>()

    /**
     * Emits 1 after a participant is added and 0 after one is removed; the subscriber ignores the
     * value and only uses the signal to run a debounced rebuild.
     */
    private val participantChangedObservable: Subject<Int> = PublishSubject.create<Int>().toSerialized()

    /**
     * Emits a newly created room right after onMultiUserChatReady saves it with its database id;
     * startNewGroupChat waits for its own room here.
     */
    private val roomSavedSubject: Subject<ChatRoom> = PublishSubject.create<ChatRoom>().toSerialized()

    // first string in map - chat key
    private val composingCacheData = ConcurrentHashMap<Jid, MutableMap<String, Boolean>>()

    private val mAppContext: BriaApplication = BriaGraph.application

    /**
     * Joined-room lists parked per account; onServiceAvailability applies a non-empty list through
     * applyServerData once the service is known, and does not remove it.
     */
    internal val pendingRoomSyncing = mutableMapOf<XmppAccount, List<JoinedRoomData>>()

    /**
     * Exposes the same serialized subject without hiding it, so subscribers receive every error
     * emitted in onMultiUserChatError.
     */
    val onErrorEventObservable: Subject<ChatRoomErrorEvent> = errorEventObservable

    /**
     * Most callbacks only log on the SDK thread and repost the real work to imExecutorService;
     * onParticipantChatStateReceived is the one that does its work on the calling thread.
     */
    private val handler = object : XmppMultiUserChatHandler {

        // Invites held back until the account's chat room service is known; keyed by chat object,
        // so a later invite for the same chat replaces the earlier one.
        private val mapOfInvites = ConcurrentHashMap<XmppMultiUserChat, XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent>()

        @Synchronized
        override fun onRoomBookmarksReceived(chat: XmppMultiUserChat, evt: XmppMultiUserChatEvents.RoomBookmarksReceivedEvent) {
            Log.d("onRoomBookmarksReceived")
        }

        override fun onServiceAvailability(chat: XmppMultiUserChat, evt: XmppMultiUserChatEvents.ServiceAvailabilityEvent) {
            imExecutorService.execute {
                Log.d("onServiceAvailability() - ${evt.available} ${evt.service}")
                // Nothing happens unless the service is reported available with a non-empty name
                // and both the SDK account and a matching local account exist.
                if (evt.available && !TextUtils.isEmpty(evt.service) &&
                    chat.api?.account != null) {
                    val account = chat.api.account
                    val localAccount = accounts.getAccount(AccountsFilter.FROM_SDK_XMPP_ACCOUNT(account))
                    if (localAccount != null) {
                        val apiMultiUserChat = chat.api
                        // Asks for the room list; the answer arrives later in onRoomListRetrieved.
                        apiMultiUserChat.getRoomList()
                        // The service must be stored before the steps below: initCollabSync
                        // re-queues a collab room whenever the service is missing, and since the
                        // waiting list is cleared right after, a re-queued room would be lost;
                        // processInvite also reads this entry.
                        serviceForAccount[apiMultiUserChat.account.userAtDomain] = evt.service
                        // Applies a joined-room list that arrived before the service was known; an
                        // empty list is skipped.
                        pendingRoomSyncing[chat.api?.account]?.apply {
                            if (isNotEmpty()) {
                                applyServerData(this, account)
                            }
                        }
                        // CollabChatInfo components are passed by position, which lines up with
                        // initCollabChat's chatKey, username, password and account regardless of
                        // the lambda's parameter names. Each Single runs on imExecutorService
                        // after this task, and its result is discarded; errors are only logged.
                        cache.waitingCollabList.forEach { (collabAccount, collabJid, collabName, collabMembers) ->
                            initCollabChat(collabAccount, collabJid, collabName, collabMembers).doOnError { e ->
                                Log.e("Error on create collab chat: $e")
                            }.subscribe({ }, { })
                        }
                        // Cleared after every waiting collab room has been started; those tasks
                        // read the service stored above, so none of them queues itself again.
                        cache.waitingCollabList.clear()
                        // Retries invites that arrived before any service was known.
                        checkShouldWeProcessInvites()
                    }
                }
            }
        }

        override fun onMultiUserChatConfigurationRequested(chat: XmppMultiUserChat, evt: XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent) {
            Log.d("onMultiUserChatConfigurationRequested")
            // The form filler needs the room's name, privacy and anonymity, so it runs on the
            // executor where the cache and repository are updated.
            imExecutorService.execute {
                fillOutMucConfigForm(chat, evt)
            }
        }

        override fun onMultiUserChatRoomStateChanged(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent) {
            imExecutorService.execute {
                // The cache maps the SDK chat object back to its room key; a chat the cache does
                // not know is ignored.
                val chatKey = cache.getChatKeyByChat(chat)

                msg.state.run {
                    Log.d("onMultiUserChatRoomStateChanged: name $name | is ready $isReady | creation $creation | description: $description | isCreatedBySelf $isCreatedBySelf | isPersistent $isPersistent | public $isPublic | anonymousMode $anonymousMode| key: $chatKey")
                }
                if (chatKey == null) {
                    Log.w("Jid not found for chat " + chat.handle())
                    return@execute
                }

                var chatRoom = chatRepo.getChatRoomByJid(chatKey)
                // A non-empty creation string is taken as the room still existing. An empty one
                // for a stored room that the cache does not list as joined sends the room OFFLINE
                // and, if it was not already OFFLINE, adds one local LOCAL_LEFT message with the
                // current time as its external id.
                val isActive = msg.state.creation.isNotEmpty()
                if (!isActive && chatRoom != null && !isChatRoomActive(chatKey)) {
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
                            readState = MessageReadState.UNREAD_NOT_SWIPED
                        )
                        chatRepo.addMessage(message)
                    }
                    Log.d("onMultiUserChatRoomStateChanged: User left -> [${chatRoom.name}] goes OFFLINE")
                    chatRoom.state = ChatRoomState.OFFLINE
                    chatRepo.updateChatRoomAsync(chatRoom)
                }

                // Refreshes the server room list entry for this room from the same state, whatever
                // happens below.
                updateLocalRoomInfo(chatKey, msg.state)

                val existedInDb = chatRoom != null
                val chatRoomCacheItem = cache.getChatRoomCacheItem(chatKey)
                chatRoomCacheItem?.isPublic = msg.state.isPublic
                val acceptableStates = listOf(
                    ChatRoomCacheState.INVITED,
                    ChatRoomCacheState.WAITING_TO_JOIN,
                    ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC
                )
                // For a room not yet in the database, the unsaved room the cache holds for an
                // invite or pending join is used, so the updates below land on it before it is
                // saved.
                if (chatRoom == null && acceptableStates.contains(chatRoomCacheItem?.state)) {
                    chatRoom = chatRoomCacheItem?.notSavedchatRoom
                }

                chatRoom?.let { chatRoom ->
                    Log.d("Room Info name| old ${chatRoom.name} | new ${msg.state.name}")
                    // An empty name keeps the stored name; for joined rooms a new name is also
                    // written to the account's joined-room storage.
                    if (msg.state.name.isNotEmpty()) {
                        chatRoom.name = msg.state.name
                        val toUpdate =
                            listOf(
                                ChatRoomCacheState.JOINED_SYNCED,
                                ChatRoomCacheState.JOINED_WAITING_FOR_SYNC
                            )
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
                    // SDK values 0, 1 and 2 map to non-, semi- and fully anonymous; any other
                    // value is treated as non-anonymous.
                    chatRoom.anonymousMode = when (msg.state.anonymousMode) {
                        0 -> ChatRoomAnonymousMode.NON_ANONYMOUS
                        1 -> ChatRoomAnonymousMode.SEMI_ANONYMOUS
                        2 -> ChatRoomAnonymousMode.FULL_ANONYMOUS
                        else -> ChatRoomAnonymousMode.NON_ANONYMOUS
                    }
                    // A single space is how updateTopic sends an empty topic, so it is read back
                    // as an empty topic here.
                    chatRoom.topic = if (msg.state.subject == " ") "" else msg.state.subject
                    chatRoom.open = msg.state.isOpen
                    chatRoom.moderated = msg.state.isModerated

                    // A room that is neither public, open nor persistent is typed as a group chat.
                    // If group chat is off for the account, processing stops here, so such a room
                    // is neither joined nor saved.
                    if (!msg.state.isPublic && !msg.state.isOpen && !msg.state.isPersistent) {
                        if (groupChat.isEnabled()) {
                            chatRoom.type = ChatType.PCR_GROUPCHAT.typeId.toLong()
                        } else {
                            Log.w("Chat room identified as group chat, but feature is not enabled on this account. ${chatRoom.chatKey} ${chatRoom.name}")
                            return@execute
                        }
                    }

                    Log.d("onMultiUserChatRoomStateChanged chatRoomState: [${msg.state.name}]  action: ${chatRoomCacheItem?.state}")

                    // Of these states only JOINED_SYNCED acts here: the room is marked ACTIVE and
                    // saved, its member list is requested when it has no owners, and offline push
                    // is registered for it.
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

                    // Rooms restored by joinSyncedRooms are joined with history since the last
                    // stored message. lastViewedMessage is copied from the cached unsaved room,
                    // which carries the synced value, before that room is dropped and the cache
                    // moves to JOINED_SYNCED.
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
                        // A stored room is updated; a new one is inserted with
                        // skipJoinedLocalMessageInsert set, so the room-added subscriber in init
                        // adds no join message for a room restored from sync, and push is
                        // registered for it.
                        if (existedInDb) {
                            chatRepo.updateChatRoomAsync(chatRoom)
                        } else {
                            chatRoom.skipJoinedLocalMessageInsert = true
                            chatRepo.addChatRoomSynchronously(chatRoom)

                            registerForXmppPush(chatKey, chat.api?.account!!)
                        }
                    }

                    // First join of an invited room or a room picked through joinRooms: the room
                    // is queued for joined-room storage, joined or accepted, saved synchronously
                    // and moved to JOINED_SYNCED.
                    if (chatRoomCacheItem?.state == ChatRoomCacheState.INVITED ||
                        chatRoomCacheItem?.state == ChatRoomCacheState.WAITING_TO_JOIN
                    ) {
                        joinedRoomsToSync.add(
                            JoinedRoomData(
                                roomJid = chatRoom.chatKey,
                                roomCreator = chatRoom.roomCreator,
                                joinTime = chatRoom.joinTimeInSec
                            )
                        )
                        // WAITING_TO_JOIN comes from joinRooms and needs a plain join; INVITED
                        // comes from processInvite and accepts the invitation instead.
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

                        // Inserted synchronously so the row exists before the cache state moves
                        // on; the room-added subscriber in init may then add the local join
                        // message.
                        chatRepo.addChatRoomSynchronously(chatRoom)
                        cache.getChatRoomCacheItem(chatRoom.chatKey)?.let {
                            it.notSavedchatRoom = null
                        }
                        setChatRoomState(chatRoom.chatKey, ChatRoomCacheState.JOINED_SYNCED)

                        // The batch is flushed only when no cached room is still waiting, so
                        // several rooms joined together reach storage in one call.
                        if (!cache.hasWaitingToJoinChats()) {
                            joinedRoomSyncApis[chat.api?.account]?.addJoinedRooms(joinedRoomsToSync)
                            joinedRoomsToSync.clear()
                        }
                    }

                    Log.d("room info updating chat room| name: ${chatRoom.name} jid:${chatRoom.chatKey} desc:${chatRoom.description}")
                    Log.d("room info 2 room| time string: ${msg.state.creation} time: ${chatRoom.creationTime}")

                    // Only private, ready, joined rooms refresh their member lists here; public
                    // rooms follow their participants through presence events instead.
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
                // Each LocalRoomInfo starts without description and with creation time 0;
                // updateLocalRoomInfo fills them when room info for that room arrives.
                Log.d("onRoomListRetrieved")
                val localRoomInfo = mutableListOf<LocalRoomInfo>()
                val roomKeys: List<Jid> = chatRepo.getAllChatRooms().map { it.chatKey }
                Log.d("ROOM_KEYS_IN_DB ${roomKeys.joinToString()}")

                // A room with an unparsable JID ends the loop; the rooms read before it are still
                // stored.
                try {
                    for (room in msg.roomsList) {
                        localRoomInfo.add(
                            LocalRoomInfo(
                                name = room.name,
                                accId = account.userAtDomain,
                                jid = Jid.fromString(room.jid),
                                description = "",
                                hasInfo = false,
                                creationTime = 0L
                            )
                        )
                    }
                } catch (e: Exception) {
                    Log.e("room list error: $e")
                }

                // Replaces this account's whole server room list, so rooms the server no longer
                // lists disappear from it before the public-room check below.
                chatRepo.serverRoomsRepo.replace(localRoomInfo, account.userAtDomain)

                // Public rooms missing from the new list go OFFLINE and are removed from
                // joined-room storage.
                markPublicRoomsNotOnServerAsOffline(account)
                roomListChangedObserver.onNext(localRoomInfo.map { it.name })
                // Emitted from a coroutine because emit on a flow without buffer suspends until
                // current collectors receive it.
                scope.launch {
                    onRoomListRetrievedMutableSharedFlow.emit(localRoomInfo)
                }
            }
        }

        override fun onMultiUserChatReady(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.MultiUserChatReadyEvent) {
            imExecutorService.execute {
                Log.d("onMultiUserChatReady: isNewRoom: ${msg.isNewRoom} ; room: ${msg.roomJid}")
                // The JID reported by the server becomes the key of a newly created room.
                val chatKey = Jid.fromString(msg.roomJid)
                val chatRoomKey = cache.getChatKeyByChat(chat)
                // A room made by createRoomSynchronously is cached before the server has named it,
                // so its key is an InvalidJid; only such a chat in JOINED_WAITING_FOR_SYNC is
                // completed here.
                if (chatRoomKey is InvalidJid) {
                    val chatRoomCacheItem = cache.getChatRoomCacheItem(chat)
                    if (chatRoomCacheItem != null && chatRoomCacheItem.state == ChatRoomCacheState.JOINED_WAITING_FOR_SYNC) {
                        chatRoomCacheItem.notSavedchatRoom?.let { chatRoom ->
                            chatRoom.apply {
                                this.chatKey = chatKey
                                state = ChatRoomState.ACTIVE
                            }
                            // Invitations and affiliations go out before the room is saved, using
                            // the invited set on the unsaved room.
                            inviteToNewRoom(chatRoom, chat)

                            chat.changeSubject(chatRoom.topic)

                            // The room creator recorded for sync is the first owner's address, or
                            // an empty string when the room has no owners yet.
                            joinedRoomSyncApis[chat.api?.account]?.addJoinedRoom(
                                JoinedRoomData(
                                    roomJid = chatKey,
                                    roomCreator = chatRoom.owners.first?.remoteAddress.orEmpty(),
                                    joinTime = chatRoom.joinTimeInSec,
                                    roomName = chatRoom.name,
                                    isGroupChat = chatRoom.isGroupChat
                                )
                            )

                            // The database id is stored on the room before it is published, so
                            // subscribers to roomSavedSubject, such as startNewGroupChat, receive
                            // a room that already has its id.
                            chatRoom.id = chatRepo.addChatRoomSynchronously(chatRoom)
                            roomSavedSubject.onNext(chatRoom)
                            chatRoomCacheItem.chatKey = chatKey
                            chatRoomCacheItem.notSavedchatRoom = null
                            requestMemberList(chat, chatRoom.chatKey)
                        }
                    }
                }

                // Every ready chat is marked ready, whether or not it was a new room; participant
                // handlers only request member lists for ready chats.
                cache.setReady(chatKey)
            }
        }

        override fun onSendMessageSuccess(chat: XmppMultiUserChat?, evt: XmppMultiUserChatEvents.SendMessageSuccessEvent) {
            imExecutorService.execute {
                Log.d("onSendMessageSuccess id [${evt.message}] externalId [${evt.messageId}], replaced = ${evt.replaces}")
                // With the developer flag set, every confirmed send is turned into a failure for
                // the same message handle.
                if (!DevFlags.allMucMessagesShouldFail) {
                    var isCorrected = false
                    // A correction is recognised by a non-empty replaces id; the row whose origin
                    // id matches it is mapped to this handle, so the update below edits the
                    // original row rather than a new one.
                    if (evt.replaces.isNotEmpty()) {
                        chatRepo.getMessageByOriginId(evt.replaces)?.let {
                            sentMessages[evt.message] = it
                            isCorrected = true
                        }
                    }

                    val message = sentMessages[evt.message]
                    if (message != null) {
                        // The external id becomes the server's message id, which the echo in
                        // onMultiUserChatNewMessage is matched on; corrections also keep the
                        // replaced id as origin id and use their own status value.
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

                        // Recording the external id lets the echoed message update this row
                        // instead of inserting a duplicate.
                        alreadySavedMessages.add(message.externalId)
                        chatRepo.updateMessages(listOf(message))
                        sentMessages.remove(evt.message)
                    } else {
                        Log.e("Couldn't find message for ${evt.message}.")
                    }
                } else {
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
                val message = sentMessages[evt.message]
                if (message != null) {
                    // The external id becomes the current time in milliseconds so the row keeps a
                    // unique id after a failed send; the status marks it failed.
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
                Log.d("onMultiUserChatNewMessage: message received: ${msg.messageId} time ${msg.timestamp * 1000 + msg.millisecond}")
                Log.d("onMultiUserChatNewMessage: message received replaced = ${msg.replaces} stanzaId = ${msg.stanzaId}")

                // Seconds and milliseconds are combined into epoch milliseconds, e.g. timestamp
                // 1700000000 with millisecond 250 gives 1700000000250.
                val messageTime = msg.timestamp * 1000 + msg.millisecond

                val isCorrectedMessage = msg.replaces.isNotEmpty()

                val chatKey: Jid = cache.getChatKeyByChat(chat) ?: return@execute

                val loginString = chat.api?.account?.settings?.username
                val msgDomain = chat.api?.account?.settings?.domain
                // A nickname without @ is qualified with the account's domain, e.g. nickname alice
                // on domain d gives alice@d; a nickname that already has @ is kept.
                val remoteAddress = if (msg.nickname.contains("@")) msg.nickname else "${msg.nickname}@$msgDomain"

                Log.d("onMultiUserChatNewMessage: chatKey: $chatKey remoteAddress: $remoteAddress,  msg id = ${msg.messageId}")
                // Own message echoed back after onSendMessageSuccess: the stored row gets the
                // stanza and origin ids, a new modification time or, for a correction, the new
                // text, and reactions stored under the old stanza id move to the new one. The id
                // leaves alreadySavedMessages and nothing new is inserted.
                chatRepo.getMessageByExternalId(msg.messageId)?.let { message ->
                    if (alreadySavedMessages.contains(msg.messageId)) {
                        val reactions = chatRepo.getReactions(message.stanzaId)
                        reactions.forEach {
                            it.externalId = msg.stanzaId
                        }
                        if (!isCorrectedMessage) {
                            message.modificationTime = messageTime
                        } else {
                            message.text = msg.plain
                        }
                        message.stanzaId = msg.stanzaId
                        message.originId = msg.originId

                        chatRepo.updateMessages(listOf(message))
                        chatRepo.updateReactions(reactions)
                        alreadySavedMessages.remove(msg.messageId)
                        return@execute
                    }
                }

                // Messages for rooms that are not stored are dropped.
                val chatRoom = chatRepo.getChatRoomByJid(chatKey)
                if (chatRoom == null) {
                    return@execute
                }
                if (chatRoom.type == ChatType.PCR_GROUPCHAT.typeId.toLong() && !groupChat.isEnabled()) {
                    Log.e("Incoming group chat message, but group chat not enabled.")
                    return@execute
                }

                Log.d("onMultiUserChatNewMessage: Plain text -> '${msg.plain.firstOrNull()}*' adding message...")
                val isCollabRoom = cache.isCollab(chatKey)

                // Read state comes from joined-room storage. A message whose id equals the stored
                // last viewed id marks the room read up to its time; a correction of that message
                // does the same and moves the stored id to the new message. Otherwise
                // isAlreadyRead compares times, using the original's creation time for a
                // correction when the original is stored. Without a sync API the message counts as
                // unread.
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

                val chatType = if (isCollabRoom) ChatType.GROUPCHAT_COLLAB else
                    if (chatRoom.isGroupChat) ChatType.PCR_GROUPCHAT else ChatType.CHAT_ROOM

                // A correction replaces its original row: the original is deleted and its
                // reactions are re-keyed to the new stanza id before the new row is inserted.
                val originMessageId = msg.replaces
                val origMessage = chatRepo.getMessageByOriginId(originMessageId)
                if (isCorrectedMessage && origMessage != null) {
                    chatRepo.deleteMessages(listOf(origMessage))
                    val reactions = chatRepo.getReactions(origMessage.stanzaId)
                    reactions.forEach {
                        it.externalId = msg.stanzaId
                    }
                    chatRepo.updateReactions(reactions)
                }

                // Anyone other than the local user, compared as bare username and as
                // username@domain, produces an incoming message. A correction keeps the original's
                // creation and modification times so it stays in place in the list, and the status
                // depends on whether the message was already read and whether the room is a collab
                // room.
                val newMessage = if (!TextUtils.equals(remoteAddress, loginString) &&
                    !TextUtils.equals(remoteAddress, "$loginString@$msgDomain")
                ) {

                    Message(
                        chatType = chatType,
                        chatId = chatRoom.id,
                        creationTime = if(!isCorrectedMessage || origMessage == null ) messageTime else origMessage.creationTime,
                        modificationTime = if(!isCorrectedMessage || origMessage == null ) messageTime else origMessage.modificationTime,
                        text = msg.plain,
                        externalId = msg.messageId,
                        status = if (wasAlreadyRead) 11 else if (isCollabRoom) 12 else 10,
                        remoteAddress = remoteAddress,
                        readState = if (wasAlreadyRead) MessageReadState.READ
                        else MessageReadState.UNREAD_NOT_SWIPED,
                        originId = if (isCorrectedMessage) msg.replaces else msg.originId,
                        stanzaId = msg.stanzaId,
                        isEdited = isCorrectedMessage
                    )
                } else {
                    // The local user's own message that was not waiting in alreadySavedMessages is
                    // stored as read, with a status that depends only on whether it is a
                    // correction.
                    Message(
                        chatType = chatType,
                        chatId = chatRoom.id,
                        creationTime = messageTime,
                        modificationTime = messageTime,
                        status = if (isCorrectedMessage) 7 else 2,
                        text = msg.plain,
                        externalId = msg.messageId,
                        remoteAddress = remoteAddress,
                        readState = MessageReadState.READ,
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
                // SDK error codes map to ChatRoomErrorType; the cache item decides the clean-up,
                // and the event is published in every case.
                val errorType = ChatRoomErrorType.fromSdkValue(msg.type)

                val item = cache.getChatRoomCacheItem(chat)
                if (item != null) {
                    Log.e("On onMultiUserChatError ${msg.error} type: '${errorType}' state: ${item.state} room: ${item.chatKey}")

                    when (errorType) {
                        // RoomNotFound: an invite is declined and dropped, a pending join is
                        // dropped and the join batch is flushed if it was the last one, and a room
                        // restored from sync goes OFFLINE when private and not joined, then leaves
                        // joined-room storage and the cache.
                        ChatRoomErrorType.RoomNotFound -> {
                            when (item.state) {
                                ChatRoomCacheState.INVITED -> {
                                    chat.decline("")
                                    cache.remove(chat)
                                }
                                // For this case the error event is emitted once, below.
                                ChatRoomCacheState.WAITING_TO_JOIN -> {
                                    cache.remove(item.xmppChat)

                                    if (!cache.hasWaitingToJoinChats()) {
                                        joinedRoomSyncApis[chat.api?.account]?.addJoinedRooms(
                                            joinedRoomsToSync
                                        )
                                        joinedRoomsToSync.clear()
                                    }
                                }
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
                        // NotAMember removes a non-collab room from joined-room storage and from
                        // the cache; collab rooms are left as they are.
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

                    // Published on both the Rx subject and the shared flow, using the key captured
                    // before any cache removal above.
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
                    // A chat the cache does not know still yields an error event, with a null room
                    // key.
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

        // Iterating a ConcurrentHashMap tolerates processInvite removing entries during the loop;
        // only invites whose account now has a service are processed.
        private fun checkShouldWeProcessInvites() {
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
            // While no account has announced a service, every invite is parked for
            // checkShouldWeProcessInvites.
            if (serviceForAccount.isEmpty()) {
                addToInvites(chat, msg)
                return
            }
            val service = serviceForAccount[chat.api?.account!!.userAtDomain]
            if (!service.isNullOrEmpty()) {
                removeFromInvites(chat)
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
                    // An invite for a room being restored from sync completes the join: join with
                    // history, keep the synced last viewed time, move to JOINED_SYNCED and mark
                    // ACTIVE.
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
                                // Label of the local join message: ADDED for group chats,
                                // LOCAL_JOINED for public rooms, LOCAL_INVITED otherwise, each
                                // followed by | and the account id.
                                val typeLabel = when {
                                    chatRoom.isGroupChat -> "ADDED|" + chatRoom.accountId
                                    chatRoom.publicRoom -> "LOCAL_JOINED|" + chatRoom.accountId
                                    else -> "LOCAL_INVITED|" + chatRoom.accountId
                                }

                                val account = activeAccounts.find { it.userAtDomain == chatRoom.accountId }
                                // The join message counts as read when the room was joined before
                                // the last viewed message time held in joined-room storage, e.g.
                                // join time 1000 with last viewed 2000 is read; without an account
                                // or stored time it is unread.
                                val isReadByDefault = account?.let {
                                    // Mark as 'read' if joinTime < last read from JRSync
                                    chatRoom.joinTime < (joinedRoomSyncApis[it]?.getLastViewedMessageTimeInMs(chatRoom.chatKey) ?: 0)
                                } ?: false


                                // Owners and collab rooms get no join message; for public rooms
                                // the message is always stored as read.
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
                                        readState = if (!chatRoom.publicRoom && !isReadByDefault) MessageReadState.UNREAD_NOT_SWIPED else MessageReadState.READ
                                    )
                                    chatRepo.addMessage(message)
                                }
                            }
                        }
                    }
                    // The room already has a pending invite, so only the room info is requested
                    // again; its state event completes the accept.
                    ChatRoomCacheState.INVITED -> {
                        chat.getRoomInfo()
                    }
                    null,
                    ChatRoomCacheState.NOT_IN_CHAT_ROOM -> {
                        val api = chat.api
                        val account = api?.account

                        // A stored room that is invited again is reactivated at once.
                        chatRepo.getChatRoomByJid(roomKey)?.let {
                            it.state = ChatRoomState.ACTIVE
                            chatRepo.updateChatRoomAsync(it)
                        }

                        // Creator and account id start as the local account without port; the
                        // creator is then replaced by the inviter below.
                        val roomCreatorRemoteAddress =
                            ImpsUtils.removePortFromDomain(account?.userAtDomain)
                        val creationTime = msg.timeStamp * 1000L + msg.millisecond
                        val modificationTime = System.currentTimeMillis()
                        // The invite's own timestamp, in seconds plus milliseconds, becomes the
                        // creation time; the modification time is now.
                        val chatRoom = ChatRoom(
                            type = ChatType.CHAT_ROOM.typeId.toLong(),
                            chatKey = roomKey,
                            joinTime = System.currentTimeMillis(),
                            accountId = roomCreatorRemoteAddress,
                            roomCreator = roomCreatorRemoteAddress,
                            creationTime = creationTime,
                            modTime = modificationTime
                        )
                        chatRoom.state = ChatRoomState.ACTIVE
                        // The inviter, taken from the invite's JID, is recorded as owner in both
                        // the participant map and the room and becomes the room creator.
                        val participant =
                            Participant(Jid.fromString(msg.jid).userAtDomain, EAccountType.Xmpp, chatRoom.accountId)

                        // Affiliation 3 holds the room owners
                        val owners = mapOfParticipantsPerRoom.getOrPut(chatRoom.chatKey) { mutableMapOf() }
                            .getOrPut(3) { ParticipantsSet() }

                        owners.add(participant)
                        chatRoom.owners.add(participant)
                        chatRoom.roomCreator = participant.remoteAddress

                        // Cached as INVITED with this unsaved room; the room state event requested
                        // next finds it there and accepts the invite.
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
                    // The cached public flag wins over the stored one; if neither is known the
                    // room is handled like a public one.
                    val isPublic = cache.isPublic(chatKey) ?: chatRepo.getChatRoomByJid(chatKey)?.publicRoom
                    // Private rooms refresh their member list from the server, but only once the
                    // chat is ready.
                    if (isPublic == false){
                        if (cache.isReady(chat)) {
                            requestMemberList(chat, chatKey)
                        }
                    } else {
                        // Public rooms track presence directly: the participant's JID, or
                        // nickname@domain when the JID is hidden, is added under its affiliation.
                        val jid = if (!msg.state.jid.isNullOrEmpty()) {
                            msg.state.jid
                        } else {
                            "${msg.state.nickname}@${chat.api?.account!!.settings.domain}"
                        }
                        val user = Participant(jid, EAccountType.Xmpp, chat.api.account.userAtDomain)
                        mapOfParticipantsPerRoom.getOrPut(chatKey) { mutableMapOf() }
                            .getOrPut(msg.state.affiliation) { ParticipantsSet() }.add(user)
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
                        // The JID is always built from the nickname here, and the participant is
                        // removed from every affiliation set of the room.
                        val jid = "${msg.nickname}@${chat.api?.account!!.settings.domain}"
                        val user = Participant(jid, EAccountType.Xmpp, chat.api.account.userAtDomain)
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
                // Only changes to affiliation 0 are handled, and private rooms ignore them.
                if (affiliation == 0) {
                    val chatKey = cache.getChatKeyByChat(chat)
                    if (chatKey != null) {
                        val isPublic = cache.isPublic(chatKey) ?: chatRepo.getChatRoomByJid(chatKey)?.publicRoom
                        if (isPublic == false){
                            return@execute
                        } else {
                            when (role) {
                                // Role 2 adds the participant; a signal is sent only when the set
                                // did not already contain it.
                                2 -> {
                                    val jid = if (!msg.state.jid.isNullOrEmpty()){
                                        msg.state.jid
                                    } else {
                                        "${msg.state.nickname}@${chat.api?.account!!.settings.domain}"
                                    }
                                    val participant = Participant(jid, EAccountType.Xmpp, chat.api.account.userAtDomain)
                                    val listOfParticipant = mapOfParticipantsPerRoom.getOrPut(chatKey) { mutableMapOf() }
                                        .getOrPut(msg.state.affiliation) { ParticipantsSet() }
                                    if (listOfParticipant.add(participant)) {
                                        Log.d("onParticipantUpdated ${msg.nickname} participant added!")
                                        participantChangedObservable.onNext(1)
                                    }
                                }
                                // Role 0 removes the participant from every affiliation set and
                                // always sends a removal signal.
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

                // Each listed JID becomes a participant keyed by a buddy key for the room's
                // account.
                val participants = ParticipantsSet()
                for (item in args.configurationsListItemsList) {
                    participants.add(Participant(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, chatRoom.accountId, item.jid)))
                }

                // List type 2 adds to a private room's members; type 4 replaces a private room's
                // members, or a public room's owners. requestMemberList asks for 4 then 2, so when
                // answers arrive in that order a private room ends with list 4 plus list 2.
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
                        // A single space from the server means an empty topic, matching
                        // updateTopic.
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

                // Being banned or losing all affiliation only matters outside collab rooms.
                if ((msg.state.isBanned || msg.state.affiliation == 0) && !chatRoom.isCollab) {
                    Log.d("onParticipantSelfUpdated [${chatRoom.name}] ${chatRoom.state} Owners: [${chatRoom.owners.size}]")
                    if (!chatRoom.publicRoom) {
                        // A private room is left untouched while its account has no known service.
                        if (!serviceForAccount.containsKey(chatRoom.accountId)) {
                            return@execute
                        }
                        // One LOCAL_LEFT, or REMOVED for group chats, message is added unless the
                        // user owns the room or it is already OFFLINE; the room then leaves the
                        // cache and goes OFFLINE.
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
                                readState = MessageReadState.UNREAD_NOT_SWIPED
                            )
                            chatRepo.addMessage(message)
                        }
                        cache.remove(chat)
                        Log.d("onParticipantSelfUpdated: [${chatRoom.name}] goes OFFLINE")
                        chatRoom.state = ChatRoomState.OFFLINE
                        chatRepo.updateChatRoomAsync(chatRoom)
                    } else {
                        // For a public room with known owners, a new room list is requested;
                        // onRoomListRetrieved then takes public rooms gone from the server
                        // offline.
                        if (chatRoom.owners.size > 0 && chat.api?.account != null) {
                            chat.api.getRoomList()
                        }
                    }
                }
            }
        }

        override fun onParticipantChatStateReceived(chat: XmppMultiUserChat, msg: XmppMultiUserChatEvents.ParticipantChatStateEvent?) {
            Log.d("onParticipantChatStateReceived: h ${chat.handle()} ${msg?.jid} [${msg?.nickname}] : ${msg?.state}")

            // Only chats in one of the three joined states are considered.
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
                val own = chat.api?.account?.settings?.username
                val nickName = msg.nickname.substringBefore('@')
                // The user's own chat states are skipped by comparing the account username with
                // the nickname before @, ignoring case.
                if (!own.equals(nickName, ignoreCase = true)) {
                    // Do something only when the participant isn't the current user
                    val isTyping = (msg.state == 2)
                    // Typing from rooms that are offline or not stored is ignored.
                    val room = chatRepo.getChatRoomByJid(chatRoomCacheItem.chatKey)?.run {
                        if (!isOffline) this else null
                    }
                    if (room != null) {
                        Log.d("onParticipantChatStateReceived: '${nickName}' isTyping: [$isTyping]")
                        composingCacheData.getOrPut(chatRoomCacheItem.chatKey) {
                            ConcurrentHashMap<String, Boolean>()
                        }.apply {
                            this[nickName] = isTyping
                            // The room shows typing while any nickname is typing; when none is,
                            // the room's map is emptied.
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
                // The retraction target is a stanza id; a message not stored under it is ignored.
                chatRepo.getMessageByStanzaId(messageRetractionEvent.target)?.let { message ->
                    chatRepo.deleteReactionsForMessage(listOf(message))

                    // The row is kept but its text becomes the localized deleted text, its
                    // reactions are removed, and it is flagged as deleted by the user.
                    message.apply {
                        text = getString(R.string.tMsgDeleted)
                        externalId = messageRetractionEvent.messageId
                        originId = messageRetractionEvent.target
                        isUserDeleted = true
                    }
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
                // Reactions for rooms that are not stored are ignored; the message looked up may
                // be null and is passed on as is.
                chatRepo.getChatRoomByJid(chatKey)?.let { _ ->
                    val message = chatRepo.getMessageByStanzaId(event!!.target)

                    val newReactions = arrayListOf<ReactionChatRoom>()
                    // Each reaction value becomes its own row sharing the event's target, sender,
                    // time and metadata; chatRepo.onMessageReaction receives the whole set for the
                    // sender.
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
                    chatRepo.onMessageReaction(event.target, event.nickname, newReactions, message)
                } ?: run {
                    Log.w("onMessageReaction- Chat room not found for " + chatKey)
                    return@execute
                }
            }
        }
    }

    /**
     * Internal outcome of createRoomSynchronously: Success carries the SDK chat that was created
     * and joined.
     */
    internal sealed class CreateRoomResultPrivate {
        class Success(val xmppMultiUserChat: XmppMultiUserChat) : CreateRoomResultPrivate()
        object Error : CreateRoomResultPrivate()
    }

    /**
     * Outcome of createRoomCoroutine; ErrorTimeout means no result came within 30 seconds of a
     * successful create.
     */
    sealed class CreateRoomResultPublic {
        class Success(val chatRoom: ChatRoom): CreateRoomResultPublic()
        object Error: CreateRoomResultPublic()
        object ErrorTimeout: CreateRoomResultPublic()
    }

    /**
     * Outcome of createGroupChat and startNewGroupChat; Timeout means the room was not saved
     * within 10 seconds.
     */
    sealed class StartNewGroupChatResult {
        class Success(val chatRoom: ChatRoom) : StartNewGroupChatResult()
        class Error(val message: String) : StartNewGroupChatResult()
        object Timeout: StartNewGroupChatResult()
    }



    init {
        // Every room added to the repository gets a local join message from this subscriber,
        // processed on imExecutorService.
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

                    // Skipped for owners, collab rooms and rooms flagged with
                    // skipJoinedLocalMessageInsert. Private rooms always qualify, and a public
                    // room only when it is a group chat created by another account: a public group
                    // chat whose creator is the account gets no message.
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
                            chatType = ChatType.typeFromInt(chatRoom.type.toInt()),
                            readState = if (!chatRoom.publicRoom && !isReadByDefault) MessageReadState.UNREAD_NOT_SWIPED else MessageReadState.READ
                        )
                        chatRepo.addMessage(message)
                    }
                }
            }, {
                Log.e("Error notifying rooms created: $it")
            }))

        // A burst of participant changes within one second causes a single rebuild of all rooms in
        // the participant map.
        disposables.add(
            participantChangedObservable
                .debounce(1, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(Schedulers.from(imExecutorService))
                .subscribe({ hasAddedParticipant ->
                    mapOfParticipantsPerRoom.forEach lit@{ (roomJid, participants) ->
                        val chatRoom = chatRepo.getChatRoomByJid(roomJid)
                            ?: cache.getChatRoomCacheItem(roomJid)?.notSavedchatRoom
                            ?: return@lit Log.w("No chat room for $roomJid").let {}
                        // Only public rooms are rebuilt; private rooms take their owners and
                        // members from the server lists in onMultiUserChatListRequested.
                        if (chatRoom.publicRoom) {
                            // Participants are grouped by affiliation; 3 holds the owners
                            val owners = chatRoom.owners
                            // Owners are added to the existing set, while members below are
                            // replaced.
                            owners.addAll(ParticipantsSet(participants[3] ?: ParticipantsSet()))

                            // Members combine every affiliation other than owners. For example,
                            // {2:{x}, 0:{y}} gives members {x, y}, and {0:{y}, 1:{z}} gives {y, z}.
                            val members = (participants[2] ?: ParticipantsSet())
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
         * Parses two GMT timestamp shapes: with a trailing Z the dashed form
         * yyyy-MM-dd'T'HH:mm:ss'Z', otherwise the compact yyyyMMdd'T'HH:mm:ss. Blank or unparsable
         * input returns null; a new formatter is made on each call.
         */
        fun parseStringToDate(stringDate: String): Date? {
            if (stringDate.isBlank()) {
                return null
            }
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
    //==================================
    // Public Functions
    //==================================

    // getImExecutorService()/getOnErrorEventObservable() are the properties' getters.


    internal val onChatRoomStateObservable: Subject<ChatRoomStateEvent>
        get() = roomStateObservable

    fun accountConnected(xmppAccount: XmppAccount) {
        imExecutorService.execute {
            // Tears down any earlier sync API and subscription for this account first, so a
            // repeated connect never leaves two subscriptions feeding onJoinedRoomsListChanged.
            // The chat room service the SDK announced for this connection is kept: its event can
            // come before this one, and it is announced only once per connection.
            val service = serviceForAccount[getUserAtDomain(xmppAccount)]
            accountDisconnected(xmppAccount)
            service?.let { serviceForAccount[getUserAtDomain(xmppAccount)] = it }
            // Clears the account's cached chats and the typing state before a new sync API is
            // built.
            clearCacheForAccount(xmppAccount)

            Log.d("accountConnected ${getUserAtDomain(xmppAccount)}")
            activeAccounts.add(xmppAccount)

            if (joinedRoomSyncApis.containsKey(xmppAccount)) {
                joinedRoomSyncApis.remove(xmppAccount)
            }
            // The new sync API runs on the same executor and repository; each change in its
            // joined-room list is handled by an AccountConnectedRoomsCallback for this account.
            val joinedRoomSyncApi = JoinedRoomSyncApiImpl(xmppAccount, imExecutorService, chatRepo)
            joinedRoomSyncApis[xmppAccount] = joinedRoomSyncApi

            val disposable = joinedRoomSyncApi.joinRoomsListChangedObservable()
                .subscribe(
                    { joinedRooms -> AccountConnectedRoomsCallback(this, xmppAccount).invoke(joinedRooms) },
                    { error -> Log.e("Joined rooms sync failed", error) }
                )
            syncDisposables[xmppAccount] = disposable

            Log.d("Calling fetchAndUpdate().")
            // Starts the first fetch of the joined-room list, which leads to the callback above.
            joinedRoomSyncApi.fetchAndUpdate()
        }
    }

    fun accountDisconnected(xmppAccount: XmppAccount) {
        // Runs on the caller's thread when called directly. Forgetting the service makes the
        // account look unavailable, so sends are stored as failed and invites are parked until the
        // next announcement.
        Log.d("accountDisconnected ${getUserAtDomain(xmppAccount)}")
        activeAccounts.remove(xmppAccount)
        joinedRoomSyncApis[xmppAccount]?.destroy()
        joinedRoomSyncApis.remove(xmppAccount)
        syncDisposables.remove(xmppAccount)?.dispose()
        serviceForAccount.remove(getUserAtDomain(xmppAccount))
    }

    //==================================
    // Create or join room functions
    //==================================

    private fun createRoomOnExecutor(chatRoom: ChatRoom) {
        // Fire-and-forget creation used by startNewGroupChat, which learns the result through
        // roomSavedSubject.
        imExecutorService.execute {
            createRoomSynchronously(chatRoom)
        }
    }

    suspend fun createRoomCoroutine(chatRoom: ChatRoom): CreateRoomResultPublic {
        // Creation runs on imExecutorService; a successful create then waits at most 30 seconds
        // for createRoomResult, and otherwise returns ErrorTimeout.
        return withContext(imExecutorService.asCoroutineDispatcher()) {
            val crrp = createRoomSynchronously(chatRoom)
            when (crrp) {
                CreateRoomResultPrivate.Error -> {
                    CreateRoomResultPublic.Error
                }

                is CreateRoomResultPrivate.Success -> {
                    val durationMs = Duration.ofSeconds(30).toMillis()
                    withTimeoutOrNull(durationMs) {
                        createRoomResult(chatRoom, crrp)
                    } ?: CreateRoomResultPublic.ErrorTimeout
                }
            }
        }
    }

    /**
     * For debugging of error during creation of the chat room.
     */
    fun simulateErrorDuringRoomCreation() {
        // Picks the cached item whose full JID sorts last and reports a fake error for it; the
        // cache must not be empty, or last() throws.
        val item = cache.items.sortedBy { it.chatKey.fullJid }.last()
        scope.launch {
            errorEventMutableSharedFlow.emit(
                ChatRoomErrorEvent(
                    chat = item.xmppChat,
                    chatKey = item.chatKey,
                    chatRoomErrorType = ChatRoomErrorType.OtherError,
                    errorMessage = "Some error"
                )
            )
        }
    }

    private fun createRoomSynchronously(
        chatRoom: ChatRoom
    ): CreateRoomResultPrivate {
        // Requires a registered XMPP account whose userAtDomain equals the room's account id and
        // that has an SDK account; otherwise Error is returned and nothing is created.
        val account = accounts.getAccounts().filter {
            it.type == EAccountType.Xmpp
        }.find {
            chatRoom.accountId == it.getUserAtDomain()
        }

        if (account == null) {
            Log.e("Account not found for ${chatRoom.accountId}")
            return CreateRoomResultPrivate.Error
        }

        if (account.getState() != ERegistrationState.Registered) {
            Log.e("Account not registered.")
            return CreateRoomResultPrivate.Error
        }

        val sdkXmppAccount = account.getSdkXmppAccount()
        if (sdkXmppAccount == null) {
            Log.e("No SDK account.")
            return CreateRoomResultPrivate.Error
        }

        Log.d("Creating room ${ImpsUtils.privateStringToLogFormat(chatRoom.name)}")
        // The chat is created with an empty room name, and the join uses the account's username
        // and history since the last stored message.
        val xmppMultiUserChat = XmppApiMultiUserChat.get(sdkXmppAccount).createChat("")

        xmppMultiUserChat.join(false, true,
            sdkXmppAccount.getSettings().username, "",
            getLastMessageDateString(chatRoom),
            ArrayList()
        )
        Log.d("requestConfigurations")
        // Asks for the configuration form, which arrives in onMultiUserChatConfigurationRequested
        // and is filled by fillOutMucConfigForm.
        xmppMultiUserChat.requestConfigurations()

        // When this runs on imExecutorService, the SDK events it triggers are queued behind it, so
        // the cache entry and its JOINED_WAITING_FOR_SYNC state exist before onMultiUserChatReady
        // and the form handler run.
        cache.add(xmppMultiUserChat, chatRoom)
        cache.setState(xmppMultiUserChat, ChatRoomCacheState.JOINED_WAITING_FOR_SYNC)
        return CreateRoomResultPrivate.Success(xmppMultiUserChat)
    }

    fun initCollabChat(
        chatKey: Jid,
        username: String,
        password: String,
        account: XmppAccount
    ): Single<Optional<Long>> {
        // The Optional is empty when the account's service is not known yet and the room was
        // queued for onServiceAvailability.
        return Single.fromCallable {
            Optional.fromNullable(initCollabSync(chatKey, username, password, account))
        }.subscribeOn(Schedulers.from(imExecutorService))
    }

    private fun initCollabSync(
        roomId: Jid,
        username: String,
        password: String,
        account: XmppAccount
    ): Long? {
        // Without a service the room is queued and null is returned.
        val service = serviceForAccount[getUserAtDomain(account)]
        if (service == null) {
            cache.addToCollabWaitingList(CollabChatInfo(roomId, username, password, account))
            return null
        }

        var cachedChat = cache.getXmppChat(roomId)
        var dbChat = chatRepo.getChatRoomByJid(roomId)
        val chatId: Long

        // A new collab room is stored under a fixed name; an existing one keeps its id, returns at
        // once when its chat is already cached, and otherwise loses its old messages before the
        // rejoin below.
        if (dbChat == null) {
            dbChat = ChatRoom(
                type = ChatType.GROUPCHAT_COLLAB.typeId.toLong(),
                chatKey = roomId,
                name = "Vccs Room",
                accountId = getUserAtDomain(account)
            )
            chatId = chatRepo.addChatRoomSynchronously(dbChat)
            Log.d("initCollabChat: dbChat is created $roomId")
        } else {
            chatId = dbChat.id

            if (cachedChat != null) {
                return chatId
            }

            deleteAllMessagesInRoom(roomId)
        }

        if (cachedChat == null) {
            Log.d("initCollabChat: cachedChat is NULL, creating new one... $roomId")
            cachedChat = XmppApiMultiUserChat.get(account).createChat(roomId.userAtDomain)

            // Cached as collab in JOINED_NOT_SYNCABLE, so it never enters joined-room storage.
            cache.addAsCollabChat(cachedChat, roomId)
            Log.d("initCollabChat: cachedChat joining... $roomId")
            val cacheState = ChatRoomCacheState.JOINED_NOT_SYNCABLE
            setChatRoomState(roomId, cacheState)
            cachedChat.requestConfigurations()

            val chatHistory = ArrayList<Xmppmultiuserchat.XmppMultiUserChatHistoryItem>()
            val localAccount = accounts.getAccount(AccountsFilter.FROM_SDK_XMPP_ACCOUNT(account))
            // Temporary accounts join under their display name, which must be set; other accounts
            // join under the username passed in.
            val displayName = if (localAccount != null && localAccount.isTemporary) {
                localAccount.getStr(EAccountSetting.DisplayName)!!
            } else {
                username
            }

            // since:0 asks for the room's whole available history.
            cachedChat.join(
                false, true,
                displayName,
                "",
                "since:0",
                chatHistory
            )
            Log.d("initCollabChat: joined $roomId")
        } else {
            Log.d("initCollabChat: cachedChat EXISTS $roomId")
        }

        return chatId
    }

    private fun setChatRoomState(roomId: Jid, state: ChatRoomCacheState) {
        // The cache is updated before the event is published, so subscribers that query the cache
        // see the new state.
        val chatRoomStateEvent = ChatRoomStateEvent(roomId, state)
        cache.setState(chatRoomStateEvent)
        Log.d("Room $roomId state changed: ${state.name}")
        roomStateObservable.onNext(chatRoomStateEvent)
    }

    fun isGroupChatCapable(buddyKey: String): Boolean {
        // Uses the account part of the buddy key, without port, and checks whether that account
        // has announced a chat room service.
        val s = ImpsUtils.removePortFromDomain(BuddyKeyUtils.getAccountFromNewBuddyKey(buddyKey))
        return serviceForAccount.containsKey(s)
    }

    /**
     * True when the cache lists the room as joined.
     */
    fun isChatRoomActive(chatKey: Jid) = cache.joined(chatKey)

    fun isServiceAvailable(userAtDomain: String) = serviceForAccount.containsKey(userAtDomain)

    fun getAccountsWithService(): Collection<Account> {
        val set = serviceForAccount.keys
        // Accounts that cannot be found for a service key are skipped.
        var collection : ArrayList<Account> = arrayListOf()

        // collects the XMPP accounts for every "userAtDomain" that has a chat room service
        set.forEach { acc ->
            accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(acc, EAccountType.Xmpp))?.let { collection.add(it) }
        }

        return collection
    }

    private fun getXmppAccount(accId: String): XmppAccount? {
        // Only registered XMPP accounts with a matching userAtDomain yield an SDK account.
        return accounts.getAccounts(AccountsFilter.XMPP)
            .find {accId == it.userAtDomain && it.state == ERegistrationState.Registered}?.sdkXmppAccount
    }

    fun sendMessage(chatRoom: ChatRoom, message: String, isReadyToSend: Boolean = true, externalId: String? = null) {
        imExecutorService.execute {
            Log.d("sendMessage: isReadyToSend [" + isReadyToSend + "] externalId [" + externalId + "]  room ["
                    + ImpsUtils.privateStringToLogFormat(chatRoom.name) + "]")
            val time = Date().time
            val type = if (chatRoom.isCollab) ChatType.GROUPCHAT_COLLAB
            else if (chatRoom.isGroupChat) ChatType.PCR_GROUPCHAT else ChatType.CHAT_ROOM
            // Sending happens only when asked for and when the room's account has a service;
            // otherwise the message is stored with the failed status so it can be resent later by
            // external id.
            val sendNow = isReadyToSend && isServiceAvailable(chatRoom.accountId)

            // an existing message is re-sent when its external id is known
            var msg: Message? = if (externalId != null) chatRepo.getMessageByExternalId(externalId) else null
            if (msg == null) {
                msg = Message(
                    chatId = chatRoom.id,
                    chatType = type,
                    status = if (sendNow) 1 else 3,
                    creationTime = time,
                    modificationTime = time,
                    text = message,
                    externalId = time.toString(),
                    readState = MessageReadState.READ,
                    remoteAddress = chatRoom.chatKey.fullJid,
                )
            }
            if (externalId != null) {
                msg.modificationTime = time
            }
            if (sendNow) {
                // -1 stands for a room with no cached chat; otherwise the returned handle keys the
                // row in sentMessages until a success or failure event arrives.
                val sendMessage = cache.getXmppChat(chatRoom.chatKey)?.sendMessage(message, "") ?: -1
                if (sendMessage == -1) {
                    Log.e("sendMessage: Chat room not found in cache, message does not sent")
                    msg.status = 3
                } else {
                    msg.status = 1
                    sentMessages[sendMessage] = msg
                    Log.d("sendMessage: Sent id [$sendMessage]")
                }
            }
            // New messages are inserted and resends are updated in place.
            if (externalId == null) {
                chatRepo.addMessage(msg)
            } else {
                chatRepo.updateMessages(listOf(msg))
            }
        }
    }

    fun replaceMessage(msgItem: MessageListItemData, editedMsg: String, chatRoom: ChatRoom) {
        val xmppChat = cache.getXmppChat(chatRoom.chatKey)
        // Runs on the caller's thread; the call's result is only logged, and onSendMessageSuccess
        // updates the row when the correction is confirmed.
        Log.v("replaceMessage: handle = " + xmppChat?.replaceMessage(msgItem.externalId, editedMsg, ""))
    }

    fun retractMessage(stanzaId: String, chatRoom: ChatRoom) {
        val xmppChat = cache.getXmppChat(chatRoom.chatKey)
        // The row is only changed when the server's retraction arrives in onMessageRetracted.
        Log.v("retractMessage: handle = " + xmppChat?.retractMessage(stanzaId))
    }

    fun deleteReactionsForMsg(stanzaId: String) {
        chatRepo.deleteReactionsByExternalIds(listOf(stanzaId))
    }

    fun reactionMsg(messageListItemData: MessageListItemData, chatRoom: ChatRoom, emojiItem: EmojiItem, account: Account?) {
        // Nothing happens when the room has no cached chat.
        val xmppChat = cache.getXmppChat(chatRoom.chatKey) ?: return
        messageListItemData.message
        imExecutorService.execute {
            // The reaction time is in seconds, and the sender is the owner setting, with the
            // nickname being that address without its domain.
            val reaction = ReactionChatRoom()
            reaction.time = System.currentTimeMillis() / 1000
            reaction.externalId = messageListItemData.message!!.stanzaId
            reaction.value = emojiItem.emoji
            reaction.remoteAddress = BriaGraph.settings.owner
            reaction.nickName = ImpsUtils.removeDomainFromAddress(BriaGraph.settings.owner)
            chatRepo.insertReaction(reaction)

            // send all of the own reactions for this message
            val values = chatRepo.imDb.reactionChatRoomDao
                .getReactionsForExternalIdAndNickName(reaction.externalId, reaction.nickName)
                .map { it.value }
            xmppChat.messageReaction(messageListItemData.message!!.stanzaId, values)
        }
    }

    private fun joinSyncedRooms(joinedRooms: List<JoinedRoomData>, xmppAccount: XmppAccount) {
        val xmppApi = XmppApiMultiUserChat.get(xmppAccount)
        // Synced entries are matched against both chat rooms and group chats.
        val allRooms = mutableListOf<ChatRoom>().apply {
            addAll(chatRepo.getAllChatRooms())
            addAll(chatRepo.getAllGroupChats())
        }
        val roomKeys = allRooms.map { it.chatKey }

        for (data in joinedRooms) {
            Log.d("joinSyncedRooms: Cached in sync: " + data.roomJid)
            // A room already cached and joined is only updated from the synced data; sync times
            // are in seconds and are stored as milliseconds, e.g. joinTime 1700000000 becomes
            // 1700000000000.
            if (cache.getXmppChat(data.roomJid) != null && cache.joined(data.roomJid)) {
                // already joined, only update the stored room from the synced data
                val room = allRooms.firstOrNull { it.chatKey.userAtDomain == data.roomJid.userAtDomain }
                if (room == null) {
                    Log.w("Chat room not found for " + data.roomJid.userAtDomain)
                    continue
                }
                val owners = if (data.roomCreator.isNotEmpty()) {
                    ParticipantsSet(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, xmppAccount.userAtDomain, data.roomCreator))
                } else {
                    ParticipantsSet()
                }
                // && binds tighter than ||, so differing owners count only for private rooms,
                // while a different join time or a non-empty differing name count for every room.
                if (room.owners.toString() != owners.toString() && !room.publicRoom
                    || room.joinTime != data.joinTime * 1000
                    || data.roomName.isNotEmpty() && room.name != data.roomName
                ) {
                    if (!room.publicRoom) {
                        room.owners = owners
                    }
                    room.joinTime = data.joinTime * 1000
                    room.modTime = max(data.joinTime * 1000, room.modTime)
                    if (data.roomName.isNotEmpty()) {
                        room.name = data.roomName
                    }
                }
                // A synced room is ACTIVE even if it had gone offline locally.
                if (room.state != ChatRoomState.ACTIVE) {
                    Log.d("joinSyncedRooms: [" + room.name + "] ACTIVE")
                    room.state = ChatRoomState.ACTIVE
                }
                val level = PrivateStorageJoinedRoomsParser.parseNotificationLevel(data.notification)
                if (room.notificationsLevel != level) {
                    room.notificationsLevel = level
                }
                // The last viewed time only moves forward from sync.
                if (room.lastViewedMessage < data.lastViewed * 1000) {
                    room.lastViewedMessage = data.lastViewed * 1000
                }
                chatRepo.updateChatRoomAsync(room)
                continue
            }

            Log.d("Joining room from sync: " + data.roomJid + " join time: " + data.joinTime)
            // Unknown rooms are built unsaved from the sync data, typed as group chat or chat room
            // by its flag; known rooms are reused and updated.
            val room = if (!roomKeys.contains(data.roomJid)) {
                ChatRoom(
                    type = if (data.isGroupChat) ChatType.PCR_GROUPCHAT.typeId.toLong() else ChatType.CHAT_ROOM.typeId.toLong(),
                    chatKey = data.roomJid,
                    accountId = xmppApi.account.userAtDomain,
                    joinTime = data.joinTime * 1000,
                    modTime = data.joinTime * 1000,
                    notificationsLevel = PrivateStorageJoinedRoomsParser.parseNotificationLevel(data.notification),
                )
            } else {
                allRooms.first { it.chatKey.userAtDomain == data.roomJid.userAtDomain }
            }

            // The synced creator becomes the single owner of a private room and is recorded as an
            // owner for the debounced rebuild.
            if (data.roomCreator.isNotEmpty() && !room.publicRoom) {
                val participant = Participant(data.roomCreator, EAccountType.Xmpp, xmppAccount.userAtDomain)
                // the room creator is kept under participant group 3
                mapOfParticipantsPerRoom.getOrPut(room.chatKey) { LinkedHashMap() }
                    .getOrPut(3) { ParticipantsSet() }
                    .add(participant)
                room.owners = ParticipantsSet(listOf(participant))
                participantChangedObservable.onNext(1)
            }
            room.joinTime = data.joinTime * 1000
            room.modTime = max(data.joinTime * 1000, room.modTime)
            // The creation time is taken from the join time only when unknown and the user owns
            // the room.
            if (room.creationTime == 0L && room.isUserOwner) {
                room.creationTime = data.joinTime * 1000
            }
            room.lastViewedMessage = data.lastViewed * 1000
            if (data.roomName.isNotEmpty()) {
                room.name = data.roomName
            }
            val level = PrivateStorageJoinedRoomsParser.parseNotificationLevel(data.notification)
            if (room.notificationsLevel != level) {
                room.notificationsLevel = level
            }

            // The room is cached as WAITING_TO_JOIN_FROM_SYNC with this unsaved room; requesting
            // room info triggers the state event that joins and saves it.
            val multiUserChat = cache.getOrCreateMultiUserChat(room.chatKey, xmppApi)
            setChatRoomState(room.chatKey, ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC)
            cache.getChatRoomCacheItem(multiUserChat)?.notSavedchatRoom = room

            mapOfParticipantsPerRoom.getOrPut(room.chatKey) { LinkedHashMap() }.values.forEach { it.clear() }
            participantChangedObservable.onNext(0)
            multiUserChat.getRoomInfo()
            Log.d("Planning to join room " + room.id + " " + room.chatKey + " with string: " + getLastMessageDateString(room))
        }
    }


    private fun leaveNonSyncedRoomsAndGroups(joinedRooms: List<JoinedRoomData>) {
        //Leave non synced group chats
        val group = chatRepo.getAllGroupChats()
        // Rooms are matched by userAtDomain, so resources are ignored; unmatched group chats go
        // OFFLINE.
        group.filter { localGroup ->
            joinedRooms.find { joinedRoom ->
                joinedRoom.roomJid.userAtDomain == localGroup.chatKey.userAtDomain
            } == null
        }.forEach {
            if (it.state != ChatRoomState.OFFLINE) {
                it.state = ChatRoomState.OFFLINE
                chatRepo.updateChatRoomAsync(it)
            }
        }

        //Leave non synced room chats
        chatRepo.getAllChatRooms().filter { localChatRoom ->
            val notSynced = joinedRooms.find { joinedRoom ->
                joinedRoom.roomJid.userAtDomain == localChatRoom.chatKey.userAtDomain
            } == null
            //Rooms owned by the user stay untouched for the first 25 seconds after creation
            val ownerRoomAge = if (localChatRoom.isUserOwner) System.currentTimeMillis() - localChatRoom.creationTime else 0L
            // Owned rooms younger than 25 seconds are kept because they may not be in sync storage
            // yet. For example, an owned room created 10 seconds ago has age 10000 and is kept,
            // one created 30 seconds ago is taken offline, and a room not owned has age 0 and goes
            // offline.
            notSynced && (ownerRoomAge > 25000L || ownerRoomAge == 0L)
        }.forEach {
            if (it.state != ChatRoomState.OFFLINE) {

                //OFFLINE all not listed in Sync
                it.state = ChatRoomState.OFFLINE
                chatRepo.updateChatRoomAsync(it)
            }
        }

    }

    private fun registerForXmppPush(roomJid: Jid, account: XmppAccount) {
        // The local account is found by its SDK account; without one, nothing is registered.
        val localAccount = accounts.getAccounts().find { it.sdkXmppAccount == account }

        val fullRoomJid = roomJid.fullJid
        val identifier = localAccount?.identifier
        val username = account.settings.username
        val identifierFormatted = if(localAccount != null) AndroidUtils.getIdentifierFormatted(localAccount) else null
        Log.v("registerForXmppPush: registering for push " +
                "|->" +
                "\nroomJid: $roomJid " +
                "\nfullRoomJid: $fullRoomJid" +
                " \naccount: $account " +
                "\nidentifier: $identifier " +
                "\nusername: $username" +
                "\nidentifierFormatted: $identifierFormatted" +
                "\n------------------------------------------------------------------ ")

        // Registers offline message delivery for the room's full JID under the account's username.
        localAccount?.sdkXmppObjects?.xmppPush?.RegisterMucOfflineMessageDelivery(
            roomJid.fullJid,
            account.settings.username
        )
    }

    private fun deleteRoomInRepository(chatRoom: ChatRoom) {
        Log.d("deleteRoomInRepository: [${chatRoom.name}] ${chatRoom.chatKey}")
        // Removes both the database row and the cache entry for the room key.
        chatRepo.deleteChatRoom(chatRoom)
        cache.deleteChatRoom(chatRoom.chatKey)
    }

    private fun deleteRoomReactionsInRepository(chatRoom: ChatRoom) {
        Log.d("deleteRoomReactionsInRepository: [${chatRoom.name}] ${chatRoom.chatKey}")
        chatRepo.deleteReactionsForChatRoom(chatRoom)
    }

    private fun markPublicRoomsNotOnServerAsOffline(sdkAccount: XmppAccount) {
        // Checks every stored public room against the current server room list; each one missing
        // from it goes OFFLINE and is removed from this account's joined-room storage.
        chatRepo.getAllChatRooms().forEach { chatRoom ->
            if (chatRoom.publicRoom && !chatRepo.serverRoomsRepo.has(chatRoom.chatKey)) {
                if (chatRoom.state != ChatRoomState.OFFLINE) {
                    Log.d("markPublicRoomsNotOnServerAsOffline: [${chatRoom.name}] goes OFFLINE")
                    chatRoom.state = ChatRoomState.OFFLINE
                    chatRepo.updateChatRoomAsync(chatRoom)

                    // inform JoinedRoomSyncApiImpl also
                    joinedRoomSyncApis.get(sdkAccount)?.let {
                        Log.d("Room not on server, removing from sync: ${chatRoom.name}, ${chatRoom.chatKey}")
                        it.removeJoinedRoom(
                            JoinedRoomData(chatRoom.chatKey)
                        )
                    } ?: Log.e("No joinedRoomSyncApiImpl for ${sdkAccount.handle()}")
                }
            }
        }
    }


    private fun getLastMessageDateString(chatRoom: ChatRoom): String {
        val lastMessage = chatRepo.getLastMessageForChatRoom(chatRoom.id)
        // Seconds of the last stored message's modification time, e.g. 1700000000250 ms gives
        // since:1700000000, or since:0 for an empty room, so a join fetches only history after
        // what is stored.
        return "since:${(lastMessage?.modificationTime ?: 0L) / 1000}"
    }

    fun inviteMembers(chatRoom: ChatRoom) {
        imExecutorService.execute {

            // Nothing is sent when the room has no cached chat.
            val chat = cache.getXmppChat(chatRoom.chatKey)
            if (chat != null) {
                inviteUninvited(chatRoom, chat)
            }
        }
    }

    suspend fun updateRoomDetails(chatRoom: ChatRoom) {
        withContext(imExecutorService.asCoroutineDispatcher()) {

            // The room is saved first because requesting configurations makes fillOutMucConfigForm
            // read the room back from the repository.
            chatRepo.updateChatRoomSuspend(chatRoom)

            val chat = cache.getXmppChat(chatRoom.chatKey)

            chat?.run {
                requestConfigurations()

                //save changes to SDK
                updateTopic(chatRoom.topic, chat)
            } ?: Log.e("No chat.")
        }
    }

    private fun updateTopic(topic: String, chat: XmppMultiUserChat) {
        if (topic.isEmpty())
            // An empty topic is sent as a single space; the subject handlers turn it back into an
            // empty topic.
            chat.changeSubject(" ")
        else
            chat.changeSubject(topic)
    }

    fun removeMember(chatRoom: ChatRoom, jid: BareJid) {
        Log.d("removeMember: $jid")
        imExecutorService.execute {
            val chat = cache.getXmppChat(chatRoom.chatKey)

            if (chat == null) {
                Log.w("Chat object not found for ${chatRoom.chatKey}")
                return@execute
            }

            // affiliation 0: none
            chat.changeJidAffiliation(jid.rawValue, 0, "removeMember")
        }
    }

    fun clearCacheForAccount(account: XmppAccount) {
        Log.d("ClearCacheForAccount ${account.getUserAtDomain()}")
        cache.clearCacheForAccount(account)
        // Typing state is cleared for every room, not only for this account's rooms.
        composingCacheData.values.forEach { it.clear() }
    }

    private fun getRoomInfo(api: XmppApiMultiUserChat, chatKey: Jid) {
        Log.d("getRoomInfo: $chatKey ")
        // Reuses or creates the chat for the room key; the room info answer arrives as a room
        // state event.
        val chat = cache.getOrCreateMultiUserChat(chatKey, api)
        chat.getRoomInfo()
    }

    fun getRoomInfo(localRoomInfo: LocalRoomInfo) {
        getRoomInfo(localRoomInfo.accId, localRoomInfo.jid)
    }

    private fun getRoomInfo(accId: String, jid: Jid) {
        // Does nothing unless a registered account with this id has an SDK account.
        val account = getXmppAccount(accId)
        account?.let {
            val api = XmppApiMultiUserChat.get(it)

            api?.run {
                getRoomInfo(this, jid)
            }

        }
    }

    fun requestMembersList(chatRoom: ChatRoom): Boolean {

        val chat = cache.getXmppChat(chatRoom.chatKey)

        // True only when a chat is cached; the lists arrive later in onMultiUserChatListRequested.
        return chat?.let { requestMemberList(it, chatRoom.chatKey); true } ?: false
    }

    /**
     * Creates a not yet saved chat room for each given room info and requests its room info.
     * */
    fun joinRooms(roomsJid: Collection<LocalRoomInfo>, xmppAccount: XmppAccount) {
        imExecutorService.execute {
            val api = XmppApiMultiUserChat.get(xmppAccount)
            val creationTime = System.currentTimeMillis()

            // All rooms in one call share a creation time; each is cached as WAITING_TO_JOIN with
            // its unsaved room so its room state event joins and saves it.
            roomsJid.forEach { roomInfo ->
                val roomToJoin = ChatRoom(
                    type = ChatType.CHAT_ROOM.typeId.toLong(),
                    chatKey = roomInfo.jid,
                    name = roomInfo.name,
                    accountId = xmppAccount.getUserAtDomain(),
                    creationTime = creationTime,
                    modTime = creationTime,
                )

                val chat = cache.getOrCreateMultiUserChat(roomToJoin.chatKey, api)
                setChatRoomState(roomToJoin.chatKey, ChatRoomCacheState.WAITING_TO_JOIN)
                cache.getChatRoomCacheItem(chat)?.setNotSavedchatRoom(chatRoom = roomToJoin)
                //get the details of the room which is going to be joined automatically joins the room
                chat.getRoomInfo()
                Log.d("Planning to Join to room ${roomToJoin.chatKey} with string: ${getLastMessageDateString(roomToJoin)}")
            }
        }
    }

    fun deleteRoomSync(chatRoom: ChatRoom) {
        // Runs on the caller's thread. With a cached chat, an owner destroys the room, while
        // others set their own affiliation to none and leave; the room then leaves the cache and
        // joined-room storage.
        val chat = cache.getXmppChat(chatRoom.chatKey)

        if (chat != null) {
            if (chatRoom.isUserOwner) {
                Log.d("Destroying room ${chatRoom.id} ${chatRoom.chatKey}")
                chat.destroy("deleteRoom", "", "")
            } else {
                Log.d("Changing affiliation to none for room ${chatRoom.id} ${chatRoom.chatKey}")
                val accountUserAtDomain = chat.api.account.getUserAtDomain()
                chat.changeJidAffiliation(accountUserAtDomain, 0, "")

                Log.d("Leaving room ${chatRoom.id} ${chatRoom.chatKey}")
                chat.leave("deleteRoom")
            }

            cache.remove(chat)
            Log.d("Remove ${chatRoom.id} ${chatRoom.chatKey} from synced rooms...")
            joinedRoomSyncApis.get(chat.api.account)?.removeJoinedRoom(
                JoinedRoomData(chatRoom.chatKey)
            )
        }

        // Local clean-up runs even without a cached chat: reactions first, then the room and its
        // cache entry.
        deleteRoomReactionsInRepository(chatRoom)
        deleteRoomInRepository(chatRoom)
    }

    fun deleteRoomAsync(chatRoom: ChatRoom) {
        imExecutorService.execute {
            deleteRoomSync(chatRoom)
        }
    }

    fun deleteRoomCompletable(chatRoom: ChatRoom) : Completable {
        // Same deletion run on the io scheduler.
        return Completable.fromRunnable({ deleteRoomSync(chatRoom) }).subscribeOn(Schedulers.io())
    }

    fun deleteCollabChatRoom(jid: Jid) {
        // Leaves the room and clears its messages but keeps the room row, so a later
        // initCollabSync reuses its id.
        imExecutorService.execute {
            val chat = cache.getXmppChat(jid)
            if (chat != null) {
                chat.leave("deleteCollabChatRoom")
                cache.remove(chat)
            }
            deleteAllMessagesInRoom(jid)
        }
    }

    private fun deleteAllMessagesInRoom(jid: Jid) {
        chatRepo.getChatRoomByJid(jid)?.let { chatRoom ->
            val messages = chatRepo.getAllMessagesForChat(chatRoom.id).blockingGet()
            chatRepo.deleteMessages(messages)
            Log.d("deleteAllMessagesInRoom: ${messages.size} messages are deleted!")
        }
    }


    private fun requestMemberList(chat: XmppMultiUserChat, chatKey: Jid) {
        imExecutorService.execute {
            Log.d("requestMemberList ${chatKey.userAtDomain} in cache: ${cache.getChatKeyByChat(chat)}")
            // List type 4 is requested before type 2; onMultiUserChatListRequested treats 4 as a
            // replacement and 2 as an addition.
            chat.requestList(4)
            chat.requestList(2)
        }
    }

    fun getChatHandler(): XmppMultiUserChatHandler {
        return handler
    }

    fun getHandler(): XmppMultiUserChatHandler {
        return handler
    }

    fun setComposingMessage(chatKey: Jid, isTyping: Boolean) {
        cache.getXmppChat(chatKey)?.let {
            val refreshInterval = 15
            // While typing, the SDK refreshes every 15 units and goes idle after 15; stopping
            // passes 0 as idle interval.
            val idleInterval = if (isTyping) refreshInterval else 0
            Log.d("setComposingMessage: ChatRoomKey[$chatKey]; isTyping[$isTyping]; refreshInterval[$refreshInterval]; idleInterval[$idleInterval]")
            it.setIsComposingMessage(refreshInterval, idleInterval)
        }
    }

    fun isSomebodyTyping(chatKey: Jid, id: Long) {
        Log.d("isSomebodyTyping: Checking composing cached data for chatId=$id")
        // Republishes the cached typing state for the room, emptying it when nobody is typing; a
        // room with no cached state publishes nothing.
        composingCacheData[chatKey]?.let {
            val somebodyTyping = it.containsValue(true)
            Log.d("isSomebodyTyping: somebodyTyping=$somebodyTyping")
            isComposingSource.setIsComposing(ConversationId.ChatRoomId(id), somebodyTyping)
            if (!somebodyTyping) it.clear()
        }
    }

    internal fun applyServerData(activeJoinedRooms: List<JoinedRoomData>, xmppAccount: XmppAccount) {
        Log.d("ApplyServerData rooms [${activeJoinedRooms.size}]")
        // Order: synced rooms are joined or updated first, then rooms missing from sync go
        // offline, then read state is applied from the synced last viewed ids.
        joinSyncedRooms(activeJoinedRooms, xmppAccount)
        leaveNonSyncedRoomsAndGroups(activeJoinedRooms)
        markMessagesRead(activeJoinedRooms)
    }

    private fun markMessagesRead(activeJoinedRoom: List<JoinedRoomData>) {
        for (joinedRoom in activeJoinedRoom) {
            // Entries whose last viewed id matches no stored message are skipped.
            val lastMessageForId = chatRepo.getMessageByExternalId(joinedRoom.lastViewedMsgId)
            lastMessageForId?.let {
                markMessagesReadUpToTimeForChatRoom(lastMessageForId.chatId, lastMessageForId.creationTime)
            }
        }
    }

    private fun markMessagesReadUpToTimeForChatRoom(chatId: Long, date: Long) {
        // Marks unread messages created at or before the given time, e.g. with date 5000 messages
        // created at 4000 and 5000 become read and one at 6000 stays unread.
        val markReadList = chatRepo.getUnreadMessagesForChatRoom(chatId)
                .blockingGet()
                .filter { message -> message.creationTime <= date }

        markReadList.forEach { message ->
            message.readState = MessageReadState.READ
        }

        chatRepo.markRead(markReadList)
    }

    private fun updateLocalRoomInfo(jid: Jid, state: Xmppmultiuserchat.XmppMultiUserChatRoomState) {
        // Only rooms present in the server room list are updated, and a missing or unparsable
        // creation string leaves the entry unchanged.
        val roomInfo: LocalRoomInfo? = chatRepo.serverRoomsRepo[jid]

        if (roomInfo != null) {
            val creationDate: Date? = parseStringToDate(state.creation)
            if (creationDate != null) {
                roomInfo.creationTime = creationDate.time
                // A creation time that parses to epoch 0 removes the room from the server list
                // instead of updating it.
                if (roomInfo.creationTime == 0L) {
                    chatRepo.serverRoomsRepo.remove(jid)
                    return
                } else {
                    roomInfo.description = state.description
                    roomInfo.topic = state.subject
                    roomInfo.hasInfo = true
                }
                chatRepo.serverRoomsRepo.update(roomInfo)
            }
        }
    }

    fun updateRoomList() {
        imExecutorService.execute {
            // Room lists arrive per account in onRoomListRetrieved.
            for (account in activeAccounts) {
                Log.d("getRoomList")
                XmppApiMultiUserChat.get(account)?.getRoomList()
            }
        }
    }

    fun updateJoinedRooms() {
        // Runs on the caller's thread; each account's sync API fetches its list again.
        for (api in joinedRoomSyncApis.values) {
            Log.d("Calling fetchAndUpdate().")
            api.fetchAndUpdate()
        }
    }

    private fun inviteToNewRoom(chatRoom: ChatRoom, chat: XmppMultiUserChat) {
        // Chat rooms invite only participants not yet members; group chats give every invited
        // participant, and then the own account, affiliation 2; other types invite nobody.
        if (chatRoom.type == ChatType.CHAT_ROOM.typeId.toLong()) {
            inviteUninvited(chatRoom, chat)
        } else if (chatRoom.type == ChatType.PCR_GROUPCHAT.typeId.toLong()) {
            for (participant in chatRoom.invited) {
                Log.d("Adding  ${participant.remoteAddress} as member to group chat ${chatRoom.chatKey}")
                chat.changeJidAffiliation(participant.remoteAddress, 2, "")
            }
            chatRoom.invited.clear()
            val accountId = chatRoom.accountId
            Log.d("Change own ($accountId) affiliation to member.")

            chat.changeJidAffiliation(accountId, 2, "")
        }
    }

    private fun inviteUninvited(chatRoom: ChatRoom, chat: XmppMultiUserChat) {
        // Existing members are skipped. In private rooms a group chat grants affiliation 2 and any
        // other room affiliation 3; in public rooms the participant gets a chat message with the
        // room link instead.
        for (participant in chatRoom.invited) {
            if (!chatRoom.members.containsRemoteAddress(participant.remoteAddress)) {
                if (!chatRoom.publicRoom) {
                    if (chatRoom.type == ChatType.PCR_GROUPCHAT.typeId.toLong()) {
                        Log.d("Inviting as member " + participant.remoteAddress)
                        chat.changeJidAffiliation(participant.remoteAddress, 2, "")
                    } else {
                        Log.d("Inviting as owner " + participant.remoteAddress)
                        chat.changeJidAffiliation(participant.remoteAddress, 3, "")
                    }
                } else
                    chatApi.sendMessage(ParticipantsSet(setOf(participant)), getChatRoomInviteLink(chatRoom), ImConversationData.Kind.Xmpp)
                Log.d("inviting ${participant.remoteAddress}")
            }
        }
        // The invited set is emptied whether or not anyone was invited.
        chatRoom.invited.clear()
    }

    fun reInviteToPrivateRoom(chatRoom: ChatRoom, buddy: XmppBuddy) {
        Log.d("reInviteToPrivateRoom ${chatRoom.describe()}, ${buddy.key}")
        imExecutorService.execute {

            val chat: XmppMultiUserChat? = cache.getXmppChat(chatRoom.chatKey)
            if (chat == null) {
                Log.e("Chat object not found for ${chatRoom.chatKey}")
                return@execute
            }
            Log.d("inviting as owner " + buddy.key)

            // The invite is always sent, and for private rooms an affiliation follows by kind: 2
            // for group chats, 3 for chat and collab rooms.
            chat.invite(buddy.key.jid.rawValue, "")

            if (!chatRoom.publicRoom) {
                when (chatRoom.kind) {
                    ChatRoom.Kind.GroupChat -> {
                        chat.changeJidAffiliation(buddy.key.jid.rawValue, 2, "")
                    }
                    ChatRoom.Kind.Collab -> {
                        Log.e("Unexpected operation.")
                        chat.changeJidAffiliation(buddy.key.jid.rawValue, 3, "")
                    }
                    ChatRoom.Kind.ChatRoom -> {
                        chat.changeJidAffiliation(buddy.key.jid.rawValue, 3, "")
                    }

                }
            } else {
                Log.e("Re invite is only for private rooms.")
            }
        }
    }

    fun updateNotificationInPrivateData(chatRoom: ChatRoom) {
        // Looks up the sync API by account id and writes the room's notification level; a missing
        // account only logs.
        val joinedRoomApi = joinedRoomSyncApis.entries
                .find { it.key.getUserAtDomain() == chatRoom.accountId }
                .also { if (it == null) Log.e("Entry not found for ${chatRoom.accountId}") }
                ?: return

        joinedRoomApi.value.updateField(chatRoom.chatKey,
                JoinRoomStorageField.NOTIFICATION,
                PrivateStorageJoinedRoomsParser.notificationLevelToString(chatRoom.notificationsLevel))
    }


    private fun getAccountFromParticipantSet(participants: ParticipantsSet): Account? =
            participants.first?.let {
                accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(it.account, BuddyKeyUtils.getAccountTypeFromBuddyKey(it.key)))
            }

    fun createGroupChat(buddyList: List<String>): Single<StartNewGroupChatResult> {
        // Each JID becomes a participant; the first one decides which account creates the chat.
        val participants = ParticipantsSet()
        for (jid in buddyList) {
            participants.add(Participant(jid))
        }

        val account = getAccountFromParticipantSet(participants)
        if (account == null) {
            return Single.just(StartNewGroupChatResult.Error(getString(R.string.tNoAccountActive)))
        }

        // An existing group chat with the same participants is returned instead of creating a new
        // one.
        val existingGroupChat = chatRepo.getAllGroupChats()
                .find { groupChat.doParticipantsMatch(it, participants) }
        if (existingGroupChat != null) {
            return Single.just(StartNewGroupChatResult.Success(existingGroupChat))
        }
        return startNewGroupChat(participants, account)
    }

    fun startNewGroupChat(participants: ParticipantsSet, account: Account): Single<StartNewGroupChatResult> {
        // Private group chat owned by the account, with every participant in the invited set and
        // all times set to now.
        val chatRoom = ChatRoom().apply {
            type = ChatType.PCR_GROUPCHAT.typeId.toLong()
            accountId = account.getUserAtDomain()
            invited = participants
            publicRoom = false
            val time = System.currentTimeMillis()
            creationTime = time
            joinTime = time
            modTime = time
            anonymousMode = ChatRoomAnonymousMode.NON_ANONYMOUS
            this.roomCreator = ""
        }

        // Waits for this exact room to appear on roomSavedSubject and yields Success, or Timeout
        // after 10 seconds; nothing is observed until the returned Single is subscribed.
        val startNewGroupChatResultObservable = roomSavedSubject
                .filter { it == chatRoom }
                .map { StartNewGroupChatResult.Success(it) as StartNewGroupChatResult }
                .timeout(10, TimeUnit.SECONDS, Schedulers.computation(), Observable.just(StartNewGroupChatResult.Timeout as StartNewGroupChatResult))
                .take(1)
                .singleOrError()

        createRoomOnExecutor(chatRoom)

        return startNewGroupChatResultObservable
    }

    fun addParticipantsToGroupChat(chatRoom: ChatRoom, jids: Collection<BareJid>): Boolean {
        // Runs on the caller's thread; each JID gets affiliation 2 and the member list is then
        // requested again.
        val chat = cache.getXmppChat(chatRoom.chatKey)
        if (chat == null) {
            Log.e("No chat object found for ${chatRoom.chatKey}.")
            return false
        }

        jids.forEach {
            Log.d("Inviting as member " + it.rawValue)
            chat.changeJidAffiliation(it.rawValue, 2, "")
        }

        requestMembersList(chatRoom)
        return true
    }

    fun getRoomSavedObservable(): Observable<ChatRoom> {
        // Hides the subject so callers can observe saved rooms but not emit.
        return roomSavedSubject.hide()
    }
    private fun fillOutMucConfigForm(chat: XmppMultiUserChat, evt: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent) {

        val h = chat.handle()
        val formType = evt.xmppDataForm.type
        val formTitle = evt.xmppDataForm.title
        val formInstructions = evt.xmppDataForm.instructions
        Log.d("fillOutMucConfigForm, h: $h, form type: $formType , form title: $formTitle, form instructions: ${formInstructions.joinToString(", ")}, form field count: ${evt.xmppDataForm.fields.size}")

        // A chat whose key is an InvalidJid is a room still being created, so the unsaved room
        // held in the cache supplies the values; otherwise the stored room does.
        val chatKey = cache.getChatKeyByChat(chat) ?: run {
            Log.e("Chat not found in cache.")
            return
        }

        val chatRoom = (if (chatKey is InvalidJid) {
                cache.getChatRoomCacheItem(chat)?.notSavedchatRoom
            }
            else chatRepo.getChatRoomByJid(chatKey)) ?: run {
            Log.w("Chat room not found.")
            return
        }

        evt.xmppDataForm.fields.forEach { field ->

            val vs = field.values.joinToString("||")
            Log.d("label: ${field.label} ; name: ${field.name}; required: ${field.required}; type: ${field.type}; values:$vs")

            // Fields are matched by name; unknown fields keep the server's values and are logged,
            // with an error when required.
            val fieldDescriptor = RoomConfigurationField.values().firstOrNull { it.fieldName == field.name }
            if (fieldDescriptor == null) {
                Log.w("Don't know how to fill ${field.name}.")
                if (field.required) {
                    Log.e("Don't know how to fill ${field.name}.")
                }
            } else {
                when (fieldDescriptor) {
                    RoomConfigurationField.ROOM_NAME -> field.values = arrayOf(chatRoom.name)
                    RoomConfigurationField.ROOM_DESC -> field.values = arrayOf(chatRoom.description)


                    // Members-only only for private non-collab rooms; persistent unless collab or
                    // group chat; public only for public non-collab rooms. A new private group
                    // chat is thus configured non-public and non-persistent, which the room state
                    // handler reads back when typing the room.
                    RoomConfigurationField.MEMBERS_ONLY -> field.values =  arrayOf(if(!chatRoom.isCollab && !chatRoom.publicRoom) "1" else "0")
                    RoomConfigurationField.PERSISTENT_ROOM -> field.values =  arrayOf(if(!chatRoom.isCollab && (chatRoom.type != ChatType.PCR_GROUPCHAT.typeId.toLong())) "1" else "0")
                    RoomConfigurationField.PUBLIC_ROOM -> field.values =  arrayOf(if(!chatRoom.isCollab && chatRoom.publicRoom) "1" else "0")
                    // History fetch is capped at 300 messages, and invites and subject changes are
                    // always allowed.
                    RoomConfigurationField.MAX_HISTORY_FETCH -> field.values = arrayOf("300")
                    RoomConfigurationField.WHOIS -> field.values = arrayOf(getWhoisValue(chatRoom.anonymousMode))
                    RoomConfigurationField.ANONIMITY -> field.values = arrayOf(getAnonymityValue(chatRoom.anonymousMode))
                    RoomConfigurationField.ALLOW_INVITES -> field.values =  arrayOf("1")
                    RoomConfigurationField.CHANGE_SUBJECT -> field.values =  arrayOf("1")
                    else -> { }
                }
            }
        }
        // The whole form, including fields left untouched, is sent back.
        chat.setConfigurations(evt.xmppDataForm)
    }

    /**@return set of LocalRoomInfo which might be NULL if waiting exceeds [timeout]
     * */
    suspend fun getFreshRoomListFromServer(timeout: Duration): Collection<LocalRoomInfo>?{
        // Requests lists for every active account but returns only the first list emitted, so with
        // several accounts the result covers one account; null means no list arrived before the
        // timeout.
        updateRoomList() //ask for updating room list
        val calculatedTimeout = timeout.toMillis()
        val roomInfos = withTimeoutOrNull(calculatedTimeout) {
            onRoomListRetrievedMutableSharedFlow.first()
        }
        Log.d("Returning ${roomInfos?.size} items.")
        return roomInfos
    }


    /** XEP-0045 muc#roomconfig_whois: who may see the members' real JIDs. */
    private fun getWhoisValue(mode: ChatRoomAnonymousMode): String =
        if (mode == ChatRoomAnonymousMode.NON_ANONYMOUS) "anyone" else "moderators"

    /**
     * Maps the room's anonymity mode to the value written into the configuration form's anonymity
     * field.
     */
    private fun getAnonymityValue(mode: ChatRoomAnonymousMode): String = when (mode) {
        ChatRoomAnonymousMode.NON_ANONYMOUS -> "nonanonymous"
        ChatRoomAnonymousMode.SEMI_ANONYMOUS -> "semianonymous"
        ChatRoomAnonymousMode.FULL_ANONYMOUS -> "fullanonymous"
    }

    /** The invite sent to people asked into a public room; ImHelper.parseRoomInvite reads it. */
    private fun getChatRoomInviteLink(chatRoom: ChatRoom): String =
        "pcr://${chatRoom.chatKey.userAtDomain}?roomName=" + java.net.URLEncoder.encode(chatRoom.name, "utf-8")
}
