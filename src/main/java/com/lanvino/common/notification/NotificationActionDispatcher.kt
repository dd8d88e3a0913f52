package com.lanvino.common.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanvino.common.util.Log

/**
 * Carries the notification actions that are broadcasts (reply, mark as read, dismissed, cancel) to
 * the use case of each. The broadcast goes to the app's notification action receiver, which hands
 * it to the app's service; the service gives it to the notifications handler, and from there it
 * comes here. handlerOf gives the use case's handling of each action.
 */
class NotificationActionDispatcher(private val handlerOf: (Action) -> (Intent) -> Unit) {

    enum class Action {
        ReplyToOneOnOneConversation,
        ReplyToGroupChat,
        MarkReadOneOnOneConversation,
        MarkReadChatRoom,
        OneOnOneConversationNotificationDismissed,
        ChatRoomNotificationDismissed,
        PttNotificationDismissed,
        FileUploadCanceled,
        FileDownloadCanceled;

        /** The action of the broadcast intent. */
        val intentAction: String
            get() = ACTION_PREFIX + name

        companion object {
            fun of(intent: Intent): Action? = values().firstOrNull { it.intentAction == intent.action }
        }
    }

    /** Makes the broadcast intent of an action, with the use case's extras. */
    class IntentCreator(private val context: Context, private val receiverClass: Class<out BroadcastReceiver>) {
        fun createIntentForBroadcastReceiver(action: Action, extras: Bundle): Intent =
            Intent(context, receiverClass).setAction(action.intentAction).putExtras(extras)
    }

    /** Hands the intent to its use case; false when it is no action of these. */
    fun dispatch(intent: Intent): Boolean {
        val action = Action.of(intent) ?: return false
        Log.d("dispatch - $action")
        handlerOf(action)(intent)
        return true
    }

    companion object {
        private const val ACTION_PREFIX = "com.lanvino.common.notification.action."
    }
}
