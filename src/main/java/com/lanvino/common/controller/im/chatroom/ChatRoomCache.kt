package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.v2.InvalidJid
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.im.xmppgroup.CollabChatInfo
import com.lanvino.common.messagingandpresence.userAtDomain
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.XmppMultiUserChat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One SDK chat object of a room and what is known of it while the app runs. A room being created
 * has no key yet (InvalidJid) and keeps its not yet stored ChatRoom here.
 */
internal class ChatRoomCacheItem(
    val xmppChat: XmppMultiUserChat,
    var chatKey: Jid,
    var state: ChatRoomCacheState = ChatRoomCacheState.NOT_IN_CHAT_ROOM,
    @set:JvmName("assignNotSavedChatRoom")
    var notSavedchatRoom: ChatRoom? = null,
    var isCollab: Boolean = false
) {
    /** From the room's state; null while unknown. */
    var isPublic: Boolean? = null

    /** The room said it is ready (configured) */
    var isReady: Boolean = false

    fun setNotSavedchatRoom(chatRoom: ChatRoom?) {
        notSavedchatRoom = chatRoom
    }
}

/**
 * The SDK chat objects of the rooms, by chat object and by room key.
 */
internal class ChatRoomCache {
    private val itemList = CopyOnWriteArrayList<ChatRoomCacheItem>()

    /** Collab chats waiting for their account's multi-user chat service. */
    val waitingCollabList: MutableList<CollabChatInfo> = CopyOnWriteArrayList()

    val items: List<ChatRoomCacheItem>
        get() = itemList.toList()

    fun add(chat: XmppMultiUserChat, chatKey: Jid) {
        remove(chat)
        itemList.add(ChatRoomCacheItem(chat, chatKey))
    }

    /**
     * A room being created: its key is known once the server made it.
     */
    fun add(chat: XmppMultiUserChat, chatRoom: ChatRoom) {
        remove(chat)
        itemList.add(ChatRoomCacheItem(chat, chatRoom.chatKey, notSavedchatRoom = chatRoom))
    }

    fun addAsCollabChat(chat: XmppMultiUserChat, chatKey: Jid) {
        remove(chat)
        itemList.add(ChatRoomCacheItem(chat, chatKey, isCollab = true))
    }

    fun addToCollabWaitingList(info: CollabChatInfo) {
        waitingCollabList.removeAll { it.roomId == info.roomId }
        waitingCollabList.add(info)
    }

    fun remove(chat: XmppMultiUserChat) {
        itemList.removeAll { it.xmppChat === chat }
    }

    fun deleteChatRoom(chatKey: Jid) {
        itemList.removeAll { it.chatKey == chatKey }
    }

    fun clearCacheForAccount(account: XmppAccount) {
        itemList.removeAll { it.xmppChat.api?.account === account }
        waitingCollabList.removeAll { it.account === account || it.account.userAtDomain == account.userAtDomain }
    }

    fun getChatRoomCacheItem(chat: XmppMultiUserChat): ChatRoomCacheItem? = itemList.firstOrNull { it.xmppChat === chat }

    fun getChatRoomCacheItem(chatKey: Jid): ChatRoomCacheItem? =
        if (chatKey is InvalidJid) null else itemList.firstOrNull { it.chatKey == chatKey }

    fun getChatKeyByChat(chat: XmppMultiUserChat): Jid? = getChatRoomCacheItem(chat)?.chatKey

    fun getXmppChat(chatKey: Jid): XmppMultiUserChat? = getChatRoomCacheItem(chatKey)?.xmppChat

    /**
     * The cached chat of the room, or a new one made on the account's multi-user chat API.
     */
    fun getOrCreateMultiUserChat(chatKey: Jid, api: XmppApiMultiUserChat): XmppMultiUserChat {
        getXmppChat(chatKey)?.let { return it }
        val chat = api.createChat(chatKey.userAtDomain)
        itemList.add(ChatRoomCacheItem(chat, chatKey))
        return chat
    }

    fun setState(chat: XmppMultiUserChat, state: ChatRoomCacheState) {
        getChatRoomCacheItem(chat)?.state = state
    }

    fun setState(event: ChatRoomStateEvent) {
        getChatRoomCacheItem(event.chatKey)?.state = event.state
    }

    fun setReady(chatKey: Jid) {
        getChatRoomCacheItem(chatKey)?.isReady = true
    }

    fun isReady(chat: XmppMultiUserChat): Boolean = getChatRoomCacheItem(chat)?.isReady == true

    fun isPublic(chatKey: Jid): Boolean? = getChatRoomCacheItem(chatKey)?.isPublic

    fun isCollab(chatKey: Jid): Boolean = getChatRoomCacheItem(chatKey)?.isCollab == true

    fun hasWaitingToJoinChats(): Boolean = itemList.any {
        it.state == ChatRoomCacheState.WAITING_TO_JOIN || it.state == ChatRoomCacheState.WAITING_TO_JOIN_FROM_SYNC
    }

    /**
     * The room is joined (in any joined state).
     */
    fun joined(chatKey: Jid): Boolean = getChatRoomCacheItem(chatKey)?.state in JOINED_STATES

    companion object {
        private val JOINED_STATES = setOf(
            ChatRoomCacheState.JOINED_SYNCED,
            ChatRoomCacheState.JOINED_WAITING_FOR_SYNC,
            ChatRoomCacheState.JOINED_NOT_SYNCABLE
        )
    }
}
