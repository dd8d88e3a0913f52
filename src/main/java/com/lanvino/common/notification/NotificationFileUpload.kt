/*
 * Posts and updates one Android notification per outgoing file upload, showing it as waiting, in
 * progress, sent or failed. NotificationFileUpload.update resolves the receiver's avatar and name
 * through getAvatarAndDisplayName. It packs them with the upload's handle, file name, conversation
 * id and stage into NotificationData, and hands that to notify, which builds and posts the
 * notification under a fixed tag. The class keeps the current string lookup in a volatile field
 * fed by a Flowable subscription, which destroy ends. The "file_upload" channel is created in
 * init, before any call to update can post to it.
 */
package com.lanvino.common.notification

import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.R
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.fileupload.UseCaseFileUploadCanceled
import com.lanvino.common.kotlin.ensure
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.app.NotificationChannel
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

/**
 * Returns the large icon and title for an upload's receiver. When no participant key is found or
 * the one-on-one kind is not XMPP, it logs and returns a null avatar with an empty name instead of
 * throwing, so the notification is still posted with an empty title.
 */
private fun getAvatarAndDisplayName(
    context: Context,
    getString: (id: Int) -> String,
    uploadData: FileUpload.Upload,
    xmppBuddyList: XmppBuddies
): Pair<Bitmap?, String> {

    // Both values are declared without initializers, so every branch of the when below must either
    // assign both or return early; the compiler checks this.
    val avatarIcon: Bitmap?
    val displayName: String

    when (val conversation = uploadData.conversation) {
        is Conversation.OneOnOne -> {
            when (conversation.entity.kind) {
                ImConversationData.Kind.Xmpp -> {
                    // The participant key is needed both to look up the buddy and as the fallback
                    // name, so a missing key ends the function early.
                    val xmppChatParticipantKey = BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(conversation.entity.participants)
                        ?: run {
                            Log.e("No key for ${conversation.entity.participants}")
                            return null to ""
                        }
                    val buddy = xmppBuddyList.getBuddy(xmppChatParticipantKey)

                    // A known buddy supplies its own avatar, falling back to the default avatar,
                    // plus its display name. An unknown one gets the default avatar and the raw
                    // JID string as the name.
                    if (null != buddy) {
                        avatarIcon = buddy.avatarIcon ?: BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar)
                        displayName = buddy.formattedNames.nameForDisplay
                    } else {
                        avatarIcon = BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar)
                        displayName = xmppChatParticipantKey.jid.rawValue
                    }
                }

                ImConversationData.Kind.Sms,
                ImConversationData.Kind.SmsApi,
                ImConversationData.Kind.Sip -> {
                    // These kinds have no file upload.
                    Log.e("No file upload for ${conversation.entity.kind}")
                    return null to ""
                }
            }
        }

        is Conversation.ChatRoom -> {
            when (conversation.entity.kind) {
                ChatRoom.Kind.GroupChat -> {
                    avatarIcon = BitmapFactory.decodeResource(context.resources, R.drawable.groupchat_avatar)
                    // The title lists the group members after removing the local user.
                    displayName = conversation.entity.members.removeSelf().getShortParticipantList(context)
                }
                ChatRoom.Kind.ChatRoom -> {
                    // With a null avatar, setLargeIcon(null) in notify leaves the notification
                    // without a large icon.
                    avatarIcon = null
                    displayName = conversation.entity.name
                }
                ChatRoom.Kind.Collab -> {
                    avatarIcon = null
                    displayName = getString(R.string.tCollab_AnotherConferenceTitle)
                }
            }
        }
    }

    return avatarIcon to displayName
}

/**
 * The same tag is used when posting and in the delayed cancel; a notification is addressed by the
 * tag and id together, so both must match.
 */
private val notificationTag: String
    get() = "FileUpload"

/**
 * Builds the notification for one NotificationData snapshot and posts it, replacing any
 * notification already posted under the same tag and id.
 */
