package com.lanvino.common.uiframework

import android.content.Intent
import com.lanvino.common.modules.BriaGraph

/**
 * Decides which intents the app acts on when they reach an activity or are forwarded to it
 * (e.g. by the splash screen). An intent is valid when it names no other app's component, grants
 * no URI permission, and is either aimed at this app's components or carries an action the app
 * handles.
 */
object IntentResolver {

    private val handledActions = setOf(
        Intent.ACTION_MAIN,
        Intent.ACTION_VIEW,
        Intent.ACTION_CALL,
        Intent.ACTION_DIAL,
        Intent.ACTION_CALL_BUTTON,
        Intent.ACTION_SENDTO,
        Intent.ACTION_SEND,
        Intent.ACTION_SEND_MULTIPLE,
    )

    private const val URI_GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION or
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION

    @JvmStatic
    fun isValidIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        if (intent.flags and URI_GRANT_FLAGS != 0) return false
        val component = intent.component
        if (component != null) {
            return component.packageName == BriaGraph.application.packageName
        }
        return intent.action in handledActions
    }
}
