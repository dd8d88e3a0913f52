package com.lanvino.common.util

/**
 * A state that must not happen: a debug build stops at once with an exception, a release build
 * reports it (Log.fail) and goes on.
 */
object CrashInDebug {
    @JvmStatic
    fun with(tag: String, message: String) {
        if (com.lanvino.voip.BuildConfig.DEBUG) throw IllegalStateException("$tag: $message")
        Log.fail(tag, message)
    }

    @JvmStatic
    fun with(tag: String, throwable: Throwable) {
        if (com.lanvino.voip.BuildConfig.DEBUG) throw IllegalStateException(tag, throwable)
        Log.fail(tag, throwable)
    }
}
