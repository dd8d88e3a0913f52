/*
 * Drives the app's phone controller and a FarPhone through a CallRig rule. Each test registers
 * accounts, acts on one side, then hands a condition to the rig's await until the other side shows
 * the effect. Local state is read from the app's call object (callState, onHold); remote state
 * comes from FarPhone.state and lastCall, which report an account's newest conversation. The third
 * test leaves SIP aside and checks that a TAPI watcher of the native phone state keeps hearing
 * changes after another watcher detaches.
 */
package com.lanvino.common.controller.phone

import android.Manifest
import android.telephony.TelephonyManager
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.lanvino.common.tapi.ITAPIObserver
import com.lanvino.common.tapi.TAPI
import com.rendator.sdk.pb.Conversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Calls of the app on the SDK stand-in, with the stack started the way the initializer starts it: the
 * app's account alice dials bob, another account on the loopback server (a second phone, [FarPhone]),
 * whose phone rings and answers; hold, mute, DTMF and a blind transfer to carol change the call. And
 * the other way: bob calls alice, the app rings, answers and hangs up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class PhoneCallTest {

    /**
     * The annotation targets the getter so JUnit finds the rule on the Kotlin property; the rig
     * then sets up and tears down the stack around each test.
     */
    @get:Rule
    val rig = CallRig()
    /**
     * Both are getters, so each use reads the rig's current phone and far side rather than a value
     * captured when the test object was built.
     */
    private val phone get() = rig.phone
    private val far get() = rig.far

    /**
     * Checks are passed as lambdas so they can be evaluated again later, not just once.
     */
    private fun await(what: String, check: () -> Boolean) = rig.await(what, check)
    private fun register(user: String) = rig.register(user)
    private fun callOf(account: Account) = rig.callOf(account)

    @Test
    fun aDialledLocalAccountRingsAnswersAndTheCallIsControlled() {
        val alice = register("alice")
        far.register("bob")
        far.register("carol")

        // The boolean only says the dial was started; the ringing and answer are awaited
        // separately below.
        assertTrue(phone.call("bob@127.0.0.1", alice, "", "test"))
        await("bob's phone rings") { far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        val call = callOf(alice)!!
        // The far side answers through the SDK conversation itself, so the app sees a remote
        // answer.
        far.lastCall("bob")!!.accept()
        await("both sides talk") { call.callState == ECallStates.STATE_CONFIRMED && far.state("bob") == Conversation.ConversationState_Connected }

        phone.callsApi.hold()
        // Holding here shows on the far side as remoteHold on bob's newest conversation; both must
        // be true before the test goes on.
        await("held here, remote hold there") { call.onHold && far.lastCall("bob")!!.state.remoteHold }
        phone.callsApi.resume()
        await("resumed") { !call.onHold && !far.lastCall("bob")!!.state.remoteHold }

        phone.setMicrophoneMute(true)
        assertTrue(phone.isMicrophoneMuted)
        phone.setMicrophoneMute(false)
        assertFalse(phone.isMicrophoneMuted)

        // The tone is observed only through the log, so the awaited text "DTMF 1" must match the
        // log line written for it, or the wait never succeeds.
        phone.sendDtmf(call.callId, "1")
        await("the tone reaches the call") { ShadowLog.getLogs().any { it.msg.contains("DTMF 1") } }

        // FarPhone's transfer handler records the target, starts the conversation the SDK made for
        // it and ends the conversation with the app, so the app's call count drops to zero.
        phone.transfer(call.callId, "carol@127.0.0.1", alice)
        await("bob is asked to call carol") { far.transferRequests == listOf("sip:carol@127.0.0.1") }
        await("carol rings") { far.state("carol") == Conversation.ConversationState_RemoteOriginated }
        far.lastCall("carol")!!.accept()
        await("the transferred call is gone here") { phone.callCount == 0 }
        assertEquals(Conversation.ConversationState_Connected, far.state("carol"))
    }

    @Test
    fun anIncomingCallRingsIsAnsweredAndHungUp() {
        val alice = register("alice")
        far.register("bob")
        // The far side dials the app's account this time, so the app's call starts in the incoming
        // state.
        far.call("bob", "alice@127.0.0.1")
        await("alice's phone rings") { callOf(alice)?.callState == ECallStates.STATE_INCOMING }
        val call = callOf(alice)!!
        phone.incomingVoipCallAccepted(call.callId)
        await("answered") { call.callState == ECallStates.STATE_CONFIRMED && far.state("bob") == Conversation.ConversationState_Connected }
        phone.hangup(call.callId)
        // Both conditions are awaited together, so the hangup must end the app's call and reach
        // the far side as Ended.
        await("ended on both sides") { phone.callCount == 0 && far.state("bob") == Conversation.ConversationState_Ended }
    }

    @Test
    fun aNativeCallIsStillHeardWhenAnotherWatcherStopsWatching() {
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val telephony = BriaGraph.systemServices.telephonyManager
        // The executor runs each callback on the calling thread, so the state set at the end is
        // heard before the assertion runs.
        val tapi = TAPI(BriaGraph.permissionChecker, telephony) { it.run() }
        val heard = CopyOnWriteArrayList<Int>()
        // Both observers stay in locals for the whole test; they are attached weakly and would
        // otherwise be free for collection.
        val staying = ITAPIObserver { heard += it }
        val leaving = ITAPIObserver { }
        tapi.attachWeakObserver(staying)
        tapi.attachWeakObserver(leaving)
        // The state is set again on every check, so a change made before watching has begun is not
        // the only one sent.
        await("the native call state is watched") { shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING); heard.isNotEmpty() }

        tapi.detachObserver(leaving)
        // Clearing leaves only what is heard after the detach for the final assertion.
        heard.clear()
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        // Exactly one OFFHOOK entry is expected: the remaining watcher still hears the change
        // once.
        assertEquals(listOf(TelephonyManager.CALL_STATE_OFFHOOK), heard)
    }
}
