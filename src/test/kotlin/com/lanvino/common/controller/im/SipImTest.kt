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
 * J24: a SIP instant message (SIP MESSAGE) from one local account reaches the other and is kept, for both sides,
 * in the IM database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SipImTest {

    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    @Test
    fun aSipMessageReachesTheOtherLocalAccountAndIsStoredForBoth() {
        val chatApi = BriaGraph.chatApi
        ImTestAccounts.startRegistration()
        ImTestAccounts.sip("sam")
        ImTestAccounts.sip("tia")

        chatApi.sendMessage(ParticipantsSet(setOf(Participant("SIP|sam@127.0.0.1|tia@127.0.0.1"))), "hello tia", ImConversationData.Kind.Sip)

        val imData = BriaGraph.imData
        assertTrue("tia's conversation with sam gets the message", waitFor {
            imData.getConversationByParticipants("SIP|tia@127.0.0.1|sam@127.0.0.1")
                ?.let { imData.getLastMessageForConversation(it.id)?.message } == "hello tia"
        })
        val sent = imData.getConversationByParticipants("SIP|sam@127.0.0.1|tia@127.0.0.1")
        assertNotNull(sent)
        val sentMessage = imData.getLastMessageForConversation(sent!!.id)!!
        assertEquals("hello tia", sentMessage.message)
        assertTrue(sentMessage.isOutgoing)
        val received = imData.getLastMessageForConversation(imData.getConversationByParticipants("SIP|tia@127.0.0.1|sam@127.0.0.1")!!.id)!!
        assertTrue(received.isIncoming)
    }
}
