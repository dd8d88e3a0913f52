package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Makes a participant the one who shares the screen.
 */
internal class ScreenSharePresenterApiCall(private val accountId: Int, private val conferenceId: Int, private val participantId: Int) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setScreenSharePresenter(accountId, conferenceId, participantId)
}
