package com.lanvino.common.notification

import android.content.Context
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.util.Log

/**
 * The messages of group chats and chat rooms as the message notifications show them.
 */
object NotificationChatRoom {

    /**
     * One entry a message, leaving out those an FCM push already showed (same text, and the sender
     * the push named, without its resource).
     */
    @Suppress("UNUSED_PARAMETER")
    fun mapMessagesWithUniqueData(imData: ImData, messages: List<Message>, context: Context): MutableList<MessageNotificationData> {
        val fcmMessages = imData.chatRoomMsgReceivedThroughFcm
        return messages.filter { message ->
            val alreadyShown = fcmMessages.any {
                it.message == message.text && it.messageSender.substringBefore("/") == message.remoteAddress.substringAfter("/")
            }
            if (alreadyShown) Log.d("Message ${message.id} was shown from a push.")
            !alreadyShown
        }.mapTo(ArrayList()) { message ->
            MessageNotificationData(message.id, true, message.text).apply {
                conversationId = message.chatId
                time = message.modificationTime
                remoteAddress = message.remoteAddress
                status = message.status
                isEdited = message.isEdited
            }
        }
    }
}
