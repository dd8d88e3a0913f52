package com.lanvino.common.push.fcm

/**
 * A message pushed through FCM that the user marked as read from its notification: its text, the
 * account that got it, the one that sent it and when it was sent.
 */
data class MessageToMarkAsRead(
    val message: String,
    val accountReceivedMessage: String,
    val accountSentMessage: String,
    val sentTime: Long
)
