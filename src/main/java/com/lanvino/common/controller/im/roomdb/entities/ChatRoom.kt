package com.lanvino.common.controller.im.roomdb.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.lanvino.common.controller.im.util.getInitials
import com.lanvino.common.controller.im.v2.InvalidJid
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.ParticipantsSet

/**
 * Only constructor properties take part in equals, hashCode, toString and copy, so
 * lastViewedMessage and skipJoinedLocalMessageInsert are neither compared nor carried over by
 * copy.
 */
@Entity(tableName = "rooms")
data class ChatRoom(
        @PrimaryKey(autoGenerate = true)
        var id: Long = 0,

        var type: Long = ChatType.CHAT_ROOM.typeId.toLong(),

        /**
        id used to identify chat room from UI for both GC and PCR
         */
        var chatKey: Jid = InvalidJid(),

        /** jid of the room */
        var jid: Jid = InvalidJid(),

        /** user defined name of the chat room */
        var name: String = "",

        var description: String = "",

        /** participants who have administrative rights. */
        var owners: ParticipantsSet = ParticipantsSet(),

        /** participants who have member rights. */
        var members: ParticipantsSet = ParticipantsSet(),

        /** Jids of users involved in the invitation to the room. */
        var invited: ParticipantsSet = ParticipantsSet(),

        var password: ChatRoomPassword = ChatRoomPassword(""),
        var color: Int = -1,

        /** Alias ID of the account this chat room belongs to. */
        var accountId: String = "",

        /** Public means if anyone can join it */
        var publicRoom: Boolean = false,

        var modTime: Long = 0,

        var creationTime: Long = 0,

        /** @see ChatRoomState description */
        var state: ChatRoomState = ChatRoomState.ACTIVE,

        var joinTime: Long = 0,

        /** Human readable chat room's topic */
        var topic: String = "",

        /**
         * Notification alert level for the chat room.
         */
        var notificationsLevel: ChatRoomNotificationLevel = ChatRoomNotificationLevel.ALL,

        /** True if the chat room is open. */
        @ColumnInfo(name = "isOpen")
        var open: Boolean = true,

        /** True if the chat room is moderated. */
        @ColumnInfo(name = "isModerated")
        var moderated: Boolean = false,

        /** True if the chat room is persistent. */
        @ColumnInfo(name = "isPersistent")
        var persistent: Boolean = true,

        var roomCreator: String = "",

        /**
         * The anonymous mode for the chat room. Possible options: non-anonymous, semi-anonymous or full-anonymous.
         */
        var anonymousMode: ChatRoomAnonymousMode = ChatRoomAnonymousMode.NON_ANONYMOUS

) {
    /** Last message that was viewed in the chat room */
    @Ignore
    var lastViewedMessage: Long = 0

    val isUserOwner: Boolean
        get() {
            when (kind) {
                // Large group chats decide ownership by the creator string alone, ignoring case.
                // Every other kind checks the owners set, including unknown types that kind maps
                // to ChatRoom.
                ChatRoom.Kind.GroupChat -> return roomCreator.equals(accountId, ignoreCase = true)
                else -> return owners.containsRemoteAddress(accountId)
            }
        }

    // get joinTime in seconds instead of milliseconds
    val joinTimeInSec: Long
        get() = joinTime / 1000

    /**
     * These compare type directly, so an unknown type gives false here even though kind reports
     * ChatRoom.
     */
    val isCollab: Boolean get() = type == ChatType.GROUPCHAT_COLLAB.typeId.toLong()
    val isGroupChat: Boolean get() = type == ChatType.PCR_GROUPCHAT.typeId.toLong()
    val isOffline: Boolean get() = state == ChatRoomState.OFFLINE
    val initials: String get() = name.getInitials()

    fun describe(): String {
        return "$id $chatKey $name $description"
    }

    /**
     * Declared outside the constructor, so a copy starts with this false.
     */
    @Ignore
    var skipJoinedLocalMessageInsert: Boolean = false

    /**
     * Chat room kind types
     */
    enum class Kind {
        ChatRoom,  // Small group chat
        Collab,    // Small group chat collab
        GroupChat  // Large group chat
    }

    /**
     * Any unknown type falls back to ChatRoom and logs an error on every read, so callers always
     * get a kind.
     */
    val kind: Kind
        get() = when {
            type == ChatType.CHAT_ROOM.typeId.toLong() -> Kind.ChatRoom
            type == ChatType.GROUPCHAT_COLLAB.typeId.toLong() -> Kind.Collab
            type == ChatType.PCR_GROUPCHAT.typeId.toLong() -> Kind.GroupChat
            else -> {
                Log.e("Unexpected type: $type")
                Kind.ChatRoom
            }
        }
}
