/*
 * Lists the device's images and videos from MediaStore for a picker, either as one entry per
 * folder or as the files of one chosen folder. activeFolder picks the mode: when it is empty
 * (root), reload builds folder entries that each carry a preview and a count; otherwise it lists
 * the matching files. moveToFolder and moveToRootState clear the selection, set activeFolder and
 * then reload. Each query runs inside work handed to ThreadExecutors.scheduleLightWork and ends by
 * passing the built list to setItems.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils

import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors

import kotlinx.coroutines.CoroutineScope

class GalleryListDataProvider(val context: Context, scope: CoroutineScope) :
    AbstractFilePickerProvider<GalleryListData>(scope) {

    /**
     * An empty string means root state (see isInRootState). Any other value is matched as a
     * substring of a file's path or bucket name.
     */
    var activeFolder: String = ""

    /**
     * Without READ_EXTERNAL_STORAGE it returns without querying or calling setItems, so the
     * current items stay. activeFolder is read when the scheduled work runs, not when reload is
     * called.
     */
    override fun reload() {
        Log.d("Load files in $activeFolder")
        val hasReadPermission = PermissionHandler.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (!hasReadPermission) {
            return
        }
        ThreadExecutors.scheduleLightWork {
            if (isInRootState()) {
                getPreviewImagesForAllFolders()
            } else {
                getAllImagesForSpecificFolder(activeFolder)
            }
        }
    }

    /**
     * Queries image and video rows whose path or bucket name contains folder, newest modified
     * first, and turns each row into an IMAGE or VIDEO entry with its content URI. Rows that throw
     * are logged and skipped, and a null cursor yields an empty list.
     */
    private fun getAllImagesForSpecificFolder(folder: String) {
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE
        )

        val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC"

        // Both LIKE arguments wrap folder in %, so a folder of "Camera" matches a path such as
        // .../DCIM/Camera/a.jpg and also any bucket name that contains Camera.
        val selection = ("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)")
            .plus(" AND ")
            .plus("(${MediaStore.Files.FileColumns.DATA} like ? OR ${MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME} like ?)")

        val selectionValues =
            arrayOf(
                MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
                MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString(),
                "%$folder%", "%$folder%"
            )

        val dirListData = mutableListOf<GalleryListData>()

        context.contentResolver.query(
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
            projection,
            selection,
            selectionValues,
            sortOrder
        ).use { cur ->
            cur?.let {
                // Looked up outside the per-row try, so a missing column throws out of the method
                // instead of skipping one row.
                val type = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)

                while (it.moveToNext()) {
                    try {
                        var dirData: GalleryListData
                        val t = it.getInt(type)
                        // Any type other than video is shown as IMAGE, since the selection admits
                        // only image and video rows.
                        val mediaType = if (t == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            GalleryListData.VIDEO
                        } else {
                            GalleryListData.IMAGE
                        }
                        val uri = getMediaUri(it, t)
                        dirData = GalleryListData(mediaType, uri)
                        dirListData.add(dirData)
                    } catch (e: Exception) {
                        Log.e("Error occurred: " + e.message, e)
                    }
                }
            }
        }

        setItems(dirListData)
    }

    /**
     * Builds one FOLDER entry per bucket name across all images and videos. Rows arrive newest
     * first, so the first row seen for a bucket supplies the folder's preview URI, and later rows
     * of that bucket only raise its count. For example, three rows in Camera give one entry with a
     * count of 3.
     */
    private fun getPreviewImagesForAllFolders() {
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATE_MODIFIED,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE
        )

        val type = MediaStore.Files.FileColumns.MEDIA_TYPE
        val typeSelection = "$type=? OR $type=?"
        val typeSelectionValues = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )

        val sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"

        val dirListData = mutableListOf<GalleryListData>()

        context.contentResolver.query(
            MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL),
            projection,
            typeSelection,
            typeSelectionValues,
            sortOrder
        ).use { cur ->
            cur?.let {
                val colData = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                val colDirName =
                    it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
                val colType = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)

                while (it.moveToNext()) {
                    try {
                        val data = it.getString(colData)
                        var bucketName: String? = it.getString(colDirName)
                        val t = it.getInt(colType)

                        // Without a bucket name, fall back to the parent directory name from the file path
                        if (bucketName.isNullOrEmpty()) {
                            if (!data.isNullOrEmpty()) {
                                // For example, .../DCIM/Camera/a.jpg gives "Camera".
                                bucketName = data.substringBeforeLast('/').substringAfterLast('/')
                            } else {
                                bucketName = null
                            }
                        }

                        if (bucketName == null) {
                            Log.e("Both DATA and BUCKET_DISPLAY_NAME are empty")
                            continue
                        }

                        // Matches by name alone, so buckets with the same name under different
                        // paths merge into one entry. Each row scans the list built so far.
                        val existingData = dirListData.find { data -> data.name == bucketName }

                        if (existingData == null) {
                            val mediaUri = getMediaUri(it, t)
                            val dirData = GalleryListData(GalleryListData.FOLDER, mediaUri, bucketName)
                            dirListData.add(dirData)
                        } else {
                            existingData.count += 1
                        }
                    } catch (e: Exception) {
                        Log.e("Error occurred: " + e.message, e)
                    }
                }
                it.close()
            }
        }

        setItems(dirListData)
    }

    /**
     * Builds the row's content URI by appending its _ID to a collection URI. From API 30 (R)
     * onward that collection is the external primary volume's Video or Images collection; before
     * that it is the EXTERNAL_CONTENT_URI of the same kind. For example, a video row with _ID 42
     * on API 30 gives the video collection URI plus /42.
     */
    @SuppressLint("Range")
    private fun getMediaUri(cursor: Cursor, mediaType: Int): Uri {
        val mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID))

        val mediaMethod =
            when ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) && (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)) {
                true -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                false -> when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    true -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    false -> when (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        true -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        false -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                }
            }

        return Uri.withAppendedPath(mediaMethod, mediaId.toString())
    }

    @SuppressLint("Range")
    private fun getImageUri(cursor: Cursor): Uri {
        val mediaMethod = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        return Uri.withAppendedPath(mediaMethod, cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)).toString())
    }

    /**
     * True while activeFolder is empty. reload uses it to choose between the folder overview and a
     * single folder's file list.
     */
    fun isInRootState() = TextUtils.isEmpty(activeFolder)

    /**
     * Clears the selection before the listing changes, so that picks from the folder list are not
     * carried over, then reloads in root state.
     */
    fun moveToRootState() {
        clearSelection()
        activeFolder = ""
        reload()
    }

    /**
     * The selection is cleared before the folder switches, and reload then lists only files
     * matching this folder.
     */
    fun moveToFolder(folder: String) {
        clearSelection()
        activeFolder = folder
        reload()
    }
}
