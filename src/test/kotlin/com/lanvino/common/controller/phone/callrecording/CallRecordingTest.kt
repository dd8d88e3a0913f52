/*
 * Checks the recording module against a connected call from the rig: one test turns recording on,
 * hangs up and follows the file into storage and the call log; the other sets a minimum length
 * first and expects nothing to be kept. Both wait for the call count to reach zero before reading
 * storage, since the file is handled when the call ends.
 */
package com.lanvino.common.controller.phone.callrecording

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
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
    /**
     * JUnit needs the rule on the getter; the rig starts and stops the call stack around each
     * test.
     */
    @get:Rule
    val rig = CallRig()

    @Test
    fun aRecordedCallLeavesItsRecordingInTheCallLog() {
        // The rig hands back an app call already confirmed with the far side.
        val call = rig.connectedCallToBob()
        val recording = rig.phone.callRecordingModule

        // Recording can be turned on only in a connected call; once on, the module reports that it
        // can be turned off.
        assertTrue(recording.isTurnOnRecordingPossible())
        recording.turnOnCallRecording()
        assertTrue(call.isCallRecorded)
        assertTrue(recording.isTurnOffRecordingPossible())

        rig.phone.hangup(call.callId)
        rig.await("call ended") { rig.phone.callCount == 0 }

        // Exactly one file is expected, and its name includes the remote user.
        val files = CallRecordingsStorage.getAllRecordingFileNames(rig.app)
        assertEquals(1, files.size)
        assertTrue(files[0].contains("bob"))
        // The call log is read through a suspend repository call, so runBlocking wraps it, and the
        // entry is awaited since it may be written after the call count drops.
        rig.await("the call log names the recording") {
            runBlocking { BriaGraph.callLogRepo.getCallLogEntryWhereRecordingNameIs(files[0]) } != null
        }
        assertNotNull(CallRecordingsStorage.getFile(rig.app, files[0]))
    }

    @Test
    fun aRecordingShorterThanTheLimitIsNotKept() {
        // The limit is 5 seconds; the call below is hung up right after recording starts, so its
        // recording is shorter and is dropped.
        BriaGraph.settings.set(ESetting.AutoDeleteRecordingsUnderS, 5)
        val call = rig.connectedCallToBob()
        rig.phone.callRecordingModule.turnOnCallRecording()
        assertTrue(call.isCallRecorded)

        rig.phone.hangup(call.callId)
        rig.await("call ended") { rig.phone.callCount == 0 }
        assertTrue(CallRecordingsStorage.getAllRecordingFileNames(rig.app).isEmpty())
        // With the call gone there is no recording left to turn off.
        assertFalse(rig.phone.callRecordingModule.isTurnOffRecordingPossible())
    }
}
