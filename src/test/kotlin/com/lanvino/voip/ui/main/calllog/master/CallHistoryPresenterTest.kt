package com.lanvino.voip.ui.main.calllog.master

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.GenericSubItem
import com.rendator.sdk.pb.Conversation
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The history tab's presenter over a real call on the SDK stand-in: the call PhoneController logged
 * is listed as a group with its direction and duration, is called back from the list, and deleting
 * the group empties the history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallHistoryPresenterTest {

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
    fun aFinishedCallIsListedCalledBackAndDeleted() {
        val alice = rig.register("alice")
        rig.far.register("bob")
        assertTrue(rig.phone.call("bob@127.0.0.1", alice, "", "test"))
        await("bob's phone rings") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.far.lastCall("bob")!!.accept()
        await("talking") { rig.far.state("bob") == Conversation.ConversationState_Connected }
        Thread.sleep(1100)
        rig.phone.hangup(rig.callOf(alice)!!.callId)
        await("the call is over") { rig.phone.callCount == 0 }

        val history = BriaGraph.presenterManager.getOrCreate("history", CallLogMasterPresenter::class.java)
        var shown: List<CallLogItemBase> = emptyList()
        history.listUpdate.onEach { shown = it.first }.launchIn(history.scope)
        await("the call is listed") { shown.size == 1 }
        val group = shown.single() as SipGroupItem
        assertEquals("bob", group.getName(BriaGraph.settings))
        val call = group.getItems().single() as GenericSubItem
        assertEquals(CallType.OUTGOING, call.callType)
        assertTrue(call.isCallDurationVisible && call.durationSeconds >= 1)

        // call back from the history
        history.onMenuCall(0)
        await("bob rings again") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.phone.hangup(rig.callOf(alice)!!.callId)
        await("both calls are in one group") { (shown.singleOrNull() as? SipGroupItem)?.getItems()?.size == 2 }

        history.onMenuDelete(0)
        await("the history is empty") { shown.isEmpty() && BriaGraph.callLogRepo.all.blockingFirst().isEmpty() }
    }
}
