package com.lanvino.common.crashlytics

/**
 * Crash reporting switched off: the reports stay in the app's own log (Log.fail already wrote
 * them there), nothing is sent.
 */
class CrashlyticsStub : ICrashlytics {
    override fun logNonFatalIssue(tag: String, message: String) {}

    override fun logNonFatalException(throwable: Throwable) {}

    override fun logContextInfo(tag: String, message: String) {}

    override fun log(message: String) {}
}
