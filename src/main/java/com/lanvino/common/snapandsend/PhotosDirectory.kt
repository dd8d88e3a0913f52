package com.lanvino.common.snapandsend

import android.content.Context
import java.io.File

/**
 * Where photos taken to be sent in a conversation are kept: "photos" in the app's cache, shared
 * with the camera app through the file provider.
 */
class PhotosDirectory(private val context: Context) {
    val directory: File
        get() = File(context.cacheDir, "photos").apply { mkdirs() }
}
