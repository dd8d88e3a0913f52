package com.lanvino.common.controller.im

import com.lanvino.common.sip.SipResponseCode

/**
 * Told of a message the server refused to deliver.
 */
fun interface IChatApiObserver {
    fun onMessageDeliveryFailed(error: SipResponseCode, errorText: String, conversationId: ConversationId)
}
