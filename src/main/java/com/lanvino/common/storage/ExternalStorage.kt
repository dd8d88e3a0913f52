package com.lanvino.common.storage

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.mdm.Factories
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.InputStream

class ExternalStorage {
    companion object {
        /**
         * From API 30 on, every path resolves under the app-specific external files directory;
         * below it, paths resolve under a folder named after the app at the external storage root.
         */
        private val isSandboxStorageUsed = Build.VERSION.SDK_INT >= 30

        /**
         * Returns the boolean value if the external storage is available.
         */
        @JvmStatic
        fun isStorageAvailable(context: Context): Boolean {
            // Below API 30, this check may create the app folder and its .nomedia file as a side
            // effect.
            val storage = getAppExtStorageRoot(context)
            return storage?.canWrite() ?: false
        }

        /**
         * Returns the root storage path for the external storage.
         * Above Android 10 it returns the path: /sdcard/Android/data/<package name>/files/
         * Otherwise it returns the external storage directory: /sdcard
         */
        fun getRootStoragePath(context: Context): File? {
            // Below API 30 this is the shared external storage root, which differs from
            // getAppExtStorageRoot.
            return if(isSandboxStorageUsed) {
                context.getExternalFilesDir(null)
            } else {
                Environment.getExternalStorageDirectory()
            }
        }

        /**
         * @return the root application directory under the external storage.
         * Above Android 10 it returns the path: /sdcard/Android/data/<package name>/files/
         * In Android 10 it returns the path: /sdcard/<application name>/.
         */
        @JvmStatic
        fun getAppExtStorageRoot(context: Context): File? {
            return if(isSandboxStorageUsed) {
                context.getExternalFilesDir(null)
            } else {
                getLegacyAppStorageRoot(context)
            }
        }

        @JvmStatic
        fun getAppExtStorageRootPath(context: Context): String? {
            return getAppExtStorageRoot(context)?.absolutePath
        }

        /**
         * Returns the [Dir] based on file extension. If there is no support for any extension [Dir.Documents]
         * is returned. Same is for no extension.
         */
        @JvmStatic
        fun getDirFromFileExt(fileName: String): Dir {
            // Everything after the last dot is taken as the extension, so a name with no dot is
            // looked up whole. Example: "song.mp3" gives "audio/mpeg", then "audio", then
            // Dir.Audio. An unknown extension ends up as Dir.Documents through the else branch.
            return fileName
                .split(".")
                .last()
                .let { ext -> MimeTypeMap.getSingleton().run{
                    (if(hasExtension(ext)) getMimeTypeFromExtension(ext) else null) ?: "*/*"
                }}
                .substringBefore("/")
                .run{when (this) {
                    "*/*" -> Dir.Documents
                    "audio" -> Dir.Audio
                    "image" -> Dir.Pictures
                    "video" -> Dir.Video
                    else -> Dir.Documents
                }}
        }

        /**
         * Returns File pointing to the file with [fileName] under dir determined using file extension.
         * [fileName] does not contain path or the path is ignored.
         *
         * @param context Activity context.
         * @param fileName name of the file including its extension.
         *
         * @return [File]
         */
        @JvmStatic
        fun getFile(context: Context, fileName: String): File? {
            val name = fileName.substringAfterLast('/')
            val dir = getDirFromFileExt(name)
            val path = getDir(context, dir)
            if(path == null) {
                Log.d("Unable to get dir $dir for $fileName")
                return null
            }
            // Audio and Video have no dirName, so their files resolve directly under the app
            // storage root.
            return Factories.getIOFactory().newFile(path, name)
        }

        /**
         * @return [File] named [fileName] under [parent], or under the root storage path if [parent] is null.
         */
        @JvmStatic
        fun getFile(context: Context, parent: Dir?,fileName: String): File? {
            val name = fileName.substringAfterLast(File.separatorChar)
            // A null parent uses getRootStoragePath. Below API 30 that is the external storage
            // root itself, not the app folder that getDir(context, null) returns.
            val dir = if (parent == null) getRootStoragePath(context) else getDir(context, parent)
            if(dir == null) {
                Log.d("Unable to retrieve dir: $dir")
                return null
            }
            return Factories.getIOFactory().newFile(dir, name)
        }

        /**
         * Returns array of File objects pointing to files in dir [dir] maching [filter].
         *
         * @param context Activity context.
         * @param dir Diretory from which files to be retrieved.
         */
        @JvmStatic
        fun getFiles(context: Context, dir: Dir, filter: FilenameFilter? = null): Array<File> {
            // getDir may create the directory as a side effect.
            val dirName = getDir(context, dir) ?: return emptyArray()

            return try {
                // listFiles returns null when the path is not a directory or on an I/O error; both
                // cases give an empty array.
                dirName.listFiles(filter) ?: emptyArray()
            } catch (e: Exception) {
                emptyArray()
            }
        }

        /**
         *
         * @param context
         * @param fileName
         * @return content:// URI to access file or null if the directory for the file is unavailable.
         */
        @JvmStatic
        fun getFileUri(context: Context, fileName: String) =
            getFile(context, fileName)?.let {
                // FileProvider throws IllegalArgumentException when the file is not under a path
                // configured for this authority.
                FileProvider.getUriForFile(context, FileInfo.getFileProviderAuthority(context), it)
            }

        /**
         *
         * @param context
         * @param fileName File name with path or without.
         * @return true if deleted, false otherwise.
         */
        @JvmStatic
        fun deleteFile(context: Context, fileName: String): Boolean {
            val name = fileName.substringAfterLast('/')
            val dir = getDirFromFileExt(name)
            val path = getDir(context, dir)
            if(path == null) {
                Log.bug("Unable to get dir $dir for $fileName")
                return false
            }
            val file = Factories.getIOFactory().newFile(path, name)
            return deleteFile(file)
        }


        /**
         * Deletes files pointed by File.
         *
         * @param file File to be deleted.
         *
         * @return is file deleted.
         */
        @JvmStatic
        fun deleteFile(file: File) = try {
            // Only regular files are deleted. Directories and missing paths return false.
            if(file.isFile) file.delete() else false
        } catch (e: Exception) {
            false
        }

        /**
         * Deletes files pointed by File array.
         *
         * @param files File array to be deleted.
         *
         * @return count of deleted files.
         */
        @JvmStatic
        fun deleteFiles(files: Array<File>) =
            files.count {
                // A file is counted only when delete() reports success.
                try {
                    Log.d("Deleting file: ${it.path}")
                    it.delete()
                } catch (e: Exception) {
                    Log.e("Unable to delete file: ${it.name}", e)
                    false
                }
            }

        /**
         * Generates unique file name under dir according to file extension.
         * If file exists, adds counter to the name.
         *
         * @param context Actvity context.
         * @param fileName Name of the file to generate unique file name.
         *
         * @return Unique file name. Stem with counter suffix in bracket.
         */
        @JvmStatic
        fun getUniqueFileName(context: Context, fileName: String): String? {
            val name = fileName.substringAfterLast('/')
            val dir = getDirFromFileExt(name)
            val path = getDir(context, dir)
            if(path == null) {
                Log.bug("Unable to get dir $dir for $fileName")
                return null
            }
            // Example: if "a.txt" exists, "a(1).txt" is tried, then "a(2).txt", until a free name
            // is found. The name is only checked, and no file is created.
            val stem = name.substringBeforeLast('.')
            var f = Factories.getIOFactory().newFile(path, name)
            var counter = 1
            while(f.exists())
                f = Factories.getIOFactory().newFile(f.parent, "$stem($counter)" + (if (f.extension.isEmpty()) "" else ".${f.extension}")).also{++counter}

            return f.name
        }

        /**
         * Generates absolute path of file under one of directories
         * [Dir.Documents], [Dir.Pictures], [Dir.Video] or [Dir.Audio] determined by file extension.
         *
         * @param context Actvity context.
         * @param fileName file name (without path).
         *
         * @return Absolute path to the file under one of predefined directories, or null if the directory is unavailable.
         */
        @JvmStatic
        fun generateFilePath(context: Context, fileName: String): String? {
            val name = fileName.substringAfterLast('/')
            val dir = getDirFromFileExt(name)
            // Below API 30, the directory is neither checked for availability nor created here. A
            // null dirName maps to the root in both branches.
            val contextRoot = if(isSandboxStorageUsed ) {
                context.getExternalFilesDir(dir.dirName)
            }
            else {
                val rootDir = Factories.getIOFactory().newFile(Environment.getExternalStorageDirectory(), Utils.Build.getApplicationName(context))
                when (val dirName = dir.dirName) {
                    null -> rootDir
                    else -> Factories.getIOFactory().newFile(rootDir, dirName)
                }
            }
            if(contextRoot == null) {
                Log.d("Unable to get dir $dir for $fileName")
                return null
            }
            return Factories.getIOFactory().newFile(contextRoot, name).absolutePath
        }

        /**
         * Creates app sandbox copy of file from [uri] using [activity].
         * If the copy already exists, it is returned without copying.
         *
         * @param uri Content URI of source file.
         * @param resolver Content resolver bound to [activity].
         * @param activity
         *
         * return copied file or null if the source can't be resolved, opened or read.
         */
        @JvmStatic
        fun copyFileFromUriToAppStorage(uri: Uri, resolver: ContentResolver, activity: Activity): File? {
            var inputStream: InputStream? = null

            // An unknown MIME type aborts the copy before any query or file creation.
            val mimeType = resolver.getType(uri) ?: return null
            val cursor = resolver.query(uri, null, null, null, null) ?: return null
            val displayNameColumnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            val fileName = cursor.getString(displayNameColumnIndex)
            // The cursor is closed before copying because only the display name is needed.
            cursor.close()

            // The target directory and name come from the provider's display name, not from the
            // URI path.
            val file = getFile(activity as Context, fileName) ?: return null

            // A file with the same name is reused without comparing its contents, even if it came
            // from another source.
            if(file.exists()) {
                Log.d("File $fileName already exists")
                return file
            }

            // Creating the output stream creates or truncates the target before the source is
            // opened. That is why the file is deleted below when no input stream is available.
            val outputStream = FileOutputStream(file)

            try
            {
                inputStream =
                    if(isVirtualFile(uri, activity))
                        getInputStreamForVirtualFile(uri, mimeType, activity)
                    else
                        resolver.openInputStream(uri)

                if(inputStream == null) {
                    file.delete()
                    outputStream.flush()
                    outputStream.close()
                    return null
                }

                val buffer = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buffer)
                    // read() returns -1 at end of stream, so any value not above 0 ends the copy.
                    if (read <= 0) break
                    outputStream.write(buffer, 0, read)
                }
            }
            catch (e: Exception)
            {
                Log.e("Error while copying files.", e)
                file.delete()
                return null
            }
            finally
            {
                inputStream?.close()
                outputStream.flush()
                outputStream.close()
            }

