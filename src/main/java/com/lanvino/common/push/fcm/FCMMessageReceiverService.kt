/*
 * Receives Firebase push messages that carry chat data, decides whether each one should become a
 * system notification, and builds that notification. onMessageReceived hands every message to
 * PushMessageHelper first. It then drops the message when it matches the last message already
 * added to ImData, when the matching account is not push registered, when own presence is
 * do-not-disturb, when a data field is missing, or when the app is in the foreground. A known
 * one-on-one conversation or a chat room message is recorded in ImData and passed to
 * showImFcmNotification; otherwise the matching account is forced to the foreground.
 * showImFcmNotification picks the pending intent, channel and id, turns the HTML body into plain
 * text, and chains the reply, mark-as-read and snooze builder extensions, which add actions only
 * when a conversation is given.
 */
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
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.lanvino.common.BriaApplication
import com.lanvino.common.R
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.notification.NotificationHelper


class FCMMessageReceiverService() : FirebaseMessagingService() {
    /**
     * The steps run in a fixed order: tracking, logging and PushMessageHelper.consume happen for
     * every message before any filter, so the early returns below only suppress the notification
     * and the ImData bookkeeping, never the consume call.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val app = BriaGraph.getApplication()

        EntryPointTracker.track("FCMMessageReceiverService")

        Log.d("FCM message - onMessageReceived: " + remoteMessage.toKeyValueString())
        PushMessageHelper.consume(remoteMessage, this)

        val account = remoteMessage.data["account"]
        // Drops a resource suffix, so "user@host/res" becomes "user@host"; this bare form is what
        // gets compared with the last message's remote address and used in the participants key.
        val sender = remoteMessage.data["sender"]?.substringBefore("/")
        val unreadMessages = remoteMessage.data["unread-messages"]
        val message = remoteMessage.data["body"]
        val displayName = remoteMessage.data["nickname"]
        // Read once here, so the later check sees the foreground state at the moment of receipt.
        val isAppOnForeground = AndroidUtils.isAppOnForeground


        // Preventing duplicate message and presence notification below.
        val imLastMessage = BriaGraph.getImData()

        // The duplicate and push-registration filters run only when ImData already holds a last
        // added message; with none, control goes straight to the presence check.
        if (imLastMessage.getLastAddedMessage() != null) {
            // Integer division truncates to whole minutes: a gap of 599,999 ms gives 9 and still
            // counts as recent, while 600,000 ms gives 10 and fails the "< 10" test below.
            val timeDifferenceInMinutes = (Date().time - imLastMessage.lastAddedMessageTime) / 60000
            val matchingAccount = BriaGraph.getAccounts().accounts.find{
                // Turns an identifier such as "XMPP|user|host:5222" into "user|host:5222", then
                // "user@host:5222", then "user@host", which is the form the push data's account
                // value is compared against.
                it.data.identifier.substringAfter("|").replace("|", "@").substringBefore(":")
                    .equals(account)
            }
            // Only logged; the duplicate test below compares the raw body, not this converted
            // text.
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
                    "account: ${matchingAccount?.identifier}\n" +
                    "pushRegistered: ${matchingAccount?.isPushRegistered}"
            )

            // Same text from the same sender shortly after the last added message is a duplicate
            if((imLastMessage.getLastAddedMessage()?.message == message) &&
                (imLastMessage.getLastAddedMessage()?.remoteAddress == sender) &&
                (timeDifferenceInMinutes<10 &&  imLastMessage.lastAddedMessageTime != 0L)
            ) {
                // Returning here also skips the presence and foreground checks, so no FCM message
                // is recorded in ImData for this push.
                Log.d("Skipping duplicate message.")
                imLastMessage.resetLastAddedMessageTime()
                return
            }

            // Accounts that are not push registered get their messages over the connection
            if (matchingAccount?.isPushRegistered == false) {
                Log.d("Skipping duplicate message.")
                imLastMessage.resetLastAddedMessageTime()
                return
            }
        }


        // This check runs after the duplicate filters but before the field checks, so it can block
        // notifications even for complete pushes.
        if (NotificationMessagesHelper.isPresenceStatusDnd(BriaGraph.getOwnPresenceManager(), BriaGraph.getOwnPresenceRepository())) {
            Log.d("Do not disturb presence was set, don't post notification")
            return
        }

        // All four data keys must be present; a chat room push has a nickname in addition but does
        // not need it here.
        if (account == null || sender == null || unreadMessages == null || message == null || isAppOnForeground) {
            return
        }

        // The participants key has the form "XMPP|account|sender", the same layout
        // getImNavigationIntent writes into its extra.
        val conversation = imLastMessage.getConversationByParticipants("XMPP|$account|$sender")
        // a nickname is only present for chat room messages
        val isChatRoom = displayName != null
        val buddy = BriaGraph.getXmppBuddies().findByJid(sender)
        if (conversation != null && !isChatRoom) {
            // unreadMessages must be a decimal integer string, since toInt throws
            // NumberFormatException otherwise.
            imLastMessage.addMessageAsFcmNotified(FcmMessage(account, sender, unreadMessages.toInt(), message))

            // Falls back to the local part of the sender, so "user@host" is shown as "user".
            val buddyName = buddy?.displayName ?: sender.substringBefore("@")
            val messageTime = remoteMessage.sentTime

            // The bare sender is passed both as the sending account and as the full id used for
            // navigation.
            showImFcmNotification(app, account, sender, sender, buddyName, message, messageTime, false, conversation, imLastMessage)
            return
        }
        if (isChatRoom) {
            // Chat room pushes are recorded with the nickname in the sender slot and an unread
            // count of 0.
            imLastMessage.addChatRoomMsgAsFcmNotified(FcmMessage(account, displayName ?: "", 0, message))

            val buddyName = buddy?.displayName ?: sender.substringBefore("@")
            val messageTime = remoteMessage.sentTime

            // Passes no conversation, so the notification gets no reply, mark-as-read or snooze
            // action; the sender is used as the room JID for the id lookup.
            showImFcmNotification(app, account, buddyName, sender, displayName, message, messageTime, true, null, imLastMessage)
            return
        }
        // unknown conversation: bring the matching account to the foreground
        val matchingAccount = BriaGraph.getAccounts().accounts.find{
            it.identifier.substringAfter("|").replace("|", "@").substringBefore(":")
                    .equals(account)
        }
        // In this path no notification is posted at all.
        matchingAccount?.forceForeground()
    }

    override fun onNewToken(token: String) {
        Log.w("FCM token changed: $token")
        // Every token change is stored through PushMessageHelper.
        PushMessageHelper.savePushToken(this, token)
    }

}

private const val USING_ACCOUNT = "account"
private const val MESSAGE_SENDER = "sender"
private const val MESSAGE_NICKNAME = "nickname"
private const val MESSAGE_UNREAD_MESSAGES_NUMBER = "unread-messages"
private const val MESSAGE_BODY = "body"

/**
 * Public extra keys written onto the mark-as-read service intent by
 * addNotificationOptionMarkAsRead.
 */
const val NOTIFICATION_MARK_AS_READ_IM_CONVERSATION_ID = "NOTIFICATION_MARK_AS_READ_IM_CONVERSATION_ID"
const val NOTIFICATION_MARK_AS_READ_IM_MESSAGE_TEXT = "NOTIFICATION_MARK_AS_READ_IM_MESSAGE_TEXT"
const val NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_RECEIVED_MESSAGE = "NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_RECEIVED_MESSAGE"
const val NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_MESSAGE = "NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_MESSAGE"
const val NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_TIME = "NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_TIME"
const val NOTIFICATION_MARK_AS_READ_IM_NOTIFICATION_ID = "NOTIFICATION_MARK_AS_READ_IM_NOTIFICATION_ID"

/**
 * Extra keys written onto the snooze service intent by addNotificationOptionSnooze.
 */
private const val NOTIFICATION_SNOOZE_EXTRA = "NOTIFICATION_SNOOZE_EXTRA"
private const val NOTIFICATION_SNOOZE_IM_TEXT_EXTRA = "NOTIFICATION_SNOOZE_IM_TEXT_EXTRA"
private const val NOTIFICATION_SNOOZE_IS_GROUP_CHAT = "NOTIFICATION_SNOOZE_IS_GROUP_CHAT"

/**
 * Builds and posts one IM notification. accountSendingMessage only reaches the mark-as-read
 * extras, while senderFullId feeds the one-on-one navigation extra and, for chat rooms, the room
 * lookup. A null imConversation yields a notification with no actions.
 */
fun showImFcmNotification(
        mAppContext: Context,
        usingAccount: String,
        accountSendingMessage: String?,
        senderFullId: String?,
        title: String?,
        message: String?,
        sentTime: Long,
        isMuc: Boolean = false,
        imConversation: ImConversationData?,
        imData: ImData,
        ) {
    Log.v("showImFcmNotification: \n" +
            "usingAccount: $usingAccount\n" +
            "accountSendingMessage: $accountSendingMessage\n" +
            "title: $title\n" +
            "senderFullId: $senderFullId\n" +
            "message: $message\n" +
            "isMuc: $isMuc\n" +
            "imConversation: $imConversation")

    // Fallback id used when neither a conversation id nor a chat room id is available.
    var notificationId: Int = -4

    // Pending intents are keyed by request code and intent, with extras ignored, and
    // FLAG_UPDATE_CURRENT overwrites the stored extras. So every chat room notification shares
    // request code -4, and a one-on-one notification with conversation id 42 gets its own code 42.
    // All one-on-one notifications without a conversation share code -1, and the latest extras
    // win.
    val pendingIntent = if (isMuc){
        PendingIntent.getActivity(BriaApplication.getInstance() as Context,
                -4,
                getMucNavigationIntent(),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    } else {
        PendingIntent.getActivity(BriaApplication.getInstance() as Context,
                imConversation?.id?.toInt() ?: -1,
                getImNavigationIntent(usingAccount,senderFullId),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    // On Android 8 and later a notification is only shown if these ids name channels already
    // registered with the notification manager.
    val channel = if (isMuc) {
        "chat_room_channel_id_updated"
    } else {
        "im_channel_id_updated_updated"
    }

    // The lookup runs only for chat rooms with a known sender; when the room is not in chatRepo,
    // notificationId stays at -4.
    if (isMuc && senderFullId != null) {
        val chatRoom = imData.chatRepo.getChatRoomByJid(Jid.fromString(senderFullId))
        Log.d("showImFcmNotification: chatroom id= ${chatRoom?.id}")
        if (chatRoom != null) {
            // Create a unique notification id for every chat room
            notificationId = NotificationHelper.generateChatRoomNotificationId(chatRoom.id)
        }
    }
    // The conversation id is preferred as notification id; otherwise the chat room / default id is used
    val Id = (imConversation?.id ?: notificationId).toInt()

    // Strips markup, so "<b>Hi</b>" becomes "Hi"; a null message becomes an empty string.
    var showMessage = HtmlCompat.fromHtml(message ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

    // When parseRoomInvite recognises an invite, the second element of its pair is inserted into
    // the invitation text along with the title.
    val name = ImHelper.parseRoomInvite(showMessage)
    if (name!=null) {
        showMessage = BriaGraph.getApplication().getString(R.string.tJoinRoomInvitationDescription, title?: "", name.second)
        Log.v("showImFcmNotification: message is room invite, \n" +
                "name: $name\n" +
                "showMessage:$showMessage")
    }
    // Runs on the text possibly already replaced above, and overrides it with the generic file
    // message.
    if (ImHelper.isMessageFileUpload(showMessage)) {
        showMessage = BriaGraph.getApplication().getString(R.string.tFileMessage)
        Log.v("showImFcmNotification: message is file upload")
    }
    // Actions are added in the order reply, mark-as-read, snooze, each only when a conversation
    // exists. All three use Id as their pending intent request code, and mark-as-read carries the
    // same displayed text.
    val builder = NotificationCompat.Builder(mAppContext, channel)
            .setColor(BriaGraph.getBranding().colorBrandTint.value!!)
            .setContentIntent(pendingIntent)
            .setContentTitle(title)
            .setContentText(showMessage)
            .setColor(BriaGraph.getBranding().colorBrandTint.value!!)
            .setSmallIcon(R.drawable.ic_stat_notify_im)
            .addNotificationOptionReply(
                    mAppContext,
                    Id,
                    imConversation)
            .addNotificationOptionMarkAsRead(
                    mAppContext = mAppContext,
                    notificationId = Id,
                    messageText = showMessage,
                    imConversation = imConversation,
                    accountSendingMessage = accountSendingMessage,
                    accountReceivingMessage = usingAccount,
                    sentTime = sentTime)
            .addNotificationOptionSnooze(mAppContext, Id, imConversation)

    val notificationManager = BriaGraph.getNotificationManager()
    // Both the app's own permission flag and the runtime POST_NOTIFICATIONS grant must allow
    // posting. Otherwise nothing is shown, although ImData has already recorded the message.
    if (BriaGraph.getPermissionChecker()
                    .postNotification &&
            ActivityCompat.checkSelfPermission(
                    BriaGraph.getApplication(),
                    android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
    ) {
        // Posting with an Id already in use replaces that notification, so one conversation keeps
        // a single notification showing its latest message.
        notificationManager.notify(Id, builder.build())
    }

}

/**
 * Adds an inline reply action. The receiver has to read the typed text under the key
 * "REMOTE_INPUT_KEY". FLAG_MUTABLE is needed because the system writes the RemoteInput results
 * into the broadcast intent.
 */
private fun NotificationCompat.Builder.addNotificationOptionReply(mAppContext: Context,
                                                                  notificationId: Int,
                                                                  imConversation: ImConversationData?): NotificationCompat.Builder {
    if (imConversation == null) return this
    val intent = BriaGraph.useCaseReplyToOneOnOneConversationFromNotificationIntentCreator()
            .createBroadcastIntent(ConversationId.OneOnOneId(imConversation.id), notificationId)
    val remoteInput = RemoteInput.Builder("REMOTE_INPUT_KEY")
            .setLabel(mAppContext.getString(R.string.tReplyLabel))
            .build()

    val pendingIntent = PendingIntent.getBroadcast(
            mAppContext,
            notificationId,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    val action = NotificationCompat.Action.Builder(
            R.drawable.ic_reply,
            mAppContext.getString(R.string.tReply),
            pendingIntent)
            .addRemoteInput(remoteInput)
            .setAllowGeneratedReplies(true)
            .build()

    addAction(action)
    return this
}

/**
 * Adds a snooze action that starts the module's service with the notification id and conversation
 * id, always marked as not a group chat. It shares its request code with mark-as-read, but the
 * different intent action keeps the two pending intents apart.
 */
private fun NotificationCompat.Builder.addNotificationOptionSnooze(mAppContext: Context,
                                                                   notificationId: Int,
                                                                   imConversation: ImConversationData?): NotificationCompat.Builder {
    if (imConversation == null) return this
    val serviceClass = ModuleClassFinder.getInstance().serviceClass
    val intent1Snooze = Intent(mAppContext, serviceClass)
    intent1Snooze.action = "NOTIFICATION_SNOOZE"
    intent1Snooze.putExtra(NOTIFICATION_SNOOZE_EXTRA, notificationId)
    intent1Snooze.putExtra(NOTIFICATION_SNOOZE_IM_TEXT_EXTRA, imConversation.id)
    intent1Snooze.putExtra(NOTIFICATION_SNOOZE_IS_GROUP_CHAT, false)
    val flag = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    val actionGroupSnooze = PendingIntent.getService(mAppContext, notificationId, intent1Snooze, flag)
    val action = NotificationCompat.Action.Builder(
            R.drawable.ic_snooze,
            mAppContext.getString(R.string.tSnooze) + " P",
            actionGroupSnooze)
            .build()
    addAction(action)
    return this
}

/**
 * Adds a mark-as-read action that starts the module's service with the conversation and
 * notification ids, the displayed text, both accounts and the sent time as extras.
 */
private fun NotificationCompat.Builder.addNotificationOptionMarkAsRead(mAppContext: Context,
                                                                       notificationId:Int,
                                                                       messageText:String?,
                                                                       imConversation: ImConversationData?,
                                                                       accountSendingMessage:String?,
                                                                       accountReceivingMessage:String,
                                                                       sentTime: Long): NotificationCompat.Builder {
    if (imConversation == null) return this
    val serviceClass = ModuleClassFinder.getInstance().serviceClass
    val markAsReadIntent = Intent(mAppContext, serviceClass)
    markAsReadIntent.action = "NOTIFICATION_FCM_MARK_AS_READ"
    markAsReadIntent.putExtra(NOTIFICATION_MARK_AS_READ_IM_CONVERSATION_ID, imConversation.id)
    markAsReadIntent.putExtra(NOTIFICATION_MARK_AS_READ_IM_NOTIFICATION_ID, notificationId)
    markAsReadIntent.putExtra(NOTIFICATION_MARK_AS_READ_IM_MESSAGE_TEXT, messageText)
    markAsReadIntent.putExtra(NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_RECEIVED_MESSAGE, accountReceivingMessage)
    markAsReadIntent.putExtra(NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_MESSAGE, accountSendingMessage)
    markAsReadIntent.putExtra(NOTIFICATION_MARK_AS_READ_IM_ACCOUNT_SENT_TIME, sentTime)
    val flag = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    val actionMarkAsRead = PendingIntent.getService(mAppContext, notificationId, markAsReadIntent, flag)
    val action: NotificationCompat.Action = NotificationCompat.Action.Builder(
            R.drawable.ic_mark_as_read,
            mAppContext.getString(R.string.tMarkAsRead),
            actionMarkAsRead)
            .build()
    addAction(action)
    return this
}

/**
 * Builds the tap intent for one-on-one notifications. A null senderFullId is concatenated as the
 * text "null" in the participants extra.
 */
private fun getImNavigationIntent(usingAccount: String, senderFullId: String?): Intent {
    val app = BriaApplication.getInstance() as Context
    val mainActivity = ModuleClassFinder.getInstance().mainActivityClass
    val intent = Intent(app, mainActivity)
    intent.action = "ACTION_UNREAD_FCM_IM"
    intent.putExtra("UNREAD_FCM_IM_PARTICIPANTS_EXTRA",
            "XMPP|" + usingAccount + "|" + senderFullId)
    intent.putExtra("FCM_IM_ACCOUNT_OBSERVED", usingAccount)
    return intent
}

/**
 * The chat room tap intent carries only its action, no room identifier, so all chat room
 * notifications open the same target.
 */
private fun getMucNavigationIntent(): Intent {
    val app = BriaApplication.getInstance() as Context
    val mainActivity = ModuleClassFinder.getInstance().mainActivityClass
    val intent = Intent(app, mainActivity)
    intent.action = "ACTION_UNREAD_FCM_MUC"
    return intent
}

/**
 * Formats a RemoteMessage as an indented multi-line text for logging; a null receiver gives
 * "null". Nullable arrays go through contentToString, which prints "null" for them. Each data
 * entry is printed as "key: value" on its own line.
 */
internal fun RemoteMessage?.toKeyValueString(): String {
    if (this == null) return "null"
    val builder = StringBuilder("{\n")
    builder.append("\tmessageId: $messageId\n")
    builder.append("\tmessageType: $messageType\n")
    builder.append("\tfrom: $from\n")
    builder.append("\tto: $to\n")
    builder.append("\tsendTime: $sentTime\n")
    builder.append("\tttl: $ttl\n")
    builder.append("\tpriority: $priority\n")
    builder.append("\toriginalPriority: $originalPriority\n")
    builder.append("\tcollapseKey: $collapseKey\n")
    val rmn = notification
    if (rmn != null) {
        builder.append("\tnotification: {\n")
        builder.append("\t\ttitle: ${rmn.title}\n")
        builder.append("\t\ttitleLocalizationKey: ${rmn.titleLocalizationKey}\n")
        val titleLocalizationArgs = rmn.titleLocalizationArgs.contentToString()
        builder.append("\t\ttitleLocalizationArgs: $titleLocalizationArgs\n")
        builder.append("\t\tbody: ${rmn.body}\n")
        builder.append("\t\tbodyLocalizationKey: ${rmn.bodyLocalizationKey}\n")
        val bodyLocalizationArgs = rmn.bodyLocalizationArgs.contentToString()
        builder.append("\t\tbodyLocalizationArgs: $bodyLocalizationArgs\n")
        builder.append("\t\tclickAction: ${rmn.clickAction}\n")
        builder.append("\t\tsound: ${rmn.sound}\n")
        builder.append("\t\ticon: ${rmn.icon}\n")
        builder.append("\t\tcolor: ${rmn.color}\n")
        builder.append("\t\ttag: ${rmn.tag}\n")
        builder.append("\t\tchannelId: ${rmn.channelId}\n")
        builder.append("\t\tdefaultLightSettings: ${rmn.defaultLightSettings}\n")
        builder.append("\t\tdefaultSound: ${rmn.defaultSound}\n")
        builder.append("\t\tdefaultVibrateSettings: ${rmn.defaultVibrateSettings}\n")
        builder.append("\t\teventTime: ${rmn.eventTime}\n")
        builder.append("\t\timageUrl: ${rmn.imageUrl}\n")
        builder.append("\t\tlightSettings: ${rmn.lightSettings.contentToString()}\n")
        builder.append("\t\tlink: ${rmn.link}\n")
        builder.append("\t\tlocalOnly: ${rmn.localOnly}\n")
        builder.append("\t\tnotificationCount: ${rmn.notificationCount}\n")
        builder.append("\t\tnotificationPriority: ${rmn.notificationPriority}\n")
        builder.append("\t\tsticky: ${rmn.sticky}\n")
        builder.append("\t\tticker: ${rmn.ticker}\n")
        builder.append("\t\tvibrateTimings: ${rmn.vibrateTimings.contentToString()}\n")
        builder.append("\t\tvisibility: ${rmn.visibility}\n")
        builder.append("\t}\n")
    } else {
        builder.append("\tnotification: null\n")
    }
    builder.append("\t\"data\": {\n")
    for ((key, value) in data) {
        builder.append("\t\t$key: $value\n")
    }
    builder.append("\t}\n}\n")
    return builder.toString()
}
