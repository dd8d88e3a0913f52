/*
 * Carries a chat room id and its notification id in the broadcast intent of the Mark as read
 * action. process cancels that notification at once, then marks the room's unread messages read on
 * the IM executor. process reads the two extras IntentCreator writes, so the keys must stay
 * paired.
 */
package com.lanvino.common.messagingandpresence

import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.notification.NotificationActionDispatcher
import com.lanvino.common.util.Log
import java.util.concurrent.Executor

/**
 * "Mark as read" on the notification of a group chat or chat room: its messages are read and the
 * notification goes.
 */
class UseCaseMarkReadChatRoomFromNotification(
    private val imExecutor: Executor,
    private val imData: ImData,
    private val notificationManagerCompat: NotificationManagerCompat
) {
    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {

        fun createBroadcastIntent(chatRoomId: ConversationId.ChatRoomId, notificationId: Int): Intent {
            return notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.MarkReadChatRoom,
                Bundle().apply {
                    putLong(Extras.CHAT_ROOM_ID, chatRoomId.id)
                    putInt(Extras.NOTIFICATION_ID, notificationId)
                }
            )
        }

        internal object Extras {
            const val CHAT_ROOM_ID = "CHAT_ROOM_ID"

            const val NOTIFICATION_ID = "NOTIFICATION_ID"
        }
    }

    fun process(intent: Intent) {
        val chatRoomId = intent.getLongExtra(IntentCreator.Extras.CHAT_ROOM_ID, -1)
        // A missing room id defaults to -1 and stops processing. A missing notification id also
        // defaults to -1, but it is still passed to cancel.
        if (chatRoomId == -1L) return Log.e("No chat room id.")
        val notificationId = intent.getIntExtra(IntentCreator.Extras.NOTIFICATION_ID, -1)

        notificationManagerCompat.cancel(notificationId)
        imExecutor.execute {
            // blockingGet waits for the unread list on the executor thread, and then the whole
            // list is marked read in one call.
            imData.chatRepo.markRead(imData.chatRepo.getUnreadMessagesForChatRoom(chatRoomId).blockingGet())
        }
    }
}
