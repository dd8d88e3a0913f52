/*
 * Asks for access for each client user agent with a notification carrying Allow and Deny broadcast
 * actions, and turns the answer back into listener calls. showNotification builds the channel, the
 * pending intents and the notification. handleAction reads the user agent extra, tells each
 * attached listener, and cancels the notification. Both derive the notification id from the user
 * agent through notificationId, so they must stay in step.
 */
package com.lanvino.common.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.R
import com.lanvino.common.briaapi.AccessListener
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Asks the user whether a client application may use the control API: a notification naming it,
 * with Allow and Deny. The answer (the action, carried by the app's service to the notifications
 * handler and here) goes to the listeners.
 */
class NotificationBriaApi(
    private val context: Context,
    private val notificationManager: NotificationManagerCompat
) {
    /**
     * Copy-on-write, so a listener can be attached while handleAction is iterating. addIfAbsent
     * keeps one listener from being called twice.
     */
    private val listeners = CopyOnWriteArrayList<AccessListener>()

    fun attachListener(listener: AccessListener) {
        listeners.addIfAbsent(listener)
    }

    fun showNotification(userAgent: String) {
        // Creating the channel on every request with the same id does not reset a channel that
        // already exists.
        val channel = NotificationChannel(CHANNEL_ID, context.getString(R.string.tNotificationChannelServiceMessagesTitle),
            NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = context.getString(R.string.tNotificationChannelServiceMessagesDescription)
        notificationManager.createNotificationChannel(channel)
        val id = notificationId(userAgent)
        // Allow uses the id as its request code and Deny uses id + 1. With FLAG_UPDATE_CURRENT, a
        // repeated request from the same agent refreshes the extras of the existing pending
        // intents.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify_push)
            .setContentTitle(context.getString(R.string.tBriaApiAccessRequestTitle))
            .setContentText(context.getString(R.string.tBriaApiAccessRequestText, userAgent))
            .setAutoCancel(true)
            .addAction(0, context.getString(R.string.tBriaApiAllow), actionIntent(ACTION_ALLOW, userAgent, id))
            .addAction(0, context.getString(R.string.tBriaApiDeny), actionIntent(ACTION_DENY, userAgent, id + 1))
            .build()
        NotificationHelper.postNotification(id, notification, notificationManager)
    }

    /** Carries out the Allow or Deny of a request; other intents are left alone. */
    fun handleAction(intent: Intent) {
        // An intent without the user agent extra is ignored and nothing is cancelled.
        val userAgent = intent.getStringExtra(EXTRA_USER_AGENT) ?: return
        // Any other action returns before logging or cancelling.
        when (intent.action) {
            ACTION_ALLOW -> listeners.forEach { it.onAllowed(userAgent) }
            ACTION_DENY -> listeners.forEach { it.onDeclined(userAgent) }
            else -> return
        }
        Log.d("handleAction - ${intent.action} $userAgent")
        // Recomputed from the user agent, so it removes the notification that showNotification
        // posted for that agent.
        notificationManager.cancel(notificationId(userAgent))
    }

    private fun actionIntent(action: String, userAgent: String, requestCode: Int): PendingIntent =
        PendingIntent.getBroadcast(
            context, requestCode,
            Intent(context, ModuleClassFinder.instance.notificationActionReceiverClass).setAction(action)
                .putExtra(EXTRA_USER_AGENT, userAgent),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

    /**
     * Keeps the low 16 bits of the hash, which is never negative, and doubles them, so ids are
     * even and run from 0x0B0000 to 0x0CFFFE. For example, a hash of 0x12345 gives 0x2345, then
     * 0x468A, then 0x0B468A. Agents whose hashes share the low 16 bits share one notification.
     */
    private fun notificationId(userAgent: String) = NOTIFICATION_ID_BASE + (userAgent.hashCode() and 0xFFFF) * 2

    companion object {
        private const val CHANNEL_ID = "service_messages_channel_id"
        private const val NOTIFICATION_ID_BASE = 0x0B0000
        const val ACTION_ALLOW = "com.lanvino.common.notification.action.BriaApiAllow"
        const val ACTION_DENY = "com.lanvino.common.notification.action.BriaApiDeny"
        private const val EXTRA_USER_AGENT = "UserAgent"
    }
}
