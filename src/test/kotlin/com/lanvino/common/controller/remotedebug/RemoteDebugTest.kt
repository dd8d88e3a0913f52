/*
 * Runs a local sign-in HTTP server and a WebSocket console on ports the system picks, points the
 * app's remote debug settings at them and lets the controller connect. Messages from the app are
 * parsed to JSON on the server's threads and queued; next() takes them off while pumping the main
 * looper, so work the controller posts there keeps running. Commands go the other way through the
 * client socket captured on open, so fromConsole only works after the controller has connected.
 */
package com.lanvino.common.controller.remotedebug

import android.os.Looper
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.sun.net.httpserver.HttpServer
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The help desk console on this machine: an HTTP sign-in that hands out the session cookie and a
 * WebSocket console. The app's remote debug controller signs in, joins the console and answers
 * its commands.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class RemoteDebugTest {

    /**
     * Port 0 lets the system pick a free port; the test reads it back through auth.address.port
     * when it builds the sign-in URL.
     */
    private val auth = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * A blocking queue because the server's threads add while the test thread polls.
     */
    private val received = LinkedBlockingQueue<JSONObject>()
    @Volatile private var cookie: String? = null
    @Volatile private var client: WebSocket? = null
    private val console = object : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            // Keeps the Cookie header of the handshake so the test can check the controller joined
            // with the session from sign-in.
            cookie = handshake.getFieldValue("Cookie")
            client = conn
        }
        override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {}
        // Each incoming message is parsed as JSON; the queue holds only messages that parse.
        override fun onMessage(conn: WebSocket, message: String) { received.add(JSONObject(message)) }
        override fun onError(conn: WebSocket?, ex: Exception) {}
        override fun onStart() {}
    }

    @Before
    fun startConsole() {
        // Any request to /auth gets the session cookie and status 200; the -1 length means no body
        // is sent.
        auth.createContext("/auth") { exchange ->
            exchange.responseHeaders.add("Set-Cookie", "JSESSIONID=s3ss10n; Path=/")
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        auth.start()
        // Allows rebinding an address still held by a socket from an earlier test.
        console.isReuseAddr = true
        console.start()
        // The server binds on its own thread; this waits until a port is known, for at most 100
        // rounds of 10 ms, about one second.
        repeat(100) { if (console.port == 0) Thread.sleep(10) }
    }

    @After
    fun stopConsole() {
        // The controller is disconnected before the servers stop, so it does not keep talking to a
        // closing console.
        BriaGraph.remoteDebugController.disconnect()
        // Waits up to 1000 ms for the console's connections to close.
        console.stop(1000)
        auth.stop(0)
    }

    /**
     * Up to 1500 rounds of idling the main looper and waiting 10 ms, so about 15 seconds or more,
     * before the test fails.
     */
    private fun next(): JSONObject {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            received.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("the console got nothing")
    }

    /**
     * A null refId removes the key in org.json, so commands without one carry no refId field.
     */
    private fun fromConsole(content: String, refId: String? = null) {
        client!!.send(JSONObject().put("type", "REQUEST").put("source", "CONSOLE").put("content", content)
            .put("refId", refId).toString())
    }

    @Test
    fun theAppJoinsTheConsoleAndAnswersItsCommands() {
        val settings = BriaGraph.settings
        // Both URLs use the ports bound when the servers started.
        settings.set(ESetting.RemoteDebugAuthUrl, "http://127.0.0.1:${auth.address.port}/auth")
        settings.set(ESetting.RemoteDebugUrl, "ws://127.0.0.1:${console.port}/remotedebug")
        settings.set(ESetting.ProvisioningUsername, "alice")
        BriaGraph.phoneCtrl.onStartCtrl() // as the start does before it creates the controllers
        val controller = BriaGraph.remoteDebugController
        settings.set(ESetting.FeatureRemoteDebug, true) // the controller takes its commands on
        // Runs the main-thread work queued by the settings changes before the controller starts.
        shadowOf(Looper.getMainLooper()).idle()
        val statuses = mutableListOf<EHdaConnectionStatus>()
        val observer = IRemoteDebugCtrlObserver { _, status -> statuses.add(status) }
        controller.observable.attachWeakObserver(observer)

        // Starting makes the controller sign in over HTTP and then open the console socket, and
        // its first message is the init checked below.
        controller.start()
        val init = next()
        assertEquals("init", init.getString("content"))
        assertEquals("alice", init.getString("user"))
        // Only the name=value part of Set-Cookie is sent back; the Path attribute is not part of
        // the header.
        assertEquals("JSESSIONID=s3ss10n", cookie)

        // No reply to the init is awaited; the next message read is expected to be the answer to
        // ping.
        fromConsole("init start", refId = "4711")
        fromConsole("ping")
        val pong = next()
        assertEquals("RESPONSE", pong.getString("type"))
        assertEquals("ping", pong.getString("content"))
        assertTrue(controller.isConnected)
        assertEquals(EHdaConnectionStatus.READY_TO_CONNECT_TO_CONSOLE, controller.currentConnectionStatus)

        // An unknown command is answered with its text after "No such command: " and a trailing
        // newline.
        fromConsole("reboot now")
        assertEquals("No such command: reboot now\n", next().getString("content"))
        // A message that is not JSON at all gets a reply of type ERROR.
        client!!.send("not json")
        assertEquals("ERROR", next().getString("type"))
    }
}
