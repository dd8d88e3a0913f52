package com.lanvino.common.uiframework.screens

import androidx.viewbinding.ViewBinding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Screen base for Kotlin screens that collect flows while they are started.
 */
abstract class AbstractKotlinScreen<P : AbstractPresenter, B : ViewBinding> : AbstractScreen<P, B>() {

    /** Collects the flow on the main thread until the screen stops; call it from onStart. */
    fun <T> collectOnStart(flow: Flow<T>, action: suspend (T) -> Unit) {
        startStopScope.launch { flow.collect { action(it) } }
    }

    @JvmName("collectFlowOnStart")
    fun <T> Flow<T>.collectOnStart(action: suspend (T) -> Unit) = collectOnStart(this, action)

    fun showSnack(text: String) {
        Snackbar.make(layout, text, Snackbar.LENGTH_SHORT).show()
    }
}
