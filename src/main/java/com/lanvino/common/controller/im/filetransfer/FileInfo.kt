/*
 * Describes a file to transfer as either a filesystem path or a content URI, reading its name and
 * byte size once at construction. from picks the variant from the string, and exists treats an
 * empty name or zero size as absent.
 */
package com.lanvino.common.controller.im.filetransfer

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.lanvino.common.mdm.Factories
import com.lanvino.common.modules.BriaGraph

sealed class FileInfo {

    var name: String = ""
        protected set

    var size: Long = 0L
        protected set

    val exists get() = name.isNotEmpty() && size > 0

    class FilePath( val filePath: String) : FileInfo() {
        val file = Factories.getIOFactory().newFile(filePath)

        /**
         * "Photo.JPG" gives "jpg". A name with no dot returns the whole name lowercased.
         */
        val extension
            get() = name.split(".").lastOrNull()?.lowercase() ?: ""

        init {
            name = file.name
            size = file.length()
        }

        override val pathOrUriAsString: String get() = file.path
    }

    class ContentUri(val uri: Uri) : FileInfo() {
        init {
            // If the query returns null or no rows, name stays empty and size stays 0, so exists
            // is false.
            BriaGraph.getContentResolver().query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    size = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE))
                }
            }
        }

        override val pathOrUriAsString: String get() = uri.toString()

        companion object {
            fun from(uriPath: String) = ContentUri(Uri.parse(uriPath))
        }
    }

    companion object {

        fun getFileProviderAuthority(context: Context) = "${context.packageName}"

        fun from(path: String) : FileInfo {
            val filePath = path.replace("file://","")
            return when {
                filePath.startsWith("content", ignoreCase = true) -> ContentUri.from(filePath)
                else -> FilePath(filePath)
            }
        }
    }

    abstract val pathOrUriAsString: String

    override fun toString() = when(this) {
        is FilePath -> "FilePath: [$name] ($size bytes) '${this.filePath}'"
        is ContentUri -> "ContentUri: [$name] ($size bytes) '${this.uri}'" 
    }
}
