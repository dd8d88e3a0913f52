/*
 * Gives a test a second conference participant that talks to the server through its own SDK phone
 * rather than through the app. The init block creates one account, configures and applies its
 * settings, registers a conference handler and only then enables the account. The handler is the
 * only writer of the shared state: a subscribe success stores the conference handle, a failure
 * stores the error code, and each participant-list update overwrites entries by participant
 * number. join starts the subscription, and requirePin, mute and kick act on whatever conference
 * handle is stored at the time of the call.
 */
package com.lanvino.common.controller.collaboration

import android.content.Context
import com.rendator.sdk.SipVccsAccountApi
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.handler.SipVccsConferenceHandler
import com.rendator.sdk.pb.VccsAccount
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.WebSocketSettings
import com.rendator.sdk.pb.nano.Vccsconference

/**
 * Another conference user in tests: a second SDK phone of the process with one VCCS account on the
 * loopback conference server, driven directly through the SDK. It keeps what the server tells it
 * about the participants of the conference it joined.
 */
class FarConference(context: Context, val user: String) {
    private val phone = SipPhoneAndroid(context, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
    private val accounts = SipVccsAccountApi.get(phone)
    private val conferences = SipVccsConferenceApi.get(phone)
    val account: Int = accounts.Create()
    /**
     * Stays -1 until onSubscribe reports a handle; requirePin, mute and kick pass the current
     * value as is, so before a successful join they pass -1.
     */
    var conference = -1
        private set
    /**
     * Stays -1 until a subscribe fails, then holds the error code of the latest failure.
     */
    var failureCode = -1
        private set
    /** participant number -> its last status */
    val participants = mutableMapOf<Int, VccsConference.ParticipantStatus>()

    init {
        accounts.ConfigureDefaultAccountSettings(account, VccsAccount.VccsAccountSettings()
            .setGroup(GROUP).setUserName(user).setPassword("pw").setDisplayName(user)
            .setWebSocketSettings(WebSocketSettings().setWebSocketURL(SERVER)))
        accounts.ApplySettings(account)
        conferences.addHandler(account, object : SipVccsConferenceHandler {
            override fun onSubscribe(api: SipVccsConferenceApi, event: VccsConference.OnSubscribe): Int {
                conference = event.vccsConferenceHandle
                return 0
            }

            override fun onSubscribeFailure(api: SipVccsConferenceApi, event: VccsConference.OnSubscribeFailure): Int {
                failureCode = event.subscribeFailureErrorCode
                return 0
            }

            override fun onParticipantListUpdated(api: SipVccsConferenceApi, event: VccsConference.OnParticipantListUpdated): Int {
                // Entries are only added or replaced, never removed, so the map keeps the last
                // status of every participant ever reported.
                event.participantListUpdatedEvent.participantListUpdatedEvent.forEach {
                    participants[it.participantStatus.participantNumber] = it.participantStatus
                }
                return 0
            }
        })
        accounts.Enable(account)
    }

    /** Joins the conference with this subscription code (the owner's user name). */
    fun join(code: String, pin: String = "") {
        // The outcome is not returned here; it arrives later through onSubscribe or
        // onSubscribeFailure, so callers must wait on conference or failureCode.
        conferences.subscribe(account, "", code, pin, 3, 0x13, "sip:$user@127.0.0.1", user, "en")
    }

    fun requirePin(pin: String) {
        conferences.setConferenceConfig(account, conference, Vccsconference.ConferenceConfigEvent.Config().apply { participantPin = pin }, 1)
    }

    fun mute(participant: Int, mute: Boolean) = conferences.muteParticipant(account, conference, participant, mute)

    fun kick(participant: Int) = conferences.kickParticipant(account, conference, participant)

    /**
     * The map keeps insertion order, so with duplicate display names the earliest reported
     * participant wins; the result is null when no name matches.
     */
    fun participantNamed(name: String): VccsConference.ParticipantStatus? = participants.values.firstOrNull { it.displayName == name }

    fun end() = phone.end()

    companion object {
        const val GROUP = "lanvino"
        const val SERVER = "wss://127.0.0.1:8990/lanvino"
    }
}
