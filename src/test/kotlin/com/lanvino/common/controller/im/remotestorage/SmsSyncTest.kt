/*
 * Sends an SMS through an SMS API account with remote sync on, and checks that a sync device
 * registered for the same account hears it. A reply synced from that device must land as an
 * incoming message in the app's single SMS conversation. The device's callbacks fill a concurrent
 * list that waitFor polls. The gateway is held in a field so @After can destroy it before the
 * accounts.
 */
package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Remotesync
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * SMS over an SMS API account: its messages travel through the remote sync server (the SDK
 * stand-in's). A message sent from the app reaches the server (the gateway side of the account hears
 * it) and is marked sent; an SMS the server delivers for the account is stored in the same
 * conversation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SmsSyncTest {
    private var gateway: SipRemoteSync? = null

    @After
    fun stop() {
        gateway?.destroy()
        ImTestAccounts.accounts.destroy()
    }

    @Test
    fun anSmsGoesOutThroughTheSyncServerAndTheAnswerComesIn() {
        // Remote sync is enabled before registration starts and before the SMS account is added.
        BriaGraph.settings.set(ESetting.FeatureRemoteSync, true)
        ImTestAccounts.startRegistration()
        ImTestAccounts.sms("5550100")
        val heard = CopyOnWriteArrayList<Remotesync.RemoteSyncItem>()
        // ":5550100" is the sync account name, and the reply item below carries the same string.
        gateway = ImTestAccounts.syncDevice(":5550100", heard)

        // Built from the own and remote addresses, the key names a conversation that the chat API
        // creates when sending.
        val key = BuddyKeyUtils.getNewBuddyKey(EAccountType.SmsApi, "5550100@127.0.0.1", "5550199@127.0.0.1")
        BriaGraph.chatApi.sendMessage(ParticipantsSet(setOf(Participant(key))), "are you there?", ImConversationData.Kind.SmsApi)

        assertTrue("the server gets the SMS", waitFor { heard.isNotEmpty() })
        // single() also fails the test if the server heard more than one item.
        val sent = heard.single()
        assertEquals(listOf("5550100", "5550199", "are you there?"), listOf(sent.from, sent.to, sent.content))
        val imData = BriaGraph.imData
        val conversation = imData.getAllConversationsByType(ChatType.SMS_API).single()
        // Polls until the last message reaches status 2, which the assertion's text calls sent.
        assertTrue("marked sent", waitFor { imData.getLastMessageForConversation(conversation.id)?.status == 2 })

        // The reply swaps from and to and reuses the sent item's conversationID, so it is tied to
        // the existing thread.
        gateway!!.syncItem(Remotesync.RemoteSyncItem().setAccount(":5550100").setItemType(2)
            .setFrom("5550199").setTo("5550100").setContent("yes").setContentType("text/utf8")
            .setConversationID(sent.conversationID).setClientID("reply-1").setClientTimestamp(System.currentTimeMillis()))

        assertTrue("the answer is in the conversation", waitFor {
            imData.getLastMessageForConversation(conversation.id)?.let { it.message == "yes" && it.isIncoming } == true
        })
        // Still one SMS conversation, so the reply joined the existing one instead of opening
        // another.
        assertEquals(1, imData.getAllConversationsByType(ChatType.SMS_API).size)
    }
}
