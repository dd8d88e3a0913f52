package com.lanvino.common.notification

import android.app.NotificationChannelGroup
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.R

/**
 * The groups the notification channels are shown under in the system settings. Each group is
 * created (or renamed) when this object is built; channels join one through its groupId.
 */
class NotificationChannelGroups(
    getString: (Int) -> String,
    notificationManager: NotificationManagerCompat
) {
    class Group(val groupId: String, val name: String) {
        @JvmName("getGroupId\$twin")
        fun getGroupId(): String = groupId
    }

    val incomingCalls = Group("incoming_calls_group_id", getString(R.string.tNotificationChannelGroupIncomingCalls))

    val messaging = Group("messaging_group_id", getString(R.string.tNotificationChannelGroupMessaging))

    init {
        listOf(incomingCalls, messaging).forEach {
            notificationManager.createNotificationChannelGroup(NotificationChannelGroup(it.groupId, it.name))
        }
    }
}
