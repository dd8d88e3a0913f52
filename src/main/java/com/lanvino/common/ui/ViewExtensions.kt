/*
 * Adds View extensions for showing and hiding views and for attaching click and long-click
 * handlers. Each interaction is logged only after its handler returns, and an exception from a
 * handler becomes a logged error plus a long toast instead of a crash.
 */
package com.lanvino.common.ui

import android.view.View

import com.lanvino.common.R
import com.lanvino.common.metrics.UiInteractions
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log

var View.isVisible: Boolean
    get() = when (visibility) {
        View.VISIBLE -> true
        View.INVISIBLE, View.GONE -> false
        else -> {
            // A visibility value other than the three known constants is reported as a bug and
            // treated as visible.
            Log.bug("ViewExtensions", "Value $visibility is not supported")
            true
        }
    }
    set(value) {
        // Hiding uses GONE, so the view also gives up its layout space; setInvisible keeps the
        // space.
        visibility = if (value) View.VISIBLE else View.GONE
    }

fun View.isInvisible() = visibility == View.INVISIBLE
fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.onClick(handler: () -> Unit) {
    setOnClickListener {
        try {
            handler()
            // The click is recorded only when the handler finishes without throwing.
            UiInteractions.logClick(this)
        } catch (e: Exception) {
            // Intentional test crashes are rethrown instead of being swallowed
            if (e.message?.contains("Test crash") == true) throw e
            Log.e("setOnClickListener - exception", e)
            BriaGraph.toaster.toastLongWhenInForeground(BriaGraph.getString(R.string.tSomethingWrongTryAgain))
        }
    }
}

fun View.onLongClick(handler: (View) -> Unit) {
    setOnLongClickListener {
        try {
            handler(this)
            UiInteractions.logLongClick(this)
        } catch (e: Exception) {
            Log.e("setOnLongClickListener - exception", e)
            // The toast has its own try, so a failure while showing it is only logged.
            try {
                BriaGraph.toaster.toastLongWhenInForeground(BriaGraph.getString(R.string.tSomethingWrongTryAgain))
            } catch (e: Exception) { Log.e("setOnLongClickListener - exception", e) }
        }
        // The long click is reported as consumed even when the handler threw.
        true
    }
}
