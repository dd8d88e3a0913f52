package com.lanvino.common

import android.os.Handler
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import com.lanvino.common.controller.accounts.core.Accounts
import kotlin.coroutines.ContinuationInterceptor

/**
 * The application of the tests that start the controllers they test by their own calls (as CallRig does): all of
 * BriaApplication's start but the controller/SIP stack threads, which would race the test's own calls.
 */
class BriaTestApplication : BriaApplication() {
    override fun startControllersAndSipStack() {}

    /**
     * Accounts.get keeps one instance for the process: an earlier test's application that used BriaGraph.accounts and
     * did not destroy them would hand this application its accounts, still bound to the old context and settings (a
     * push then found EnablePublicPush off there). They are destroyed first, as that test's own stop would have.
     */
    override fun onCreate() {
        val leftover = Accounts::class.java.getDeclaredField("Instance").apply { isAccessible = true }.get(null) as Accounts?
        leftover?.destroy()
        resumeComposeUiDispatcher()
        super.onCreate()
    }

    /**
     * Compose's main-thread dispatcher (one for the process, which runs Compose's global snapshot manager) posts one
     * handler message and one frame callback while it has work, and posts again only once they ran. Robolectric drops
     * both at the end of a test, so work queued then would leave it waiting on them for every later test (Compose
     * never getting idle): they are posted again here.
     */
    private fun resumeComposeUiDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        val callback = field("dispatchCallback").get(dispatcher)
        if (field("scheduledTrampolineDispatch").getBoolean(dispatcher)) (field("handler").get(dispatcher) as Handler).post(callback as Runnable)
        if (field("scheduledFrameDispatch").getBoolean(dispatcher)) dispatcher.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
    }
}
