package com.lanvino.common.push.fcm

import com.lanvino.common.modules.BriaGraph

/**
 * Messages the user marked as read on a notification made from an FCM push, before the XMPP
 * account got them: the IM data marks each read when it arrives (or at once when it is there).
 */
object FCMMarkAsReadHelper {

    @JvmStatic
    fun addNewMessageToRead(messageToMarkAsRead: MessageToMarkAsRead) {
        BriaGraph.imData.addMessageReceivedTroughFcmPushAndMarkedAsRead(messageToMarkAsRead)
    }
}
