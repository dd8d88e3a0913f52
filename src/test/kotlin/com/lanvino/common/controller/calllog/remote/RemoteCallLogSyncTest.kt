package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Conversation
import com.rendator.sdk.pb.Remotesync
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Remote call-log sync on the SDK stand-in's sync server, both ways: a call another device of
 * alice's account put on the server comes into the app's history (missed, unread); a call made here
 * goes to the server, reaches the other device, and the entry keeps the server's id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class RemoteCallLogSyncTest {

    @get:Rule
    val rig = CallRig()

    private fun await(what: String, check: () -> Boolean) = rig.await(what, check)

    /** Another device of alice's account, on the sync server; what it hears of is kept. */
    private fun otherDevice(heard: MutableList<Remotesync.RemoteSyncItem> = mutableListOf()) =
        ImTestAccounts.syncDevice(":alice@127.0.0.1", heard, BriaGraph.settings.getStr(ESetting.CallHistoryStrettoSyncUrl)!!, rig.sipPhone)

    private fun turnSyncOn() {
        BriaGraph.settings.set(ESetting.FeatureRemoteSync, true)
        BriaGraph.settings.set(ESetting.UseCallHistoryStrettoSync, true)
        BriaGraph.settings.set(ESetting.CallHistoryStrettoSyncPassword, "pw")
        val storage = BriaGraph.remoteCallLogStorage
        await("connected to the sync server") { storage.currentState == ERemoteSyncState.Connected }
    }

    /** The other device puts a missed call from bob on the server; sync is turned on and the call comes in. */
    private fun syncInAMissedCallFromBob(other: SipRemoteSync) {
        other.syncItem(Remotesync.RemoteSyncItem()
            .setAccount(":alice@127.0.0.1").setItemType(3).setState(3).setClientID("7")
            .setFrom("sip:bob@127.0.0.1").setTo(":alice@127.0.0.1").setClientTimestamp(System.currentTimeMillis())
            .setCallHistory(Remotesync.RemoteSyncCallHistory().setRemoteName("Bob")))
        turnSyncOn()
        await("the synced call is in the history") { BriaGraph.callLogRepo.all.blockingFirst().isNotEmpty() }
    }

    @Test
    fun aCallSyncedByAnotherDeviceComesIntoTheHistory() {
        rig.register("alice")
        val other = otherDevice()
        syncInAMissedCallFromBob(other)
        val call = BriaGraph.callLogRepo.all.blockingFirst().single()
        assertEquals(CallType.MISSED, call.callType)
        assertEquals("bob", call.number)
        assertEquals("Bob", call.remoteName)
        assertEquals(1, BriaGraph.callLogRepo.countOfUnreadMissedCalls.blockingFirst())
        other.destroy()
    }

    @Test
    fun aCallMarkedSeenWhileTheSyncServerIsAwayStaysInTheHistory() {
        rig.register("alice")
        val other = otherDevice()
        syncInAMissedCallFromBob(other)

        // Without a password there is no sync connection, so the seen mark waits in the queue.
        BriaGraph.settings.set(ESetting.CallHistoryStrettoSyncPassword, "")
        BriaGraph.callLogRepo.markAllRead().blockingAwait()
        fun queued() = BriaGraph.callLogDatabase.syncDao().getAllJoinedItemsBy(BriaGraph.settings.owner).subscribeOn(Schedulers.io()).blockingGet()
        assertTrue(queued().isNotEmpty())
        BriaGraph.settings.set(ESetting.CallHistoryStrettoSyncPassword, "pw")
        await("the queued seen mark is sent") { queued().isEmpty() }
        assertEquals(1, BriaGraph.callLogRepo.all.blockingFirst().size)
        other.destroy()
    }

    @Test
    fun aCallMadeHereGoesToTheServer() {
        val alice = rig.register("alice")
        rig.far.register("bob")
        turnSyncOn()
        val heard = CopyOnWriteArrayList<Remotesync.RemoteSyncItem>()
        val other = otherDevice(heard)

        assertTrue(rig.phone.call("bob@127.0.0.1", alice, "", "test"))
        await("bob's phone rings") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.phone.hangup(rig.callOf(alice)!!.callId)
        await("the call is over") { rig.phone.callCount == 0 }

        await("the other device hears of the call") { heard.isNotEmpty() }
        val item = heard.single()
        val logged = BriaGraph.callLogRepo.all.blockingFirst().single()
        assertEquals(":alice@127.0.0.1", item.account)
        assertEquals(toSdkCallType(logged.callType), other.GetCallHistoryTypeHelper(item.state))
        assertEquals("bob", item.to)
        await("the entry keeps the server's id") { BriaGraph.callLogRepo.all.blockingFirst().single().serverId == item.serverID }
        other.destroy()
    }
}
