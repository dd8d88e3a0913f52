package com.lanvino.common.controller.collaboration.rx.exceptions

/**
 * A conference request could not be sent, or its answer came without the event it needs.
 * conferenceId is -1 for requests made before a conference is known.
 */
class CollabConferenceException(val accountId: Int, val conferenceId: Int, message: String?) : Exception(message)
