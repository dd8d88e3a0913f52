/*
 * Handles errors that RxJava could not deliver to any subscriber. It first unwraps an
 * UndeliverableException to its cause and logs where the failing chain was assembled, if the debug
 * library recorded it. It then logs a warning and picks a path by exception type: ignore it,
 * report it through Log.fail, or report it and also pass it to the current thread's uncaught
 * exception handler.
 */
package com.lanvino.common.rx

import com.lanvino.common.controller.collaboration.rx.exceptions.CollabAccountException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceFailure
import com.lanvino.common.util.Log

import hu.akarnokd.rxjava2.debug.RxJavaAssemblyException

import io.reactivex.exceptions.UndeliverableException

import java.io.IOException
import java.net.SocketException
import java.util.concurrent.TimeoutException

private const val TAG = "RxJavaDefaultExceptionHandler"

internal object RxJavaDefaultExceptionHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // Unwrapping lets the type checks below see the real failure; if the wrapper has no cause,
        // ex is null and falls through to the else branch.
        val ex = when (error) {
            is UndeliverableException -> error.cause
            else -> error
        }

        // Log where the failing chain was assembled, if known
        val assemblyException = RxJavaAssemblyException.find(error)
        assemblyException?.let {
            Log.e(TAG, it.stacktrace())
        }

        Log.w(TAG, "Undeliverable error received from Rx, not sure what to do.", ex)

        // IO-style errors are dropped after the warning. NullPointerException,
        // IllegalArgumentException and any unlisted type are reported and then rethrown to the
        // thread's handler. IllegalStateException and the collaboration errors are only reported.
        when (ex) {
            is SocketException,
            is IOException,
            is InterruptedException,
            is TimeoutException -> {
                // ignore such exceptions.
            }
            is NullPointerException,
            is IllegalArgumentException -> {
                Log.fail(TAG, ex)
                // If the thread has no uncaught exception handler, the safe call skips the rethrow
                // and only the report remains.
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), ex)
            }
            is IllegalStateException -> {
                Log.fail(TAG, ex)
            }
            is CollabConferenceFailure,
            is CollabConferenceException,
            is CollabAccountException -> {
                Log.fail(TAG, ex)
            }
            else -> {
                Log.fail(TAG, ex)
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), ex)
            }
        }
    }

}
