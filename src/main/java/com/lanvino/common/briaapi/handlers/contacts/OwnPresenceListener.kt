package com.lanvino.common.briaapi.handlers.contacts

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.handlers.Event
import com.lanvino.common.controller.presence.OwnPresence
import com.lanvino.common.controller.presence.OwnPresenceManager

/**
 * Turns a change of the user's own presence into a "presence" status event; the client asks
 * "/status/presence" for the new one.
 */
class OwnPresenceListener(private val eventHandler: EventHandler) : OwnPresenceManager.IObserver {

    override fun onPresenceUpdate(presence: OwnPresence, previousPresence: OwnPresence) {
        eventHandler.onNewEvent(ApiEvent(Header(Header.Method.POST, "/statusChange"), ApiEvent.Body(Event("presence"))))
    }
}
