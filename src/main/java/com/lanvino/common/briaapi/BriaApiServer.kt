package com.lanvino.common.briaapi

import android.os.Handler
import android.os.Looper
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import org.java_websocket.WebSocket
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import java.util.EnumSet

/**
 * The transport of the control API: a WebSocket server on this device (127.0.0.1, port
 * ESetting.BriaApiListenPort) while ESetting.BriaApiEnabled is on. A client names itself by its
 * User-Agent; the access controller decides whether it may connect. Each text message is a
 * request, carried out on the main thread by the event handler and answered on the same socket;
 * the handlers' events go to every connected client.
 */
class BriaApiServer(
    private val settings: Settings,
    private val eventHandler: EventHandler,
    private val accessController: AccessController
) : ISettingsObserver, EventHandler.EventListener {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var server: Server? = null

    /** The port the server listens on (0 while it is stopped). */
    val port: Int
        get() = server?.boundPort ?: 0

    fun ensureStarted() {
        settings.attachWeakObserver(this, EnumSet.of(ESetting.BriaApiEnabled, ESetting.BriaApiListenPort))
        eventHandler.addListener(this)
        update()
    }

    fun destroy() {
        settings.detachObserver(this)
        eventHandler.removeListener(this)
        stop()
    }

    override fun onSettingsChanged(changedSettings: Set<ESetting>) {
        stop()
        update()
    }

    @Synchronized
    private fun update() {
        if (!settings.getBool(ESetting.BriaApiEnabled) || server != null) return
        val newServer = Server(InetSocketAddress("127.0.0.1", settings.getInt(ESetting.BriaApiListenPort)))
        newServer.isReuseAddr = true
        newServer.start()
        server = newServer
        Log.i("BriaApiServer - started")
    }

    @Synchronized
    private fun stop() {
        server?.let {
            try {
                it.stop(1000)
            } catch (e: InterruptedException) {
                Log.w("BriaApiServer - stop interrupted")
            }
        }
        server = null
    }

    override fun onEvent(event: ApiEvent) {
        server?.broadcast(event.format())
    }

    private inner class Server(address: InetSocketAddress) : WebSocketServer(address) {
        @Volatile
        var boundPort = 0

        override fun onStart() {
            boundPort = port
        }

        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            val userAgent = handshake.getFieldValue("User-Agent")
            // The access controller may ask the user (a notification), so it runs on the main thread.
            mainHandler.post {
                if (!accessController.isAllowed(userAgent)) {
                    Log.i("BriaApiServer - refused $userAgent")
                    conn.close(CloseFrame.POLICY_VALIDATION, "Access denied")
                }
            }
        }

        override fun onMessage(conn: WebSocket, message: String) {
            val request = Request.parse(message)
            if (request == null) {
                conn.send(Response(Header(statusCode = Header.StatusCode.BAD_REQUEST_400), Response.Body("Not a request")).format())
                return
            }
            mainHandler.post {
                if (!conn.isOpen) return@post
                val response = eventHandler.handle(request)
                if (conn.isOpen) conn.send(response.format())
            }
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) = Unit

        override fun onError(conn: WebSocket?, ex: Exception) {
            Log.e("BriaApiServer - error", ex)
        }
    }
}
