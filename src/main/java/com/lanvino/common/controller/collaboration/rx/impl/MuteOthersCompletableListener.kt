/*
 * Confirms muting or unmuting all other participants through either of two callbacks, whichever
 * arrives first for this conference. A participant list update with a payload runs MuteOthersCheck
 * with the requested state, then completes. A conference mode update completes only if it reports
 * muteAllChanged. Events of other conferences return 0 and leave the request waiting. A missing
 * participant payload or a conference mode failure ends the request with an error.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnConferenceModeUpdated
import com.rendator.sdk.pb.VccsConference.OnParticipantListUpdated
import com.rendator.sdk.pb.VccsConference.OnSetConferenceModeFailure

/**
 * Completes with the first participant update after muting or unmuting the others.
 */
internal class MuteOthersCompletableListener(
        accountId: Int,
        conferenceId: Int,
        private val mute: Boolean
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onParticipantListUpdated(api: SipVccsConferenceApi, event: OnParticipantListUpdated?): Int {
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        if (event?.participantListUpdatedEvent == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.MUTE_OTHERS_EVENT_MISSING))
        }
        MuteOthersCheck(mute).invoke(event)
        return emitComplete()
    }

    // With nobody else in the conference only the mode changes, so that confirms the request too.
    override fun onConferenceModeUpdated(api: SipVccsConferenceApi, event: OnConferenceModeUpdated?): Int {
        // A null mode event is ignored here rather than treated as an error, unlike in the
        // participant callback.
        if (event == null || event.vccsConferenceHandle != conferenceId || !event.muteAllChanged) return 0
        return emitComplete()
    }

    override fun onSetConferenceModeFailure(api: SipVccsConferenceApi, event: OnSetConferenceModeFailure?): Int {
        // Without an event, the reason is null and the code falls back to
        // ConferenceErrorCode_Unknown.
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onSetConferenceModeFailureReason,
                event?.onSetConferenceModeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