            return file
        }

        private fun isVirtualFile(uri: Uri, activity: Activity): Boolean {
            if (!DocumentsContract.isDocumentUri(activity, uri)) {
                return false
            }

            val cursor: Cursor? = activity.contentResolver.query(
                uri, arrayOf(DocumentsContract.Document.COLUMN_FLAGS), null, null, null
            )

            if (cursor == null) {
                Log.d("Cursor is null!")
                return false
            }

            // With no row, flags stay 0 and the URI is treated as a normal, non-virtual document.
            val flags: Int =
                if (cursor.moveToFirst()) cursor.getInt(0)
                else 0

            cursor.close()

            // Infix "and" binds tighter than "!=", so this reads as (flags and
            // FLAG_VIRTUAL_DOCUMENT) != 0.
            return flags and DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT != 0
        }

        private fun getInputStreamForVirtualFile(uri: Uri, mimeTypeFilter: String, activity: Activity): InputStream? {
            var inputStream: InputStream? = null
            val resolver = activity.contentResolver
            // Only stream types matching the source MIME type are offered. The first one is used,
            // and null comes back when the provider cannot convert to any of them.
            val openableMimeTypes = resolver.getStreamTypes(uri, mimeTypeFilter)

            if(!openableMimeTypes.isNullOrEmpty()) {
                val fd = resolver.openTypedAssetFileDescriptor(uri, openableMimeTypes[0], null)
                inputStream = fd?.createInputStream()
            }

            return inputStream
        }

        /**
         * @return the app storage path for the given type
         */
        @JvmStatic
        fun getDir(context: Context, dir: Dir) = getDir(context, dir.dirName)

        /**
         * @return the app storage path for the given type
         */
        @JvmStatic
        fun getDir(context: Context, dir: String?): File? {
            // A null dir (Audio, Video) means the app storage root itself.
            return  if(dir == null) {
                getAppExtStorageRoot(context)
            }
            else if(isSandboxStorageUsed) {
                val sandboxRoot = context.getExternalFilesDir(null)
                val f = Factories.getIOFactory().newFile(sandboxRoot, dir)
                if(!f.exists()) f.mkdirs()
                f
            }
            else if(!isStorageAvailable(context)) {
                null
            }
            else {
                getLegacyDir(dir, context)
            }
        }

        /**
         * Creates the legacy root application directory under the external storage.
         * In Android 10 it returns the path: /sdcard/<application name>/
         *
         * @return the root application directory under the external storage.
         */
        @JvmStatic
        private fun getLegacyAppStorageRoot(context: Context) = Environment.getExternalStorageDirectory()?.let { parent ->
            Factories.getIOFactory().newFile(parent, Utils.Build.getApplicationName(context)).let{ dir ->
                if(!dir.exists()) {
                    // This runs only when the folder is missing. An existing folder is returned
                    // without checking for .nomedia.
                    var ret = false
                    try {
                        ret = dir.isDirectory;
                        if(!ret) {
                            Log.d("Creating folder: " + dir.path)
                            // mkdir, not mkdirs, so the external storage root must already exist.
                            ret = dir.mkdir();
                            if(ret)
                                ret = dir.isDirectory
                        }
                    } catch(exception: Exception) {
                        Log.fail("RecordingUtils", exception)
                        ret = false
                    }
                    if(!ret) {
                        Log.e("Unable to create or access folder: " + dir.path)
                        null
                    } else {
                        // The .nomedia file keeps media scanners from indexing this folder.
                        // Failure to create it makes the whole root unavailable (null).
                        val testFile = Factories.getIOFactory().newFile(dir, ".nomedia")
                        try {
                            ret = testFile.isFile
                            if(!ret) {
                                Log.d("Creating test file: " + testFile.path)
                                ret = testFile.createNewFile()
                                if(ret)
                                    ret = testFile.isFile
                            }
                        } catch(exception: Exception) {
                            Log.fail("RecordingUtils", exception)
                            ret = false
                        }
                        if(!ret) {
                            Log.e("Unable to create or access file: " + testFile.path)
                            null
                        } else
                            dir
                    }
                }
                else
                    dir
            }
        }

        @JvmStatic
        private fun getLegacyDir(
            dirName: String?,
            context: Context
        ) = dirName?.let {
            getLegacyAppStorageRoot(context)?.let { rootDir ->
                Factories.getIOFactory().newFile(rootDir, it).let { dir ->
                    if (!dir.exists()) {
                        try {
                            // A path reported as a directory while exists() is false yields null
                            // instead of being created.
                            if (!dir.isDirectory) {
                                Log.d("Creating directory: " + dir.path)
                                dir.mkdirs().let { res -> if(res) dir else null }
                            } else null
                        } catch (exception: Exception) {
                            Log.bug("Unable to create folder: " + dir.path)
                            null
                        }
                    } else dir
                }
            }
        }

        @JvmStatic
        fun removeRootExtStorageFolder(context: Context): Boolean {
            // Under sandbox storage nothing is removed, and false is returned.
            if( isSandboxStorageUsed ) {
                return false
            }
            else {
                val dir = getAppExtStorageRoot(context) ?: return false
                val ret = try {
                    // File.delete() removes a directory only if it is empty. A path that is not a
                    // directory counts as already removed.
                    if (dir.isDirectory) {
                        Log.d("Removing folder: " + dir.path)
                        dir.delete()
                    } else true
                } catch (exception: Exception) {
                    false
                }
                if (!ret) Log.e("Unable to remove folder: " + dir.path)
                return ret
            }
        }
    }

    /**
     * A null dirName means files of that type go straight into the app storage root.
     */
    enum class Dir(val dirName: String?) {
        Pictures("Images"),Documents("Files"),Audio(null),Video(null)

    }
}
