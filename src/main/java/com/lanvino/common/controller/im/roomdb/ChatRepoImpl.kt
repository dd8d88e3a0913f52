package com.lanvino.common.controller.im.roomdb

import android.app.Application
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.roomdb.entities.MessageReadState
import com.lanvino.common.controller.im.roomdb.entities.ReactionChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImStatusData
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.Executor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The chat rooms (chat rooms, group chats, collab chats), their messages and reactions, in the
 * chat room database of the current settings owner. changeOwner switches to the owner's
 * database; the flowables follow the switch.
 */
class ChatRepoImpl(
    private val application: Application,
    owner: String?,
    private val executor: Executor
) {
    private var owner: String = owner ?: ""

    @Volatile
    private var db: ChatDatabase = ChatDatabase.create(application, this.owner)

    private val dbProcessor: FlowableProcessor<ChatDatabase> = BehaviorProcessor.createDefault(db).toSerialized()

    private val roomAddedSubject: Subject<List<ChatRoom>> = PublishSubject.create<List<ChatRoom>>().toSerialized()
    private val roomUpdatedSubject: Subject<List<ChatRoom>> = PublishSubject.create<List<ChatRoom>>().toSerialized()

    @Volatile
    private var mLastRetractedGroupMessage: Message? = null

    /**
     * The rooms the chat servers list; see ServerRoomsRepo.
     */
    val serverRoomsRepo = ServerRoomsRepo()

    /**
     * The database of the current owner. It is replaced on an owner change, so callers should
     * not keep it.
     */
    val imDb: ChatDatabase
        get() = db

    private val roomDao: ChatRoomDao
        get() = db.chatRoomDao

    private val messageDao: ChatMessageDao
        get() = db.messageDao

    private val reactionDao: ReactionChatRoomDao
        get() = db.reactionChatRoomDao

    /**
     * Rooms newly stored.
     */
    val onRoomAddedObservable: Observable<List<ChatRoom>>
        get() = roomAddedSubject.hide()

    /**
     * Rooms changed in the database.
     */
    val onRoomUpdatedObservable: Observable<List<ChatRoom>>
        get() = roomUpdatedSubject.hide()

    /**
     * The chat room message retracted last, so notifications can go silent for it.
     */
    val lastRetractedGroupMessage: Message?
        get() = mLastRetractedGroupMessage

    fun setLastRetractedGroupMessage(message: Message?) {
        mLastRetractedGroupMessage = message
    }

    /**
     * Opens the database of the new owner; the same owner keeps the open database.
     */
    @Synchronized
    fun changeOwner(newOwner: String?) {
        val name = newOwner ?: ""
        if (name == owner) return
        Log.d("Chat rooms owner change: $name")
        val old = db
        owner = name
        db = ChatDatabase.create(application, name)
        serverRoomsRepo.clear()
        dbProcessor.onNext(db)
        old.close()
    }

    //region rooms
    fun getChatRoom(id: Long): ChatRoom? = roomDao.getRoom(id)

    fun getChatRoomByJid(jid: Jid): ChatRoom? = roomDao.getRoomByRoomKey(jid.fullJid)

    fun cachedRoomsContainJid(jid: Jid): Boolean = getChatRoomByJid(jid) != null

    /**
     * Rooms of type chat room, most recently changed first.
     */
    fun getAllChatRooms(): List<ChatRoom> =
        roomDao.getAllRooms(listOf(ChatType.CHAT_ROOM.typeId)).blockingGet()

    /**
     * Group chats and collab chats, most recently changed first.
     */
    fun getAllGroupChats(): List<ChatRoom> =
        roomDao.getAllRooms(listOf(ChatType.PCR_GROUPCHAT.typeId, ChatType.GROUPCHAT_COLLAB.typeId)).blockingGet()

    /**
     * The rooms with this name, again after every change of the rooms.
     */
    fun getRoomsByNameFlow(name: String): kotlinx.coroutines.flow.Flow<List<ChatRoom>> = roomDao.getRoomsByName(name)

    fun getRoomIdsFlowable(): Flowable<List<Long>> = dbProcessor.switchMap { it.chatRoomDao.getRoomIds() }

    /**
     * Stores a new room (or replaces the stored room with the same id) and returns its id.
     */
    fun addChatRoomSynchronously(chatRoom: ChatRoom): Long {
        val id = roomDao.insertRoom(chatRoom)
        chatRoom.id = id
        roomAddedSubject.onNext(listOf(chatRoom))
        return id
    }

    fun updateChatRoomSynchronously(chatRoom: ChatRoom) {
        roomDao.updateChatRoom(chatRoom)
        roomUpdatedSubject.onNext(listOf(chatRoom))
    }

    /**
     * Stores the room at once, so the next read (the next task on the IM executor) sees it; the
     * update is told from the executor.
     */
    fun updateChatRoomAsync(chatRoom: ChatRoom) {
        roomDao.updateChatRoom(chatRoom)
        executor.execute { roomUpdatedSubject.onNext(listOf(chatRoom)) }
    }

    suspend fun updateChatRoomSuspend(chatRoom: ChatRoom) {
        withContext(Dispatchers.IO) { updateChatRoomSynchronously(chatRoom) }
    }

    /**
     * Deletes the room with its messages.
     */
    fun deleteChatRoom(chatRoom: ChatRoom) {
        messageDao.deleteMessagesForChat(chatRoom.id)
        roomDao.deleteRoom(chatRoom)
    }
    //endregion

    //region messages
    /**
     * Stores the message, gives it its id and moves the room's modification time to it.
     */
    fun addMessage(message: Message): Long {
        val id = messageDao.insert(message)
        message.id = id
        roomDao.updateChatTime(message.modificationTime, message.chatId)
        return id
    }

    fun updateMessages(messages: List<Message>) {
        if (messages.isNotEmpty()) messageDao.update(messages)
    }

    fun deleteMessages(messages: List<Message>) {
        if (messages.isNotEmpty()) messageDao.delete(messages)
    }

    fun getMessageByIdSynchronously(id: Long): Message? = messageDao.getById(id)

    fun getMessageByExternalId(externalId: String): Message? = messageDao.getByExternalId(externalId)

    fun getMessageByStanzaId(stanzaId: String): Message? =
        if (stanzaId.isEmpty()) null else messageDao.getByStanzaId(stanzaId)

    fun getMessageByOriginId(originId: String): Message? =
        if (originId.isEmpty()) null else messageDao.getByOriginId(originId)

    fun getLastMessageForChatRoom(chatRoomId: Long): Message? = messageDao.getLastMessage(chatRoomId)

    fun getLastMessageForRoom(chatRoomId: Long): Maybe<Message> = messageDao.getLastMessageMaybe(chatRoomId)

    fun getAllMessagesForChat(chatRoomId: Long): Single<List<Message>> = messageDao.getAllMessagesForChat(chatRoomId)

    /**
     * A page of the room's messages, newest first.
     */
    fun getMessagesWithOffset(chatRoomId: Long, offset: Int, quantity: Int): List<Message> =
        messageDao.getMessagesWithOffset(chatRoomId, offset, quantity)

    fun getUnreadMessagesForChatRoom(chatRoomId: Long): Single<List<Message>> =
        roomDao.getUnreadMessagesForChatRoom(chatRoomId)

    fun getTextMessagesForChatRoomWithErrorStatus(chatRoomId: Long): List<Message> =
        roomDao.getTextMessagesForChatRoomWithErrorStatus(chatRoomId, ImStatusData.OUTGOING_ERROR_STATE_LIST.toIntArray())

    /**
     * Stores the messages as read.
     */
    fun markRead(messages: List<Message>) {
        if (messages.isEmpty()) return
        messages.forEach { it.readState = MessageReadState.READ }
        messageDao.update(messages)
        messagesReadSubject.onNext(messages)
    }

    private val messagesReadSubject: Subject<List<Message>> = PublishSubject.create<List<Message>>().toSerialized()

    /** The messages markRead stored as read (the joined-room sync tells the server how far a room was read). */
    val onMessagesReadObservable: Observable<List<Message>>
        get() = messagesReadSubject.hide()

    /**
     * The room's notification was swiped away: its unread messages stay unread but are no longer
     * "not swiped" (they are not notified again).
     */
    fun markSwiped(chatRoomId: Long) {
        messageDao.markSwiped(chatRoomId)
    }

    /**
     * Unread messages of group chats and chat rooms that no notification was swiped away for.
     */

    val unreadNotSwipedGroupChatMessages: List<Message>
        get() = roomDao.getUnreadNotSwipedGroupChatMessages(ChatType.PCR_GROUPCHAT) +
                roomDao.getUnreadNotSwipedMessagesForChatRooms().blockingGet()

    /**
     * Number of chat rooms (not group or collab chats) with unread messages.
     */
    val unreadNonCollabThreadCountFlowable: Flowable<Int>
        get() = dbProcessor.switchMap { it.messageDao.getUnreadThreadCount(listOf(ChatType.CHAT_ROOM.typeId.toLong())) }

    /**
     * Number of group chats with unread messages.
     */
    val unreadGroupChatThreadCountFlowable: Flowable<Int>
        get() = dbProcessor.switchMap { it.messageDao.getUnreadThreadCount(listOf(ChatType.PCR_GROUPCHAT.typeId.toLong())) }

    /**
     * Messages with content shared as a link, not downloaded yet, one by one.
     */
    val cpFileShareMessagesToAutoDownload: Flowable<Message>
        get() = dbProcessor.switchMap { it.messageDao.getFileShareMessagesToDownload() }
            .flatMapIterable { it }
    //endregion

    //region changes
    fun trackAllRoomChanges(): Flowable<GenericSignal> =
        dbProcessor.switchMap { it.chatRoomDao.trackAllRoomChanges() }.map { GenericSignal }

    fun trackAllMessageChanges(): Flowable<GenericSignal> =
        dbProcessor.switchMap { it.messageDao.trackAllMessageChanges() }.map { GenericSignal }

    fun trackAllChanges(): Flowable<GenericSignal> = trackAllRoomChanges().mergeWith(trackAllMessageChanges())
    //endregion

    //region reactions
    fun getReactions(stanzaId: String): List<ReactionChatRoom> = reactionDao.getReactionsForExternalId(stanzaId)

    fun updateReactions(reactions: List<ReactionChatRoom>) {
        if (reactions.isNotEmpty()) reactionDao.update(reactions)
    }

    /**
     * Own reaction toggle: the same emoji again removes it.
     */
    fun insertReaction(reaction: ReactionChatRoom) {
        if (reactionDao.deleteReaction(reaction.externalId, reaction.nickName, reaction.value) <= 0) {
            reactionDao.insert(reaction)
        }
        touchMessage(reaction.externalId)
    }

    /**
     * Replaces one occupant's reactions to one message with the received ones; an empty list
     * removes them.
     */
    fun onMessageReaction(externalId: String, nickName: String, reactions: List<ReactionChatRoom>, message: Message?) {
        reactionDao.delete(reactionDao.getReactionsForExternalIdAndNickName(externalId, nickName))
        if (reactions.isNotEmpty()) reactionDao.insertAll(reactions)
        message?.let { updateMessages(listOf(it)) }
    }

    fun deleteReactionsByExternalIds(externalIds: List<String>) {
        reactionDao.deleteForExternalIds(externalIds)
        externalIds.forEach { touchMessage(it) }
    }

    fun deleteReactionsForMessage(messages: List<Message>) {
        reactionDao.deleteForExternalIds(messages.map { it.stanzaId })
    }

    fun deleteReactionsForChatRoom(chatRoom: ChatRoom) {
        val messages = messageDao.getAllMessagesForChat(chatRoom.id).blockingGet()
        reactionDao.deleteForExternalIds(messages.map { it.stanzaId })
    }

    /**
     * Writes the message again, so readers of the messages see its reactions changed.
     */
    private fun touchMessage(stanzaId: String) {
        getMessageByStanzaId(stanzaId)?.let { updateMessages(listOf(it)) }
    }
    //endregion
}
