package com.lanvino.common.briaapi

/**
 * Told of the user's answer to a client's request to use the control API.
 */
interface AccessListener {
    fun onAllowed(userAgent: String)

    fun onDeclined(userAgent: String)
}
