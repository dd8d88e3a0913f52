package com.lanvino.common.controller.im.remotestorage

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.pb.Xmpp
import com.rendator.sdk.pb.Remotesync
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * XMPP chat kept on the remote sync server (the SDK stand-in's): a message hana sends goes to the
 * server, where her other device hears of it; a message her other device puts on the server comes
 * into the same conversation here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class XmppSyncTest {
    private val rig = CallRig()
    private var otherDevice: SipRemoteSync? = null
    private var farPhone: SipPhoneAndroid? = null

    @After
    fun stop() {
        otherDevice?.destroy()
        RxJavaPlugins.setIoSchedulerHandler(null)
        farPhone?.end()
        rig.stop()
    }

    /** hana's XMPP account, its chats synced with the sync server */
    private fun syncedHana() {
        BriaGraph.settings.set(ESetting.FeatureRemoteSync, true)
        rig.start()
        // the chat API builds the XMPP sync module, which follows the accounts' registration
        BriaGraph.chatApi
        val hana = ImTestAccounts.xmppSynced("hana")
        rig.await("hana's chats are synced") { BriaGraph.xmppSyncUiHelper.getState(hana) == ERemoteSyncState.Connected }
    }

    @Test
    fun aChatMessageGoesToTheSyncServerAndOneFromAnotherDeviceComesIn() {
        syncedHana()
        ImTestAccounts.xmpp("ivo")
        val heard = CopyOnWriteArrayList<Remotesync.RemoteSyncItem>()
        otherDevice = ImTestAccounts.syncDevice(":hana@127.0.0.1", heard, phone = rig.sipPhone)

        val key = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, "hana@127.0.0.1", "ivo@127.0.0.1")
        BriaGraph.chatApi.sendMessage(ParticipantsSet(setOf(Participant(key))), "kept on the server", ImConversationData.Kind.Xmpp)

        rig.await("the other device hears of the message") { heard.any { it.content == "kept on the server" } }
        val sent = heard.first { it.content == "kept on the server" }
        assertEquals(listOf(":hana@127.0.0.1", "hana@127.0.0.1", "ivo@127.0.0.1"), listOf(sent.account, sent.from, sent.to))

        // hana's conversation is paged in, as its screen does it, and so fetched from the server
        val imData = BriaGraph.imData
        val conversation = imData.getConversationByParticipants(key)!!
        imData.getNMessageWithOffsetForConversation(conversation.id, 0, 10)

        otherDevice!!.syncItem(Remotesync.RemoteSyncItem().setAccount(":hana@127.0.0.1").setItemType(0)
            .setFrom("hana@127.0.0.1").setTo("ivo@127.0.0.1").setContent("written on my tablet").setContentType("text/utf8")
            .setUniqueID("tablet-1:thread-1").setClientID("tablet-1:thread-1").setConversationID(sent.conversationID)
            .setClientTimestamp(System.currentTimeMillis()))

        rig.await("the tablet's message is in hana's conversation with ivo") {
            imData.getLastMessageForConversation(conversation.id)?.let { it.message == "written on my tablet" && !it.isIncoming } == true
        }
        // each message once: the sent one, fetched back from the server, is the row it was synced from
        assertEquals(listOf("kept on the server", "written on my tablet"),
            imData.getNMessageWithOffsetForConversation(conversation.id, 0, 10).map { it.message }.sorted())
    }

    @Test
    fun aSentMessageIsStoredOnceThoughItsConversationIsPagedBeforeTheIoThreadWrites() {
        syncedHana()
        // ole on a device of his own
        farPhone = SipPhoneAndroid(ImTestAccounts.app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
        val ole = XmppAccount.create(farPhone, Xmpp.XmppAccountSettings().setUsername("ole").setDomain("127.0.0.1").setPassword("pw"))
        ole.enable()
        rig.await("ole is online") { ole.isConnected }
        // the io thread's writes wait until the test lets them run
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }

        val key = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, "hana@127.0.0.1", "ole@127.0.0.1")
        BriaGraph.chatApi.sendMessage(ParticipantsSet(setOf(Participant(key))), "once", ImConversationData.Kind.Xmpp)
        val imData = BriaGraph.imData
        rig.await("the message is delivered") { imData.getConversationByParticipants(key)?.let { imData.getLastMessageForConversation(it.id)?.status } == 4 }
        val conversation = imData.getConversationByParticipants(key)!!
        fun handled() = ImTestAccounts.idle().also { BriaGraph.imExecutorService.submit {}.get() }
        handled() // the server's answers to the sync
        imData.sendToRemotes(FetchMoreMessages(conversation, 0, 10, true)) // its first page asked of the server, as its screen does
        handled()
        RxJavaPlugins.setIoSchedulerHandler(null)
        io.triggerActions()

        assertEquals(listOf("once"), imData.getNMessageWithOffsetForConversation(conversation.id, 0, 10).map { it.message })
    }
}
