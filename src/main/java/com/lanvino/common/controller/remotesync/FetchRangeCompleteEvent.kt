package com.lanvino.common.controller.remotesync

/**
 * The items of a fetched range, as the handler turned them into local items, with the request
 * they answer; deleted holds the server ids the range reports deleted.
 */
class FetchRangeCompleteEvent<T>(
    val requestId: Long,
    val offset: Int,
    val count: Int,
    val items: List<T>,
    val deleted: List<Long> = emptyList()
)
