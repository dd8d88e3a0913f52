package com.lanvino.common.controller.im.storiodb.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One emoji reaction of one user (remoteAddress) to the one-on-one message with externalId.
 */
@Entity(tableName = "reaction")
class Reaction {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Long = 0
    var externalId: String = ""
    var remoteAddress: String = ""
    var value: String = ""
    @ColumnInfo(name = "messageId")
    var messageID: String = ""
    var xmppThreadId: String = ""
    var time: Long = 0
    var ms: Long = 0
    var message: Long = 0
    var isDelayedDelivery: Boolean = false
}

/**
 * The reaction row, under the name the database declaration uses.
 */
typealias ReactionData = Reaction
