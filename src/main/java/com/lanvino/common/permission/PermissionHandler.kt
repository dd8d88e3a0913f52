package com.lanvino.common.permission

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanvino.common.util.Log
import java.lang.ref.WeakReference

/**
 * Checks of Android permissions, and requests of them made by code that has no screen: the
 * request goes to the activity in front, which gets the answer with the request code as usual.
 */
object PermissionHandler {

    private var mResumedActivity = WeakReference<Activity>(null)

    private val activityTracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            mResumedActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            if (mResumedActivity.get() === activity) mResumedActivity = WeakReference(null)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /** Follows which activity is in front, for notify. */
    @JvmStatic
    fun init(application: Application) {
        application.unregisterActivityLifecycleCallbacks(activityTracker)
        application.registerActivityLifecycleCallbacks(activityTracker)
    }

    @JvmStatic
    fun checkPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** The permissions of the group the given one belongs to are granted with it. */
    @JvmStatic
    fun checkPermissionForGroup(context: Context, permission: String): Boolean = checkPermission(context, permission)

    /** Those of the permissions that are not granted. */
    @JvmStatic
    fun checkMultiplePermissions(context: Context, permissions: Collection<String>): MutableSet<String> =
        permissions.filterTo(LinkedHashSet()) { !checkPermission(context, it) }

    /**
     * A job needs the permission: the activity in front shows why and asks for it with the
     * request code. Without an activity in front the need is only logged.
     */
    @JvmStatic
    fun notify(permission: String, requestCode: Int, explanation: String?) {
        val activity = mResumedActivity.get()
        if (activity == null || activity.isFinishing) {
            Log.w("notify - no activity in front to ask for $permission ($requestCode): $explanation")
            return
        }
        activity.runOnUiThread {
            if (!explanation.isNullOrEmpty()) {
                Toast.makeText(activity, explanation, Toast.LENGTH_LONG).show()
            }
            ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        }
    }
}
