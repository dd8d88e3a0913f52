/*
 * Logs any throwable it receives at error level, prefixed with OnCreate.
 */
package com.lanvino.voip.ui.main.dialer

import com.lanvino.common.util.Log

internal object DialerScreenOnCreateErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Log.e("OnCreate - $e")
    }
}
