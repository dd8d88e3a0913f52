package com.lanvino.common.modules

import com.lanvino.common.notification.NotificationFileUpload

/**
 * Stops following the language of the upload notifications when the graph shuts down.
 */
internal object NotificationFileUploadShutdown : (NotificationFileUpload) -> Unit {
    override fun invoke(notificationFileUpload: NotificationFileUpload) = notificationFileUpload.destroy()
}
