package com.lanvino.common.metrics

import android.view.View
import com.lanvino.common.util.Log

/**
 * Writes the user's taps to the verbose log, by the id name of the view tapped.
 */
object UiInteractions {
    @JvmStatic
    fun logClick(view: View) {
        Log.v("UiInteractions", "click: " + nameOf(view))
    }

    @JvmStatic
    fun logLongClick(view: View) {
        Log.v("UiInteractions", "long click: " + nameOf(view))
    }

    private fun nameOf(view: View): String =
        if (view.id == View.NO_ID) view.javaClass.simpleName
        else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString())
}
