/*
 * Holds one instant message's id, status and transfer progress for file transfer tracking.
 */
package com.lanvino.common.controller.im.filetransfer

import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.MessageStatus

data class MessageInfo(
    val messageId: Long,
    var status: MessageStatus,
    var progress: Int
) {
    var filePath: String? = null

    companion object
    {
        // Copies the id, status and fileTransferState. The !! throws when the message has no
        // transfer state, and filePath stays null.
        fun fromMessage(msg: InstantMessageData):MessageInfo
        {
            return MessageInfo(
                msg.id,
                MessageStatus.fromStatusId(msg.status),
            msg.fileTransferState!!)
        }
    }


}
