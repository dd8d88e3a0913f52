/*
 * Posts and cancels the push-to-talk notification on two channels registered at construction: a
 * high-importance one and a silent default-importance in-call one. Both show methods build the
 * same notification and differ only in channel and content text. Each posts under tag "PTT" and id
 * 1, so every call replaces the notification already shown, and dismissNotification removes
 * whichever one it is. Tapping opens the PTT activity with AVOID_WIZARD set to true, and clearing
 * it sends the broadcast made by the injected dismissed-intent creator. The brand tint is read
 * from settings on each show, so a changed setting applies from the next post.
 */
package com.lanvino.common.notification

import android.app.Application
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.pushtotalk.PttConversations
import com.lanvino.common.pushtotalk.UseCasePttNotificationDismissed
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.util.Log

class NotificationPtt(
    private val application: Application,
    private val settings: ISettingsReader<ESetting>,
    private val notificationManager: NotificationManagerCompat,
    private val useCasePttNotificationDismissedIntentCreator: UseCasePttNotificationDismissed.IntentCreator
) {

    /**
     * The channel ids created here must match the ids given to NotificationCompat.Builder below,
     * since on Android 8 and later a notification posted to an unregistered channel is not shown.
     */
    init {
        notificationManager.createNotificationChannel(
            NotificationChannel(
                "ptt_channel_id",
                application.getString(R.string.tPushToTalk), NotificationManagerCompat.IMPORTANCE_HIGH
            )
        )
        // The in-call channel is silent
        val mChannel = NotificationChannel(
            "ptt_in_call_channel_id",
            application.getString(R.string.tPushToTalk), NotificationManagerCompat.IMPORTANCE_DEFAULT
        )
        // Sound must be cleared before the channel is created, because an app cannot change a
        // channel's sound once the channel exists.
        mChannel.setSound(null, null)
        notificationManager.createNotificationChannel(mChannel)
    }

    fun dismissNotification() {
        Log.v("Dismissing PTT notification.")
        // The tag and id must match the pair used by both notify calls, or the shown notification
        // is not removed.
        notificationManager.cancel("PTT", 1)
    }

    /**
     * Shows pttText on the silent in-call channel, replacing any PTT notification already shown.
     */
    fun showInCallNotification(pttText: String) {
        val builder = NotificationCompat.Builder(application, "ptt_in_call_channel_id")
        builder.setSmallIcon(R.drawable.ic_stat_notify_incall)
        builder.setShowWhen(false)
        builder.setColorized(true)
        // The colour is decoded from the branding setting string on every call, not cached.
        builder.setColor(Coloring.decodeColor(settings.getStr(ESetting.ColorBrandTint)))
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
        builder.setContentTitle(application.getString(R.string.tPushToTalk))
        builder.setContentText(pttText)
        builder.setAutoCancel(true)
        val intent = Intent(application, ModuleClassFinder.getInstance().pttActivityClass)
        intent.putExtra("AVOID_WIZARD", true)
        // FLAG_CANCEL_CURRENT drops an earlier PendingIntent with request code 1 and an equal
        // intent, so this one is built with the current extras. FLAG_IMMUTABLE is required on
        // Android 12 and later.
        builder.setContentIntent(
            PendingIntent.getActivity(
                application, 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        // The broadcast is sent when the user clears the notification.
        val dismissedIntent = useCasePttNotificationDismissedIntentCreator.createBroadcastIntent()
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(
                application, 1, dismissedIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        )
        builder.setFullScreenIntent(
            PendingIntent.getActivity(
                application, 1, Intent(),
                PendingIntent.FLAG_IMMUTABLE
            ), true
        )
        val notification = builder.build()
        Log.v("Showing in call PTT notification.")
        notificationManager.notify("PTT", 1, notification)
    }

    /**
     * Same notification as showInCallNotification, but on the high-importance channel and with
     * text chosen from the session.
     */
    fun showNotification(pttSession: PttConversations.PttSession) {
        val builder = NotificationCompat.Builder(application, "ptt_channel_id")
        builder.setSmallIcon(R.drawable.ic_stat_notify_incall)
        builder.setShowWhen(false)
        builder.setColorized(true)
        builder.setColor(Coloring.decodeColor(settings.getStr(ESetting.ColorBrandTint)))
        builder.setCategory(NotificationCompat.CATEGORY_CALL)
        builder.setContentTitle(application.getString(R.string.tPushToTalk))
        builder.setContentText(getContentText(pttSession))
        builder.setAutoCancel(true)
        val intent = Intent(application, ModuleClassFinder.getInstance().pttActivityClass)
        intent.putExtra("AVOID_WIZARD", true)
        builder.setContentIntent(
            PendingIntent.getActivity(
                application, 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        val dismissedIntent = useCasePttNotificationDismissedIntentCreator.createBroadcastIntent()
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(
                application, 1, dismissedIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        )
        builder.setFullScreenIntent(
            PendingIntent.getActivity(
                application, 1, Intent(),
                PendingIntent.FLAG_IMMUTABLE
            ), true
        )
        val notification = builder.build()
        Log.v("Showing PTT notification.")
        notificationManager.notify("PTT", 1, notification)
    }

    /** Who talks (or the channel) in the session. */
    private fun getContentText(pttSession: PttConversations.PttSession): String =
        when (pttSession) {
            // None uses the same string as the title. For Some with a remote identity, its display
            // name is put into tPttUserIsTalking. Only when remoteIdentity is null does the
            // session kind's user-friendly string serve instead.
            PttConversations.PttSession.None -> application.getString(R.string.tPushToTalk)
            is PttConversations.PttSession.Some -> pttSession.remoteIdentity
                ?.let { application.getString(R.string.tPttUserIsTalking, it.resolvedNameForDisplay) }
                ?: pttSession.sessionKind.userFriendlyString
        }
}
