/*
 * Loads images from MediaStore on a background task and publishes the result through
 * remotlyChanged. When activeFolder is empty or null (root state), it publishes one entry per
 * bucket, with the newest image as the preview and a running count. Otherwise it publishes every
 * image whose path contains activeFolder. moveToFolder and moveToRootState clear the selection and
 * set activeFolder before reload, because the background task reads activeFolder only when it
 * runs.
 */
package com.lanvino.common.controller.im.dataprovider

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.uireusable.dataprovider.AbstractDiffDataProvider
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import java.io.File

class GalleryListDataProvider(val context: Context) : AbstractDiffDataProvider<GalleryListData>() {

    private val TAG: String = "GalleryListDataProvider"

    /** For tracking active folder.
     *
     *  If selected name is empty, it means we are in root state of bucket
     * **/
    var activeFolder: String? = ""

    /**
     * Lists every image whose DATA path contains folderName anywhere, newest modified first, each
     * as a GalleryListData with first argument 1. For example, "Camera" matches
     * ".../DCIM/Camera/a.jpg". A null or empty cursor still publishes, so an empty list replaces
     * what was shown.
     */
    private fun getAllImagesForSpecificFolder(folderName: String?) {
        val gallery: MutableList<GalleryListData> = mutableListOf()
        val selection =
            MediaStore.Images.Media.DATA + " like ? "
        val selectionArgs = arrayOf("%$folderName%")

        val sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC "
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, ""),
            selection,
            selectionArgs,
            sortOrder
        )
        cursor?.use { cur->
            while (cur.moveToNext()) {
                gallery.add(GalleryListData(1, getImageUri(cur)))
            }
        }
        remotlyChanged.onNext(gallery)
    }

    /**
     * Builds a file Uri from the DATA column of the cursor's current row; getColumnIndexOrThrow
     * throws if that column is absent from the projection.
     */
    private fun getImageUri(cursor: Cursor): Uri {
        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        return Uri.fromFile(File(cursor.getString(columnIndex)))
    }

    /**
     * Groups images by bucket display name. Rows arrive newest first, so the first row seen for a
     * bucket becomes its preview and later rows only bump its count.
     */
    private fun getPreviewImagesForAllFolders() {
        val gallery: MutableList<GalleryListData> = mutableListOf()

        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                "",
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.MediaColumns.DATA
            ),
            null,
            null,
            MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        )
        cursor?.use{ cur ->
            val dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val bucketColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

            while (cur.moveToNext()) {
                val path = cur.getString(dataColumn)
                val tmpDir = cur.getString(bucketColumn)
                // Rows without a file path are skipped before grouping, so they neither create a
                // bucket nor add to a count.
                if (path == "" || path == null)
                    continue

                // try to match found item
                val matchedItem = gallery.find { item -> item.name == tmpDir }
                val uri = getImageUri(cur)
                // check if the folder exists, then update the number of collapsed items in this folder
                if (matchedItem == null) {
                    gallery.add(GalleryListData(0, uri, tmpDir))
                } else {
                    // For example, three images in "Screenshots" produce one item whose count is
                    // incremented twice after it is created.
                    matchedItem.count = matchedItem.count + 1
                }
            }
        }
        remotlyChanged.onNext(gallery)
    }

    fun isInRootState(): Boolean {
        // Both null and "" count as root.
        return TextUtils.isEmpty(activeFolder)
    }

    /** enter into folder **/
    fun moveToFolder(folder: String) {
        clearSelection()
        activeFolder = folder
        reload()
    }

    fun moveToRootState() {
        clearSelection()
        activeFolder = ""
        reload()
    }

    /**
     * Without READ_EXTERNAL_STORAGE this returns without querying or publishing, so the list keeps
     * its last content.
     */
    override fun reload() {
        Log.d(TAG, "loadAllFiles")
        if (!PermissionHandler.checkPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            return
        ThreadExecutors.scheduleLightWork {
            // The mode is chosen inside the task, from activeFolder at run time rather than at
            // call time.
            if (isInRootState()) {
                getPreviewImagesForAllFolders()
            } else {
                getAllImagesForSpecificFolder(activeFolder)
            }
        }
    }
}
