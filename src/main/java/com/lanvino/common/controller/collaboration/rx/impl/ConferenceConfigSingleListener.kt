/*
 * Resolves the Single of a configuration query from the SDK's answer. It emits the config event on
 * success or a CollabConferenceFailure on a failure event, in each case only for its own
 * conference.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.ConferenceConfigEvent
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceConfig
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceConfigFailure

/**
 * Answers the configuration query.
 */
internal class ConferenceConfigSingleListener(
        accountId: Int,
        conferenceId: Int
) : ConferenceListenerSingle<EventHolder<ConferenceConfigEvent>>(accountId, conferenceId) {

    override fun onQueryConferenceConfig(api: SipVccsConferenceApi, event: OnQueryConferenceConfig?): Int {
        // Events for other conferences return 0 and leave the Single pending; a null event passes
        // this check.
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        // A null event, or one without a config, fails with FETCH_CONFIG_EVENT_MISSING. Otherwise
        // the config is wrapped with this listener's account and conference ids.
        val config = event?.conferenceConfigEvent
                ?: return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.FETCH_CONFIG_EVENT_MISSING))
        return emitSuccess(EventHolder(accountId, conferenceId, config))
    }

    override fun onQueryConferenceConfigFailure(api: SipVccsConferenceApi, event: OnQueryConferenceConfigFailure?): Int {
        // Uses the same conference filter as the success path; a null event fails with a null
        // reason and ConferenceErrorCode_Unknown.
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.onQueryConferenceConfigFailureReason,
                event?.onQueryConferenceConfigFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
