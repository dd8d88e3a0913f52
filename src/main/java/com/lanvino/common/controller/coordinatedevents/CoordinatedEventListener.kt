package com.lanvino.common.controller.coordinatedevents

import android.os.Bundle

/** Hears coordinated events, on the main thread. */
fun interface CoordinatedEventListener {
    fun onCoordinatedEvent(eventType: CoordinatedEventType, args: Bundle?)
}
