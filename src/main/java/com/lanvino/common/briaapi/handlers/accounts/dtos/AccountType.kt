/*
 * Lowercase constants name the account kinds a request may select.
 */
package com.lanvino.common.briaapi.handlers.accounts.dtos

enum class AccountType {
    sip,
    xmpp
}
