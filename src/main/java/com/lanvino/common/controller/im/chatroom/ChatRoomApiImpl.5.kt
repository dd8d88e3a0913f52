package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.GroupChat
import com.lanvino.common.controller.im.IsComposingSource
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinRoomStorageField
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomSyncApiImpl
import com.lanvino.common.controller.im.chatroom.joinedroom.PrivateStorageJoinedRoomsParser
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomAnonymousMode
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.roomdb.entities.MessageReadState
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.messagingandpresence.getUserAtDomain
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.common.xmpp.BareJid
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.handler.XmppMultiUserChatHandler
import com.rendator.sdk.pb.Xmppmultiuserchat
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class ChatRoomApiImpl(
    private val chatApi: ChatApi,
    internal val chatRepo: ChatRepoImpl,
    private val accounts: IAccounts,
    private val groupChat: GroupChat,
    private val getString: (Int) -> String,
    private val isComposingSource: IsComposingSource,
    private val imExecutorService: ScheduledExecutorService,
    private val cache: ChatRoomCache,
    private val activeAccounts: MutableSet<XmppAccount>,
    private val joinedRoomSyncApis: MutableMap<XmppAccount, JoinedRoomSyncApiImpl>,
    private val roomSavedSubject: Subject<ChatRoom>,
    private val composingCacheData: MutableMap<Jid, MutableMap<String, Boolean>>,
    private val handler: XmppMultiUserChatHandler) {

    companion object {
        /**
         * Blank input gives null. A trailing 'Z' selects the dashed form; anything else is parsed
         * with the compact date form. Unparsable input is logged and returns null, never throws.
         */
        fun parseStringToDate(stringDate: String): Date? {
            return if (stringDate.isBlank())
                null
            else {
                val formatter = when (stringDate.last()) {
                    'Z' -> SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    else -> SimpleDateFormat("yyyyMMdd'T'HH:mm:ss")
                }
                // 'Z' is a quoted literal in the pattern, so it does not set the zone. Without an
                // explicit GMT zone, both forms would be read in the device's local time zone.
                formatter.timeZone = TimeZone.getTimeZone("GMT")
                try {
                    formatter.parse(stringDate)
                } catch (e: Exception) {
                    Log.e("String to Date parser:", e)
                    null
                }
            }
        }
    }

    private fun requestMemberList(chat: XmppMultiUserChat, chatKey: Jid) {
        imExecutorService.execute {
            Log.d("requestMemberList ${chatKey.userAtDomain} in cache: ${cache.getChatKeyByChat(chat)}")
            chat.requestList(4)
            chat.requestList(2)
        }
    }

    /**
     * Returns the same handler as getHandler().
     */
    fun getChatHandler(): XmppMultiUserChatHandler {
        return handler
    }

    fun getHandler(): XmppMultiUserChatHandler {
        return handler
    }

    fun setComposingMessage(chatKey: Jid, isTyping: Boolean) {
        cache.getXmppChat(chatKey)?.let {
            val refreshInterval = 15
            // Stopping typing is signalled by an idle interval of zero while the refresh interval
            // stays 15.
            val idleInterval = if (isTyping) refreshInterval else 0
            Log.d("setComposingMessage: ChatRoomKey[$chatKey]; isTyping[$isTyping]; refreshInterval[$refreshInterval]; idleInterval[$idleInterval]")
            it.setIsComposingMessage(refreshInterval, idleInterval)
        }
    }

    fun isSomebodyTyping(chatKey: Jid, id: Long) {
        Log.d("isSomebodyTyping: Checking composing cached data for chatId=$id")
        composingCacheData[chatKey]?.let {
            // Any participant still flagged true keeps the indicator on. Once nobody is typing,
            // the entries are cleared so stale flags are not carried over. A chat with no cached
            // entry reports nothing.
            val somebodyTyping = it.containsValue(true)
            Log.d("isSomebodyTyping: somebodyTyping=$somebodyTyping")
            isComposingSource.setIsComposing(ConversationId.ChatRoomId(id), somebodyTyping)
            if (!somebodyTyping) it.clear()
        }
    }

    /**
     * Order matters: rooms are joined and stale ones left before read state is applied from the
     * server's last-viewed ids.
     */
    internal fun applyServerData(activeJoinedRooms: List<JoinedRoomData>, xmppAccount: XmppAccount) {
        Log.d("ApplyServerData rooms [${activeJoinedRooms.size}]")
        joinSyncedRooms(activeJoinedRooms, xmppAccount)
        leaveNonSyncedRoomsAndGroups(activeJoinedRooms)
        markMessagesRead(activeJoinedRooms)
    }

    private fun markMessagesRead(activeJoinedRoom: List<JoinedRoomData>) {
        for (joinedRoom in activeJoinedRoom) {
            // Only messages already stored locally can be found by external id. Rooms whose
            // last-viewed message is unknown are skipped.
            val lastMessageForId = chatRepo.getMessageByExternalId(joinedRoom.lastViewedMsgId)
            lastMessageForId?.let {
                markMessagesReadUpToTimeForChatRoom(lastMessageForId.chatId, lastMessageForId.creationTime)
            }
        }
    }

    private fun markMessagesReadUpToTimeForChatRoom(chatId: Long, date: Long) {
        // Blocks the calling thread. The comparison is inclusive, so the last-viewed message
        // itself is marked read too.
        val markReadList = chatRepo.getUnreadMessagesForChatRoom(chatId)
                .blockingGet()
                .filter { message -> message.creationTime <= date }

        markReadList.forEach { message ->
            message.readState = MessageReadState.READ
        }

        chatRepo.markRead(markReadList)
    }

    private fun updateLocalRoomInfo(jid: Jid, state: Xmppmultiuserchat.XmppMultiUserChatRoomState) {
        val roomInfo: LocalRoomInfo? = chatRepo.serverRoomsRepo[jid]

        if (roomInfo != null) {
            val creationDate: Date? = parseStringToDate(state.creation)
            if (creationDate != null) {
                roomInfo.creationTime = creationDate.time
                // A creation time of exactly zero drops the room from serverRoomsRepo instead of
                // updating it. A blank or unparsable creation string leaves the stored info
                // untouched.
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
            for (account in activeAccounts) {
                Log.d("getRoomList")
                // Accounts with no multi-user chat API are skipped.
                XmppApiMultiUserChat.get(account)?.getRoomList()
            }
        }
    }

    fun updateJoinedRooms() {
        for (api in joinedRoomSyncApis.values) {
            Log.d("Calling fetchAndUpdate().")
            api.fetchAndUpdate()
        }
    }

    private fun inviteToNewRoom(chatRoom: ChatRoom, chat: XmppMultiUserChat) {
        // Other room types do nothing here and leave the invited set as it is.
        if (chatRoom.type == ChatType.CHAT_ROOM.typeId) {
            inviteUninvited(chatRoom, chat)
        } else if (chatRoom.type == ChatType.PCR_GROUPCHAT.typeId) {
            // Every invited participant gets the same affiliation, and then the own account gets
            // it too.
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
        // Existing members are skipped. Public rooms get an invite link by message instead of an
        // affiliation change.
        for (participant in chatRoom.invited) {
            if (!chatRoom.members.containsRemoteAddress(participant.remoteAddress)) {
                if (!chatRoom.publicRoom) {
                    if (chatRoom.type == ChatType.PCR_GROUPCHAT.typeId) {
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
        // Cleared even for participants that were skipped as existing members.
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

            // The invite is sent before the public check, so public rooms still get it. Only
            // private rooms also get an affiliation change.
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
        // The sync API is keyed by account. When no account matches chatRoom.accountId, the update
        // is logged and dropped.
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
        val participants = ParticipantsSet()
        for (jid in buddyList) {
            participants.add(Participant(jid))
        }

        val account = getAccountFromParticipantSet(participants)
        // An empty buddyList also ends here, because there is no first participant.
        if (account == null) {
            return Single.just(StartNewGroupChatResult.Error(getString(R.string.tNoAccountActive)))
        }

        // A group chat with the same participants is reused instead of creating a new room.
        val existingGroupChat = chatRepo.getAllGroupChats()
                .find { groupChat.doParticipantsMatch(it, participants) }
        if (existingGroupChat != null) {
            return Single.just(StartNewGroupChatResult.Success(existingGroupChat))
        }
        return startNewGroupChat(participants, account)
    }

    fun startNewGroupChat(participants: ParticipantsSet, account: Account): Single<StartNewGroupChatResult> {
        val chatRoom = ChatRoom().apply {
            type = ChatType.PCR_GROUPCHAT.typeId
            accountId = account.getUserAtDomain()
            invited = participants
            publicRoom = false
            // Creation, join and modification times share one timestamp.
            val time = System.currentTimeMillis()
            creationTime = time
            joinTime = time
            modTime = time
            anonymousMode = ChatRoomAnonymousMode.NON_ANONYMOUS
            this.roomCreator = ""
        }

        // Matches only this exact ChatRoom instance. The first match gives Success. If nothing
        // arrives within 10 seconds of subscribing, Timeout is emitted instead. take(1) with
        // singleOrError means the caller always gets exactly one result.
        val startNewGroupChatResultObservable = roomSavedSubject
                .filter { it == chatRoom }
                .map { StartNewGroupChatResult.Success(it) as StartNewGroupChatResult }
                .timeout(10, TimeUnit.SECONDS, Schedulers.computation(), Observable.just(StartNewGroupChatResult.Timeout as StartNewGroupChatResult))
                .take(1)
                .singleOrError()

        // Room creation is queued on the executor, but the timeout clock starts only when the
        // returned Single is subscribed.
        createRoomOnExecutor(chatRoom)

        return startNewGroupChatResultObservable
    }

    fun addParticipantsToGroupChat(chatRoom: ChatRoom, jids: Collection<BareJid>): Boolean {
        val chat = cache.getXmppChat(chatRoom.chatKey)
        if (chat == null) {
            Log.e("No chat object found for ${chatRoom.chatKey}.")
            // Returns true once the requests are issued, without waiting for the server to confirm
            // them.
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
        return roomSavedSubject.hide()
    }
}
