package com.lanvino.common.push.fcm

/**
 * A message shown from an FCM push before the XMPP account got it: the receiving account, the
 * sender (a JID, or the nickname in a chat room), the sender's unread count and the text.
 */
data class FcmMessage(
    val account: String,
    val messageSender: String,
    val unreadMessages: Int,
    val message: String
)
