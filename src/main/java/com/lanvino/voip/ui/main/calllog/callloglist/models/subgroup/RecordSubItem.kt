/*
 * Models a call-log row that has a call recording, and holds the file work around it: the length
 * label, the existence check, the play and share chooser intents, and deletion. Instances come
 * from a CallLogEntity or from a copy made by clone(). The companion's suspend functions delete
 * the recording and/or blank the entity's record file name through the repository. They report
 * success only when exactly one row was updated.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup

import android.content.Context
import android.content.Intent

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.storage.MediaStoreStorage
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase

import io.reactivex.Completable

import java.util.Locale

import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull

class RecordSubItem : MergedSubGroupItem {

    override fun createdAt(): Long = date

    val id: String
    override val callType: CallType
    override val externalId: String?
    val date: Long
    val durationSeconds: Int
    val recordFileName: String
    val remoteName: String

    constructor(entity: CallLogEntity) {
        id = entity.id.toString()
        callType = entity.callType
        date = entity.date
        durationSeconds = entity.durationSeconds
        recordFileName = entity.recordFileName
        // An empty remoteName falls back to the number, so the share text below always has
        // something to name.
        remoteName = if (entity.remoteName.isEmpty()) entity.number else entity.remoteName
        externalId = entity.externalId
    }

    constructor(item: RecordSubItem) {
        id = item.id
        callType = item.callType
        date = item.date
        durationSeconds = item.durationSeconds
        recordFileName = item.recordFileName
        remoteName = item.remoteName
        externalId = item.externalId
    }

    override val itemType: Int get() {
        return 5
    }

    /**
     * Nothing is deleted until the Completable is subscribed. If getFile returns null, it
     * completes with no error. The database record name is left as it is.
     */
    override fun onDeleteRequested(context: Context, settings: Settings): Completable {
        return Completable.fromAction {
            val file = CallRecordingsStorage.getFile(context, recordFileName)
            if (file != null) {
                CallRecordingsStorage.deleteFile(file)
                MediaStoreStorage.deleteFile(context, file, settings)
            }
        }
    }

    override val uniqueIdentifier: String
        get() = id

    override fun equalsByFullDataSet(other: CallLogItemBase): Boolean {
        if(other !is RecordSubItem) {
            return false
        }

        return other.id == id &&
                other.callType == callType &&
                other.date == date &&
                other.durationSeconds == durationSeconds &&
                other.recordFileName == recordFileName &&
                other.remoteName == remoteName &&
                other.externalId == externalId
    }

    override fun equalsByImmutableDataSet(other: CallLogItemBase): Boolean =
            equalsByFullDataSet(other)

    override fun clone(): RecordSubItem = RecordSubItem(this)

    /**
     * An empty file name, or any exception while reading the length, gives "". Milliseconds become
     * seconds, then minutes and zero-padded seconds. Example: 125 seconds gives "name (2:05)".
     * Minutes are not padded.
     */
    fun getRecordInfo(context: Context) = if (recordFileName.isEmpty()) {
        ""
    } else try {
        val duration = CallRecordingsStorage.getDurationMillis(context, recordFileName) / 1000
        val slash = duration / 60
        val secs = String.format(Locale.getDefault(), "%02d", duration % 60)
        "$recordFileName ($slash:$secs)"
    } catch (e: Exception) {
        // duration unavailable, show no info
        ""
    }

    /**
     * Checks the given fileName, not this item's recordFileName. A null from getFile counts as
     * missing.
     */
    fun fileExists(context: Context, fileName: String): Boolean {
        val recordingFile = CallRecordingsStorage.getFile(context, fileName)
        if (recordingFile != null) {
            return recordingFile.exists()
        }
        return false
    }

    /**
     * The read-permission flag lets the chosen player open the Uri. Returns null when no Uri can
     * be built for recordFileName.
     */
    fun getPlayRecordIntent(context: Context): Intent? {
        val recordingFileUri = CallRecordingsStorage.getFileUri(context, recordFileName)
        if (recordingFileUri != null) {
            val playIntent = Intent(Intent.ACTION_VIEW)
            playIntent.setDataAndType(recordingFileUri, "audio/*")
            playIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            return Intent.createChooser(playIntent, context.getString(R.string.tIntentChooserTitle))
        }
        return null
    }

    fun getShareRecordIntent(context: Context): Intent? {
        val recordingFileUri = CallRecordingsStorage.getFileUri(context, recordFileName)
        if (recordingFileUri != null) {
            val subject = context.getString(R.string.tCallRecordingShareSubject)
            // remoteName is put into the share text, so it may be the number if no name was
            // stored.
            val text = context.getString(R.string.tCallRecordingShareText, remoteName)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = "audio/*"
            shareIntent.putExtra("ACTION_SEND_VALID", true)
            shareIntent.putExtra(Intent.EXTRA_STREAM, recordingFileUri)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            shareIntent.putExtra(Intent.EXTRA_TEXT, text)

            return Intent.createChooser(shareIntent, context.getString(R.string.tCallRecordingShareChooserTitle))
        }
        return null
    }

    companion object {

        /**
         * Steps run in order: delete the file, remove its media store entry, then blank the record
         * name in the database. If the file is missing or cannot be deleted, it returns false and
         * the database is untouched. If the entity is then not found, it returns false even though
         * the file is already gone.
         */
        suspend fun deleteCalLLogAndCallRecord(repo: CallLogRepository, context: Context, settings: Settings, callLogId: Long, fileName: String): Boolean {
            val recordFile = CallRecordingsStorage.getFile(context, fileName) ?: return false

            if (CallRecordingsStorage.deleteFile(recordFile)) {
                MediaStoreStorage.deleteFile(context, recordFile, settings)
                val entity = repo.get(callLogId).awaitSingleOrNull() ?: return false
                // An empty name clears the reference. Success means exactly one row changed, so 0
                // rows or null gives false.
                val rows = repo.updateRecordFileName(entity.id, "").await()

                return rows != null && rows == 1
            }

            return false
        }

        /**
         * Clears only the database reference and leaves any file on disk.
         */
        suspend fun deleteCallLogRecordingReference(repo: CallLogRepository, callLogId: Long): Boolean {
            val entity = repo.get(callLogId).awaitSingleOrNull() ?: return false
            val rows = repo.updateRecordFileName(entity.id, "").await()

            return rows != null && rows == 1
        }
    }
}
