/*
 * Room entity for one chat message, stored in the messages table and indexed by chatId. Direction
 * comes from the numeric status: fixed id lists mark outgoing and incoming messages, and 20 marks
 * local-only ones. The attached file is persisted only as the filePath string and exposed through
 * fileInfo, which parses it lazily and caches the result.
 */
package com.lanvino.common.controller.im.roomdb.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.lanvino.common.controller.im.filetransfer.FileInfo

@Entity(tableName = "messages")
data class Message (
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(index = true) var chatId: Long = 0,
    var chatType: ChatType = ChatType.CHAT_ROOM,

    var status: Int = 0,
    var creationTime: Long = 0,
    var modificationTime: Long = 0,

    var text: String = "",
    var externalId: String = "",
    var isFileUpload: Boolean = false,
    @Deprecated(message = "Use fileInfo api instead!")
    var filePath: String? = null,
    @ColumnInfo(name = "read")
    var readState: MessageReadState = MessageReadState.UNREAD_NOT_SWIPED,

    var remoteAddress: String = "",

    var stanzaId: String = "",
    var originId: String = "",
    var isEdited: Boolean = false,
    var isUserDeleted: Boolean = false,
) {
    // status ids treated as outgoing messages
    @Ignore
    private val outgoingList = listOf(2, 3, 6, 1, 4, 5, 7)

    // status ids treated as incoming messages
    @Ignore
    private val incomingList = listOf(11, 10, 12, 13, 14)

    @Ignore
    private var cachedFileInfo: FileInfo? = null

    @get:Ignore
    var fileInfo: FileInfo?
        get() {
            // Parses filePath on first access and reuses the result afterwards; while filePath is
            // null, nothing is cached and null is returned.
            if (cachedFileInfo == null) {
                filePath?.let {
                    cachedFileInfo = FileInfo.from(it)
                }
            }
            return cachedFileInfo
        }
        set(value: FileInfo?) {
            if (value == null) {
                filePath = null
                cachedFileInfo = null
            } else {
                // The cache is cleared rather than set to value, so the next get rebuilds FileInfo
                // from the stored path string.
                filePath = value.pathOrUriAsString
                cachedFileInfo = null
            }
        }

    /**
     * A status in neither list, such as 20 or the default 0, counts as neither outgoing nor
     * incoming.
     */
    fun isOutgoing(): Boolean = outgoingList.contains(status)

    fun isIncoming(): Boolean = incomingList.contains(status)

    // status id of local-only messages
    fun isLocal(): Boolean = status == 20
}
