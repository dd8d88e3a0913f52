package com.lanvino.common.notification

import android.content.Intent

/**
 * The notifications that follow the app's state from its start (calls ringing and in progress,
 * missed calls, call reminders, the status of the accounts) and the carrying out of their actions: the app's
 * service hands each action intent it gets to handleAction, and each notification ignores those
 * not its own.
 */
class NotificationsHandler(
    private val notificationIncomingCall: NotificationIncomingCall,
    private val notificationInCall: NotificationInCall,
    private val notificationCallLog: NotificationCallLog,
    @Suppress("UNUSED_PARAMETER") notificationStatus: NotificationStatus,
    @Suppress("UNUSED_PARAMETER") notificationCallReminder: NotificationCallReminder
) {
    fun handleAction(intent: Intent) {
        notificationIncomingCall.handleAction(intent)
        notificationInCall.handleAction(intent)
        notificationCallLog.handleAction(intent)
    }
}
