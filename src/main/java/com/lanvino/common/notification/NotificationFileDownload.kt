/*
 * Keeps Android notifications in step with a stream of file download infos. Callers push the
 * current collection through the public updateNotifications; the init pipeline combines it with
 * the latest string lookup, throttles it and diffs it against the list shown last, keyed by
 * download id. Removed downloads get their notifications cancelled, while added or changed ones
 * are rebuilt and posted under one shared tag. Sender name and avatar are reused from earlier data
 * for the same id, and destroy stops the pipeline.
 */
package com.lanvino.common.notification

import android.app.Application
import android.app.NotificationChannel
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
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.fileupload.UseCaseFileDownloadCanceled
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.util.Log
import com.lanvino.common.util.diff
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NotificationFileDownload(
        private val application: Application, private val notificationManager: NotificationManagerCompat,
        notificationChannelGroups: NotificationChannelGroups,
        private val getString: (Int) -> String, flowableGetString: Flowable<(Int) -> String>,
        private val branding: Branding, private val xmppBuddies: XmppBuddies,
        private val imData: ImData,
        private val useCaseFileDownloadCanceledIntentCreator: UseCaseFileDownloadCanceled.IntentCreator
) {
    /**
     * notificationId and infoId both hold the download id. senderAvatar sits in the body, so the
     * data-class equals, hashCode and copy ignore it.
     */
    data class NotificationData(val notificationId: Int, val infoId: Int, val file: String, val conversationId: ConversationId, val senderName: String, val failReason: String?, val inProgress: Boolean) {
        var senderAvatar: Bitmap? = null
    }

    /**
     * Holds the single subscription made in init; destroy disposes it.
     */
    private var disposables = CompositeDisposable()
    /**
     * Notification data from the last pass. createNotificationData reads it to reuse sender info,
     * and updateNotifications replaces it.
     */
    private var shownNotifications = listOf<NotificationData>()
    /**
     * Seeded with an empty list so combineLatest can emit as soon as flowableGetString does,
     * before any download is pushed.
     */
    private val processor = BehaviorProcessor.createDefault<Collection<FileDownloads.Info>>(listOf())

    init {
        // The id "file_download" must match the channel id that notify passes to the Builder, or
        // posts go to a channel that does not exist.
        notificationManager.createNotificationChannel(NotificationChannel("file_download", getString(R.string.tNotificationChannelFileDownloads), NotificationManagerCompat.IMPORTANCE_MIN)
                .apply {
                    group = notificationChannelGroups.messaging.groupId
                })

        // A new getString, for example after a language change, also triggers a pass.
        // throttleLatest keeps at most one update per 500 ms window plus the latest one, so bursts
        // of download changes are coalesced. An error is logged and ends the subscription.
        Flowables.combineLatest(processor, flowableGetString)
                .throttleLatest(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe({ (downloads, getString) ->
                    updateNotifications(downloads, getString)
                }, { Log.e("File download notifications failed: $it") })
                .addTo(disposables)
    }

    fun destroy() {
        disposables.dispose()
    }

    /**
     * Only publishes the collection; the real work runs later on the computation scheduler and may
     * be merged with other calls.
     */
    fun updateNotifications(downloads: Collection<FileDownloads.Info>) {
        processor.onNext(downloads)
    }

    private fun updateNotifications(downloads: Collection<FileDownloads.Info>, getString: (Int) -> String) {
        // Runs before shownNotifications is replaced, so createNotificationData still sees the
        // previous entries.
        val newNotifications = downloads.map { createNotificationData(it) }
        val diffResult = shownNotifications.diff(newNotifications) { it.infoId }

        // Cancelling uses the same tag and id as notify, so it removes exactly the notification
        // posted for that download.
        diffResult.removedItems.forEach { notificationManager.cancel(notificationTag, it.notificationId) }

        (diffResult.updatedItems + diffResult.addedItems)
                .also {
                    // Entries that are cancelled below, such as 404 failures, are still stored
                    // here, so they are not seen as new on the next pass.
                    shownNotifications = diffResult.unchangedItems + it
                }
                .forEach { notificationData ->
                    // Failures with 404 or a cleartext HTTP reason, and failed entries without a reason, get no notification
                    if (notificationData.inProgress || (notificationData.failReason != "404" && notificationData.failReason?.contains("Cleartext HTTP", ignoreCase = true) == false)) {
                        notify(application, notificationManager, getString, branding, useCaseFileDownloadCanceledIntentCreator, notificationData)
                    } else {
                        // Same tag and id as the earlier progress notification, so a download that
                        // turns into a suppressed failure loses its notification.
                        notificationManager.cancel(notificationTag, notificationData.notificationId)
                    }
                }
    }

    private fun createNotificationData(download: FileDownloads.Info): NotificationData {
        // A match lets name and avatar be reused, so conversation lookup and bitmap decoding
        // happen only the first time an id is seen.
        val existingItem = shownNotifications.find { it.infoId == download.id }
        val (senderAvatar, senderName) = existingItem?.run { Pair(senderAvatar, senderName) }
                ?: imData.getConversation(download.conversationId).let {
                    if (it == null) {
                        Log.w("No conversation for ${download.conversationId}")
                        // The empty name and null avatar are then reused for as long as this id
                        // stays shown.
                        Pair(null, "")
                    } else {
                        getAvatarAndDisplayName(application, getString, it, xmppBuddies)
                    }
                }
        // inProgress is simply the inverse of failed; any download not marked failed counts as
        // running.
        return NotificationData(download.id, download.id, download.fileName, download.conversationId, senderName, download.failReason, !download.failed)
                .apply { this.senderAvatar = senderAvatar }
    }
}

/**
 * Picks the notification title and large icon from the conversation type; XMPP one-on-one chats
 * use the buddy's data.
 */
private fun getAvatarAndDisplayName(context: Context, getString: (Int) -> String, conversation: Conversation, xmppBuddies: XmppBuddies): Pair<Bitmap?, String> =
        when (conversation) {
            is Conversation.OneOnOne -> {
                when (conversation.entity.kind) {
                    ImConversationData.Kind.Xmpp -> {
                        // A null key means the participants cannot be mapped to an XMPP buddy.
                        val buddyKey = BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(conversation.entity.participants)
                        if (buddyKey != null) {
                            val buddy = xmppBuddies.getBuddy(buddyKey)
                            if (buddy != null) {
                                Pair(buddy.avatarIcon ?: BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar), buddy.formattedNames.nameForDisplay)
                            } else {
                                // Falls back to the default avatar and the raw JID when no buddy
                                // is known for the key.
                                Pair(BitmapFactory.decodeResource(context.resources, R.drawable.default_avatar), buddyKey.jid.rawValue)
                            }
                        } else {
                            Log.e("No key for ${conversation.entity.participants}")
                            Pair(null, "")
                        }
                    }
                    // These kinds have no file downloads here; an empty name is logged and
                    // returned.
                    ImConversationData.Kind.Sip,
                    ImConversationData.Kind.Sms,
                    ImConversationData.Kind.SmsApi -> {
                        Log.e("No file download for ${conversation.entity.kind}")
                        Pair(null, "")
                    }
                }
            }
            is Conversation.ChatRoom -> when (conversation.entity.kind) {
                ChatRoom.Kind.ChatRoom -> Pair(null, conversation.entity.name)
                ChatRoom.Kind.Collab -> Pair(null, getString(R.string.tCollab_AnotherConferenceTitle))
                // The title lists the group members with the local user removed.
                ChatRoom.Kind.GroupChat -> Pair(BitmapFactory.decodeResource(context.resources, R.drawable.groupchat_avatar), conversation.entity.members.removeSelf().getShortParticipantList(context))
            }
        }

