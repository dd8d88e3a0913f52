/*
 * Ends a Single with the server's answer to a set-presenter request for one conference. A
 * confirmation for that conference succeeds even when it names a different participant. A screen
 * share command failure for that conference ends the Single with an error. A null confirmation is
 * an error at once, before any conference check.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.lanvino.common.util.Log
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnScreenShareCommandFailure
import com.rendator.sdk.pb.VccsConference.OnSetScreenSharePresenter

/**
 * Answers the request to make a participant the screen share presenter.
 */
internal class ScreenSharePresenterSingleListener(
        accountId: Int,
        conferenceId: Int,
        private val participantId: Int
) : ConferenceListenerSingle<EventHolder<OnSetScreenSharePresenter>>(accountId, conferenceId) {

    override fun onSetScreenSharePresenter(api: SipVccsConferenceApi, event: OnSetScreenSharePresenter?): Int {
        if (event == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.SCREENSHARE_PRESENTER_EVENT_MISSING))
        }
        // Confirmations for other conferences return 0 and leave the Single waiting.
        if (event.vccsConferenceHandle != conferenceId) return 0
        // A different presenter is only logged, so the caller still gets success and can read the
        // actual participant handle from the event.
        if (event.vccsConferenceParticipantHandle != participantId) {
            Log.e("Screen share presenter is ${event.vccsConferenceParticipantHandle}, not $participantId")
        }
        return emitSuccess(EventHolder(accountId, conferenceId, event))
    }

    override fun onScreenShareCommandFailure(api: SipVccsConferenceApi, event: OnScreenShareCommandFailure?): Int {
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        // A null failure event still fails the request, with the reason produced by the let call
        // skipped (null) and the unknown error code.
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.let(ScreenSharePresenterFailureReason),
                VccsConference.ConferenceErrorCode_Unknown))
    }
}
