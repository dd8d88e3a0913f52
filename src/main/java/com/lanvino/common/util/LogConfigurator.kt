/*
 * Sets up the shared Log facade from the build configuration when the application starts, then
 * keeps it in step with the user's logging settings. Setup follows a fixed order: enable or
 * disable logging, initialize with the context, choose the log file name, then choose the
 * destinations. After that, every settings emission reapplies the enable flag, level, filters and
 * rotation limits on a computation thread. shutdown() disposes that subscription.
 */
package com.lanvino.common.util

import android.app.Application
import android.os.Process
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.SettingsObservable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object LogConfigurator {
    private const val TAG = "LogConfigurator"
    /**
     * Internal, so other code in this module can reach the application context once setup has run.
     */
    internal var mContext: Application? = null
    private var mDisposable: Disposable? = null

    fun applyBuildConfigurationAndSettings(context: Application) {
        mContext = context
        AndroidLog.d(TAG, "initialize logging [start]")

        // Logging starts enabled only when Utils.canDisableLogs returns false; the settings
        // subscription below can override this later.
        Log.setEnabled(!Utils.canDisableLogs(context))

        AndroidLog.d(TAG, "onCreate(), pid = ${Process.myPid()}")

        Log.initialize(context)
        Log.setFileName(Utils.Build.getProjectName(context) + ".log")
        // 1: file destination, 2: Android system log
        Log.setDestination(1)
        Log.addDestination(2)

        Log.d("init() called, appContext = $this, pid = ${Process.myPid()}")

        Log.d("initialize logging [end]")

        // With RxJava 2 lambda subscribers, an exception thrown here, such as from a missing
        // setting hit by !!, disposes the subscription and goes to the error handler, so later
        // setting changes are no longer applied.
        mDisposable = SettingsObservable.getObservable()
                .observeOn(Schedulers.computation())
                .subscribe(
                        { s ->
                            Log.setEnabled(s!!.getBool(ESetting.EnableLogging))
                            Log.setLevel(s.getInt(ESetting.LogLevel))
                            Log.setFilter(s.getStr(ESetting.LogFilter)!!)
                            Log.setLogcatFilter(s.getStr(ESetting.AndroidLogFilter)!!)
                            Log.setRotatePeriod(s.getInt(ESetting.LogRotatePeriodHours))
                            Log.setMaxLogSize(s.getInt(ESetting.MaxLogSize))
                            Log.setRotatesKept(s.getInt(ESetting.RotatedLogsToKeep))
                        },
                        { e -> AndroidLog.e(TAG, "Settings observable error: $e") })
    }

    fun shutdown() {
        // Does nothing if applyBuildConfigurationAndSettings has not run yet.
        mDisposable?.dispose()
    }
}
