package com.lanvino.common.modules

import com.lanvino.common.notification.NotificationFileDownload

/**
 * Stops following the downloads when the graph shuts down.
 */
internal object NotificationFileDownloadShutdown : (NotificationFileDownload) -> Unit {
    override fun invoke(notificationFileDownload: NotificationFileDownload) = notificationFileDownload.destroy()
}
