package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Asks for the XMPP account that joins the conference's chat room.
 */
internal class XmppAccountInfoApiCall(private val accountId: Int, private val conferenceId: Int, private val guestMode: Boolean) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.queryXMPPAccountInfo(accountId, conferenceId, guestMode)
}
