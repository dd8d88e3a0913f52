/*
 * Sends the text typed into a group chat or chat room notification's reply field. IntentCreator
 * packs the chat room id and the notification id into a dispatcher broadcast intent. process reads
 * the RemoteInput text under the one-on-one use case's REMOTE_INPUT_KEY, so both reply actions
 * share that key. It checks the text and the id, then on the IM executor looks the room up and
 * sends through ChatApi. Only on success does it mark the room's unread messages read and cancel
 * the notification.
 */
package com.lanvino.common.messagingandpresence

import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.lanvino.common.R
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.SendMessageResultChatRoom
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.notification.NotificationActionDispatcher
import com.lanvino.common.util.Log
import java.util.concurrent.Executor

/**
 * The user answered a group chat or chat room from its notification: the text typed there is sent
 * to the room, and the room's messages are then read.
 */
class UseCaseReplyToGroupChatFromNotification(
    private val toaster: () -> Toaster,
    private val getString: (Int) -> String,
    private val imExecutor: Executor,
    private val imData: ImData,
    private val notificationManagerCompat: NotificationManagerCompat,
    private val chatApi: ChatApi
) {
    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {

        fun createBroadcastIntent(chatRoomId: ConversationId.ChatRoomId, notificationId: Int): Intent {
            return notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.ReplyToGroupChat,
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
        val messageText = RemoteInput.getResultsFromIntent(intent)
            ?.getCharSequence(UseCaseReplyToOneOnOneConversationFromNotification.IntentCreator.REMOTE_INPUT_KEY)
            ?.toString()
        // Null or empty text only logs a warning, and the notification stays.
        if (messageText.isNullOrEmpty()) return Log.w("No message text.")

        val chatRoomId = intent.getLongExtra(IntentCreator.Extras.CHAT_ROOM_ID, -1)
        // Checked after the text, so an intent with neither the text nor the room id logs only the
        // text warning.
        if (chatRoomId == -1L) return Log.e("No chat room id.")

        val notificationId = intent.getIntExtra(IntentCreator.Extras.NOTIFICATION_ID, -1)

        // Whitespace-only text, e.g. "  ", passed the check above but is not sent: the user gets a
        // toast and the notification is cancelled.
        if (messageText.trim().isEmpty()) {
            toaster().toastLongWhenInBackgroundOrForeground(getString(R.string.tCannotSendEmptyMessage))
            notificationManagerCompat.cancel(notificationId)
            return
        }

        imExecutor.execute {
            // The room may be gone by the time this runs; then the reply is only logged and the
            // notification stays.
            val chatRoom = imData.chatRepo.getChatRoom(chatRoomId) ?: return@execute Log.e("No chat room $chatRoomId.")
            when (val result = chatApi.sendMessage(chatRoom, messageText)) {
                SendMessageResultChatRoom.SUCCEEDED -> {
                    // blockingGet waits on the IM thread for the unread list, so the marking is
                    // done before the notification is cancelled on the next line.
                    imData.chatRepo.markRead(imData.chatRepo.getUnreadMessagesForChatRoom(chatRoomId).blockingGet())
                    notificationManagerCompat.cancel(notificationId)
                }
                else -> {
                    // Any result but SUCCEEDED leaves the notification up and shows a try-again
                    // toast.
                    Log.e("Unable to send message: $result")
                    toaster().toastLongWhenInBackgroundOrForeground(getString(R.string.tSomethingWrongTryAgain))
                }
            }
        }
    }
}
