/*
 * Slash-based path string helpers, plus the app's external storage root.
 */
package com.lanvino.common.controller.im.filetransfer.storagetools

import android.content.Context
import com.lanvino.common.util.Utils

fun String.getFilenameFromPath(): String = substring(lastIndexOf("/") + 1)


/**
 * "a/b/c.txt" gives "a/b/", keeping the trailing slash.
 */
fun String.getParentPath(): String = trimEnd()
    .run {  substring(0, length - this.getFilenameFromPath().length) }.trimEnd()



fun Context.rootStoragePath() = Utils.getExternalAppStorageDir(this)
