package com.lanvino.common.controller.collaboration.rx.impl

import com.rendator.sdk.SipVccsConferenceApi

/**
 * Locks or releases the participants' mute, so muted participants cannot unmute themselves.
 */
internal class MuteLockApiCall(private val accountId: Int, private val conferenceId: Int, private val lock: Boolean) : (SipVccsConferenceApi) -> Int {
    override fun invoke(api: SipVccsConferenceApi): Int = api.setMuteLock(accountId, conferenceId, lock)
}
