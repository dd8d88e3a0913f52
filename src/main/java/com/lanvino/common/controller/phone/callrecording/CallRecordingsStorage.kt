/*
 * Keeps call recordings as .wav files in a per-user folder under external storage, and handles
 * their naming, listing, deletion, duration lookup and migration. Every lookup goes through
 * getStorageRoot, which builds recordings/<owner> from the settings owner, and getFile, which
 * resolves a bare file name inside that folder. A temporary rec_temp_<callId>.wav file comes
 * first, and renameTempFile moves it to its final rec_<user>_<date>_<time>.wav name. Legacy
 * rec_<digits>.wav files in the app's external storage root are found by shouldUpgrade and moved
 * into the per-user folder by the upgrade methods. autoDeleteRecordings prunes recordings that are
 * too short or too old.
 */
package com.lanvino.common.controller.phone.callrecording

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.mdm.Factories
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.common.storage.MediaStoreStorage
import com.lanvino.common.util.Log

import java.io.File
import java.io.FileFilter
import java.io.FilenameFilter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Class dedicated for managing storage of recorded calls.
 */
class CallRecordingsStorage {

    companion object {
        /**
         * The temp prefix itself starts with rec_, so filters on FILE_PREFIX_FINAL plus the
         * extension also pick up temp files, while the regex matchers below do not.
         */
        private const val FILE_PREFIX_TEMP = "rec_temp_"
        private const val FILE_PREFIX_FINAL = "rec_"
        private const val FILE_EXT = ".wav"

        /**
         * Removes every rec_temp_*.wav in the current owner's folder, and does nothing when
         * storage is unavailable. Each deletion goes through deleteFile(File), so individual
         * failures are ignored.
         */
        @JvmStatic
        fun deleteTempFiles(context: Context) {

            if (!isStorageAvailable(context)) {
                Log.w("Recording storage not available")
                return
            }

            val tempFiles = getRecordingTempFiles(context)

            if (tempFiles.isEmpty()) {
                return
            }

            tempFiles.forEach { deleteFile(it) }

        }

        private fun getRecordingTempFiles(context: Context): Array<File> {
            return getRecordingFilesGeneric(context, FILE_PREFIX_TEMP)
        }

        /**
         * Checked before the bulk operations; per-file lookups such as getFile rely instead on
         * getStorageRoot returning null.
         */
        @JvmStatic
        fun isStorageAvailable(context: Context): Boolean {
            return ExternalStorage.isStorageAvailable(context)
        }

        @JvmStatic
        fun deleteFile(context: Context, fileName: String): Boolean {
            // getFile reduces the name to its last path segment; the result is false when no
            // storage root can be resolved.
            val file = getFile(context, fileName) ?: return false
            return deleteFile(file)
        }

        /**
         * Deletes only regular files. Directories and missing paths give false, and any exception
         * is swallowed and also gives false.
         */
        @JvmStatic
        fun deleteFile(file: File): Boolean {
            var ret = false
            try {
                if (file.isFile) {
                    ret = file.delete()
                }
            } catch (e: Exception) {
            }
            return ret
        }

        /**
         * Unlike deleteFile, this does not check isFile. It logs and skips files that throw, and
         * it returns how many deletes succeeded, so a result of 2 for three files means one
         * failed.
         */
        @JvmStatic
        fun deleteFiles(files: Array<File>): Int {
            var ret = 0
            files.forEach {
                try {
                    Log.d("Deleting file: ${it.path}")
                    if (it.delete()) ret++
                } catch (e: Exception) {
                    Log.e("Unable to delete file: ${it.name}", e)
                }
            }
            return ret
        }

        /**
         * Deletes everything getRecordingFiles returns, which by its rec_ prefix includes
         * rec_temp_ files and legacy rec_<digits>.wav files. It returns the number actually
         * deleted, or 0 when storage is unavailable or the folder is empty.
         */
        @JvmStatic
        fun deleteAllRecordings(context: Context): Int {
            if (!isStorageAvailable(context)) {
                Log.w("Recording storage not available")
                return 0
            }

            val fileList = getRecordingFiles(context)
            val numFiles = fileList.size
            var numDeleted = 0
            if (numFiles != 0) {
                Log.d("Deleting $numFiles recording files")
                numDeleted = deleteFiles(fileList)
            }
            return numDeleted
        }

        /**
         * Resolves recordings/<user> through ExternalStorage.getDir, or just recordings when user
         * is empty; for example, user User.One@host becomes recordings/user_one_host. Returns null
         * when the directory cannot be obtained.
         */
        private fun getStorageRoot(context: Context, user: String): File? {

            var folderPath = "recordings"
            if (!TextUtils.isEmpty(user)) {
                // every character other than a letter, digit or dash becomes an underscore
                val normalizedUser = user.replace("[^a-zA-Z0-9\\-]".toRegex(), "_")
                        .lowercase()
                folderPath += "/" + normalizedUser
            }

            val ret = ExternalStorage.getDir(context, folderPath)

            if (ret == null) {
                Log.d("Unable to get dir $folderPath")
                return null
            }
            return ret

        }

        /**
         * Uses the owner from Settings, so every public lookup targets the current owner's folder,
         * and a change of owner switches folders.
         */
        @JvmStatic
        fun getStorageRoot(context: Context): File? {
            return getStorageRoot(context, Settings.get(context).owner)
        }

        /**
         * Lists the storage root through a name filter, or lists everything when filter is null. A
         * missing root, a null listing or an exception all yield an empty array.
         */
        @JvmStatic
        fun getFiles(context: Context, filter: FilenameFilter? = null): Array<File> {
            val storageRoot = getStorageRoot(context) ?: return arrayOf()
            return try {
                storageRoot.listFiles(filter) ?: arrayOf()
            } catch (e: Exception) {
                arrayOf()
            }
        }

        /**
         * Same as the name-filter overload, but filters on File objects, which
         * autoDeleteRecordings needs to check existence, age and duration.
         */
        @JvmStatic
        fun getFiles(context: Context, filter: FileFilter? = null): Array<File> {
            val storageRoot = getStorageRoot(context) ?: return arrayOf()
            return try {
                storageRoot.listFiles(filter) ?: arrayOf()
            } catch (e: Exception) {
                arrayOf()
            }
        }

        /**
         * Wraps the resolved file in a content URI from FileProvider, using the authority FileInfo
         * supplies. Returns null when no storage root exists; the file is not checked for
         * existence.
         */
        @JvmStatic
        fun getFileUri(context: Context, fileName: String): Uri? {
            val file = getFile(context, fileName) ?: return null
            return FileProvider.getUriForFile(context, FileInfo.getFileProviderAuthority(context), file)
        }

        @JvmStatic
        fun getFile(context: Context, fileName: String): File? {
            // Only the part after the last '/' is kept, so dir/sub/rec_x.wav resolves to rec_x.wav
            // inside the storage root.
            val name = fileName.substringAfterLast('/')
            val storageRoot = getStorageRoot(context)
            if (storageRoot == null) {
                Log.d("Unable to get file $fileName")
                return null
            }
            return Factories.getIOFactory().newFile(storageRoot, name)
        }

        /**
         * Returns names that match either the current or the legacy recording pattern, oldest
         * first by last-modified time. Temp files match neither pattern and are left out.
         */
        fun getAllRecordingFileNames(context: Context): List<String> {
            val fileArray = getFiles(context,
                    FilenameFilter { _, name ->
                        matchRecordingFilename(name) ||
                                matchOldRecordingFilename(name)
                    })
            if (fileArray.size > 1) {
                fileArray.sortBy { it.lastModified() }
            }
            val nameList = ArrayList<String>(fileArray.size)
            for (file in fileArray) {
                nameList.add(file.name)
            }
            return nameList
        }

        /**
         * A plain prefix-and-extension match, looser than the regex matchers.
         */
        private fun getRecordingFilesGeneric(context: Context, filterPrefix: String): Array<File> {
            return CallRecordingsStorage.getFiles(context,
                    FilenameFilter { _, name -> name.startsWith(filterPrefix) && name.endsWith(FILE_EXT) })
        }

        fun getRecordingFiles(context: Context): Array<File> {
            return getRecordingFilesGeneric(context, FILE_PREFIX_FINAL)
        }

        /**
         * Duration in milliseconds of a file in the current owner's folder; 0 when the file cannot
         * be resolved or does not exist.
         */
        fun getDurationMillis(context: Context, fileName: String): Int {
            return getDurationMillis(CallRecordingsStorage.getFile(context, fileName))
        }

        /**
         * Reads the duration tag through MediaMetadataRetriever and returns 0 when the file is
         * missing or the tag is absent. Errors from setDataSource or a non-numeric tag are not
         * caught here and reach the caller, although the finally block releases the retriever
         * first.
         */
        internal fun getDurationMillis(file: File?): Int {
            var durMs = 0
            if (file == null || !file.exists()) {
                return durMs
            }

            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(file.absolutePath)

                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (duration != null) {
                    durMs = Integer.parseInt(duration)
                }
            } finally {
                try {
                    mmr.release()
                } catch (e: Exception) {
                    Log.e("Exception", e)
                }
            }

            return durMs
        }

