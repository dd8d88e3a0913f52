package com.lanvino.common.uireusable.datatypes

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.util.Log

import filenamehelper.getExtension

private fun open(activityContext: Context, info: FileInfo?) {
    if (info == null) {
        Log.e("File info is null!")
        return
    }
    val (uri: Uri?, mimeType) = try {
        when (info) {
            is FileInfo.ContentUri -> info.uri to (MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(getExtension(info.name)) ?: "*/*")
            is FileInfo.FilePath -> FileProvider.getUriForFile(activityContext,
                                                               FileInfo.getFileProviderAuthority(activityContext),
                                                               info.file) to
                    (MimeTypeMap.getSingleton().getMimeTypeFromExtension(info.file.extension) ?: "*/*")
        }
    } catch (e: Exception) {
        Log.e("FileInfo exception: " + e.message, e)
        return
    }
    if (uri == null) {
        Log.e("Uri is null!")
        return
    }
    Log.d("Opening $uri")
    try {
        // The read grant lets the viewing app open a content uri it has no permission for. A
        // missing handler is logged, not thrown.
        activityContext.startActivity(Intent(Intent.ACTION_VIEW)
                                          .setDataAndType(uri, mimeType)
                                          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    } catch (e: Exception) {
        Log.e("Could not start activity: " + e.message, e)
    }
}
