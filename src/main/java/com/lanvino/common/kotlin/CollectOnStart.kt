package com.lanvino.common.kotlin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

/**
 * Collects this flow in a coroutine [Job] launched on [startStopScope], passing each value to [action].
 */
fun <T> Flow<T>.collectOnStart(startStopScope: CoroutineScope, action: suspend (T) -> Unit): Job =
    startStopScope.launch {
        // Every call launches a separate collection; cancel the returned Job to stop it.
        CollectOnStartCollector(action).also { lastCollector ->
            collect(lastCollector)
        }
    }

/**
 * The same as [Flow.collectOnStart], for callers that hand the flow in as the first argument.
 */
@JvmName("collectFlowOnStart")
fun <T> collectOnStart(flow: Flow<T>, startStopScope: CoroutineScope, action: suspend (T) -> Unit): Job =
    flow.collectOnStart(startStopScope, action)
