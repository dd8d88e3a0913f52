package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.rendator.sdk.SipRemoteSyncApi
import com.rendator.sdk.pb.Remotesync
import com.rendator.sdk.pb.WebSocketSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Remote call-log sync on the SDK stand-in's sync server: a call another device of alice's account
 * put on the server comes into the app's history once remote sync is turned on, unread and missed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaApplication::class)
class RemoteCallLogSyncTest {

    private val rig = CallRig()

    @Before
    fun start() = rig.start()

    @After
    fun stop() = rig.stop()

    /** The stand-in answers on other threads: polls up to 10 s. */
    private fun await(what: String, check: () -> Boolean) {
        repeat(1000) {
            rig.idle()
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(what, check())
    }

    @Test
    fun aCallSyncedByAnotherDeviceComesIntoTheHistory() {
        rig.register("alice")
        val url = BriaGraph.settings.getStr(ESetting.CallHistoryStrettoSyncUrl)
        val otherDevice = SipRemoteSyncApi.get(rig.sipPhone).create()
        otherDevice.configureSettings(Remotesync.RemoteSyncSettings()
            .setWsSettings(WebSocketSettings().setWebSocketURL(url)).setPassword("pw").addAccounts(":alice@127.0.0.1"))
        otherDevice.connect()
        otherDevice.syncItem(Remotesync.RemoteSyncItem()
            .setAccount(":alice@127.0.0.1").setItemType(3).setState(3).setClientID("7")
            .setFrom("sip:bob@127.0.0.1").setTo(":alice@127.0.0.1").setClientTimestamp(System.currentTimeMillis())
            .setCallHistory(Remotesync.RemoteSyncCallHistory().setRemoteName("Bob")))

        BriaGraph.settings.set(ESetting.FeatureRemoteSync, true)
        BriaGraph.settings.set(ESetting.UseCallHistoryStrettoSync, true)
        BriaGraph.settings.set(ESetting.CallHistoryStrettoSyncPassword, "pw")
        val storage = BriaGraph.remoteCallLogStorage
        await("connected to the sync server") { storage.currentState == ERemoteSyncState.Connected }

        await("the synced call is in the history") { BriaGraph.callLogRepo.all.blockingFirst().isNotEmpty() }
        val call = BriaGraph.callLogRepo.all.blockingFirst().single()
        assertEquals(CallType.MISSED, call.callType)
        assertEquals("bob", call.number)
        assertEquals("Bob", call.remoteName)
        assertEquals(1, BriaGraph.callLogRepo.countOfUnreadMissedCalls.blockingFirst())
        otherDevice.destroy()
    }
}
