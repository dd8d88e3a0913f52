package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.controller.im.chatroom.joinedroom.PrivateStorageJoinedRoomsParser
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.roomdb.entities.MessageReadState
import com.lanvino.common.controller.im.roomdb.entities.ReactionChatRoom
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledExecutorService
import kotlin.math.max

class ChatRoomApiImpl(
    internal val chatRepo: ChatRepoImpl,
    private val accounts: IAccounts,
    private val imExecutorService: ScheduledExecutorService,
    private val cache: ChatRoomCache,
) {

    /**
     * Written from imExecutorService tasks, hence a concurrent map.
     */
    private val sentMessages: MutableMap<Int, Message> = ConcurrentHashMap()
    /**
     * Keyed by account userAtDomain without a port.
     */
    internal val serviceForAccount = HashMap<String, String>()
    private val mapOfParticipantsPerRoom: MutableMap<Jid, MutableMap<Int, MutableSet<Participant>>> = mutableMapOf()
    private val participantChangedObservable: Subject<Int> = PublishSubject.create()

    fun isGroupChatCapable(buddyKey: String): Boolean {
        // The port is stripped so the key matches serviceForAccount.
        val s = ImpsUtils.removePortFromDomain(BuddyKeyUtils.getAccountFromNewBuddyKey(buddyKey))
        return serviceForAccount.containsKey(s)
    }

    fun isChatRoomActive(chatKey: Jid) = cache.joined(chatKey)

    fun isServiceAvailable(userAtDomain: String) = serviceForAccount.containsKey(userAtDomain)

    fun getAccountsWithService(): Collection<Account> {
        val set = serviceForAccount.keys
        var collection : ArrayList<Account> = arrayListOf()

        // collects the XMPP accounts for every "userAtDomain" that has a chat room service
        set.forEach { acc ->
            accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(acc, EAccountType.Xmpp))?.let { collection.add(it) }
        }

        return collection
    }

    private fun getXmppAccount(accId: String): XmppAccount? {
        return accounts.getAccounts(AccountsFilter.XMPP)
            .find {accId == it.userAtDomain && it.state == ERegistrationState.Registered}?.sdkXmppAccount
    }

    /**
     * Runs on imExecutorService; the caller returns before the message is sent or stored.
     */
    fun sendMessage(chatRoom: ChatRoom, message: String, isReadyToSend: Boolean = true, externalId: String? = null) {
        imExecutorService.execute {
            Log.d("sendMessage: isReadyToSend [" + isReadyToSend + "] externalId [" + externalId + "]  room ["
                    + ImpsUtils.privateStringToLogFormat(chatRoom.name) + "]")
            val time = Date().time
            val type = if (chatRoom.isCollab) ChatType.GROUPCHAT_COLLAB
            else if (chatRoom.isGroupChat) ChatType.PCR_GROUPCHAT else ChatType.CHAT_ROOM
            // A message is sent only if the caller allows it and the account has a chat room
            // service; otherwise it is stored with status 3.
            val sendNow = isReadyToSend && isServiceAvailable(chatRoom.accountId)

            // an existing message is re-sent when its external id is known
            var msg: Message? = if (externalId != null) chatRepo.getMessageByExternalId(externalId) else null
            // No external id, or an unknown one, gives a new message whose external id is its
            // creation time in milliseconds.
            if (msg == null) {
                msg = Message(
                    chatRoomId = chatRoom.id,
                    chatType = type,
                    status = if (sendNow) 1 else 3,
                    time = time,
                    modificationTime = time,
                    message = message,
                    externalId = time.toString(),
                    readState = MessageReadState.READ,
                    remoteAddress = chatRoom.chatKey.fullJid,
                )
            }
            // A re-sent message gets a fresh modification time.
            if (externalId != null) {
                msg.modificationTime = time
            }
            if (sendNow) {
                // -1 stands for a room with no chat in the cache, and the message is kept with
                // status 3.
                val sendMessage = cache.getXmppChat(chatRoom.chatKey)?.sendMessage(message, "") ?: -1
                if (sendMessage == -1) {
                    Log.e("sendMessage: Chat room not found in cache, message does not sent")
                    msg.status = 3
                } else {
                    msg.status = 1
                    // Sent messages are kept under the handle the chat returned.
                    sentMessages[sendMessage] = msg
                    Log.d("sendMessage: Sent id [$sendMessage]")
                }
            }
            // Only messages created without an external id are inserted; the rest go through
            // update.
            if (externalId == null) {
                chatRepo.addMessage(msg)
            } else {
                chatRepo.updateMessages(listOf(msg))
            }
        }
    }

    /**
     * When no chat is cached nothing is sent, and the logged handle is null.
     */
    fun replaceMessage(msgItem: MessageListItemData, editedMsg: String, chatRoom: ChatRoom) {
        val xmppChat = cache.getXmppChat(chatRoom.chatKey)
        Log.v("replaceMessage: handle = " + xmppChat?.replaceMessage(msgItem.externalId, editedMsg, ""))
    }

    fun retractMessage(stanzaId: String, chatRoom: ChatRoom) {
        val xmppChat = cache.getXmppChat(chatRoom.chatKey)
        Log.v("retractMessage: handle = " + xmppChat?.retractMessage(stanzaId))
    }

    fun deleteReactionsForMsg(stanzaId: String) {
        chatRepo.deleteReactionsByExternalIds(listOf(stanzaId))
    }

    fun reactionMsg(messageListItemData: MessageListItemData, chatRoom: ChatRoom, emojiItem: EmojiItem, account: Account?) {
        // Without a cached chat nothing is stored or sent.
        val xmppChat = cache.getXmppChat(chatRoom.chatKey) ?: return
        messageListItemData.message
        imExecutorService.execute {
            val reaction = ReactionChatRoom()
            // Reaction time is in seconds, unlike message times, which are in milliseconds.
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
            // The reaction is inserted before the query, so the list sent holds the new emoji
            // along with all earlier own reactions on this message.
            xmppChat.messageReaction(messageListItemData.message!!.stanzaId, values)
        }
    }

    /**
     * Joined rooms are only updated from the synced data; the others get a room, stored or new,
     * and a join is queued.
     */
    private fun joinSyncedRooms(joinedRooms: List<JoinedRoomData>, xmppAccount: XmppAccount) {
        val xmppApi = XmppApiMultiUserChat.get(xmppAccount)
        val allRooms = mutableListOf<ChatRoom>().apply {
            addAll(chatRepo.getAllChatRooms())
            addAll(chatRepo.getAllGroupChats())
        }
        val roomKeys = allRooms.map { it.chatKey }

        for (data in joinedRooms) {
            Log.d("joinSyncedRooms: Cached in sync: " + data.roomJid)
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
                // && binds tighter than ||, so a differing owner list only counts for rooms that
                // are not public; a changed join time or a non-empty differing name counts for any
                // room.
                if (room.owners.toString() != owners.toString() && !room.publicRoom
                    || room.joinTime != data.joinTime * 1000
                    || data.roomName.isNotEmpty() && room.name != data.roomName
                ) {
                    if (!room.publicRoom) {
                        room.owners = owners
                    }
                    // Synced times are in seconds and rooms store milliseconds, so a joinTime of 5
                    // is stored as 5000.
                    room.joinTime = data.joinTime * 1000
                    // modTime never moves backwards; a local change later than the join time is
                    // kept.
                    room.modTime = max(data.joinTime * 1000, room.modTime)
                    if (data.roomName.isNotEmpty()) {
                        room.name = data.roomName
                    }
                }
                if (room.state != ChatRoomState.ACTIVE) {
                    Log.d("joinSyncedRooms: [" + room.name + "] ACTIVE")
                    room.state = ChatRoomState.ACTIVE
                }
                val level = PrivateStorageJoinedRoomsParser.parseNotificationLevel(data.notification)
                if (room.notificationsLevel != level) {
                    room.notificationsLevel = level
                }
                // For already joined rooms the last viewed time only moves forward.
                if (room.lastViewedMessage < data.lastViewed * 1000) {
                    room.lastViewedMessage = data.lastViewed * 1000
                }
                chatRepo.updateChatRoomAsync(room)
                continue
            }

            Log.d("Joining room from sync: " + data.roomJid + " join time: " + data.joinTime)
            // The lookup compares whole Jids, while the fetch below matches on userAtDomain only.
            val room = if (!roomKeys.contains(data.roomJid)) {
                ChatRoom(
                    type = if (data.isGroupChat) ChatType.PCR_GROUPCHAT.typeId else ChatType.CHAT_ROOM.typeId,
                    chatKey = data.roomJid,
                    accountId = xmppApi.account.userAtDomain,
                    joinTime = data.joinTime * 1000,
                    modTime = data.joinTime * 1000,
                    notificationsLevel = PrivateStorageJoinedRoomsParser.parseNotificationLevel(data.notification),
                )
            } else {
                allRooms.first { it.chatKey.userAtDomain == data.roomJid.userAtDomain }
            }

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
            // creationTime is filled from the join time only when unset and the user owns the
            // room.
            if (room.creationTime == 0L && room.isUserOwner) {
                room.creationTime = data.joinTime * 1000
            }
            // For rooms joined from sync the synced last viewed time replaces the stored one, even
            // if it is older.
            room.lastViewedMessage = data.lastViewed * 1000
            if (data.roomName.isNotEmpty()) {
                room.name = data.roomName
            }
            val level = PrivateStorageJoinedRoomsParser.parseNotificationLevel(data.notification)
            if (room.notificationsLevel != level) {
                room.notificationsLevel = level
            }

            // The chat must exist before its state is set and its cache item can carry the room.
            val multiUserChat = cache.getOrCreateMultiUserChat(room.chatKey, xmppApi)
            setChatRoomState(room.chatKey, ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC)
            // The room is not written to the repository here; it is held on the cache item until
            // later.
            cache.getChatRoomCacheItem(multiUserChat)?.notSavedchatRoom = room

            // Every participant group of the room is emptied before room info is requested, and
            // listeners are notified with 0.
            mapOfParticipantsPerRoom.getOrPut(room.chatKey) { LinkedHashMap() }.values.forEach { it.clear() }
            participantChangedObservable.onNext(0)
            multiUserChat.getRoomInfo()
            Log.d("Planning to join room " + room.id + " " + room.chatKey + " with string: " + getLastMessageDateString(room))
        }
    }
}
