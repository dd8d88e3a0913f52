package com.lanvino.common

/**
 * The application of the tests that start the controllers they test by their own calls (as CallRig does): all of
 * BriaApplication's start but the controller/SIP stack threads, which would race the test's own calls.
 */
class BriaTestApplication : BriaApplication() {
    override fun startControllersAndSipStack() {}
}
