package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Nothing to send: the server pushes voice activity updates to every subscriber, so the stream only
 * listens.
 */
internal object VoiceActivityChangesApiCall : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = 0
}
