/*
 * Turns dismissed chat room notifications into a broadcast intent carrying the rooms' ids, and on
 * receipt marks each room as swiped on the IM executor. IntentCreator packs the
 * ConversationId.ChatRoomId values as a long array under CHAT_ROOM_IDS, and process reads that
 * array back as plain ids.
 */
package com.lanvino.common.messagingandpresence

import android.content.Intent
import android.os.Bundle
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.notification.NotificationActionDispatcher
import java.util.concurrent.Executor

/**
 * The user swiped away the notification of group chats or chat rooms: their unread messages are
 * not notified again (they stay unread).
 */
class UseCaseChatRoomNotificationDismissed(
    private val imExecutor: Executor,
    private val imData: ImData
) {
    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {

        fun createBroadcastIntent(chatRoomIds: List<ConversationId.ChatRoomId>): Intent {
            return notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.ChatRoomNotificationDismissed,
                Bundle().apply { putLongArray(Extras.CHAT_ROOM_IDS, chatRoomIds.map { it.id }.toLongArray()) }
            )
        }

        internal object Extras {
            const val CHAT_ROOM_IDS = "CHAT_ROOM_IDS"
        }
    }

    fun process(intent: Intent) {
        // Without the extra, nothing happens. An empty array still submits a task that marks
        // nothing.
        val chatRoomIds = intent.getLongArrayExtra(IntentCreator.Extras.CHAT_ROOM_IDS) ?: return
        imExecutor.execute { chatRoomIds.forEach { imData.chatRepo.markSwiped(it) } }
    }
}
