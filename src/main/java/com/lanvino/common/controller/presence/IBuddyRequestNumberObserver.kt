package com.lanvino.common.controller.presence

/**
 * Told each time the number of pending buddy requests changes: the new count, then the count
 * before the change.
 */
interface IBuddyRequestNumberObserver {
    fun onBuddyRequestNumberChanged(newRequestCount: Int, allRequestsCount: Int)
}
