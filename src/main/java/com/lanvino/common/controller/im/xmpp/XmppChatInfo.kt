package com.lanvino.common.controller.im.xmpp

import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppChat

/**
 * An SDK chat started for one conversation: the chat object, the remote user@domain and the
 * account it runs on.
 */
data class XmppChatInfo(
    val xmppChat: XmppChat,
    val remoteAddress: String,
    val xmppAccount: XmppAccount,
    val imConversationData: ImConversationData
)
