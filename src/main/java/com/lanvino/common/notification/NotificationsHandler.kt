package com.lanvino.common.notification

import android.content.Intent

/**
 * The notifications that follow the app's state from its start (calls ringing and in progress,
 * missed calls, messages, the status of the accounts) and the carrying out of their actions: the
 * app's service hands each action intent it gets to handleAction. Broadcast actions go to their
 * use case through the dispatcher; the others to each notification, which ignores those not its
 * own.
 */
class NotificationsHandler(
    private val notificationIncomingCall: NotificationIncomingCall,
    private val notificationInCall: NotificationInCall,
    private val notificationCallLog: NotificationCallLog,
    private val notificationMessages: NotificationMessages,
    @Suppress("UNUSED_PARAMETER") notificationStatus: NotificationStatus,
    @Suppress("UNUSED_PARAMETER") notificationCallReminder: NotificationCallReminder,
    private val notificationActionDispatcher: NotificationActionDispatcher,
    private val notificationBriaApi: NotificationBriaApi
) {
    fun handleAction(intent: Intent) {
        if (notificationActionDispatcher.dispatch(intent)) return
        notificationIncomingCall.handleAction(intent)
        notificationInCall.handleAction(intent)
        notificationCallLog.handleAction(intent)
        notificationMessages.handleAction(intent)
        notificationBriaApi.handleAction(intent)
    }
}
