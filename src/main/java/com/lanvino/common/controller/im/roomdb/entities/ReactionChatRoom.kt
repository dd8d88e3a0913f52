package com.lanvino.common.controller.im.roomdb.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One emoji reaction of one room occupant (nickName) to the room message whose stanza id is
 * externalId.
 */
@Entity(tableName = "reaction_chat_room")
class ReactionChatRoom {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    @ColumnInfo(index = true)
    var externalId: String = ""
    var remoteAddress: String = ""
    var nickName: String = ""
    var value: String = ""
    var messageID: String = ""
    var time: Long = 0
    var ms: Long = 0
    var message: Int = 0
    var isDelayedDelivery: Boolean = false
    var isPrivate: Boolean = false
}
