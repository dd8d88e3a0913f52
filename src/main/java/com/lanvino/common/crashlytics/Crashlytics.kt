/*
 * Gives the app one crash-reporting entry point that forwards every call to the current
 * implementation. Until initialize chooses the Firebase-backed one, calls go to the stub.
 */
package com.lanvino.common.crashlytics

import android.app.Application
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.Log

object Crashlytics : ICrashlytics
{
	private var crashlytics : ICrashlytics = CrashlyticsStub()

	fun initialize(application : Application, hasGoogleId : Boolean, settings: ISettingsReader<ESetting>) {
		// Both the feature setting and a Google id are needed; otherwise the current
		// implementation is kept, so a later failing call does not undo an earlier switch.
		if (settings.getBool(ESetting.FeatureCrashlytics) && hasGoogleId) {
			crashlytics = CrashlyticsImpl(application)
			Log.d("initialize - Using Firebase implementation.")
		}
		else {
			Log.d("initialize - Using stub implementation.")
		}
	}

	override fun logNonFatalIssue(tag: String, message: String) {
		crashlytics.logNonFatalIssue(tag,message)
	}

	override fun logNonFatalException(throwable: Throwable) {
		crashlytics.logNonFatalException(throwable)
	}

	override fun logContextInfo(tag: String, message: String) {
		crashlytics.logContextInfo(tag,message)
	}

	override fun log(message: String) {
		crashlytics.log(message)
	}
}
