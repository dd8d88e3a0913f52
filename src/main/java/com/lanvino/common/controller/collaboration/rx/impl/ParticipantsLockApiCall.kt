package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Locks the conference against new participants, or opens it again.
 */
internal class ParticipantsLockApiCall(private val accountId: Int, private val conferenceId: Int, private val lock: Boolean) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setParticipantLock(accountId, conferenceId, lock)
}
