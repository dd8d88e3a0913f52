/*
 * Turns the push-to-talk session stream into text and visibility descriptors for a call screen,
 * and passes user actions on to the push-to-talk, audio and permission services. Every
 * collaborator is looked up from BriaGraph on each access. Each text or call-button flow builds a
 * new pipeline from pttConversations.sessionObservable, converting the Rx stream to a Flow and
 * mapping every PttSession variant to a descriptor. twoWayCall combines the session with the sip
 * URI resolved through getPttContactData. Volume is exchanged with the slider as a 0..1 fraction
 * of the voice-call stream's index range.
 */
package com.lanvino.voip.ui.ptt

import android.Manifest
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.AudioManager.STREAM_VOICE_CALL
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.annotation.RequiresApi

import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.pushtotalk.PttConversations
import com.lanvino.common.pushtotalk.PttConversations.PttSession
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.Ongoing.Direction
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.Ongoing.State
import com.lanvino.common.pushtotalk.PttConversations.PttSession.Some.SessionKind
import com.lanvino.common.pushtotalk.PttMute
import com.lanvino.common.pushtotalk.getPttContactData
import com.lanvino.common.uiframework.presenters.AbstractKotlinPresenter
import com.lanvino.common.util.Log
import com.lanvino.voip.R

import io.reactivex.Flowable

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asFlowable

class PttCallPresenter : AbstractKotlinPresenter() {

    /**
     * In every shown use, a hidden descriptor carries an empty string, so consumers can check
     * either visible or the text.
     */
    data class TwoWayCallDescriptor(val visible: Boolean, val sipUri: String)
    data class SubTextDescriptor(val visible: Boolean, val text: String)
    data class MainTextDescriptor(val visible: Boolean, val text: String)

    fun isMuteAllowed() = pttMute.isAllowed

    /**
     * These getters are not cached; each read asks BriaGraph again, so callers always see its
     * current instance.
     */
    val pttMute: PttMute get() = BriaGraph.getPttMute()
    private val audioManager: AudioManager get() = BriaGraph.getSystemServices().audioManager
    val pttConversations: PttConversations get() = BriaGraph.getPttConversations()
    private val pushToTalk get() = BriaGraph.getPushToTalk()
    internal val findContactByNumber get() = BriaGraph::findContactByNumber
    val xmppBuddies: XmppBuddies get() = BriaGraph.getXmppBuddies()

    /**
     * Bridges the push-to-talk state flow to an Rx Flowable for callers that consume Rx.
     */
    val callHeadsButtonVisible: Flowable<Boolean>
        get() {
            return pushToTalk.pttCallHeadsAllowedStateFlow
                .asFlowable()
        }

    /**
     * Builds an android.resource URI from the package name and raw resource id, then plays it
     * tagged as voice-communication speech; volumeAdjustedBySlider calls it after every volume
     * change.
     */
    private fun playSampleTone() {
        val uri = Uri.parse("android.resource://${context.packageName}/${R.raw.you_are_muted}")
        val ringtone = RingtoneManager.getRingtone(BriaGraph.getApplication(), uri)
        ringtone.audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
            .build()
        ringtone.play()
    }

    /**
     * Picks the first built-in speaker among the output devices as the communication device; if
     * there is none, the current device is left unchanged. Needs API level 31 (S) because
     * setCommunicationDevice does.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun setSpeakerAsOutput(audioManager: AudioManager) {
        val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        for (device in devices) {
            if (device.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                audioManager.setCommunicationDevice(device)
                return
            }
        }
    }

    /**
     * None hides the text, a channel session shows its channel id and a one-to-one session shows
     * the peer's resolved display name. Because the descriptors are data classes,
     * distinctUntilChanged drops sessions that yield the same text.
     */
    val mainText: Flow<MainTextDescriptor>
        get() {

            return pttConversations
                .sessionObservable
                .asFlow()
                .map { session ->
                    when (session) {
                        PttSession.None -> MainTextDescriptor(visible = false, text = "")
                        is PttSession.Some -> when (val sessionKind = session.sessionKind) {

                            is SessionKind.Channel -> MainTextDescriptor(
                                visible = true,
                                text = sessionKind.channelId
                            )

                            is SessionKind.OneToOne -> MainTextDescriptor(
                                visible = true,
                                text = sessionKind.identity.resolvedNameForDisplay
                            )

                        }
                    }
                }
                .distinctUntilChanged()

        }

    /**
     * flowOn moves the upstream session conversion and contact lookup onto the IO dispatcher.
     * Repeated URIs are not filtered here; twoWayCall deduplicates its own output.
     */
    val remotePartyPhoneNumber: Flow<String?>
        get() {

            return pttConversations
                .sessionObservable
                .asFlow()
                .map { session -> getPttContactData(session, xmppBuddies, findContactByNumber) }
                .map { contactData -> contactData.sipUri }
                .flowOn(Dispatchers.IO)

        }

    /**
     * This subscribes to sessionObservable twice: once directly and once through
     * remotePartyPhoneNumber.
     */
    val twoWayCall: Flow<TwoWayCallDescriptor>
        get() {

            val pttSession = pttConversations
                .sessionObservable
                .asFlow()

            // combine emits only after both flows have produced a value, then again whenever
            // either changes. For example, a one-to-one session whose number is "" or null stays
            // hidden, while "sip:a@b" makes the button visible with that URI.
            return combine(
                pttSession,
                remotePartyPhoneNumber
            ) { session, phoneNumber ->
                when (session) {
                    PttSession.None -> TwoWayCallDescriptor(visible = false, sipUri = "")
                    is PttSession.Some -> when (session.sessionKind) {
                        is SessionKind.Channel -> TwoWayCallDescriptor(visible = false, sipUri = "")
                        is SessionKind.OneToOne -> when {
                            phoneNumber.isNullOrEmpty() -> TwoWayCallDescriptor(visible = false, sipUri = "")
                            else -> TwoWayCallDescriptor(visible = true, sipUri = phoneNumber)
                        }
                    }
                }
            }.distinctUntilChanged()

        }

