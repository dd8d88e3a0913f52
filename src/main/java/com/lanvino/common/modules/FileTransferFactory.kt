/*
 * Builds a FileTransferApi from BriaGraph's application, settings, accounts, IM executor and IM
 * data, and returns it through registerForShutdown with FileTransferShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.im.filetransfer.FileTransferApi

internal object FileTransferFactory : () -> FileTransferApi {
    override fun invoke(): FileTransferApi = with(BriaGraph) {
        FileTransferApi(
            application,
            settings,
            accounts,
            imExecutorService,
            imData
        ).registerForShutdown(FileTransferShutdown)
    }
}
