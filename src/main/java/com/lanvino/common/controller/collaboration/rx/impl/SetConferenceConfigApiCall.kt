/*
 * Packs a conference configuration write into a function that takes the SDK API and returns its
 * result code.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigFlags
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigValues
import com.rendator.sdk.SipVccsConferenceApi

/**
 * Writes the flagged values into the conference's configuration.
 */
internal class SetConferenceConfigApiCall(
        private val accountId: Int,
        private val conferenceId: Int,
        private val values: ConferenceConfigValues,
        private val flags: ConferenceConfigFlags
) : (SipVccsConferenceApi) -> Int {
    /**
     * values is converted to its nano form and sent whole, with flags.mask marking which of its
     * fields are written; the SDK's int result is returned unchanged.
     */
    override fun invoke(api: SipVccsConferenceApi): Int =
            api.setConferenceConfig(accountId, conferenceId, values.toNano(), flags.mask)
}
