package com.lanvino.common.briaapi.handlers.call

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.handlers.Event
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter

/**
 * Turns the phone's audio changes (output device, microphone mute) into "audioProperties" status
 * events; the call states come to the call handler from the call manager.
 */
class PhoneListener(private val eventHandler: EventHandler) : PhoneObserverAdapter() {

    override fun OnAudioOutputChanged() = audioPropertiesChanged()

    override fun onMicrophoneMuteChanged() = audioPropertiesChanged()

    private fun audioPropertiesChanged() {
        eventHandler.onNewEvent(ApiEvent(Header(Header.Method.POST, "/statusChange"), ApiEvent.Body(Event("audioProperties"))))
    }
}
