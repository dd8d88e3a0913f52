package com.lanvino.common.modules

import com.lanvino.common.controller.im.filetransfer.FileTransferApi

/**
 * Stops following the accounts and drops the transfers in progress.
 */
internal object FileTransferShutdown : (FileTransferApi) -> Unit {
    override fun invoke(fileTransfer: FileTransferApi) = fileTransfer.destroy()
}
