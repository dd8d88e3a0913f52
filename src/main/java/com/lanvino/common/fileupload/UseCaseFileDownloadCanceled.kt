/*
 * Builds the broadcast intent behind a download notification's Cancel action, and cancels the
 * named download when that broadcast comes back. IntentCreator writes the download id as an int
 * extra under DOWNLOAD_ID and process reads it, so both must use that one key.
 */
package com.lanvino.common.fileupload

import android.content.Intent
import android.os.Bundle
import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.notification.NotificationActionDispatcher
import com.lanvino.common.util.Log

/**
 * "Cancel" on the notification of a file being downloaded: the download stops (a failed one is
 * forgotten).
 */
class UseCaseFileDownloadCanceled(private val fileDownloads: () -> FileDownloads) {

    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {

        fun createBroadcastIntent(downloadId: Int): Intent {
            return notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.FileDownloadCanceled,
                Bundle().apply { putInt(Extras.DOWNLOAD_ID, downloadId) }
            )
        }

        internal object Extras {
            const val DOWNLOAD_ID = "DOWNLOAD_ID"
        }
    }

    fun process(intent: Intent) {
        // Only the extra's presence is checked, not its value, so a download id of 0 is still
        // accepted and passed on.
        if (!intent.hasExtra(IntentCreator.Extras.DOWNLOAD_ID)) return Log.e("No download id.")
        fileDownloads().cancelDownload(intent.getIntExtra(IntentCreator.Extras.DOWNLOAD_ID, 0))
    }
}
