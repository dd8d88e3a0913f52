package com.lanvino.common.modules

import com.lanvino.common.controller.im.filetransfer.FileUpload

/**
 * Leaves the SDK's file transfer handlers and drops the uploads in progress.
 */
internal object FileUploadShutdown : (FileUpload) -> Unit {
    override fun invoke(fileUpload: FileUpload) = fileUpload.destroy()
}
