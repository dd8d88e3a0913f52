package com.lanvino.common.kotlin

import com.lanvino.common.rx.GenericSignal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * A shared flow that keeps its latest value for new collectors and starts with initialValue,
 * emitted in scope. Emitting never suspends: an older value is dropped for the newer one.
 */
fun <T> MutableSharedFlowWithInitialValue(scope: CoroutineScope, initialValue: T): MutableSharedFlow<T> =
    MutableSharedFlow<T>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST).also { flow ->
        scope.launch(start = CoroutineStart.UNDISPATCHED) { flow.emit(initialValue) }
    }

/**
 * A shared flow of signals that already holds one signal, so a collector starts at once.
 */
fun SignalFlowWithInitialValue(): MutableSharedFlow<GenericSignal> =
    MutableSharedFlow<GenericSignal>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST).also {
        it.tryEmit(GenericSignal)
    }
