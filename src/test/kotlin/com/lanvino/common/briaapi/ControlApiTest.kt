/*
 * Runs the control API's WebSocket server inside a Robolectric application and drives it as a
 * local client would. Each request is a path line, a Transaction-ID header and an optional XML
 * body, and each answer echoes that Transaction-ID. CallRig starts the controllers and provides
 * registered accounts and a far phone. @Before turns the API on with port 0 and waits for the port
 * actually bound, which each Client reads when it is built. Answers and status-change events
 * arrive on one queue, so next() sets the events aside; @After closes every client before
 * destroying the server and stopping the rig.
 */
package com.lanvino.common.briaapi

import android.app.NotificationManager
import android.content.Intent
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.briaapi.security.EApiAccessControl
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.rendator.sdk.pb.Conversation
import com.lanvino.voip.service.BriaVoipService
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue

/**
 * A client application on this device drives the app through the control API's WebSocket: its
 * requests reach their handler and come back answered.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ControlApiTest {

    private val rig = CallRig()
    private val clients = mutableListOf<Client>()

    private inner class Client : WebSocketClient(URI("ws://127.0.0.1:${BriaGraph.briaApiServer.port}"), mapOf("User-Agent" to "Tester")) {
        // Messages are added on the socket's thread and taken on the test's thread, hence a
        // blocking queue. closedCode is volatile for the same reason, and 0 means not yet closed.
        val messages = LinkedBlockingQueue<String>()
        val events = mutableListOf<String>()
        @Volatile var closedCode = 0
        override fun onOpen(handshakedata: ServerHandshake) {}
        override fun onMessage(message: String) { messages.add(message) }
        override fun onClose(code: Int, reason: String, remote: Boolean) { closedCode = code }
        override fun onError(ex: Exception) {}

        /** The next answer (the status events the client also gets are passed over). */
        fun next(): String {
            // Status-change events are moved to events and the loop waits again, so only a real
            // answer is returned.
            while (true) {
                rig.await("an answer") { messages.isNotEmpty() }
                // poll cannot return null here, since only this thread takes from the queue after
                // the await saw it non-empty.
                val message = messages.poll()!!
                if (!message.startsWith("POST /statusChange")) return message
                events += message
            }
        }
    }

    @Before
    fun start() {
        rig.start(notificationService = BriaVoipService::class.java)
        // Port 0 lets the system choose a free port, so the await waits until the server reports
        // the port it got.
        BriaGraph.settings.set(ESetting.BriaApiListenPort, 0)
        BriaGraph.settings.set(ESetting.BriaApiEnabled, true)
        BriaGraph.briaApiServer.ensureStarted()
        rig.await("the API listens") { BriaGraph.briaApiServer.port != 0 }
    }

    @After
    fun stop() {
        // Clients are closed before the server is destroyed.
        clients.forEach { it.closeBlocking() }
        BriaGraph.briaApiServer.destroy()
        rig.stop()
    }

    /**
     * connectBlocking returns false when the handshake fails. The client is recorded before the
     * assertion so it still gets closed.
     */
    private fun connect(): Client = Client().also { clients += it; assertTrue(it.connectBlocking()) }

    @Test
    fun theAccountStatusRequestIsAnsweredByTheAccountsHandler() {
        // Access control allows every client, so this test never meets the approval prompt.
        BriaGraph.settings.set(ESetting.ApiAccessControl, EApiAccessControl.AllowAlways)
        rig.register("alice")
        val client = connect()

        client.send("POST /status/account\nTransaction-ID: 7\n\n<status type=\"account\"><accountType>sip</accountType></status>")
        val answer = client.next()

        assertTrue(answer, answer.startsWith("200 OK\nTransaction-ID: 7\n\n<status type=\"account\">"))
        assertTrue(answer, answer.contains("<type>sip</type>") && answer.contains("<registered>true</registered>"))
        // An unknown path is answered 404 and a known path without a body 400. Each answer echoes
        // its Transaction-ID and has nothing after the header.
        client.send("POST /nothing/here\nTransaction-ID: 8\n")
        assertEquals("404 Not Found\nTransaction-ID: 8\n", client.next())
        client.send("POST /status/account\nTransaction-ID: 9\n")
        assertEquals("400 Bad Request\nTransaction-ID: 9\n", client.next())
    }

    @Test
    fun aClientSeesTheIncomingCallAndAnswersIt() {
        BriaGraph.settings.set(ESetting.ApiAccessControl, EApiAccessControl.AllowAlways)
        val alice = rig.register("alice")
        rig.far.register("bob")
        val client = connect()
        rig.far.call("bob", "alice@127.0.0.1")
        rig.await("alice's phone rings") { rig.callOf(alice)?.callState == ECallStates.STATE_INCOMING }
        // The call is awaited in the incoming state so that its id can be used in the requests.
        val callId = rig.callOf(alice)!!.callId

        client.send("POST /status/call\nTransaction-ID: 1\n\n<status type=\"call\"/>")
        val status = client.next()
        // An incoming call that has not been answered is reported in the connecting state.
        assertTrue(status, status.contains("<id>$callId</id>") && status.contains("<direction>incoming</direction>")
            && status.contains("<state>connecting</state>"))
        client.send("POST /answer\nTransaction-ID: 2\n\n<answerCall><call><callId>$callId</callId></call></answerCall>")
        assertTrue(client.next().startsWith("200 OK\nTransaction-ID: 2"))

        // The answer is confirmed from the far side: the far phone's conversation must be
        // connected.
        rig.await("answered") { rig.far.state("bob") == Conversation.ConversationState_Connected }
    }

    @Test
    fun aClientSetsTheUsersPresenceAndReadsItBack() {
        BriaGraph.settings.set(ESetting.ApiAccessControl, EApiAccessControl.AllowAlways)
        rig.register("alice") { set(EAccountSetting.IsIMPresence, true) }
        val client = connect()

        client.send("POST /setPresence\nTransaction-ID: 1\n\n<presence><status>away</status><text>At lunch</text></presence>")
        assertEquals("200 OK\nTransaction-ID: 1\n", client.next())
        // The request must actually change the own presence, not only be answered 200.
        assertEquals(EPresenceStatus.Away, BriaGraph.ownPresenceManager.presence.status)

        client.send("POST /status/presence\nTransaction-ID: 2\n\n<status type=\"presence\"/>")
        val answer = client.next()
        assertTrue(answer, answer.contains("<presence>away</presence>") && answer.contains("<text>At lunch</text>"))
        // Setting presence also pushed a presence status-change event, which next() set aside in
        // events.
        assertTrue(client.events.toString(), client.events.any { it.contains("<event type=\"presence\"/>") })

        client.send("POST /status/supportedPresence\nTransaction-ID: 3\n\n<status type=\"supportedPresence\"/>")
        val supported = client.next()
        // The supported list must include available, and the answer must have no class attributes.
        assertTrue(supported, supported.contains("<presence>available</presence>") && !supported.contains("class="))
    }

    @Test
    fun aNewClientWaitsForTheUserToAllowIt() {
        // No access setting is made here, so the server closes this first connection and a
        // notification asks the user.
        val refused = connect()
        rig.await("refused until the user answers") { refused.closedCode != 0 }
        val notifications = shadowOf(rig.app.getSystemService(NotificationManager::class.java)).allNotifications
        // Exactly one notification is expected: the one asking to allow the client.
        assertEquals(1, notifications.size)

        // The user taps Allow: the action reaches the notifications handler through the app's service.
        val allow = shadowOf(notifications[0].actions[0].actionIntent).savedIntent
        // savedIntent is the intent held by the action's PendingIntent, and a copy of it is passed
        // straight to handleAction.
        BriaGraph.notificationsHandler.handleAction(Intent(allow))

        // A new connection with the same User-Agent is now accepted and answered, and it stays
        // open afterwards.
        val client = connect()
        client.send("POST /status/account\nTransaction-ID: 1\n\n<status type=\"account\"><accountType>xmpp</accountType></status>")
        assertTrue(client.next().startsWith("200 OK"))
        assertTrue(client.isOpen)
    }
}
