/*
 * Holds the recordings browser's state as StateFlows and keeps the list matched to storage. The
 * list is read once at construction. reload reads it again whenever RecordingFileManager's
 * observable emits or the call recording module reports CALL_RECORDING_STATE_CHANGED, and drops
 * any asked or picked file that is gone. Deletion uses one asked file or a picked list:
 * confirmDelete takes the picked list when it is non-empty, otherwise the asked file. onCleared
 * releases both the subscription and the observer attached in init.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.phone.callrecording.ECallRecordingEvent
import com.lanvino.common.controller.phone.callrecording.ICallRecordingObserver
import com.lanvino.common.modules.BriaGraph
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The Compose recordings browser's state: the recorded files (newest first), the file whose row
 * asks to be deleted, and the files picked (long press) for deleting together.
 */
class BrowseCallRecordingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * readRecordings runs here during property initialisation, before init, so the first list is
     * ready as soon as the view model exists.
     */
    private val _recordings = MutableStateFlow(readRecordings())
    val recordings: StateFlow<List<String>> = _recordings.asStateFlow()

    private val _tryingToDeleteFileName = MutableStateFlow<String?>(null)
    val tryingToDeleteFileName: StateFlow<String?> = _tryingToDeleteFileName.asStateFlow()

    private val _tryingToDeleteFilesList = MutableStateFlow<List<String>>(emptyList())
    val tryingToDeleteFilesList: StateFlow<List<String>> = _tryingToDeleteFilesList.asStateFlow()

    /** The row now showing its actions (play, share, delete). */
    private val _expandedFileName = MutableStateFlow<String?>(null)
    val expandedFileName: StateFlow<String?> = _expandedFileName.asStateFlow()

    /**
     * The error handler is empty, so an error is swallowed. By RxJava rules that error also ends
     * the subscription, and no later reloads come from this source.
     */
    private val recordingsDisposable: Disposable =
        RecordingFileManager.getRecordingsObservable().subscribe({ reload() }, {})

    private val callRecordingObserver = object : ICallRecordingObserver {
        override fun onShowNotification(message: String) {}
        override fun onCallRecordingEvent(eEvent: ECallRecordingEvent) {
            // Every other event is ignored, and onShowNotification does nothing here.
            if (eEvent == ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED) reload()
        }
    }

    init {
        BriaGraph.phoneCtrl.callRecordingModule.attachObserver(callRecordingObserver)
    }

    /**
     * getApplication supplies the application context, so no Activity is passed to storage.
     */
    private fun readRecordings(): List<String> =
        CallRecordingsStorage.getAllRecordingFileNames(getApplication()).reversed()

    fun reload() {
        val files = readRecordings()
        _recordings.value = files
        // A null asked file is also "not in files", so it is simply set to null again. Example:
        // asked "a.wav", files now ["b.wav"], so the asked file is cleared and the delete bar
        // hides.
        if (_tryingToDeleteFileName.value !in files) _tryingToDeleteFileName.value = null
        // The picked order is kept, minus files removed elsewhere. Example: picked [a, c] with
        // files [a, b] gives [a].
        _tryingToDeleteFilesList.value = _tryingToDeleteFilesList.value.filter { it in files }
    }

    /** The title a row shows: the part of the file name after the first "_", without ".wav". */
    fun titleOf(fileName: String): String = fileName.split("_").getOrElse(1) { fileName }.removeSuffix(".wav")

    fun toggleExpanded(fileName: String) {
        // Tapping the open row closes it, and tapping another row moves the opening there, so at
        // most one row is open.
        _expandedFileName.value = if (_expandedFileName.value == fileName) null else fileName
    }

    fun askToDelete(fileName: String?) {
        _tryingToDeleteFileName.value = fileName
    }

    /** Long press: picks the file for deleting together, or drops it again. */
    fun toggleSelected(fileName: String) {
        val list = _tryingToDeleteFilesList.value
        // A file is added only when absent, so the list never holds duplicates. Appending keeps
        // the order of picking.
        _tryingToDeleteFilesList.value = if (fileName in list) list - fileName else list + fileName
    }

    fun cancelDelete() {
        _tryingToDeleteFileName.value = null
        _tryingToDeleteFilesList.value = emptyList()
    }

    /** Deletes the asked file, or all the picked ones, with their call-log references. */
    fun confirmDelete() {
        // The picked list takes precedence over the asked file. With neither set, toDelete is
        // empty and the coroutine only reloads.
        val toDelete = _tryingToDeleteFilesList.value.ifEmpty { listOfNotNull(_tryingToDeleteFileName.value) }
        // The state is cleared before the coroutine starts, so the bar hides at once. A second tap
        // then finds nothing to delete, because toDelete was already captured.
        cancelDelete()
        viewModelScope.launch {
            // Files are deleted in order, one after another. reload runs only after the last
            // deletion, so the list reflects all of them.
            toDelete.forEach { RecordingFileManager.deleteRecordedFileAndWait(it) }
            reload()
        }
    }

    fun play(fileName: String) {
        RecordingFileManager.openRecordPlayer(fileName)
    }

    fun share(fileName: String, context: Context) {
        RecordingFileManager.shareRecord(fileName, context)
    }

    /**
     * Both registrations point at this instance from BriaGraph or RecordingFileManager. Without
     * releasing them, the cleared view model would keep getting callbacks.
     */
    override fun onCleared() {
        recordingsDisposable.dispose()
        BriaGraph.phoneCtrl.callRecordingModule.detachObserver(callRecordingObserver)
        super.onCleared()
    }
}
