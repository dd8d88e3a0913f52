package com.lanvino.common

import com.lanvino.common.controller.accounts.core.Accounts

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
        super.onCreate()
    }
}
