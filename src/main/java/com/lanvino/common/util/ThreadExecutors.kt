package com.lanvino.common.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.lanvino.common.threads.SingleThreadScheduledAndLoggedExecutor
import org.threeten.bp.Duration
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's shared threads: a pool for background work, one thread for light work, one looper
 * thread (for listeners that need a Looper) and the main thread for foreground work.
 */
object ThreadExecutors {

    private val mWorkCounter = AtomicInteger()

    private val mWorkExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "Work-" + mWorkCounter.incrementAndGet()).apply { isDaemon = true }
    }

    private val mDelayedWorkExecutor = SingleThreadScheduledAndLoggedExecutor("DelayedWork")

    private val mLightWorkExecutor = SingleThreadScheduledAndLoggedExecutor("LightWork")

    private val mLooperThread: HandlerThread by lazy {
        HandlerThread("Background-looper").apply { start() }
    }

    private val mBackgroundHandler: Handler by lazy { Handler(mLooperThread.looper) }

    private val mMainHandler = Handler(Looper.getMainLooper())

    /** Runs the work on a pool thread. */
    @JvmStatic
    fun scheduleWork(runnable: Runnable) {
        mWorkExecutor.execute(logged(runnable))
    }

    /** Runs the work on a pool thread after the delay. */
    @JvmStatic
    fun scheduleWorkWithDelay(delay: Duration, runnable: Runnable) {
        mDelayedWorkExecutor.schedule({ scheduleWork(runnable) }, delay.toMillis(), TimeUnit.MILLISECONDS)
    }

    /** Runs short work, one task after the other, on the light-work thread; false when refused. */
    @JvmStatic
    fun scheduleLightWork(runnable: Runnable): Boolean = try {
        mLightWorkExecutor.execute(runnable)
        true
    } catch (e: RejectedExecutionException) {
        Log.e("scheduleLightWork - rejected", e)
        false
    }

    /** Runs the work on the main thread; false when the main looper is gone. */
    @JvmStatic
    fun scheduleForegroundWork(runnable: Runnable): Boolean = mMainHandler.post(runnable)

    @JvmStatic
    fun scheduleForegroundWork(runnable: Runnable, delayMs: Int): Boolean =
        mMainHandler.postDelayed(runnable, delayMs.toLong())

    /** Runs the work on the background thread that has a Looper. */
    @JvmStatic
    fun scheduleOnThreadWithLooper(runnable: Runnable) {
        mBackgroundHandler.post(runnable)
    }

    /** The Handler of the background looper thread. */
    @JvmStatic
    fun getBackgroundHandler(): Handler = mBackgroundHandler

    /** An Executor over the background looper thread. */
    @JvmStatic
    fun getExecutor(): Executor = Executor { mBackgroundHandler.post(it) }

    private fun logged(runnable: Runnable) = Runnable {
        try {
            runnable.run()
        } catch (e: RuntimeException) {
            Log.e("scheduleWork - task failed", e)
        }
    }
}
