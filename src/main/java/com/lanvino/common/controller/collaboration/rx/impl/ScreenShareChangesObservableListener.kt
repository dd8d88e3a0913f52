/*
 * Turns the SDK's screen share configuration callbacks into an Observable stream for one
 * conference. Updates for other conferences are skipped. A matching update has its configuration
 * wrapped with the account and conference ids and passed on. An update with no configuration ends
 * the stream with an error.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference.OnScreenShareConfigChanged
import com.rendator.sdk.pb.VccsConference.ScreenShareConfigEvent

/**
 * Passes on every screen share change of the conference.
 */
internal class ScreenShareChangesObservableListener(
        accountId: Int,
        conferenceId: Int
) : ConferenceListenerObservable<EventHolder<ScreenShareConfigEvent>>(accountId, conferenceId) {

    override fun onScreenShareConfigChanged(api: SipVccsConferenceApi, event: OnScreenShareConfigChanged?): Int {
        // A null event gets past this check and reaches the missing-configuration error below.
        if (event != null && event.vccsConferenceHandle != conferenceId) return 0
        val config = event?.screenShareConfigEvent
                ?: return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.SCREENSHARE_CHANGE_EVENT_MISSING))
        return emitNext(EventHolder(accountId, conferenceId, config))
    }
}
