/*
 * Maps integer SDK codes to transfer end reasons. fromSdkValue falls back to Unknown and logs when
 * no entry's code matches, for example 1380.
 */
package com.lanvino.common.controller.im.filetransfer

import com.lanvino.common.util.Log

enum class FileTransferEndReason(val sdkValue: Int) {
    Complete(1300),
    Interrupted(1310),
    Failed(1320),
    LocalCancel(1330),
    RemoteCancel(1340),
    BadFile(1350),
    BadConnection(1360),
    Unknown(1399),
    FileTooLarge(1370);

    companion object {
        fun fromSdkValue(sdkValue: Int) = entries.firstOrNull { it.sdkValue == sdkValue }?: Unknown.also {
            Log.e("FileTransferEndReason Unknown value: $sdkValue")
        }
    }
}
