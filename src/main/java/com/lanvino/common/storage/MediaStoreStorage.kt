/*
 * Publishes app files into the device's shared media collections and removes them again, with
 * separate code paths below and from Android 11 (API 30, R). shareFile and deleteFile first check
 * the FeatureMediaStoreApi setting, then branch on isAndroid11. Below R, a row is registered that
 * points at the file's existing path, and deletion looks the row up by that path. From R on, a
 * hidden (pending) row is inserted under a type-specific relative folder, the bytes are copied in
 * and the row is then published, and deletion matches by display name. The collection URI and
 * target folder both come from the MIME type guessed from the extension, and copyPhotoToMediaStore
 * repeats the pending-then-publish sequence for images, falling back to a plain copy plus media
 * scan on older versions.
 */
package com.lanvino.common.storage

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import filenamehelper.getExtension
import filenamehelper.getNameWithoutExtension
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import kotlin.io.copyTo
import org.threeten.bp.Instant

class MediaStoreStorage
{
    companion object
    {
        // Evaluated once when the companion is initialized; true on API 30 and above.
        private val isAndroid11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

        @JvmStatic
        fun shareFile(context: Context, file: File, settings: Settings) : Uri?
        {
            Log.d("shareFile: ${file.name}")
            // With the feature setting off nothing is written and null is returned, the same
            // result a failed insert gives.
            if (!settings.getBool(ESetting.FeatureMediaStoreApi))
            {
                return null
            }
            return if (isAndroid11)
            {
                saveFileForARAndAbove(context, file)
            } else {
                shareFileForBelowR(context, file)
            }
        }

        @JvmStatic
        private fun shareFileForBelowR(context: Context, file: File): Uri?
        {
            // No bytes are copied here: the file stays where it is and the row only records its
            // absolute path in DATA.
            val uri = getCollectionUriFromExt(file);
            // DATE_ADDED and DATE_MODIFIED are stored in seconds, so the millisecond clock is
            // divided, e.g. 12345678 ms becomes 12345 s.
            val currentTime = System.currentTimeMillis() / 1000;
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            // TITLE drops only the last extension: "clip.final.mp4" gives "clip.final", and a name
            // without a dot is kept whole.
            values.put(MediaStore.MediaColumns.TITLE, file.name.substringBeforeLast('.'))
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.DATE_ADDED, currentTime)
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime)
            values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file))
            return context.contentResolver.insert(uri, values);
        }

        private fun saveFileForARAndAbove(context: Context, file: File) : Uri?
        {
            var inputStream : FileInputStream? = null
            var outputStream : OutputStream? = null
            val contentUri: Uri = getCollectionUriFromExt(file)
            val relativePath = File(getDirFromExt(file), Utils.Build.getApplicationName(context))
            val currentTime = System.currentTimeMillis() / 1000;

            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.MediaColumns.TITLE,  file.name.substringBeforeLast('.'))
            values.put(MediaStore.MediaColumns.MIME_TYPE,  getMimeType(file))
            values.put(MediaStore.MediaColumns.DATE_ADDED, currentTime)
            values.put(MediaStore.MediaColumns. DATE_MODIFIED, currentTime)
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "$relativePath${File.separator}")
            // The row stays pending, so it is not shown to other apps until IS_PENDING is set back
            // to 0 after the copy.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)

            // If the insert returns null, the copy and the publish step are skipped and null is
            // returned.
            val uri = context.contentResolver.insert(contentUri, values)

            Log.d(uri?.path)

            // Copy the contents of the file to the new uri.
            if (uri != null)
            {
                try
                {
                    outputStream = context.contentResolver.openOutputStream(uri)
                    inputStream = FileInputStream(file)

                    // The copy runs in 1024-byte chunks and stops when read returns -1 at end of
                    // file; len holds the count from the last read.
                    val buffer = ByteArray(1024)
                    var len: Int? = 0
                    while( inputStream.read(buffer).also { len = it } > 0)
                    {
                        outputStream!!.write(buffer, 0, len!!)
                    }
                }
                catch (e: Exception)
                {
                    Log.e("Error while copying files.",e)
                    // On any copy failure the half-written pending row is deleted so no hidden
                    // entry is left behind; the finally block still closes both streams before
                    // null is returned.
                    context.contentResolver.delete(uri, null, null)
                    return null
                }
                finally
                {
                    try
                    {
                        // use closes the output stream after flushing, and the nested finally
                        // closes the input even if flush or close throws.
                        outputStream?.use { it.flush() }
                    }
                    finally
                    {
                        inputStream?.close()
                    }
                }

                //Finally tell Android that the file is complete and ready to be read
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                // The full value set is sent again, now with IS_PENDING 0, which makes the item
                // visible. This runs only after the copy above succeeded.
                context.contentResolver.update(uri, values, null, null);
            }
            // The inserted content URI, or null when the insert gave none.
            return uri
        }

        @JvmStatic
        fun deleteFile(context: Context, file:File, settings: Settings): Boolean
        {
            // Same feature gate as shareFile; when it is off, false is returned without querying.
            if (!settings.getBool(ESetting.FeatureMediaStoreApi))
            {
                return false
            }

            return if (isAndroid11)
            {
                deleteFileForARAndAbove(context, file)
            } else {
                deleteFileForBelowAR(context, file)
            }
        }

        @JvmStatic
        fun deleteFileForBelowAR(context: Context, file: File): Boolean
        {
            val contentUri = getCollectionUriFromExt(file)
            var deleted = false
            // Matches the row whose DATA equals file.path in the collection chosen by extension;
            // only the first match is deleted, and the result is true only when exactly one row
            // was removed. The cursor is closed on both branches before the delete runs.
            context.contentResolver.query(contentUri, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=? ", arrayOf(file.path), null)?.let {
                if (it.moveToFirst()) {
                    val rowId = it.getInt(it.getColumnIndex(MediaStore.MediaColumns._ID))
                    val uri: Uri = Uri.withAppendedPath(contentUri, rowId.toString())
                    it.close()
                    deleted = context.contentResolver.delete(uri, null,  emptyArray()) == 1
                } else {
                    it.close()
                }
            }
            return deleted
        }

        @JvmStatic
        fun deleteFileForARAndAbove(context: Context, file:File): Boolean {
            val contentUri = getCollectionUriFromExt(file)
            var deleted = false
            // Matches by DISPLAY_NAME alone, so when several rows in the collection share the
            // name, the first one the query returns is the one deleted. The id is then given both
            // in the URI and as the selection argument.
            context.contentResolver.query(
                    contentUri,
                    arrayOf(MediaStore.MediaColumns._ID),
                    MediaStore.MediaColumns.DISPLAY_NAME + "=? ",
                    arrayOf(file.name),
                    null
            )?.let {
                if (it.moveToFirst()) {
                    val id = it.getInt(it.getColumnIndex(MediaStore.MediaColumns._ID))
                    val uri: Uri = Uri.withAppendedPath(contentUri, id.toString())
                    it.close()
                    deleted = context.contentResolver.delete(
                            uri,
                            "${MediaStore.MediaColumns._ID} = ?",
                            arrayOf(id.toString())
                    ) == 1
                } else {
                    it.close()
                }
            }
            return deleted
        }

        private fun getMimeType(file: File) : String
        {
            return getMimeType(file.name.getExtension())
        }

        private fun getMimeType(extension: String) : String
        {
            return if (MimeTypeMap.getSingleton().hasExtension(extension)) {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
            } else {
                "*/*"
            }
        }

        @JvmStatic
        private fun getCollectionUriFromExt(file: File) : Uri
        {
            val type = getMimeType(file)
            if (isAndroid11)
            {
                // The part before "/" picks the collection: "image/png" gives "image" and the
                // Images collection on the primary external volume, while unknown types fall to
                // the else branch and the Files collection on VOLUME_EXTERNAL.
                return when (type.substringBefore("/"))
                {
                    "audio" ->  MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    "image" ->  MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    "video" ->  MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                    "*/*" ->  MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    else -> MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
                }
            } else {
                // Below R the fixed EXTERNAL_CONTENT_URI constants are used instead of per-volume
                // lookups.
                return when (type.substringBefore("/"))
                {
                    "audio" ->  MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    "image" ->  MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" ->  MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "*/*" ->  MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
                    else -> MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
                }
            }
        }

        @JvmStatic
        private fun getDirFromExt(file: File) : String
        {
            // Same MIME-prefix mapping as the collection choice; the result is only used as the
            // parent of the app-named folder in RELATIVE_PATH.
            return when (getMimeType(file).substringBefore("/"))
            {
                "audio" -> Environment.DIRECTORY_MUSIC
                "image" -> Environment.DIRECTORY_PICTURES
                "video" -> Environment.DIRECTORY_MOVIES
                "*/*" -> Environment.DIRECTORY_DOCUMENTS
                else -> Environment.DIRECTORY_DOCUMENTS
            }
        }

        // Always targets the Images collection whatever the extension, and records SIZE from
        // filePath.size. If the insert or the output stream gives nothing, the method logs and
        // returns without copying.
        fun copyPhotoToMediaStore(context: Context, contentResolver: ContentResolver, filePath: FileInfo.FilePath) {
            val applicationName = Utils.Build.getApplicationName(context)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val uri = contentResolver.insert(
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, filePath.name)
                        put(MediaStore.Images.Media.TITLE, filePath.name.substringBeforeLast('.'))
                        put(MediaStore.Images.Media.MIME_TYPE, getMimeType(filePath.extension))
                        put(MediaStore.Images.Media.DATE_ADDED, Instant.now().epochSecond)
                        put(MediaStore.Images.Media.DATE_MODIFIED, Instant.now().epochSecond)
                        put(MediaStore.Images.Media.SIZE, filePath.size)
                        put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$applicationName/")
                        put(MediaStore.Images.Media.IS_PENDING, 1)
                    }
                ) ?: run {
                    Log.d("No uri.")
                    return
                }

                // copyTo returns a non-null byte count, so the elvis branch runs only when
                // openOutputStream itself returns null.
                contentResolver.openOutputStream(uri)?.use { output ->
                    Log.d("Copying ${filePath.filePath} to $uri")
                    filePath.file.inputStream().use { input ->
                        input.copyTo(output)
                    }
                } ?: run {
                    Log.d("No output stream.")
                    return
                }

                // Only IS_PENDING is sent this time; the other columns keep the values given at
                // insert.
                contentResolver.update(uri, ContentValues().apply { put(MediaStore.Images.Media.IS_PENDING, 0) }, null, null)
            } else {
                // Scoped storage not available, just save the files in the Pictures folder created for this application
                val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), applicationName)
                // The mkdirs result is not checked; when the folder already exists the call
                // changes nothing.
                folder.mkdirs()
                // createTempFile needs a prefix of at least three characters, so short names are
                // padded, e.g. "ab" becomes "ab_". It also picks a unique name and creates an
                // empty file, which is why copyTo below must be allowed to overwrite.
                val tmpfile = File.createTempFile(filePath.name.getNameWithoutExtension().padEnd(3, '_'), ".${filePath.extension}", folder)
                filePath.file.copyTo(tmpfile, true)
                // The null MIME type lets the scanner infer the type from the extension; no
                // completion callback is given.
                MediaScannerConnection.scanFile(context, arrayOf(tmpfile.path), arrayOf(null), null)
            }
        }

        fun getNeedsWriteExternalStoragePermissionToContribute(): Boolean {
            // Below R the fallback writes straight into the public Pictures directory, which needs
            // the write permission.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R
        }

        fun canContribute(permissionChecker: PermissionChecker) : Boolean {
            // From R on this is always true; below R it depends on the checker's
            // writeExternalStorage flag.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || permissionChecker.writeExternalStorage
        }
    }
}
