package com.lanvino.common.controller.phone.callrecording

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.rendator.sdk.pb.Conversation
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Recording a call: turned on in a connected call, the recording is kept under the call's name when
 * the call ends and the call-log entry names it; one shorter than AutoDeleteRecordingsUnderS is not kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallRecordingTest {
    private val rig = CallRig()

    @Before
    fun start() = rig.start()

    @After
    fun stop() = rig.stop()

    private fun connectedCallToBob(): com.lanvino.common.sdkwrapper.CallData {
        val alice = rig.register("alice")
        rig.far.register("bob")
        assertTrue(rig.phone.call("bob@127.0.0.1", alice, "", "test"))
        rig.await("bob's phone rings") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.far.lastCall("bob")!!.accept()
        val call = rig.callOf(alice)!!
        rig.await("connected") { call.callState == ECallStates.STATE_CONFIRMED }
        return call
    }

    @Test
    fun aRecordedCallLeavesItsRecordingInTheCallLog() {
        val call = connectedCallToBob()
        val recording = rig.phone.callRecordingModule

        assertTrue(recording.isTurnOnRecordingPossible())
        recording.turnOnCallRecording()
        assertTrue(call.isCallRecorded)
        assertTrue(recording.isTurnOffRecordingPossible())

        rig.phone.hangup(call.callId)
        rig.await("call ended") { rig.phone.callCount == 0 }

        val files = CallRecordingsStorage.getAllRecordingFileNames(rig.app)
        assertEquals(1, files.size)
        assertTrue(files[0].contains("bob"))
        rig.await("the call log names the recording") {
            runBlocking { BriaGraph.callLogRepo.getCallLogEntryWhereRecordingNameIs(files[0]) } != null
        }
        assertNotNull(CallRecordingsStorage.getFile(rig.app, files[0]))
    }

    @Test
    fun aRecordingShorterThanTheLimitIsNotKept() {
        BriaGraph.settings.set(ESetting.AutoDeleteRecordingsUnderS, 5)
        val call = connectedCallToBob()
        rig.phone.callRecordingModule.turnOnCallRecording()
        assertTrue(call.isCallRecorded)

        rig.phone.hangup(call.callId)
        rig.await("call ended") { rig.phone.callCount == 0 }
        assertTrue(CallRecordingsStorage.getAllRecordingFileNames(rig.app).isEmpty())
        assertFalse(rig.phone.callRecordingModule.isTurnOffRecordingPossible())
    }
}
