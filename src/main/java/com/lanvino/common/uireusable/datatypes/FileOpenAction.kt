/*
 * Acts as a (Context) -> Unit callback: it opens the file through open when fileInfo.exists, and
 * otherwise runs the supplied download lambda.
 */
package com.lanvino.common.uireusable.datatypes

import android.content.Context
import com.lanvino.common.controller.im.filetransfer.FileInfo

internal class FileOpenAction(
    private val fileInfo: FileInfo,
    private val download: () -> Unit
) : Function1<Context, Unit> {

    override fun invoke(activityContext: Context) {

        when (fileInfo.exists) {
            true -> open(activityContext,fileInfo)
            false -> download.invoke()
        }

    }
}