        /**
         * Builds rec_<user>_<yyyyMMdd>_<HHmmss>.wav, a name that matchRecordingFilename accepts.
         * Only the letters, digits and dashes of remoteUser are kept, so alice@host becomes
         * alicehost, and a user with none of them becomes unknown. Without a timestamp the current
         * time is used, and both parts follow SimpleDateFormat's default time zone.
         */
        fun getFileName(remoteUser: String, timestamp: Long? = null): String {

            var remoteUserSanitized = remoteUser.replace("[^a-zA-Z0-9\\-]".toRegex(), "")
            if (remoteUserSanitized.isEmpty()) {
                remoteUserSanitized = "unknown"
            }

            val cal = if (timestamp != null) Date(timestamp) else Calendar.getInstance().time

            val date = SimpleDateFormat("yyyyMMdd").format(cal)
            val time = SimpleDateFormat("HHmmss").format(cal)

            return "$FILE_PREFIX_FINAL${remoteUserSanitized}_${date}_$time$FILE_EXT"

        }

        /**
         * An explicit timestamp takes precedence over the call's start timestamp.
         */
        fun getFileName(callData: CallData, timestamp: Long? = null): String {
            val remoteUser = callData.remoteUser
            return getFileName(remoteUser, timestamp ?: callData.callStartTimestamp)
        }

