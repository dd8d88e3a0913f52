package com.lanvino.common.modules

import com.lanvino.common.notification.NotificationStatus

/**
 * Takes the status notification (and the service's foreground state) away and stops following
 * the accounts when the graph shuts down.
 */
internal object NotificationStatusShutdown : (NotificationStatus) -> Unit {
    override fun invoke(notificationStatus: NotificationStatus) = notificationStatus.destroy()
}
