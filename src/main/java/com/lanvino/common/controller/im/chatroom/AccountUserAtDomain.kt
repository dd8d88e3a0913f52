package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.accounts.core.Account

/**
 * user@domain of the account (ChatInitializer imports it from here; Account's own member answers).
 */
fun Account.getUserAtDomain(): String = this.userAtDomain
