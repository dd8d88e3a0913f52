package com.lanvino.common.controller.im

import androidx.annotation.StringRes

/**
 * What came of sending a one-on-one message: queued for sending, or an error to show.
 */
sealed class SendMessageResultOneOnOne {
    object Ok : SendMessageResultOneOnOne()
    data class Error(@StringRes val messageId: Int) : SendMessageResultOneOnOne()
}