    /**
     * Tentative sessions are always hidden whatever their kind; only ongoing sessions show a
     * status line, chosen by state and, for Active and Talking, by direction.
     */
    val subText: Flow<SubTextDescriptor>
        get() {

            return pttConversations
                .sessionObservable
                .asFlow()
                .map { session ->
                    when (session) {

                        PttSession.None -> SubTextDescriptor(visible = false, text = "")
                        is PttSession.Some.Tentative -> when (session.sessionKind) {
                            is SessionKind.OneToOne -> SubTextDescriptor(visible = false, text = "")
                            is SessionKind.Channel -> SubTextDescriptor(visible = false, text = "")
                        }

                        is PttSession.Some.Ongoing -> when (session.state) {

                            State.Idle ->
                                SubTextDescriptor(visible = false, text = "")

                            State.Initiated ->
                                SubTextDescriptor(
                                    visible = true,
                                    text = getString(R.string.tPttConnecting)
                                )

                            // Once the session is established and nobody is speaking, an outgoing
                            // session prompts the user to press and hold, while an incoming one
                            // names the remote talker.
                            State.Active -> when (val direction = session.direction) {

                                is Direction.Outgoing ->
                                    SubTextDescriptor(
                                        visible = true,
                                        text = getString(R.string.tPttPressAndHoldToTalk)
                                    )

                                is Direction.Incoming -> SubTextDescriptor(
                                    visible = true,
                                    text = getString(
                                        R.string.tPttUserIsTalking,
                                        direction.identity.resolvedNameForDisplay
                                    )
                                )

                            }

                            // Talking differs from Active only for outgoing sessions, where it
                            // tells the local user to speak.
                            State.Talking ->
                                when (val direction = session.direction) {

                                    Direction.Outgoing -> SubTextDescriptor(
                                        visible = true,
                                        text = getString(R.string.tPttSpeakNow)
                                    )

                                    is Direction.Incoming -> SubTextDescriptor(
                                        visible = true,
                                        text = getString(
                                            R.string.tPttUserIsTalking,
                                            direction.identity.resolvedNameForDisplay
                                        )
                                    )
                                }

                            State.Ending ->
                                SubTextDescriptor(
                                    visible = true,
                                    text = getString(R.string.tPttDisconnecting)
                                )

                        }

                    }
                }
                .distinctUntilChanged()

        }

    /**
     * Gives the current voice-call volume as a fraction of its maximum. For example, an index of 3
     * out of 5 gives 0.6. A maximum of 0 would give NaN or infinity from the float division.
     */
    val volumeZeroToOneForSlider: Float get() {

        val maxVolume = audioManager.getStreamMaxVolume(STREAM_VOICE_CALL)
        val currentVolume = audioManager.getStreamVolume(STREAM_VOICE_CALL)
        return currentVolume.toFloat() / maxVolume.toFloat()

    }

    /**
     * Maps the mute flag to the matching toolbar icon. Repeated equal values are not filtered.
     */
    val muteButtonDrawable: Flow<Int>
        get() {
            return pttMute
                .isMutedStateFlow
                .map { muted ->
                    when (muted) {
                        true -> R.drawable.ic_ptt_toolbar_muted
                        false -> R.drawable.ic_ptt_toolbar_mute
                    }
                }
        }

    /**
     * Clears any push-to-talk notification when the screen starts.
     */
    fun onStart() {
        Log.d("PttCallPresenter", "onStart, dismissing notification.")
        BriaGraph.notificationPtt.dismissNotification()
    }

    fun startTwoWayCall(sipUri: String) {
        Log.d("PttCallPresenter", "Two way call requested.")

        // blockingFirst blocks the calling thread until the observable yields its first session.
        // While the local user is talking, the tap is dropped.
        if (pttConversations.sessionObservable.blockingFirst().isLocalUserTalking()) {
            Log.w("PttCallPresenter", "Outgoing and talking. Let's ignore this tap.")
            return
        }

        // The two-way call starts only once RECORD_AUDIO is granted; the denial callback does
        // nothing. 1003 is passed as the request code, along with a rationale string.
        mLazy.permissionHelper.executeDependingOnPermission(
            Manifest.permission.RECORD_AUDIO,
            { pttConversations.startTwoWayCall(sipUri) },
            { },
            1003,
            getString(R.string.tMicrophonePermissionDesc)
        )
    }

    fun volumeAdjustedBySlider(volumeZeroToOne: Float) {
        // The slider value is scaled to the stream's index range, then the sample tone is played.
        val maxVolume = audioManager.getStreamMaxVolume(STREAM_VOICE_CALL)
        // roundToInt rounds halves upward, so 0.5 with a maximum of 7 gives 3.5, which becomes
        // index 4. A flags value of 0 requests no system volume UI.
        audioManager.setStreamVolume(STREAM_VOICE_CALL, (volumeZeroToOne * maxVolume).roundToInt(), 0)
        playSampleTone()
    }
}
