/*
 * Runs submitted tasks on one dedicated Android HandlerThread that is started at construction. Any
 * Exception a task throws is logged and swallowed. Calls made from that thread run inline, and
 * calls from other threads are queued on its looper in posting order.
 */
package com.lanvino.common.pushtotalk

import android.os.Handler
import android.os.HandlerThread
import com.lanvino.common.util.Log
import java.util.concurrent.Executor

class PttExecutor : Executor {

    private val handlerThread: HandlerThread = HandlerThread("PttExecutor")
    private val handler: Handler

    init {
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    override fun execute(command: Runnable) {
        if (Thread.currentThread() != handlerThread) {
            handler.post {
                try {
                    command.run()
                } catch (e: Exception) {
                    Log.e(e.message, e)
                }
            }
        } else {
            try {
                command.run()
            } catch (e: Exception) {
                Log.e(e.message, e)
            }
        }
    }
}
