package com.lanvino.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.crashlytics.Crashlytics
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.permission.PhoneStatePermissionObservable
import com.lanvino.common.startup.MainActivityDependencies
import com.lanvino.common.util.CpcExceptionHandler
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import java.lang.ref.WeakReference

/**
 * The application: sets up logging and the object graph, then starts the controllers and the
 * SIP stack in the background while the splash screen shows, and what MainActivity needs.
 */
open class BriaApplication : Application() {

    @Volatile
    private var mShuttingDown = false

    /** The activities created and not destroyed yet: foreground or background follows their lifecycles. */
    private val livingActivities = ArrayList<WeakReference<Activity>>()

    private val activityTracker = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            livingActivities.add(WeakReference(activity))
        }

        override fun onActivityDestroyed(activity: Activity) {
            livingActivities.removeAll { it.get() == null || it.get() === activity }
        }

        override fun onActivityResumed(activity: Activity) = recalcForeground()
        override fun onActivityStopped(activity: Activity) = recalcForeground()
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    private fun recalcForeground() = BriaGraph.backgroundOrForegroundObservable.run {
        setActivities(livingActivities.toList())
        recalc()
    }

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        BriaGraph.init(this)
        Log.initialize(this)
        Log.i("onCreate - " + Utils.Build.getApplicationName(this) + " " + Utils.Build.getFullVersion(this))
        PermissionHandler.init(this)
        registerActivityLifecycleCallbacks(activityTracker)
        PhoneStatePermissionObservable.reset()
        val settings = BriaGraph.settings
        Crashlytics.initialize(this, hasGoogleAppId(), settings)
        if (settings.getBool(ESetting.FeatureCpcCrashHandler)) {
            CpcExceptionHandler.register(this)
        }
        BriaGraph.theme.applyThemeAndTrackTheSetting(this)
        MainActivityDependencies.initialize(this)
        startControllersAndSipStack()
    }

    /**
     * Builds the controllers and starts the SIP stack on threads of their own; the splash shows
     * their progress. (A test host's application may leave them to the test.)
     */
    protected open fun startControllersAndSipStack() {
        ControllerAndSipStackInitializer.initialize(this)
    }

    /** Firebase services are configured only when the build carries a Google app id. */
    private fun hasGoogleAppId(): Boolean = resources.getIdentifier("google_app_id", "string", packageName) != 0

    /** True once die() was called: nothing new should start. */
    fun isApplicationShuttingDown(): Boolean = mShuttingDown

    /** Ends the application: stops the SIP stack and the SDK, shuts the controllers down, then the process. */
    fun die() {
        Log.i("die - shutting down")
        mShuttingDown = true
        ControllerAndSipStackInitializer.destroy()
        BriaGraph.shutdown()
        Process.killProcess(Process.myPid())
    }

    companion object {
        @Volatile
        private var sInstance: BriaApplication? = null

        @JvmStatic
        fun getInstance(): BriaApplication = sInstance ?: error("BriaApplication is not created yet")
    }
}
