package com.lanvino.common.kotlin

/**
 * Makes the compiler check that a `when` covers every case, by using it as an expression:
 * `ensure exhaustive when (x) {...}`, `ensure { when (x) {...} }` or `when (x) {...}.ensure`.
 */
object ensure {
    infix fun <T> exhaustive(value: T): T = value

    inline operator fun <T> invoke(block: () -> T): T = block()
}

val <T> T.ensure: T
    get() = this
