/*
 * Turns an XMPP error code into user-facing text taken from Android string resources. Each known
 * code from 2 to 16 maps to a fixed resource, and code 1 gives no text at all.
 */
package com.lanvino.common.controller.accounts.core.registration.channels

import android.content.Context
import com.lanvino.common.R
import com.lanvino.common.util.Log

object XmppCommon {
    /**
     * Returns null only for code 1, so callers must treat null as "nothing to show" rather than as
     * a failure of the lookup.
     */
    fun getXmppErrorDescription(context: Context, errorCode: Int): String? {
        return when (errorCode) {
            1 -> null
            2 -> context.getString(R.string.msgNoHandlerSet)
            3 -> context.getString(R.string.msgIOError)
            4 -> context.getString(R.string.msgDNSError)
            5 -> context.getString(R.string.tUnknownHost)
            6 -> context.getString(R.string.msgConnectionRefused)
            7 -> context.getString(R.string.msgAlreadyEnabled)
            8 -> context.getString(R.string.msgNotEnabled)
            9 -> context.getString(R.string.msgAlreadyConnected)
            10 -> context.getString(R.string.msgNotConnected)
            11 -> context.getString(R.string.msgParseError)
            12 -> context.getString(R.string.msgStreamError)
            13 -> context.getString(R.string.msgTLSFailed)
            14 -> context.getString(R.string.msgCompressionFailed)
            15 -> context.getString(R.string.msgNoSupportedAuth)
            16 -> context.getString(R.string.msgFailedToAuthenticate)
            else -> {
                // Any code outside 1–16 is logged as a bug. It still yields readable text: the
                // generic login-error string with the raw number appended, so code 42 gives that
                // string followed by "42".
                Log.bug("getXmppErrorDescription - unknown error: $errorCode")
                context.getString(R.string.tLoginError) + errorCode
            }
        }
    }
}
