package com.lanvino.common.controller.coordinatedevents

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.lanvino.common.util.Log
import java.util.concurrent.CopyOnWriteArraySet

/** The side controllers send coordinated events on. */
interface ICoordinatedEventPublishSide {
    fun sendCoordinatedEvent(eventType: CoordinatedEventType, args: Bundle?)
}

/** The side presenters listen on. */
interface ICoordinatedEventListenerSide {
    fun setCoordinatedEventListener(listener: CoordinatedEventListener)
    fun removeCoordinatedEventListener(listener: CoordinatedEventListener)
}

/**
 * Hands each coordinated event, from whatever thread it is sent on, to the main thread and there
 * to every listener then set.
 */
class CoordinatedEventAggregator : ICoordinatedEventPublishSide, ICoordinatedEventListenerSide {

    private val listeners = CopyOnWriteArraySet<CoordinatedEventListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun setCoordinatedEventListener(listener: CoordinatedEventListener) {
        listeners.add(listener)
    }

    override fun removeCoordinatedEventListener(listener: CoordinatedEventListener) {
        listeners.remove(listener)
    }

    override fun sendCoordinatedEvent(eventType: CoordinatedEventType, args: Bundle?) {
        Log.d("sendCoordinatedEvent - $eventType to ${listeners.size} listener(s)")
        mainHandler.post {
            for (listener in listeners) {
                listener.onCoordinatedEvent(eventType, args)
            }
        }
    }
}
