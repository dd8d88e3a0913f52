/*
 * Logs the message and stack trace of a failure to delete a chat room message by database id.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import com.lanvino.common.util.Log

internal object DeleteMessageWithDbIdErrorHandler : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Log.e("delete chatroom Message With DbId error: ${t.message}", t)
    }
}
