package com.lanvino.common.controller.collaboration.rx.entities

/**
 * An SDK event with the account and conference it belongs to. conferenceId is -1 when the
 * request was not made for one conference.
 */
data class EventHolder<T>(val accountId: Int, val conferenceId: Int, val event: T)
