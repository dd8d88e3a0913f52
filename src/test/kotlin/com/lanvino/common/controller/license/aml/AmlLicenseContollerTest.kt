/*
 * Tests the market licence checker on its own, using a plain Application and a small observer that
 * counts allow and refuse callbacks. Constructing the checker starts a check whose refusal arrives
 * once the main looper is idled. Tests then push answers through allow and dontAllow, or ask again
 * with Refresh, and read isLicensed, the counts and the settings failure counter.
 */
package com.lanvino.common.controller.license.aml

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AmlLicenseContollerTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Read through Settings.get(app) each time, so the tests and the checker share one settings
     * store.
     */
    private val settings get() = Settings.get(app)

    /**
     * Counts each callback so tests can assert how many times each answer was reported.
     */
    private class Answers : IAmlLicenceObserver {
        var allowed = 0
        var notAllowed = 0
        override fun onAllow() { allowed++ }
        override fun onDontAllow() { notAllowed++ }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun licensedOnlyWhileTheMarketServiceAllows() {
        val answers = Answers()
        val aml = AmlLicenseContoller(app, answers, settings)
        idle() // the market service refuses
        assertFalse(aml.isLicensed)

        aml.allow(Policy.LICENSED)
        assertTrue(aml.isLicensed)
        assertEquals(1, answers.allowed)
        // An allow resets the stored failure count to 0.
        assertEquals(0, settings.getInt(ESetting.MarketLicenseFailures))

        aml.dontAllow(Policy.NOT_LICENSED)
        assertFalse(aml.isLicensed)
    }

    @Test
    fun notAllowedIsToldOnceRefusalsReachTheThreshold() {
        // Counter 0 and threshold 2: the first refusal counts 1 with no callback, and the Refresh
        // refusal counts 2 and reports one notAllowed.
        settings.set(ESetting.MarketLicenseFailures, 0)
        settings.set(ESetting.MarketLicenseFailuresTreshold, 2)
        val answers = Answers()
        val aml = AmlLicenseContoller(app, answers, settings)
        idle()
        assertEquals(0, answers.notAllowed)

        aml.Refresh()
        idle()
        assertEquals(1, answers.notAllowed)
        assertEquals(2, settings.getInt(ESetting.MarketLicenseFailures))
    }
}
