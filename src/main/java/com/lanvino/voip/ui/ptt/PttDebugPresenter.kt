package com.lanvino.voip.ui.ptt

import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractKotlinPresenter
import kotlinx.coroutines.flow.Flow

/**
 * The push-to-talk debug dump: the service's settings, state and the endpoints it found.
 */
class PttDebugPresenter : AbstractKotlinPresenter() {

    /** The dump, again each time the endpoints are reported. */
    val debugInfos: Flow<String>
        get() = BriaGraph.pttDebug.getDebugTextStateFlow()

    /** Asks the service for the endpoints; the dump follows when they are reported. */
    fun queryEndpoints() {
        BriaGraph.pttService.queryEndpoints()
    }
}
