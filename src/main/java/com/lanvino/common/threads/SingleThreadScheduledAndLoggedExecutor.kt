package com.lanvino.common.threads

import com.lanvino.common.util.Log
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * One named worker thread that runs tasks in order, now or later. A task that throws is logged
 * with the thread's name instead of vanishing in its Future.
 */
class SingleThreadScheduledAndLoggedExecutor(private val name: String) :
    ScheduledThreadPoolExecutor(1, { runnable -> Thread(runnable, name).apply { isDaemon = true } }) {

    override fun afterExecute(runnable: Runnable?, throwable: Throwable?) {
        super.afterExecute(runnable, throwable)
        var error = throwable
        if (error == null && runnable is Future<*> && runnable.isDone) {
            try {
                runnable.get()
            } catch (e: CancellationException) {
                // a cancelled task is no error
            } catch (e: ExecutionException) {
                error = e.cause
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        if (error != null) {
            Log.e(name, "Task failed", error)
        }
    }
}
