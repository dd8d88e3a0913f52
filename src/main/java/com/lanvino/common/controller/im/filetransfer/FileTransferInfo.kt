/*
 * Holds one conversation's XMPP file transfer with its messages keyed by Int, and reports when
 * none of those messages is still running.
 */
package com.lanvino.common.controller.im.filetransfer

import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.getStatusDescription
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppFileTransfer

data class FileTransferInfo (
    val conversation: ImConversationData,
    var fileTransfer: XmppFileTransfer,
    var messages: HashMap<Int, MessageInfo>)
{
    fun allItemsFinished(): Boolean
    {
        for (e in messages.values)
        {
            val smsLog = "FileTransferApi " + e.messageId + " :  " + getStatusDescription(e.status.intValue)
            Log.d(smsLog)
        }
        // Logs each status first, then returns true when no message is in progress or outgoing
        // pending; an empty map gives true.
        return !messages.values.any {it.status.isInProgress() || it.status.isOutgoingPending()}
    }
}
