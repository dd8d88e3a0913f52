package com.lanvino.common.kotlin

import com.lanvino.common.util.Log

/**
 * Runs the block; an exception it throws is logged and goes no further.
 */
inline fun catch_(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Log.e("catch_ - exception", e)
    }
}