/**
 * Shared by notify and every cancel, so ids only have to be unique within file download
 * notifications.
 */
private val notificationTag: String
    get() = "FileDownload"

private fun notify(application: Application, notificationManager: NotificationManagerCompat, getString: (Int) -> String, branding: Branding, useCaseFileDownloadCanceledIntentCreator: UseCaseFileDownloadCanceled.IntentCreator,
                   notificationData: NotificationFileDownload.NotificationData) {
    val notificationId = notificationData.notificationId

    NotificationCompat.Builder(application, "file_download")
            .setSmallIcon(R.drawable.ic_notif_file)
            .setContentTitle(notificationData.senderName)
            .setGroup(notificationData.senderName)
            .setLargeIcon(notificationData.senderAvatar)
            .setOnlyAlertOnce(true)
            .setColor(branding.colorBrandTint.value)
            .setContentIntent(notificationData.conversationId.let { conversationId ->
                when (conversationId) {
                    is ConversationId.OneOnOneId -> Intent(application, ModuleClassFinder.getInstance().mainActivityClass)
                            .apply {
                                action = "ACTION_SHOW_ONE_ON_ONE"
                                putExtra("SHOW_ONE_ON_ONE_EXTRA_ID", conversationId.id)
                            }
                    is ConversationId.ChatRoomId -> Intent(application, ModuleClassFinder.getInstance().mainActivityClass)
                            .apply {
                                action = "ACTION_SHOW_CHAT_ROOM"
                                putExtra("SHOW_CHAT_ROOM_EXTRA_ID", conversationId.id)
                            }
                }
            }.let {
                // Using notificationId as request code gives each download its own PendingIntent,
                // and FLAG_UPDATE_CURRENT refreshes its extras.
                PendingIntent.getActivity(application, notificationId, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            })
            .apply {
                when {
                    // Running downloads show an indeterminate bar (max 100, progress 0,
                    // indeterminate true) and a Cancel action. That action broadcasts the infoId
                    // through its own PendingIntent, which also uses notificationId as request
                    // code.
                    notificationData.inProgress -> {
                        setCategory(NotificationCompat.CATEGORY_PROGRESS)
                                .setProgress(100, 0, true)
                                .run {
                                    // The format string takes the file name as its first argument,
                                    // for example "report.pdf".
                                    val text = String.format(getString(R.string.tDownloading1), notificationData.file)
                                    setContentText(text)
                                            .setStyle(NotificationCompat.BigTextStyle()
                                                    .bigText(text))
                                }
                                .addAction(R.drawable.ic_notif_transfer_declined,
                                        getString(R.string.tCancel),
                                        PendingIntent.getBroadcast(application, notificationId, useCaseFileDownloadCanceledIntentCreator.createBroadcastIntent(notificationData.infoId), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                    }
                    // Reaching else means a non-progress entry without a reason;
                    // updateNotifications filters these out first, so here it only logs.
                    notificationData.failReason != null -> {
                        // A failure notification can be swiped away and disappears when tapped.
                        setOngoing(false)
                                .setAutoCancel(true)
                                .run {
                                    // For file "a.pdf" and reason "timeout", both values are put
                                    // into the failure string in that order.
                                    val text = String.format(getString(R.string.tFailedToDownload1Reason2), notificationData.file, notificationData.failReason)
                                    setContentText(text)
                                            .setStyle(NotificationCompat.BigTextStyle()
                                                    .bigText(text))
                                }
                    }
                    else -> Log.e("fail reason is null")
                }
            }
            .build().apply {
                Log.d("Posting notification notificationId: $notificationId")
                // Same tag and id replace the earlier notification for this download, so a
                // progress notification turns into the failure one.
                notificationManager.notify(notificationTag, notificationId, this)
            }
}
