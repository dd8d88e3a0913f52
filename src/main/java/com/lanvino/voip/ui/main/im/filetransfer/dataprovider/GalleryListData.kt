/*
 * Describes one gallery picker entry, which is a folder, an image or a video, with its content
 * URI.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import android.net.Uri
import androidx.annotation.IntDef

import kotlin.annotation.AnnotationRetention

data class GalleryListData(
    @Type val type: Int,
    val uri: Uri,
    val name: String = "",
    var count: Int = 1
) {
    companion object {
        const val FOLDER = 0
        const val IMAGE = 1
        const val VIDEO = 2

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(FOLDER, IMAGE, VIDEO)
        annotation class Type
    }
}