private fun notify(
    application: Application,
    notificationManager: NotificationManagerCompat,
    getString: (id: Int) -> String,
    branding: Branding,
    useCaseFileUploadCanceledIntentCreator: UseCaseFileUploadCanceled.IntentCreator,
    notificationData: NotificationFileUpload.NotificationData,
) {
    val notificationId = notificationData.notificationId

    // The channel id must match the channel created in the NotificationFileUpload init. setGroup
    // bundles uploads to the same receiver name, and setOnlyAlertOnce keeps repeated progress
    // updates from alerting again.
    val builder = NotificationCompat.Builder(application, "file_upload").apply {
        setSmallIcon(R.drawable.ic_notif_file)
        setContentTitle(notificationData.receiverName)
        setGroup(notificationData.receiverName)
        setLargeIcon(notificationData.receiverAvatar)
        setOnlyAlertOnce(true)
        setColor(branding.colorBrandTint.value)
    }

    // Intent when user clicks on notification
    run {
        // The conversation id type picks the action and extra key that the main activity reads, so
        // a tap opens either a one-on-one chat or a chat room.
        val openConversationIntent = when (val id = notificationData.conversationId) {
            is ConversationId.OneOnOneId -> Intent(
                application,
                ModuleClassFinder.getInstance().mainActivityClass
            ).apply {
                action = "ACTION_SHOW_ONE_ON_ONE"
                putExtra("SHOW_ONE_ON_ONE_EXTRA_ID", id.id)
            }
            is ConversationId.ChatRoomId -> Intent(
                application,
                ModuleClassFinder.getInstance().mainActivityClass
            ).apply {
                action = "ACTION_SHOW_CHAT_ROOM"
                putExtra("SHOW_CHAT_ROOM_EXTRA_ID", id.id)
            }
        }

        // Using notificationId as the request code gives each upload its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same code, and
        // Android 12 and later require a mutability flag.
        val conversationPendingIntent = PendingIntent.getActivity(
            application,
            notificationId,
            openConversationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        builder.setContentIntent(conversationPendingIntent)
    }

    // Each stage sets its own ongoing, auto-cancel, text and action state on the shared builder
    // before it is built below.
    ensure exhaustive when (val stage = notificationData.stage) {
        FileUpload.Upload.Stage.WaitingInQueue -> {
            with(builder) {
                setOngoing(true)

                val contentText = String.format(getString(R.string.tWaitingInQueueToSend), notificationData.file)
                setContentText(contentText)
                setStyle(NotificationCompat.BigTextStyle().bigText(contentText))

                // The cancel broadcast carries the transfer handle so the receiver knows which
                // upload to stop. Reusing notificationId as the request code does not clash with
                // the content intent, because broadcast and activity PendingIntents are distinct.
                val stopTransferIntent = useCaseFileUploadCanceledIntentCreator.createBroadcastIntent(notificationData.fileTransferHandle)
                val stopTransferPendingIntent = PendingIntent.getBroadcast(
                    application,
                    notificationId,
                    stopTransferIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                addAction(
                    R.drawable.ic_notif_transfer_declined,
                    getString(R.string.tCancel),
                    stopTransferPendingIntent
                )
            }
        }

        is FileUpload.Upload.Stage.InProgress -> {
            with(builder) {
                // The maximum is 100, so a percent of 42 fills 42% of a determinate bar.
                setProgress(100, stage.percent, false)
                setCategory(Notification.CATEGORY_PROGRESS)
                setOngoing(true)

                // The format string takes the file name first and the percent second.
                val contentText = String.format(getString(R.string.tSendingPercentComplete), notificationData.file, stage.percent)
                setContentText(contentText)
                setStyle(NotificationCompat.BigTextStyle().bigText(contentText))

                val stopTransferIntent = useCaseFileUploadCanceledIntentCreator.createBroadcastIntent(notificationData.fileTransferHandle)
                val stopTransferPendingIntent = PendingIntent.getBroadcast(
                    application,
                    notificationId,
                    stopTransferIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                addAction(
                    R.drawable.ic_notif_transfer_declined,
                    getString(R.string.tCancel),
                    stopTransferPendingIntent
                )
            }
        }

        FileUpload.Upload.Stage.Uploaded -> {
            with(builder) {
                // A finished upload is no longer ongoing and has no cancel action; auto-cancel
                // removes it when tapped.
                setOngoing(false)
                setAutoCancel(true)

                val contentText = String.format(getString(R.string.tFileSent), notificationData.file)
                setContentText(contentText)
                setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
            }

            // launch returns at once, so the "sent" notification is posted below first and then
            // cancelled about two seconds later on the main thread. This scope is created fresh
            // and not stored, so destroy does not stop it.
            CoroutineScope(Dispatchers.Main).launch {
                delay(2000)
                notificationManager.cancel(notificationTag, notificationId)
            }
        }

        is FileUpload.Upload.Stage.FailedToUpload -> {
            with(builder) {
                setOngoing(false)
                setAutoCancel(true)

                // Unlike the sent case, a failure stays visible until the user dismisses it or
                // taps it.
                val contentText = String.format(getString(R.string.tFailedToSend1Reason2), notificationData.file, stage.reason)
                setContentText(contentText)
                setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
            }
        }
    }

    val notification = builder.build()

    Log.d("Posting notification notificationId: $notificationId")
    notificationManager.notify(notificationTag, notificationId, notification)
}

/**
 * One notification for each file being sent (FileUpload tells of each change of an upload):
 * waiting, its progress, sent or failed, with "cancel" while it is not done.
 */
class NotificationFileUpload(
    private val application: Application,
    private val notificationManager: NotificationManagerCompat,
    notificationChannelGroups: NotificationChannelGroups,
    getString: (Int) -> String,
    flowableGetString: Flowable<(Int) -> String>,
    private val branding: Branding,
    private val xmppBuddies: XmppBuddies,
    private val useCaseFileUploadCanceledIntentCreator: UseCaseFileUploadCanceled.IntentCreator
) {
    /**
     * An immutable snapshot of everything notify needs. Here notificationId is derived from
     * fileTransferHandle, and the handle itself is passed to the cancel broadcast.
     */
    data class NotificationData(
        val notificationId: Int,
        val fileTransferHandle: Int,
        val file: String,
        val conversationId: ConversationId,
        val receiverName: String,
        val receiverAvatar: Bitmap?,
        val stage: FileUpload.Upload.Stage
    )

    /** The strings of the current language. */
    @Volatile
    private var getString: (Int) -> String = getString

    /**
     * Each emission replaces the string lookup, so later updates use the new language. Errors are
     * only logged, and the old lookup then stays in place.
     */
    private val getStringDisposable: Disposable = flowableGetString.subscribe({ this.getString = it }, { Log.e("getString failed: $it") })

    init {
        // The channel name comes from the constructor's lookup, so it is in the language active at
        // construction. IMPORTANCE_MIN keeps these notifications quiet.
        notificationManager.createNotificationChannel(
            NotificationChannel("file_upload", getString(R.string.tNotificationChannelFileDownloads), NotificationManagerCompat.IMPORTANCE_MIN)
                .apply { group = notificationChannelGroups.messaging.groupId }
        )
    }

    /** Shows the upload as it is now. */
    fun update(upload: FileUpload.Upload) {
        // The avatar and name are resolved again on every update, so a buddy's changed name or
        // avatar shows up on the next stage change.
        val (receiverAvatar, receiverName) = getAvatarAndDisplayName(application, getString, upload, xmppBuddies)
        // The transfer handle feeds both the notification id and the cancel broadcast, so all
        // updates for one transfer share both.
        val handle = upload.fileTransfer.handle()
        val notificationData = NotificationData(
            NotificationHelper.generateFileTransferNotificationId(handle.toLong()),
            handle,
            upload.fileInfo.name,
            upload.conversation.conversationId,
            receiverName,
            receiverAvatar,
            upload.stage
        )
        // The volatile getString is read here, once per update, so a language change applies from
        // the next update on.
        notify(application, notificationManager, getString, branding, useCaseFileUploadCanceledIntentCreator, notificationData)
    }

    fun destroy() {
        // After disposal the string lookup stays at its last value, and update still works with
        // it.
        getStringDisposable.dispose()
    }
}
