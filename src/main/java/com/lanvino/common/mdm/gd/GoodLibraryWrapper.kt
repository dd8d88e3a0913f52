package com.lanvino.common.mdm.gd

import android.app.Activity

/**
 * Hook for the BlackBerry Dynamics ("Good") MDM library. This build has no MDM library
 * (mdm.nomdm), so there is no fragment to start.
 */
object GoodLibraryWrapper {
    @JvmStatic
    fun startGdFragment(activity: Activity) {
        // No MDM library: nothing to attach to the activity.
    }
}