        /**
         * callId 7 gives rec_temp_7.wav.
         */
        fun getTempFileName(callId: Int): String {
            return "${FILE_PREFIX_TEMP}$callId$FILE_EXT"
        }

        /**
         * Returns false when storage is unavailable, when the temp file is missing or when the
         * delete fails.
         */
        fun deleteTempFile(context: Context, callId: Int): Boolean {

            if (!isStorageAvailable(context)) {
                Log.w("deleteTempFile - recording storage not available")
                return false
            }

            val fileName = getTempFileName(callId)
            val file = getFile(context, fileName)

            if (file != null && file.exists()) {
                return file.delete()
            }

            return false

        }

        /**
         * Path where the temp file for callId lives or would live; the file need not exist yet.
         * Null only when no storage root can be resolved.
         */
        fun getTempFileAbsolutePath(context: Context, callId: Int): String? {

            val fileName = getTempFileName(callId)
            val file = getFile(context, fileName)

            return file?.absolutePath

        }

        /**
         * Moves the temp file for callId to newFileName in the same folder, then registers it
         * through MediaStoreStorage.shareFile. Returns true only when the source is a regular
         * file, the rename succeeds and sharing does not throw; any exception is logged and gives
         * false.
         */
        fun renameTempFile(context: Context, callId: Int, newFileName: String): Boolean {

            if (TextUtils.isEmpty(newFileName)) {
                Log.e("newFileName is empty")
                return false
            }

            val tempFileName = getTempFileName(callId)

            var success = false

            try {

                Log.d("Renaming recording file: $tempFileName -> $newFileName")

                val srcFile = getFile(context, tempFileName)
                val dstFile = getFile(context, newFileName)

                if (srcFile != null && dstFile != null) {

                    // renameTo is attempted only if the temp file exists as a regular file.
                    if (srcFile.isFile && srcFile.renameTo(dstFile)) {
                        MediaStoreStorage.shareFile(context, dstFile, BriaGraph.settings)
                        success = true
                    }

                }

            } catch (e: Exception) {
                Log.e("Exception", e)
            }

            if (!success) {
                Log.e("Unable to rename recording file: $tempFileName")
            }

            return success

        }

        /**
         * Matches names built by getFileName: a user part of letters, digits or dashes, eight date
         * digits and six time digits.
         */
        fun matchRecordingFilename(name: String): Boolean {
            return Regex("rec_[A-Za-z0-9\\-]*_(\\d{8})_(\\d{6})\\.wav").matches(name)
        }

        /**
         * Legacy format: rec_ followed only by digits.
         */
        fun matchOldRecordingFilename(name: String): Boolean {
            return Regex("rec_\\d+\\.wav").matches(name)
        }

        /**
         * Legacy recordings sit directly in the app's external storage root rather than in the
         * recordings folder. An unavailable root or an error gives an empty array.
         */
        private fun getOldRecordings(context: Context): Array<File> {
            val root = ExternalStorage.getAppExtStorageRoot(context)
            val filter = FilenameFilter { _, name -> matchOldRecordingFilename(name) }

            return try {
                root?.listFiles(filter) ?: arrayOf()
            } catch (e: Exception) {
                arrayOf()
            }

        }

