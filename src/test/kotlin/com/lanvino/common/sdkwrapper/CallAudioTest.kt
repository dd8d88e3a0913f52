package com.lanvino.common.sdkwrapper

import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.rendator.sdk.SipAudio
import com.rendator.sdk.pb.Audio.AudioCodecInfo
import com.rendator.sdk.android.SipAudioAndroid
import com.rendator.sdk.pb.Conversation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder

/**
 * The SIP stack's media side: once started, the SDK's codecs and audio devices are known to the app;
 * a call takes audio focus, its sound goes to the output the user picks, and focus is given back at
 * the end. The codec settings decide the codec the call uses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallAudioTest {
    private val rig = CallRig()

    @Before
    fun start() {
        // a phone with an earpiece (without one the app routes the "handset" to the speaker)
        val earpiece = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build()
        shadowOf(rig.app.getSystemService(AudioManager::class.java)).setOutputDevices(listOf(earpiece))
        rig.start()
    }

    @After
    fun stop() = rig.stop()

    @Volatile private var codecsSeen = 0
    private val sdkAudio get() = SipAudioAndroid.get(rig.sipPhone) as SipAudio
    private val audioManager get() = shadowOf(BriaGraph.systemServices.audioManager)

    @Test
    fun aCallTakesAudioFocusPlaysWhereTheUserPicksAndGivesFocusBack() {
        rig.stack.soundManager.getCodecs(object : SoundManager.AudioCodecCallback {
            override fun onCodecsLoaded(codecs: List<AudioCodecInfo>?) { codecsSeen = codecs!!.size }
        })
        rig.await("the SDK's codecs are known") { codecsSeen > 0 }
        assertTrue(rig.stack.soundManager.getAudioDevices()!!.isNotEmpty())

        val call = rig.connectedCallToBob()
        assertNotNull(audioManager.lastAudioFocusRequest)
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, audioManager.lastAudioFocusRequest.durationHint)

        rig.phone.setPhoneAudioOutput(EPhoneAudioOutput.eSpeakerPhone)
        assertEquals(EPhoneAudioOutput.eSpeakerPhone, rig.phone.phoneAudioOutput)
        assertEquals(2, sdkAudio.captureDeviceId)   // the loopback's speakerphone
        rig.phone.setPhoneAudioOutput(EPhoneAudioOutput.eHandsetEarpiece)
        assertEquals(EPhoneAudioOutput.eHandsetEarpiece, rig.phone.phoneAudioOutput)
        assertEquals(1, sdkAudio.captureDeviceId)   // the earpiece

        rig.phone.hangup(call.callId)
        rig.await("ended") { rig.phone.callCount == 0 }
        assertNotNull(audioManager.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun theCodecSettingsDecideTheCallsCodec() {
        for (setting in listOf(ESetting.OPUSFBWifi, ESetting.OPUSFBCell, ESetting.G722Wifi, ESetting.G722Cell, ESetting.G711uWifi, ESetting.G711uCell)) {
            BriaGraph.settings.set(setting, false)
        }
        rig.connectedCallToBob()
        val media = rig.far.lastCall("bob")!!.state.localMediaInfoList.first { it.mediaType == Conversation.MediaType_Audio }
        assertEquals("PCMA", media.audioCodec.plname)
    }
}
