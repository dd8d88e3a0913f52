package com.lanvino.common.controller.collaboration.rx.exceptions

/**
 * The conference server answered a request with a failure event. errorCode is one of the
 * VccsConference.ConferenceErrorCode_* values.
 */
class CollabConferenceFailure(
        val accountId: Int,
        val conferenceId: Int,
        val reason: String?,
        val errorCode: Int
) : Exception(reason)