        /**
         * True while any legacy recording remains in the root, so it becomes false once
         * upgradeMoveAllFiles has moved them all.
         */
        fun shouldUpgrade(context: Context): Boolean {
            return getOldRecordings(context).isNotEmpty()
        }

        /**
         * Moves one legacy file, looked up by name through ExternalStorage, into the given user's
         * folder. Returns its new name, or an empty string on failure.
         */
        fun upgradeMoveFile(context: Context,
                            user: String,
                            fileName: String,
                            remoteUser: String,
                            timestamp: Long): String {

            val file = ExternalStorage.getFile(context, fileName)
            return upgradeMoveFile(context, user, file, remoteUser, timestamp)

        }

        /**
         * Renames into the new format only when both a remote number and a positive timestamp are
         * given; otherwise the old name is kept and the file is only moved. Returns an empty
         * string when the file is missing or not a regular file, when the root is unavailable or
         * when renameTo fails.
         */
        private fun upgradeMoveFile(context: Context,
                                    user: String,
                                    oldFile: File?,
                                    remoteUserNum: String,
                                    timestampMS: Long): String {

            Log.d("upgradeMoveFile - user:$user file:${oldFile?.name} number:$remoteUserNum time:$timestampMS")

            if (oldFile == null || !oldFile.exists() || !oldFile.isFile) {
                Log.w("upgradeMoveFile - file not found: ${oldFile?.name}")
                return ""
            }

            val root = getStorageRoot(context, user) ?: return ""
            // Example: number 100 with a valid timestamp gives rec_100_<date>_<time>.wav, while an
            // empty number keeps rec_<digits>.wav.
            val newName = if (remoteUserNum.isNotEmpty() && timestampMS > 0) getFileName(remoteUserNum, timestampMS) else oldFile.name
            val dstFile = Factories.getIOFactory().newFile(root, newName)

            if (!oldFile.renameTo(dstFile)) {
                Log.w("upgradeMoveFile - unable to move: ${oldFile.name}")
                return ""
            }

            return newName

        }

        /**
         * Passes an empty number and a zero timestamp, so every legacy file keeps its name and
         * only changes folder. Individual failures are logged and skipped.
         */
        fun upgradeMoveAllFiles(context: Context, user: String) {

            Log.d("upgradeMoveAllFiles - user:$user")

            val oldFiles = getOldRecordings(context)

            oldFiles.forEach {
                upgradeMoveFile(context, user, it, "", 0L)
            }

        }

        /**
         * Deletes recordings in the current owner's folder that are shorter than secLimit seconds
         * or older than dayLimit days, and returns the files actually deleted. A limit of zero or
         * less disables its check; with both disabled, nothing is deleted.
         */
        fun autoDeleteRecordings(context: Context, secLimit: Int, dayLimit: Int): List<File> {

            val files = getFiles(context, object : FileFilter {
                override fun accept(pathname: File?): Boolean {

                    if (pathname != null && pathname.exists() && pathname.isFile) {

                        // check if pathname corresponds to a recording
                        val fileName = pathname.name
                        // Temp files and unrelated files match neither pattern, so they are never
                        // auto-deleted.
                        if (!matchRecordingFilename(fileName) && !matchOldRecordingFilename(fileName)) {
                            return false
                        }

                        // call duration
                        if (secLimit > 0) {
                            val dur = try {
                                getDurationMillis(pathname)
                            } catch (e: Exception) {
                                // duration unreadable: leave the decision to the age check
                                Log.e("Exception", e)
                                Int.MAX_VALUE
                            }
                            // Integer division truncates: 4999 ms gives 4 s, which is deleted when
                            // secLimit is 5.
                            val durSec = (dur / 1000).toInt()
                            if (durSec < secLimit) {
                                return true
                            }
                        }

                        // old recording
                        if (dayLimit > 0) {
                            // Age is measured from the last modification: with dayLimit 30, a file
                            // modified 31 days ago has expired.
                            val expired = pathname.lastModified() + TimeUnit.DAYS.toMillis(dayLimit.toLong()) < System.currentTimeMillis()
                            if (expired) {
                                return true
                            }
                        }

                    }

                    return false

                }

            })

            val deletedFiles = ArrayList<File>()

            // Files whose delete fails are left out of the result.
            files.forEach {
                if (it.delete()) {
                    deletedFiles.add(it)
                }
            }

            deletedFiles.forEach {
                Log.d("autoDeleteRecordings - deleted ${it.name}")
            }

            return deletedFiles

        }
    }

}
