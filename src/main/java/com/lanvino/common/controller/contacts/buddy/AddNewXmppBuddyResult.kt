package com.lanvino.common.controller.contacts.buddy

/**
 * Outcome of asking the roster to add a buddy; only OK means the request went to the server.
 */
enum class AddNewXmppBuddyResult {
    OK,
    BuddyAlreadyExists,
    AccountNotRegistered,
    InvalidAddress,
    OtherError
}
