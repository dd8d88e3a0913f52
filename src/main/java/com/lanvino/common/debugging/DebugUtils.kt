package com.lanvino.common.debugging

import android.content.Intent
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log

/** Developer actions of the main menu's debug entries. */
object DebugUtils {

    /**
     * Restarts the app: starts its launcher activity in a new task, then ends this process
     * (controllers shut down first), so the app comes up fresh.
     */
    fun restart() {
        val application = BriaGraph.application
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)
        if (launch == null) {
            Log.e("DebugUtils - no launcher activity to restart with")
            return
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        application.startActivity(launch)
        application.die()
    }
}
