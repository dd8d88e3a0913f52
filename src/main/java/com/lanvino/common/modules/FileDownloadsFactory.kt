package com.lanvino.common.modules

import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.util.ThreadExecutors

/**
 * The background handler is fetched when invoke runs, and no registerForShutdown call follows.
 */
internal object FileDownloadsFactory : () -> FileDownloads {
    override fun invoke(): FileDownloads = with(BriaGraph) {
        FileDownloads(
            application,
            contentResolver,
            permissionChecker,
            settings,
            imData,
            ThreadExecutors.getBackgroundHandler(),
            // NotificationFileDownload (notifications area, not in the build yet) becomes the
            // observer here once it lands: `notificationFileDownload` (it implements
            // FileDownloads.DownloadsObserver).
            FileDownloads.DownloadsObserver { }
        )

    }
}
