/*
 * Registers two XMPP accounts on the loopback server, sends from one to the other through the chat
 * API, and reads both sides back from the IM database. Each side has its own conversation keyed
 * kind|own|remote, so one exchange appears under two mirrored keys. Once the receiver's copy is
 * found, the sender's row and the row directions are checked.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J24: a 1:1 XMPP message from one local account reaches the other and is kept, for both sides,
 * in the IM database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class XmppOneToOneChatTest {

    /**
     * Destroys both accounts after each test, whatever its outcome.
     */
    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    @Test
    fun aMessageReachesTheOtherLocalAccountAndIsStoredForBoth() {
        val chatApi = BriaGraph.chatApi
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")

        // hana owns this key, so the chat API sends from her account to ivo.
        chatApi.sendMessage(ParticipantsSet(setOf(Participant("XMPP|hana@127.0.0.1|ivo@127.0.0.1"))), "hello ivo", ImConversationData.Kind.Xmpp)

        val imData = BriaGraph.imData
        // The receiver's key swaps own and remote, and the chain stays null until ivo's
        // conversation exists.
        assertTrue("ivo's conversation with hana gets the message", waitFor {
            imData.getConversationByParticipants("XMPP|ivo@127.0.0.1|hana@127.0.0.1")
                ?.let { imData.getLastMessageForConversation(it.id)?.message } == "hello ivo"
        })
        val sent = imData.getConversationByParticipants("XMPP|hana@127.0.0.1|ivo@127.0.0.1")
        assertNotNull(sent)
        // hana's own copy of the message must be marked outgoing.
        val sentMessage = imData.getLastMessageForConversation(sent!!.id)!!
        assertEquals("hello ivo", sentMessage.message)
        assertTrue(sentMessage.isOutgoing)
        // The same text in ivo's conversation must be marked incoming.
        val received = imData.getLastMessageForConversation(imData.getConversationByParticipants("XMPP|ivo@127.0.0.1|hana@127.0.0.1")!!.id)!!
        assertTrue(received.isIncoming)
    }
}
