/*
 * Shows or removes an ongoing remote-debug notification, driven by status messages from
 * RemoteDebugController and gated by a user setting. The constructor subscribes to the controller
 * and to settings, reads the setting's starting value and creates the notification channel. The
 * settings observer writes mNotificationsRemoteDebugEnabled, and updateRemoteDebugNotification
 * reads it on every status change. The notification id is always the RemoteDebug enum ordinal, so
 * posting and every cancel hit the same notification. destroy detaches both observers, after which
 * no status or setting change reaches this object.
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
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.remotedebug.EHdaConnectionStatus
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlObserver
import com.lanvino.common.controller.remotedebug.RemoteDebugController
import com.lanvino.common.controller.remotedebug.RemoteDebugStatusMessage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.ModuleClassFinder

class NotificationRemoteDebug(
    val mAppContext: Context,
    private val notificationManager: NotificationManagerCompat,
    private val remoteDebugController: RemoteDebugController,
    private val settings: Settings
) : IRemoteDebugCtrlObserver {

    /**
     * Kept in a field so the same instance can be passed to detachObserver in destroy.
     */
    private val mSettingsObserver: ISettingsObserver
    private var mNotificationsRemoteDebugEnabled: Boolean

    init {
        remoteDebugController.observable.attachWeakObserver(this)

        // Read before the observer is attached so the flag is valid even if no setting change ever
        // arrives.
        mNotificationsRemoteDebugEnabled = settings.getBool(ESetting.NotificationsRemoteDebugEnabled)
        mSettingsObserver = ISettingsObserver { changedSettings ->
            if(changedSettings.contains(ESetting.NotificationsRemoteDebugEnabled)) {
                mNotificationsRemoteDebugEnabled = settings.getBool(ESetting.NotificationsRemoteDebugEnabled)
                if(!mNotificationsRemoteDebugEnabled) {
                    // Turning the setting off removes a notification that is already shown.
                    // Turning it on posts nothing; the next REMOTE_DEBUG status message does that.
                    notificationManager.cancel(NotificationParams.ENotificationType.RemoteDebug.ordinal)
                }
            }
        }
        settings.attachWeakObserver(mSettingsObserver, setOf(ESetting.NotificationsRemoteDebugEnabled))

        val name = mAppContext.getString(R.string.tNotificationChannelServiceMessagesTitle)
        val description = mAppContext.getString(R.string.tNotificationChannelServiceMessagesDescription)
        val importance = NotificationManager.IMPORTANCE_MIN

        // The channel id must match the one passed to the builder in
        // updateRemoteDebugNotification. Minimum importance and no badge keep it a quiet service
        // channel.
        val channel = NotificationChannel("service_messages_channel_id", name, importance)
        channel.description = description
        channel.setShowBadge(false)
        notificationManager.createNotificationChannel(channel)
    }

    fun destroy() {
        remoteDebugController.observable.detachObserver(this)
        settings.detachObserver(mSettingsObserver)
    }

    /**
     * Messages of any other category are ignored; notifBar alone decides between show and hide.
     */
    override fun onStatusChanged(remoteDebugStatusMessage: RemoteDebugStatusMessage, status: EHdaConnectionStatus) {
        if (remoteDebugStatusMessage.category == RemoteDebugStatusMessage.ECategory.REMOTE_DEBUG) {
            updateRemoteDebugNotification(remoteDebugStatusMessage.notifBar)
        }
    }

    private fun updateRemoteDebugNotification(bShow: Boolean) {
        // Both the message and the setting must allow it; if either is false, the else branch
        // cancels instead.
        if (bShow && mNotificationsRemoteDebugEnabled) {
            val iconId = R.drawable.ic_stat_raw_icons_remote_debugging_remote_debugging
            // The same ordinal is the notification id and the PendingIntent request code.
            val notifId = NotificationParams.ENotificationType.RemoteDebug.ordinal
            val builder = NotificationCompat.Builder(mAppContext, "service_messages_channel_id")
            builder.setShowWhen(false)
            val title = R.string.tRemoteDebug
            builder.setContentTitle(mAppContext.getString(title))
            val text = R.string.tRemoteDebugIsConnected
            builder.setContentText(mAppContext.getString(text))
            // An ongoing notification cannot be swiped away, so it goes away only through the
            // cancel calls here and in the settings observer.
            builder.setOngoing(true)
            val notificationIntent = Intent(mAppContext, ModuleClassFinder.instance.mainActivityClass)
            // The action string marks the intent so the opened activity receives this marker.
            notificationIntent.action = "NOTIFICATION_HDA"
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code.
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            val contentIntent = PendingIntent.getActivity(mAppContext, notifId, notificationIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
            builder.setContentIntent(contentIntent)
            builder.setSmallIcon(iconId)
            val notification = builder.build()
            NotificationHelper.postNotification(notifId, notification, notificationManager)
            NotificationHelper.addToActiveMap(NotificationParams.ENotificationType.RemoteDebug, notifId)
        } else {
            val notifId = NotificationParams.ENotificationType.RemoteDebug.ordinal
            notificationManager.cancel(notifId)
        }
    }
}
