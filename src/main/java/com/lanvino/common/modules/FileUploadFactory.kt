/*
 * Builds a FileUpload from BriaGraph members, passing three function members of the graph
 * alongside the IM executor and IM data. It returns the result through registerForShutdown with
 * FileUploadShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.im.filetransfer.FileUpload

internal object FileUploadFactory : () -> FileUpload {
    override fun invoke(): FileUpload = with(BriaGraph) {
        FileUpload(
            appScope,
            application,
            contentResolver,
            settings,
            rxSettingsOwner,
            accounts,
            imExecutorService,
            this.fileUploadGetChatApi,
            this.fileUploadNotifyUpload,
            this.fileUploadGetString,
            imData
        ).registerForShutdown(FileUploadShutdown)
    }
}
