package com.lanvino.common.snapandsend

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.lanvino.common.controller.im.filetransfer.FileInfo
import java.io.File

/**
 * Where a photo taken for a contact picture (or a web page upload) is written by the camera app,
 * shared with it through the file provider, and where its cropped copy goes.
 */
class PhotoUriHelper(private val context: Context, private val photosDirectory: PhotosDirectory) {
    val uriForCameraActivity: Uri
        get() = FileProvider.getUriForFile(context, FileInfo.getFileProviderAuthority(context), File(photosDirectory.directory, "camera.jpg"))

    val uriForCroppedImage: Uri
        get() = Uri.fromFile(File(photosDirectory.directory, "cropped.jpg"))
}
