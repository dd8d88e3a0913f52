/*
 * Ends a Single with the server's answer to a subscribe request for one account. No conference
 * handle exists before subscribing, so the listener holds -1 and matches success events by account
 * only. The result takes its conference handle from the event instead. Failure events are not
 * filtered, so any subscribe failure ends the Single with an error.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference
import com.rendator.sdk.pb.VccsConference.OnSubscribe
import com.rendator.sdk.pb.VccsConference.OnSubscribeFailure
import com.rendator.sdk.pb.VccsConference.SubscribeEvent

/**
 * Answers a subscription: the conference handle and the bridge to call, or the failure (a PIN is needed, the PIN is wrong, the conference is locked).
 */
internal class SubscribeSingleListener(
        accountId: Int
) : ConferenceListenerSingle<EventHolder<SubscribeEvent>>(accountId, -1) {

    override fun onSubscribe(api: SipVccsConferenceApi, event: OnSubscribe?): Int {
        if (event != null && event.vccsAccountHandle != accountId) return 0
        val subscribed = event?.subscribeEvent
                ?: return emitError(CollabConferenceException(accountId, conferenceId, SipVccsConferenceApiImpl.SUBSCRIBE_EVENT_MISSING))
        // The EventHolder carries the new conference handle from the event, not the -1 this
        // listener was built with.
        return emitSuccess(EventHolder(accountId, subscribed.vccsConferenceHandle, subscribed))
    }

    override fun onSubscribeFailure(api: SipVccsConferenceApi, event: OnSubscribeFailure?): Int {
        return emitError(CollabConferenceFailure(accountId, conferenceId, event?.subscribeFailureReason,
                event?.subscribeFailureErrorCode ?: VccsConference.ConferenceErrorCode_Unknown))
    }
}
