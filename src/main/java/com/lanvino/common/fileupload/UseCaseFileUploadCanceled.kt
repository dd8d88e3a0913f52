/*
 * Builds the broadcast intent behind an upload notification's Cancel action. When the broadcast
 * returns, it cancels the upload whose file transfer handle travels under FILE_TRANSFER_HANDLE.
 */
package com.lanvino.common.fileupload

import android.content.Intent
import android.os.Bundle
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.notification.NotificationActionDispatcher
import com.lanvino.common.util.Log

/**
 * "Cancel" on the notification of a file being sent: the upload stops.
 */
class UseCaseFileUploadCanceled(private val fileUpload: () -> FileUpload) {

    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {

        fun createBroadcastIntent(fileTransferHandle: Int): Intent {
            return notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.FileUploadCanceled,
                Bundle().apply { putInt(Extras.FILE_TRANSFER_HANDLE, fileTransferHandle) }
            )
        }

        internal object Extras {
            const val FILE_TRANSFER_HANDLE = "FILE_TRANSFER_HANDLE"
        }
    }

    fun process(intent: Intent) {
        // A missing extra defaults to 0, and 0 is taken to mean no handle, so only nonzero handles
        // reach cancelUpload.
        val handle = intent.getIntExtra(IntentCreator.Extras.FILE_TRANSFER_HANDLE, 0)
        if (handle == 0) return Log.e("No file transfer handle.")
        fileUpload().cancelUpload(handle)
    }
}
