package com.lanvino.common.push.fcm

import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.EntryPointTracker
import com.lanvino.common.notification.NotificationMessagesHelper
import com.lanvino.common.push.PushMessageHelper
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Date

class FCMMessageReceiverService() : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val app = BriaGraph.getApplication()

        EntryPointTracker.track("FCMMessageReceiverService")

        Log.d("FCM message - onMessageReceived: " + toKeyValueString(remoteMessage))
        // Runs before every skip below, so each push reaches PushMessageHelper even when no
        // notification follows.
        PushMessageHelper.consume(remoteMessage, this)

        val account = remoteMessage.data["account"]
        // Drops any resource part, so "u@h/r" becomes "u@h", matching how remote addresses are
        // compared below.
        val sender = remoteMessage.data["sender"]?.substringBefore("/")
        val unreadMessages = remoteMessage.data["unread-messages"]
        val message = remoteMessage.data["body"]
        val displayName = remoteMessage.data["nickname"]
        val isAppOnForeground = AndroidUtils.isAppOnForeground


        // Preventing duplicate message and presence notification below.
        val imLastMessage = BriaGraph.getImData()

        // Without a last added message, no duplicate or push-registration check applies.
        if (imLastMessage.getLastAddedMessage() != null) {
            // Whole minutes, truncated: 599999 ms gives 9, which still counts as under 10.
            val timeDifferenceInMinutes = (Date().time - imLastMessage.lastAddedMessageTime) / 60000
            val account1 = BriaGraph.getAccounts().accounts.find{
                // The identifier becomes a bare address before comparison: "T|u|h:1" gives
                // "u|h:1", then "u@h:1", then "u@h".
                it.data.identifier.substringAfter("|").replace("|", "@").substringBefore(":")
                    .equals(account)
            }
            val textFromHtmlFromApi: Spanned = HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)

            Log.v("onMessageReceived: duplicate condition\n" +
                    "imData.lastMessage: ${imLastMessage.getLastAddedMessage()?.message}\n" +
                    "FCM message: $message \n" +
                    "textFromHtmlFromApi$textFromHtmlFromApi\n"+
                    "lastMessageRemoteAddress: ${imLastMessage.getLastAddedMessage()?.remoteAddress}\n" +
                    "sender: $sender\n" +
                    "imLastMessageTime: ${imLastMessage.lastAddedMessageTime}\n" +
                    "currentTime: ${Date().time}\n" +
                    "time difference in minutes: $timeDifferenceInMinutes\n" +
                    "account: ${account1?.identifier}\n" +
                    "pushRegistered: ${account1?.isPushRegistered}"
            )

            // Same text from the same sender shortly after the last added message is a duplicate
            if((imLastMessage.getLastAddedMessage()?.message == message) &&
                (imLastMessage.getLastAddedMessage()?.remoteAddress == sender) &&
                (timeDifferenceInMinutes<10 &&  imLastMessage.lastAddedMessageTime != 0L)
            ) {
                Log.d("Skipping duplicate message.")
                imLastMessage.resetLastAddedMessageTime()
                return
            }

            // Accounts that are not push registered get their messages over the connection
            if (account1?.isPushRegistered == false) {
                Log.d("Skipping duplicate message.")
                imLastMessage.resetLastAddedMessageTime()
                return
            }
        }


        if (NotificationMessagesHelper.isPresenceStatusDnd(BriaGraph.getOwnPresenceManager(), BriaGraph.getOwnPresenceRepository())) {
            Log.d("Do not disturb presence was set, don't post notification")
            return
        }

        // The do-not-disturb check runs first, so it applies even when the payload is incomplete.
        if (account == null || sender == null || unreadMessages == null || message == null || isAppOnForeground) {
            return
        }

        // Conversations are keyed as "XMPP|account|sender".
        val conversation = imLastMessage.getConversationByParticipants("XMPP|$account|$sender")
        // a nickname is only present for chat room messages
        val isChatRoom = displayName != null
        val buddy = BriaGraph.getXmppBuddies().findByJid(sender)
        if (conversation != null && !isChatRoom) {
            // toInt() throws NumberFormatException if "unread-messages" is not a whole number.
            imLastMessage.addMessageAsFcmNotified(FcmMessage(account, sender, unreadMessages.toInt(), message))

            val buddyName = buddy?.displayName ?: sender.substringBefore("@")
            val messageTime = remoteMessage.sentTime

            showImFcmNotification(app, account, sender, sender, buddyName, message, messageTime, false, conversation, imLastMessage)
            return
        }
        if (isChatRoom) {
            // Chat room entries are stored under the nickname with an unread count of 0.
            imLastMessage.addChatRoomMsgAsFcmNotified(FcmMessage(account, displayName ?: "", 0, message))

            val buddyName = buddy?.displayName ?: sender.substringBefore("@")
            val messageTime = remoteMessage.sentTime

            // Unlike the one-to-one case, the buddy name takes the sender's slot and the nickname
            // is the display name.
            showImFcmNotification(app, account, buddyName, sender, displayName, message, messageTime, true, null, imLastMessage)
            return
        }
        // unknown conversation: bring the matching account to the foreground
        val account1 = BriaGraph.getAccounts().accounts.find{
            it.identifier.substringAfter("|").replace("|", "@").substringBefore(":")
                    .equals(account)
        }
        // Reached only for one-to-one messages with no existing conversation.
        account1?.forceForeground()
    }

    override fun onNewToken(token: String) {
        Log.w("FCM token changed: $token")
        PushMessageHelper.savePushToken(this, token)
    }

}
