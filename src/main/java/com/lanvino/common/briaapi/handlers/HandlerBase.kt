package com.lanvino.common.briaapi.handlers

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route

/**
 * A handler of the control API: the routes it serves, and the event handler it tells of changes
 * (and that hands it the requests of its routes: a handler joins it when built).
 */
abstract class HandlerBase(val eventHandler: EventHandler) {
    abstract val routes: List<Route>

    init {
        @Suppress("LeakingThis")
        eventHandler.addHandler(this)
    }
}
