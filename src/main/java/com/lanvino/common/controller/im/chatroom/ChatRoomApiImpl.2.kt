package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomSyncApiImpl
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.im.xmppgroup.CollabChatInfo
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.getUserAtDomain
import com.lanvino.common.rx.Optional
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withTimeoutOrNull
import org.threeten.bp.Duration
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.ScheduledExecutorService

class ChatRoomApiImpl(
    private val chatRepo: ChatRepoImpl,
    private val accounts: IAccounts,
    private val scope: CoroutineScope,
    private val imExecutorService: ScheduledExecutorService,
) {

    companion object {
        /**
         * Get Date from String.
         *
         * @param stringDate date string
         * @return Date object or null
         */
        fun parseStringToDate(stringDate: String): Date? {
            // Blank input gives null instead of a parse error.
            if (stringDate.isBlank()) {
                return null
            }

            // A trailing 'Z' selects the dashed ISO-style pattern; any other string is read as the
            // compact yyyyMMdd pattern.
            val isUtc = stringDate.last() == 'Z'
            val format = if (isUtc) {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            } else {
                SimpleDateFormat("yyyyMMdd'T'HH:mm:ss")
            }
            // Both patterns are read as GMT, so text without a zone is not shifted to the device's
            // time zone.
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
    // Variables
    //==================================

    private val cache = ChatRoomCache()
    private val activeAccounts = mutableSetOf<XmppAccount>()

    private val joinedRoomSyncApis = mutableMapOf<XmppAccount, JoinedRoomSyncApiImpl>()
    private val syncDisposables = mutableMapOf<XmppAccount, Disposable>()

    internal val serviceForAccount = HashMap<String, String>()

    /**
     * Replay of 1 with no extra buffer and DROP_OLDEST: emit never suspends, and a new collector
     * sees only the latest error.
     */
    internal val errorEventMutableSharedFlow =
        MutableSharedFlow<ChatRoomErrorEvent>(1, 0, BufferOverflow.DROP_OLDEST)

    /**
     * A BehaviorSubject replays the last room state event to each new subscriber; the error
     * subject below delivers only later events.
     */
    private val roomStateObservable: Subject<ChatRoomStateEvent> =
        BehaviorSubject.create()

    private val onErrorEventObservable: Subject<ChatRoomErrorEvent> =
        PublishSubject.create()

    //==================================
    // Public Functions
    //==================================

    fun getImExecutorService(): ScheduledExecutorService {
        return imExecutorService
    }

    fun getOnErrorEventObservable(): Subject<ChatRoomErrorEvent> {
        return onErrorEventObservable
    }

    fun getOnChatRoomStateObservable(): Subject<ChatRoomStateEvent> {
        return roomStateObservable
    }

    fun accountConnected(xmppAccount: XmppAccount) {
        // All per-account setup runs on imExecutorService, the same executor the sync API and room
        // creation use.
        imExecutorService.execute {
            // Tears down any earlier sync API and subscription for this account first, so a
            // repeated connect never leaves two subscriptions feeding onJoinedRoomsListChanged.
            accountDisconnected(xmppAccount)
            clearCacheForAccount(xmppAccount)

            Log.d("accountConnected ${getUserAtDomain(xmppAccount)}")
            activeAccounts.add(xmppAccount)

            if (joinedRoomSyncApis.containsKey(xmppAccount)) {
                joinedRoomSyncApis.remove(xmppAccount)
            }
            val joinedRoomSyncApi = JoinedRoomSyncApiImpl(xmppAccount, imExecutorService, chatRepo)
            joinedRoomSyncApis[xmppAccount] = joinedRoomSyncApi

            val disposable = joinedRoomSyncApi.joinRoomsListChangedObservable()
                .subscribe(
                    { joinedRooms -> onJoinedRoomsListChanged(xmppAccount, joinedRooms) },
                    { error -> Log.e("Joined rooms sync failed", error) }
                )
            syncDisposables[xmppAccount] = disposable

            Log.d("Calling fetchAndUpdate().")
            joinedRoomSyncApi.fetchAndUpdate()
        }
    }

    fun accountDisconnected(xmppAccount: XmppAccount) {
        Log.d("accountDisconnected ${getUserAtDomain(xmppAccount)}")
        activeAccounts.remove(xmppAccount)
        joinedRoomSyncApis[xmppAccount]?.destroy()
        joinedRoomSyncApis.remove(xmppAccount)
        syncDisposables.remove(xmppAccount)?.dispose()
        // Once this entry is gone, initCollabSync queues collab chats for the account until a
        // service is known again.
        serviceForAccount.remove(getUserAtDomain(xmppAccount))
    }

    //==================================
    // Create or join room functions
    //==================================

    private fun createRoomOnExecutor(chatRoom: ChatRoom) {
        imExecutorService.execute {
            createRoomSynchronously(chatRoom)
        }
    }

    suspend fun createRoomCoroutine(chatRoom: ChatRoom): CreateRoomResultPublic {
        // Runs the synchronous create on the IM executor, so cache and SDK calls stay on that
        // thread.
        return withContext(imExecutorService.asCoroutineDispatcher()) {
            val crrp = createRoomSynchronously(chatRoom)
            when (crrp) {
                CreateRoomResultPrivate.Error -> {
                    CreateRoomResultPublic.Error
                }

                is CreateRoomResultPrivate.Success -> {
                    val durationMs = Duration.ofSeconds(30).toMillis()
                    // Only a successful local create waits, for at most 30 s (30000 ms), for
                    // createRoomResult; running out of time gives ErrorTimeout instead of
                    // throwing.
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
        // Picks the cached item with the greatest chatKey; last() throws NoSuchElementException
        // when the cache is empty.
        val item = cache.items.sortedBy { it.chatKey }.last()
        scope.launch {
            errorEventMutableSharedFlow.emit(
                ChatRoomErrorEvent(
                    jid = item.xmppChat,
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
        // The room's accountId must match the user@domain of an XMPP account that is Registered
        // and has an SDK account; any other case returns Error without touching the SDK.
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
        val xmppMultiUserChat = XmppApiMultiUserChat.get(sdkXmppAccount).createChat("")

        // The room's configuration is requested only after the join call, and the room is cached
        // as JOINED_WAITING_FOR_SYNC before Success is returned.
        xmppMultiUserChat.join(false, true,
            sdkXmppAccount.getSettings().username, "",
            getLastMessageDateString(chatRoom),
            ArrayList()
        )
        Log.d("requestConfigurations")
        xmppMultiUserChat.requestConfigurations()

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
        // Runs on the IM executor; null from initCollabSync becomes an empty Optional.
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
        // Until a service is known for this account, the collab chat is queued on the cache's
        // waiting list and the caller gets an empty Optional instead of an id.
        val service = serviceForAccount[getUserAtDomain(account)]
        if (service == null) {
            cache.addToCollabWaitingList(CollabChatInfo(roomId, username, password, account))
            return null
        }

        var cachedChat = cache.getXmppChat(roomId)
        var dbChat = chatRepo.getChatRoomByJid(roomId)
        val chatId: Long

        if (dbChat == null) {
            dbChat = ChatRoom(
                type = ChatType.GROUPCHAT_COLLAB.typeId,
                xmppChat = roomId,
                name = "Vccs Room",
                accountId = getUserAtDomain(account)
            )
            chatId = chatRepo.addChatRoomSynchronously(dbChat)
            Log.d("initCollabChat: dbChat is created $roomId")
        } else {
            chatId = dbChat.id

            // A stored room that is already in the cache is returned as is, without rejoining.
            if (cachedChat != null) {
                return chatId
            }

            // A stored room with no live chat has its local messages cleared before it is joined
            // again with history "since:0".
            deleteAllMessagesInRoom(roomId)
        }

        if (cachedChat == null) {
            Log.d("initCollabChat: cachedChat is NULL, creating new one... $roomId")
            cachedChat = XmppApiMultiUserChat.get(account).createChat(roomId.userAtDomain)

            cache.addAsCollabChat(cachedChat, roomId)
            Log.d("initCollabChat: cachedChat joining... $roomId")
            val cacheState = ChatRoomCacheState.JOINED_NOT_SYNCABLE
            setChatRoomState(roomId, cacheState)
            cachedChat.requestConfigurations()

            val chatHistory = ArrayList<Xmppmultiuserchat.XmppMultiUserChatHistoryItem>()
            val localAccount = accounts.getAccount(AccountsFilter.FROM_SDK_XMPP_ACCOUNT(account))
            // Temporary local accounts join with their DisplayName setting; all others join with
            // the given username.
            val displayName = if (localAccount != null && localAccount.isTemporary) {
                localAccount.getStr(EAccountSetting.DisplayName)!!
            } else {
                username
            }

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
        val chatRoomStateEvent = ChatRoomStateEvent(roomId, state)
        // The cache is updated before the event is emitted, so subscribers that read the cache see
        // the new state.
        cache.setState(chatRoomStateEvent)
        Log.d("Room $roomId state changed: ${state.name}")
        roomStateObservable.onNext(chatRoomStateEvent)
    }

    /**
     * Internal outcome of the synchronous create; createRoomCoroutine maps it to
     * CreateRoomResultPublic.
     */
    private sealed class CreateRoomResultPrivate {
        class Success(val xmppMultiUserChat: XmppMultiUserChat) : CreateRoomResultPrivate()
        object Error : CreateRoomResultPrivate()
    }

}
