/*
 * Watches one file path with Android's FileObserver and republishes its events as RxJava streams.
 * The constructor creates and starts the observer, but only if the path exists; otherwise no event
 * is ever emitted. Each recognized event is published to flowableEvent, and deletions are also
 * signalled on flowableDeleted. Callers stop the observer with stopWatching.
 */
package com.lanvino.common.controller.phone.callrecording

import android.os.FileObserver

import com.lanvino.common.mdm.Factories
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class FileObserverCompact(val filePath: String) {
    /**
     * Null when the path did not exist at construction time.
     */
    private var fileObserverCompact: FileObserver? = null

    /**
     * Serialized because FileObserver delivers onEvent on its own background thread. A
     * PublishProcessor passes on only the events emitted after a subscriber joins.
     */
    private val deletedFileProcessor: FlowableProcessor<GenericSignal> = PublishProcessor.create<GenericSignal>().toSerialized()
    private val eventFileProcessor: FlowableProcessor<Event> = PublishProcessor.create<Event>().toSerialized()

    /**
     * Carries the raw FileObserver event code and the path relative to the watched file, which may
     * be null.
     */
    data class Event (val event: Int, val filePath: String?)

    init {
        initialize()
    }

    fun initialize() {
        var file = Factories.getIOFactory().newFile(filePath)

        if (!file.exists()) {
            Log.w("File does not exist, do nothing")
        } else {
            fileObserverCompact = object : FileObserver(file) {
                override fun onEvent(event: Int, path: String?) {
                    // Only exact single-event codes are published; any other value, such as a
                    // combined mask, returns before reaching the event stream.
                    when (event) {
                        FileObserver.ACCESS -> {
                        }
                        FileObserver.ATTRIB -> {
                        }
                        FileObserver.CLOSE_NOWRITE -> {
                        }
                        FileObserver.CLOSE_WRITE -> {
                        }
                        FileObserver.CREATE -> {
                        }
                        FileObserver.DELETE -> {
                            // A delete inside the watched path and deletion of the watched file
                            // itself both raise the deleted signal, in addition to the regular
                            // event.
                            deletedFileProcessor.onNext(GenericSignal())
                        }
                        FileObserver.DELETE_SELF -> {
                            deletedFileProcessor.onNext(GenericSignal())
                        }
                        FileObserver.MODIFY -> {
                        }
                        FileObserver.MOVED_FROM -> {
                        }
                        FileObserver.MOVED_TO -> {
                        }
                        FileObserver.MOVE_SELF -> {
                        }
                        FileObserver.OPEN -> {
                        }
                        else ->
                            return
                    }
                    eventFileProcessor.onNext(Event(event, path))
                }
            }
            fileObserverCompact?.startWatching()
        }
    }

    fun stopWatching() {
        fileObserverCompact?.stopWatching()
    }

    /**
     * Slow subscribers receive only the most recent pending signal, and earlier ones are dropped.
     */
    val flowableDeleted: Flowable<GenericSignal>
        get() {
            return deletedFileProcessor.onBackpressureLatest()
        }

    val flowableEvent: Flowable<Event>
        get() {
            return eventFileProcessor.onBackpressureLatest()
        }
}
