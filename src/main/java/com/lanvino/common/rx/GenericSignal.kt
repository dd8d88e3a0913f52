package com.lanvino.common.rx

/**
 * A signal that carries nothing: only that something changed.
 */
object GenericSignal {
    operator fun invoke(): GenericSignal = this
}
