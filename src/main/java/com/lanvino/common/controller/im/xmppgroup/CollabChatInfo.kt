package com.lanvino.common.controller.im.xmppgroup

import com.lanvino.common.controller.im.v2.Jid
import com.rendator.sdk.XmppAccount

/**
 * A collab chat to start once the multi-user chat service of its account is known.
 */
data class CollabChatInfo(
    val roomId: Jid,
    val username: String,
    val password: String,
    val account: XmppAccount
)
