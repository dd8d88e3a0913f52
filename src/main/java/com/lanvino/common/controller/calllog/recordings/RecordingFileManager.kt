/*
 * Deletes, plays and shares call recording files, and signals listeners when the set of recordings
 * changes. All three deletion entry points run deleteRecordedFileAndRemoveDbReference in the
 * application coroutine scope taken from BriaGraph. That step removes the file from recording
 * storage and MediaStore, clears the recording name on the matching call log row, and then emits
 * on updateRecordings, which observers reach through getRecordingsObservable. Playback and sharing
 * turn a file name into a URI and hand it to other apps through chooser intents.
 */
package com.lanvino.common.controller.calllog.recordings

import android.content.Context
import android.content.Intent

import androidx.core.app.ShareCompat

import com.lanvino.common.BriaApplication
import com.lanvino.common.R
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.storage.MediaStoreStorage
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull

object RecordingFileManager {
    /**
     * Serialized because deletions emit from background coroutines. As a PublishSubject it
     * delivers only to current subscribers, so a screen that subscribes later misses earlier
     * signals.
     */
    internal val updateRecordings = PublishSubject.create<Boolean>().toSerialized()


    /**
     * This and the next three dependencies are resolved from BriaGraph on each access rather than
     * stored.
     */
    private val callLogRepo: CallLogRepository
        get() = BriaGraph.callLogRepo

    private val scope: CoroutineScope
        get() = BriaGraph.appScope

    private val application: BriaApplication
        get() = BriaGraph.application

    private val settings: Settings
        get() = BriaGraph.settings

    fun getRecordingsObservable(): Observable<Boolean> = updateRecordings.hide()

    /**
     * Deletes only when the flag is set, and does not wait for the deletions to finish; the return
     * value is true either way.
     */
    fun removeListOfRecordings(list: List<String>, deleteDbAndLocalCopy: Boolean = false): Boolean {
        if (deleteDbAndLocalCopy) {
            scope.launch {
                list.forEach { deleteRecordedFileAndRemoveDbReference(it) }
            }
        }
        return true
    }

    fun deleteRecordedFile(name: String) {
        Log.d("deleteRecordedFile: $name")
        if (name.isEmpty()) return
        scope.launch(Dispatchers.IO) {
            deleteRecordedFileAndRemoveDbReference(name)
        }
    }

    suspend fun deleteRecordedFileAndWait(name: String) {
        Log.d("deleteRecordedFileAndWait: $name")
        if (name.isEmpty()) return
        // Runs as a child of the app scope rather than the caller, so cancelling the caller ends
        // the wait but not the deletion.
        scope.async {
            deleteRecordedFileAndRemoveDbReference(name)
        }.await()
    }

    internal suspend fun deleteRecordedFileAndRemoveDbReference(name: String) {
        val callLogEntry = callLogRepo.getCallLogEntryWhereRecordingNameIs(name)
        val file = CallRecordingsStorage.getFile(application, name)

        // If the file is missing or its deletion fails, the database row keeps its recording name
        // and no update is emitted.
        if (file != null && file.exists() && CallRecordingsStorage.deleteFile(file)) {
            MediaStoreStorage.deleteFile(application, file, settings)

            callLogEntry?.run {
                // Re-reads the row by id and clears its stored recording name to an empty string.
                callLogRepo.get(id).awaitSingleOrNull()?.let {
                    callLogRepo.updateRecordFileName(it.id, "").await()
                }
            }
            // The recordings browser reloads its list on this signal.
            updateRecordings.onNext(true)
        }
    }

    fun openRecordPlayer(fileName: String) {
        val application = application.applicationContext
        val recordingUri = CallRecordingsStorage.getFileUri(application, fileName) ?: return
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(recordingUri, "audio/*")
            // Grants the receiving app read access to the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, application.getString(R.string.tIntentChooserTitle))

        if (!AndroidUtils.canHandleIntent(chooser, application)) {
            Log.w("openRecordPlayer- Can't handle intent $chooser")
            return
        }

        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        application.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun shareRecord(recordFileName: String, context: Context) {
        val recordUri = CallRecordingsStorage.getFileUri(context, recordFileName) ?: return

        val shareRecordActionIntentBuilder = ShareCompat.IntentBuilder(context).apply {
            // Assigning flags replaces any flags the builder already set with NEW_TASK alone.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Intent.ACTION_SEND

            intent.putExtra("ACTION_SEND_VALID", true)
            setStream(recordUri)
            setType("audio/*")

            setText(context.getString(R.string.tCallRecordingShareText, recordFileName))
            setSubject(context.getString(R.string.tCallRecordingShareSubject))
        }

        shareRecordActionIntentBuilder.startChooser()
    }
}
