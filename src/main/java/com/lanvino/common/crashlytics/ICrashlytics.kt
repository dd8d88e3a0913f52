package com.lanvino.common.crashlytics

/**
 * Where non-fatal problems and context lines go for crash reporting.
 */
interface ICrashlytics {
    fun logNonFatalIssue(tag: String, message: String)

    fun logNonFatalException(throwable: Throwable)

    fun logContextInfo(tag: String, message: String)

    fun log(message: String)
}
