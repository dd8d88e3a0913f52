/*
 * IntentCreator builds the broadcast intent that the notification action dispatcher routes under
 * PttNotificationDismissed, with an empty bundle, and process handles that broadcast by ending the
 * push-to-talk session, so the intent's contents are never read.
 */
package com.lanvino.common.pushtotalk

import android.content.Intent
import android.os.Bundle
import com.lanvino.common.notification.NotificationActionDispatcher
import com.lanvino.common.util.Log

/**
 * The user swiped the push-to-talk notification away: the session it told of is ended.
 */
class UseCasePttNotificationDismissed(private val pttConversations: () -> PttConversations) {

    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {
        fun createBroadcastIntent(): Intent =
            notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.PttNotificationDismissed,
                Bundle()
            )
    }

    @Suppress("UNUSED_PARAMETER")
    fun process(intent: Intent) {
        Log.v("PTT notification dismissed.")
        // The conversations object is fetched through the supplier when the broadcast arrives, not
        // when this use case is built.
        pttConversations().terminateSession()
    }
}
