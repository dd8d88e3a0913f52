/*
 * Carries a notification's "mark read" action for a one-on-one conversation. IntentCreator packs
 * the conversation id and the notification id into a dispatcher broadcast intent. When that intent
 * comes back, process reads both with the same Extras keys, cancels the notification on the
 * calling thread and queues the read-marking on the IM executor.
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
 * "Mark as read" on the notification of a conversation: its messages are read and the
 * notification goes.
 */
class UseCaseMarkReadOneOnOneConversationFromNotification(
    private val imExecutor: Executor,
    private val imData: ImData,
    private val notificationManagerCompat: NotificationManagerCompat
) {
    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {

        /**
         * The notification id travels with the intent so that process can cancel that notification
         * when the action arrives.
         */
        fun createBroadcastIntent(conversationId: ConversationId.OneOnOneId, notificationId: Int): Intent {
            return notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.MarkReadOneOnOneConversation,
                Bundle().apply {
                    putLong(Extras.CONVERSATION_ID, conversationId.id)
                    putInt(Extras.NOTIFICATION_ID, notificationId)
                }
            )
        }

        internal object Extras {
            const val CONVERSATION_ID = "CONVERSATION_ID"

            const val NOTIFICATION_ID = "NOTIFICATION_ID"
        }
    }

    fun process(intent: Intent) {
        val conversationId = intent.getLongExtra(IntentCreator.Extras.CONVERSATION_ID, -1)
        // A missing conversation id, read as -1, is logged and ends the call before any cancel or
        // marking.
        if (conversationId == -1L) return Log.e("No conversation id.")
        // Defaults to -1 when the extra is absent, and the value goes to cancel as it is.
        val notificationId = intent.getIntExtra(IntentCreator.Extras.NOTIFICATION_ID, -1)

        notificationManagerCompat.cancel(notificationId)
        // Runs later on the executor, after the notification has already been cancelled.
        imExecutor.execute { imData.markMessagesRead(conversationId) }
    }
}
