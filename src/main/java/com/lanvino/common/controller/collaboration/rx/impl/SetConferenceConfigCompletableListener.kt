/*
 * Completes a Completable when the SDK confirms a configuration write for one conference, and
 * fails it on the failure event. A null confirmation is checked before the conference, so it fails
 * the stream whichever conference is pending. Confirmations for other conferences are ignored and
 * keep it waiting.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnSetConferenceConfig
import com.rendator.sdk.pb.VccsConference.OnSetConferenceConfigFailure

/**
 * Completes when the server has stored the new configuration.
 */
internal class SetConferenceConfigCompletableListener(
        accountId: Int,
        conferenceId: Int
) : ConferenceListenerCompletable(accountId, conferenceId) {

    override fun onSetConferenceConfig(api: SipVccsConferenceApi, event: OnSetConferenceConfig?): Int {
        if (event == null) {
            return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.SET_CONFIG_EVENT_MISSING))
        }
        if (event.vccsConferenceHandle != conferenceId) return 0
        return emitComplete()
    }

    override fun onSetConferenceConfigFailure(api: SipVccsConferenceApi, event: OnSetConferenceConfigFailure?): Int {
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        // The failure event's own reason and error code are passed on; if the event is null, the
        // reason is null and the code falls back to ConferenceErrorCode_Unknown.
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onSetConferenceConfigFailureReason,
                event?.onSetConferenceConfigFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
