/*
 * Turns the SDK's voice activity callbacks into an Observable stream for one conference, each
 * event wrapped with the account and conference ids. A null event ends the stream with an error
 * before any conference check. Events for other conferences are skipped, and the stream stays
 * open.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference.OnVoiceActivityChanged

/**
 * Passes on who is talking in the conference, and how loud.
 */
internal class VoiceActivityChangesObservableListener(
        accountId: Int,
        conferenceId: Int
) : ConferenceListenerObservable<EventHolder<OnVoiceActivityChanged>>(accountId, conferenceId) {

    override fun onVoiceActivityChanged(api: SipVccsConferenceApi, event: OnVoiceActivityChanged?): Int {
        if (event == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.VOICE_ACTIVITY_CHANGE_EVENT_MISSING))
        }
        if (event.vccsConferenceHandle != conferenceId) return 0
        // The whole SDK event is wrapped, not an inner payload.
        return emitNext(EventHolder(accountId, conferenceId, event))
    }
}
