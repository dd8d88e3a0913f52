/*
 * Sends issues, exceptions and messages to Firebase Crashlytics, turning text issues into
 * exceptions with trimmed stack traces; each Firebase call sits in a try block so errors never
 * reach callers.
 */
package com.lanvino.common.crashlytics

import android.app.Application
import com.lanvino.common.util.Utils
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Firebase-backed implementation of [ICrashlytics]
 */
class CrashlyticsImpl(application : Application) : ICrashlytics {

	init {

		// Collection is switched on at construction, and every report carries a revision key from
		// Utils.Build.getRevision.
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
		FirebaseCrashlytics.getInstance().setCustomKey("revision",Utils.Build.getRevision(application))
	}

	override fun logNonFatalIssue(tag: String, message: String) {
		try {
			val t = RuntimeException("$tag $message")
			var stacktrace = t.stackTrace
			val nicerTrace = listOf("logNonFatalIssue", "CrashInDebug", "fail")
			// Drops up to three top frames whose method names contain one of these words, ignoring
			// case: a trace starting with logNonFatalIssue and then fail is reported starting at
			// the caller. Once the top frame doesn't match, later passes change nothing.
			repeat(3) {
				val sublistItem = stacktrace[0]
				if (nicerTrace.any { sublistItem.methodName.contains(it, true) }) {
					stacktrace = stacktrace.drop(1).toTypedArray()
				}
			}
			t.stackTrace = stacktrace
			logNonFatalException(t)
		} catch (t: Throwable) {
			// ignored
		}
	}

	override fun logNonFatalException(throwable: Throwable) {
		try {
			FirebaseCrashlytics.getInstance().recordException(throwable)
		} catch (t: Throwable) {
			// ignored
		}
	}

	override fun logContextInfo(tag: String, message: String) {
		log("$tag $message")
	}

	override fun log(message: String) {
		try {
			FirebaseCrashlytics.getInstance().log(message)
		} catch (t: Throwable) {
			// ignored
		}
	}
}
