/*
 * Wraps a suspending lambda as a FlowCollector that passes each emitted value to it, in order.
 */
package com.lanvino.common.kotlin

import kotlinx.coroutines.flow.FlowCollector

internal class CollectOnStartCollector<T>(
    private val action: suspend (T) -> Unit
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        action(value)
    }
}
