package com.lanvino.common.controller.video

import android.Manifest
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.lanvino.common.observers.EMediaStatus
import com.rendator.sdk.pb.Conversation
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A video call (the feature bought): alice calls bob with video, bob answers with video, both sides carry it and the app
 * keeps the call's video data; stopping video in the call drops it on both sides.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class VideoCallTest {
    private val rig = CallRig()

    @Before
    fun start() {
        rig.start(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // video is a paid feature: bought by the test's own call
        BriaGraph.billingCtrl.onItemPurchasedStateChange(EBillingItem.VideoFeature, true, 1000L)
    }

    @After
    fun stop() = rig.stop()

    @Test
    fun aVideoCallCarriesVideoUntilItIsStopped() {
        val alice = rig.register("alice") { set(EAccountSetting.VideoEnabled, true) }
        rig.far.register("bob")

        assertTrue(rig.phone.callVideo("bob@127.0.0.1", alice, "", "test"))
        rig.await("bob's phone rings") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.far.answer("bob", video = true)
        val call = rig.callOf(alice)!!
        rig.await("connected with video") { call.callState == ECallStates.STATE_CONFIRMED && call.videoMediaStatus == EMediaStatus.ACTIVE }
        assertTrue(rig.far.hasVideo("bob"))
        assertNotNull(BriaGraph.videoController.getVideoData(call.callId))

        assertTrue(rig.phone.callsApi.canStopVideo())
        rig.phone.callsApi.stopVideo()
        rig.await("video stopped") { call.videoMediaStatus != EMediaStatus.ACTIVE }
        assertFalse(rig.far.hasVideo("bob"))
    }
}
