/*
 * Presenter for the call recordings list. It builds its rows from the stored recording file names.
 * Whenever the recordings observable emits, or the call recording module reports a state change,
 * it rebuilds the list and fires UPDATE. onCreate subscribes and attaches the observer, and
 * onDestroy undoes both, so these two calls must stay paired. Playing, sharing and deleting are
 * passed on to RecordingFileManager, and deletions run in the presenter's coroutine scope.
 */
package com.lanvino.voip.ui.main.calllog.callloglist

import android.app.Activity
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.phone.callrecording.ECallRecordingEvent
import com.lanvino.common.controller.phone.callrecording.ICallRecordingObserver
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.launch

class BrowseCallRecordingsPresenter : AbstractPresenter() {

    private var recordingsDisposable: Disposable? = null
    /**
     * Replaced with a new list on each rebuild rather than updated in place, so per-row flags set
     * earlier are lost on each refresh.
     */
    var data = ArrayList<BrowseCallRecordingItem>()
    /**
     * Holds the list's display mode, starting in BASIC.
     */
    var mode = BrowseCallRecordingsAdapter.MODE.BASIC
    /**
     * Only CALL_RECORDING_STATE_CHANGED triggers a rebuild; notification messages are ignored.
     */
    private val mCallRecordingObserver = object : ICallRecordingObserver {
        override fun onShowNotification(message: String) {}
        override fun onCallRecordingEvent(eEvent: ECallRecordingEvent) {
            if (eEvent == ECallRecordingEvent.CALL_RECORDING_STATE_CHANGED) {
                reInitData()
                firePresenterEvent(Events.UPDATE)
            }
        }
    }

    private val phoneCtrl: PhoneController get() = BriaGraph.getPhoneCtrl()
    val phoneController: PhoneController
        get() = phoneCtrl

    override fun onCreate() {
        // The data is loaded before super.onCreate runs, so it is already filled in for the base
        // setup.
        data = getDataFromBackend()
        super.onCreate()
        // Errors and completion are ignored; each emission only triggers a full reload from
        // storage.
        recordingsDisposable = RecordingFileManager.getRecordingsObservable().subscribeBy(
            onError = {},
            onComplete = {},
            onNext = {
                reInitData()
                firePresenterEvent(Events.UPDATE)
            }
        )

        phoneCtrl.callRecordingModule.attachObserver(mCallRecordingObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        recordingsDisposable?.dispose()
        phoneCtrl.callRecordingModule.detachObserver(mCallRecordingObserver)
    }

    fun reInitData() {
        data = getDataFromBackend()
    }

    /**
     * The stored file names are reversed before mapping, so a storage order of [a, b, c] becomes
     * rows c, b, a.
     */
    private fun getDataFromBackend(): java.util.ArrayList<BrowseCallRecordingItem> {
        val fileNameList = CallRecordingsStorage.getAllRecordingFileNames(context)
        val mOutputList = java.util.ArrayList<BrowseCallRecordingItem>()
        fileNameList.toMutableList().run {
            reverse()
            // The title is the second "_"-separated part of the file name, without the ".wav" extension
            forEach { mOutputList.add(BrowseCallRecordingItem(it.split("_")[1].removeSuffix(".wav"), it)) }
        }

        return mOutputList
    }

    fun share(fileName: String, activity: Activity) {
        RecordingFileManager.shareRecord(fileName, activity)
    }

    fun play(fileName: String) {
        RecordingFileManager.openRecordPlayer(fileName)
    }

    fun deleteSingleItem(fileName: String) {
        // Runs in the background; this call returns before the file is deleted.
        scope.launch { RecordingFileManager.deleteRecordedFileAndWait(fileName) }
    }

    fun deleteAllSelectedItems(list: ArrayList<BrowseCallRecordingItem>) {
        // The file names are copied up front, so later changes to the passed list do not affect
        // what the coroutine deletes.
        val toDelete = ArrayList<String>()
        list.forEach { toDelete.add(it.fileName) }
        scope.launch { toDelete.forEach { RecordingFileManager.deleteRecordedFileAndWait(it) } }
    }

    fun replaceWithNewItem(newItem: BrowseCallRecordingItem) {
        // Rows are matched by file name, and the new item takes the old one's position in the
        // list.
        data.first { it.fileName == newItem.fileName }?.let {
            data[data.indexOf(it)] = newItem
        }
    }

    fun resetAllColoredItems() {
        data.forEach { it.stayBackgroundColored = false }
    }

    /**
     * True when at least one row still has stayBackgroundColored set.
     */
    fun haveAnyColoredBgItem(): Boolean = data.filter { it.stayBackgroundColored }.isNotEmpty()

    enum class Events : IPresenterEventTypeEnum {
        UPDATE
    }
}
