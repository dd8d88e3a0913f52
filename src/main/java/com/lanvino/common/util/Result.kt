/*
 * Holds either a success value or a failure value, and callers branch on its two subclasses.
 */
package com.lanvino.common.util

sealed class Result<out TSuccess, out TFailure> {
    data class Success<out TSuccess, out TFailure>(val value: TSuccess): Result<TSuccess, TFailure>()
    data class Failure<out TSuccess, out TFailure>(val value: TFailure): Result<TSuccess, TFailure>()
}
