/*
 * Watches one existing file through an Android FileObserver and republishes what it reports as two
 * RxJava streams. Construction calls initialize, which starts the observer only if the file exists
 * at that moment; otherwise nothing emits unless initialize is called again later. Every raw event
 * goes to the event stream, and delete events also emit a signal on the deleted stream first.
 */
package com.lanvino.common.util

import android.os.FileObserver

import com.lanvino.common.mdm.Factories
import com.lanvino.common.rx.GenericSignal

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * Compatible use FileObserver
 */
@Suppress("DEPRECATION")
class FileObserverCompact(filePath: String) {

    private var fileObserCompact: FileObserver? = null
    public val filePath: String
    /**
     * toSerialized orders onNext calls, which arrive on the FileObserver's own thread.
     */
    internal val deletedFileProcessor: FlowableProcessor<GenericSignal> = PublishProcessor.create<GenericSignal>().toSerialized()
    /**
     * Each read builds a new Flowable that keeps only the newest signal for a slow subscriber;
     * subscribers get nothing emitted before they subscribed.
     */
    val flowableDeleted: Flowable<GenericSignal>
        get() = deletedFileProcessor.onBackpressureLatest()

    internal val eventFileProcessor: FlowableProcessor<Event> = PublishProcessor.create<Event>().toSerialized()
    val flowableEvent: Flowable<Event>
        get() = eventFileProcessor.onBackpressureLatest()

    val TAG = "FileObserverCompact"

    init {
        this.filePath = filePath
        initialize()
    }

    fun initialize() {
        val file = Factories.getIOFactory().newFile(filePath)
        if (!file.exists()) {
            Log.w(TAG, "file do not exist, do nothing")
            return
        }

        // Forward every raw observer event to subscribers, and signal deletions on their own stream
        fileObserCompact = object : FileObserver(file.absolutePath) {
            override fun onEvent(event: Int, path: String?) {
                if (event == FileObserver.DELETE || event == FileObserver.DELETE_SELF) {
                    deletedFileProcessor.onNext(GenericSignal())
                }
                eventFileProcessor.onNext(Event(event, path))
            }
        }
        fileObserCompact!!.startWatching()
    }

    fun stopWatching() {
        // Does nothing when initialize found no file, since the observer stays null.
        fileObserCompact?.stopWatching()
    }

/**
 * A raw FileObserver event and the path it concerns.
 */
data class Event(val event: Int, val filePath: String?)

}
