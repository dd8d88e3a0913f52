/*
 * Drives a SIP instant message exchange between the app's SIP account and a FarPhone registered on
 * the same loopback server, then checks what the app's IM database stored. The far phone's handler
 * records each incoming body in a list and accepts the message, while waitFor polls the database
 * and that list until each expected message appears. After each test, the far phone is ended and
 * the app's accounts destroyed.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.phone.FarPhone
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.SipInstantMessage
import com.rendator.sdk.SipInstantMessageApi
import com.rendator.sdk.handler.SipInstantMessageHandler
import com.rendator.sdk.pb.Im
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * J24 over SIP: a SIP MESSAGE from another phone on the loopback server reaches the app's SIP account
 * (IM & presence on) and is stored in the conversation with the sender; the app's reply through
 * ChatApi/SipChatApi reaches that phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SipImTest {
    /**
     * One far phone per test instance, built on the same application context the app's accounts
     * use.
     */
    private val far = FarPhone(ImTestAccounts.app)

    @After
    fun stop() {
        // Runs after every test, pass or fail, so no far registration or app account carries over.
        far.end()
        ImTestAccounts.accounts.destroy()
    }

    @Test
    fun aSipMessageIsStoredAndTheReplyReachesTheSender() {
        // Touching chatApi builds it before registration starts, the same order FileTransferTest's
        // setup keeps.
        val chatApi = BriaGraph.chatApi
        ImTestAccounts.startRegistration()
        ImTestAccounts.sip("tia")
        // register returns the far phone's handle for sam, and the IM API is taken from it.
        val farIm = SipInstantMessageApi.get(far.register("sam"))
        // Written from the SDK handler and read by the waitFor polls, so a concurrent list is
        // used.
        val farReceived = CopyOnWriteArrayList<String>()
        farIm.addHandler(object : SipInstantMessageHandler {
            override fun onIncomingInstantMessageEvent(im: SipInstantMessage, evt: Im.ImEvents.IncomingInstantMessageEvent) {
                farReceived.add(evt.content)
                // Only the body is kept; the message is then accepted.
                im.acceptIncoming()
            }
            // The remaining callbacks are required by the handler interface and have nothing to
            // record here.
            override fun onOutgoingInstantMessageSuccessEvent(im: SipInstantMessage, evt: Im.ImEvents.OutgoingInstantMessageSuccessEvent) {}
            override fun onOutgoingInstantMessageFailureEvent(im: SipInstantMessage, evt: Im.ImEvents.OutgoingInstantMessageFailureEvent) {}
            override fun onIsComposingMessageEvent(im: SipInstantMessage, evt: Im.ImEvents.IsComposingMessageEvent) {}
            override fun onIsComposingMessageSuccessEvent(im: SipInstantMessage, evt: Im.ImEvents.IsComposingMessageSuccessEvent) {}
            override fun onIsComposingMessageFailureEvent(im: SipInstantMessage, evt: Im.ImEvents.IsComposingMessageFailureEvent) {}
        })
        // Mime type 1 is accepted before any message flows, and the same value is passed to
        // sendMessage below.
        farIm.acceptMimeType(1)
        // Lets the app's pending registration work run before sam sends.
        ImTestAccounts.idle()

        farIm.sendMessage("sip:tia@127.0.0.1", "hello tia", 1, "IM")

        val imData = BriaGraph.imData
        val key = "SIP|tia@127.0.0.1|sam@127.0.0.1"
        // The safe-call chain is null until the conversation and a message exist, and "== true"
        // turns that null into false so polling continues.
        assertTrue("tia's conversation with sam gets the message", waitFor {
            imData.getConversationByParticipants(key)
                ?.let { imData.getLastMessageForConversation(it.id) }?.let { it.message == "hello tia" && it.isIncoming } == true
        })

        // The reply reuses tia's key, so it belongs to the same conversation as the incoming
        // message.
        chatApi.sendMessage(ParticipantsSet(setOf(Participant(key))), "hi sam", ImConversationData.Kind.Sip)

        assertTrue("sam's phone gets the reply", waitFor { "hi sam" in farReceived })
        // After sam has the reply, the conversation's last row must be that reply, stored as
        // outgoing.
        val reply = imData.getLastMessageForConversation(imData.getConversationByParticipants(key)!!.id)!!
        assertTrue(reply.message == "hi sam" && reply.isOutgoing)
    }
}
