package com.lanvino.common.controller.collaboration.rx.exceptions

/**
 * A VCCS account action or event failed. accountId is the SDK account handle, or -2147483647 when
 * no account is known.
 */
class CollabAccountException(val accountId: Int, message: String?) : Exception(message)
