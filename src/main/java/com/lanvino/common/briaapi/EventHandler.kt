package com.lanvino.common.briaapi

import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The hub of the control API: hands each request to the handler route of its path, and each
 * event the handlers raise to the listeners (the transport, which sends it to the clients).
 */
class EventHandler {

    fun interface EventListener {
        fun onEvent(event: ApiEvent)
    }

    private val handlers = CopyOnWriteArrayList<HandlerBase>()
    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun addHandler(handler: HandlerBase) {
        handlers.addIfAbsent(handler)
    }

    fun addListener(listener: EventListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: EventListener) {
        listeners.remove(listener)
    }

    fun onNewEvent(event: ApiEvent) {
        Log.d("onNewEvent - ${event.header.path}")
        listeners.forEach { it.onEvent(event) }
    }

    /**
     * The answer of the route of the request's path (404 when no handler serves it; 400 when the
     * handler fails on the request), with the request's transaction id.
     */
    fun handle(request: Request): Response {
        val route = handlers.asSequence().flatMap { it.routes.asSequence() }.firstOrNull { it.path == request.header.path }
        val response = if (route == null) {
            Response(Header(statusCode = Header.StatusCode.NOT_FOUND_404), null)
        } else {
            try {
                route.handle(request)
            } catch (e: Exception) {
                Log.e("handle - ${request.header.path} failed", e)
                Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400), Response.Body(e.message ?: e.toString()))
            }
        }
        return response.copy(header = response.header.copy(transactionId = request.header.transactionId))
    }
}
