/*
 * Chooses the Glide load source by FileInfo variant. A null FileInfo loads a null String model
 * instead of a file or URI.
 */
@file:JvmName("FileInfoKt")

package com.lanvino.common.controller.im.filetransfer

import android.graphics.drawable.Drawable
import com.lanvino.common.modules.glide.GlideRequest
import com.lanvino.common.modules.glide.GlideRequests

fun GlideRequests.loadFileInfo(fileInfo: FileInfo?): GlideRequest<Drawable> = when(fileInfo) {
    is FileInfo.FilePath -> load(fileInfo.file)
    is FileInfo.ContentUri -> load(fileInfo.uri)
    null -> load(null as String?)
}
