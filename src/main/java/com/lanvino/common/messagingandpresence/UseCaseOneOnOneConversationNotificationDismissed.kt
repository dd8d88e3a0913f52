/*
 * Handles the swipe-away of a one-on-one conversation notification. IntentCreator puts the
 * conversation id into a dispatcher broadcast intent under Extras.CONVERSATION_ID, and process
 * reads it back and queues markConversationSwiped on the IM executor.
 */
package com.lanvino.common.messagingandpresence

import android.content.Intent
import android.os.Bundle
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.notification.NotificationActionDispatcher
import com.lanvino.common.util.Log
import java.util.concurrent.Executor

/**
 * The user swiped away the notification of a conversation: its unread messages are not notified
 * again (they stay unread).
 */
class UseCaseOneOnOneConversationNotificationDismissed(
    private val imExecutor: Executor,
    private val imData: ImData
) {
    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {

        fun createBroadcastIntent(conversationId: ConversationId.OneOnOneId): Intent {
            return notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.OneOnOneConversationNotificationDismissed,
                Bundle().apply { putLong(Extras.CONVERSATION_ID, conversationId.id) }
            )
        }

        internal object Extras {
            const val CONVERSATION_ID = "CONVERSATION_ID"
        }
    }

    fun process(intent: Intent) {
        // -1 stands for an absent extra, and such an intent is logged and dropped.
        val conversationId = intent.getLongExtra(IntentCreator.Extras.CONVERSATION_ID, -1)
        if (conversationId == -1L) return Log.e("No conversation id.")
        // Nothing is cancelled here; only the IM data is told, and that happens off the calling
        // thread.
        imExecutor.execute { imData.markConversationSwiped(conversationId) }
    }
}
