/*
 * Tests LicenseController's market licence check through its private checker, reached by
 * reflection so tests can push answers directly. Idling the main looper delivers the checker's
 * first answer, which here is a refusal. The second test sets the failure counter and threshold in
 * settings and counts onLicenseNotAllowed calls on an attached observer.
 */
package com.lanvino.common.controller.license

import android.app.Application
import com.lanvino.common.BriaTestApplication
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.android.vending.licensing.Policy
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class LicenseControllerTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * The getter is private, so it is opened by reflection; onStartCtrl runs before it is invoked,
     * the order CallRig also keeps.
     */
    private fun aml(controller: LicenseController): AmlLicenseContoller {
        val getAml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
        controller.onStartCtrl()
        return getAml.invoke(controller) as AmlLicenseContoller
    }

    @Test
    fun theShippedMarketBuildIsLicensedOnlyWhileTheMarketServiceAllowsIt() {
        // The test application's base licence type is the market one, which this path depends on.
        assertEquals(EBaseLicenseType.eAndroidMarket, LicenseUtil.getAppBaseLicenseType(app))
        val controller = BriaGraph.licenseController
        val aml = aml(controller)
        shadowOf(Looper.getMainLooper()).idle() // the service's answer
        assertFalse(controller.isLicensed)

        // allow and dontAllow on the checker flip the controller's isLicensed at once, with no
        // further idling.
        aml.allow(Policy.LICENSED)
        assertTrue(controller.isLicensed)

        aml.dontAllow(Policy.NOT_LICENSED)
        assertFalse(controller.isLicensed)
    }

    @Test
    fun observersHearTheLicenseIsNotAllowedOnceRefusalsReachTheThreshold() {
        // With the counter at 0 and threshold 2, the first refusal counts 1 with no callback, and
        // the second counts 2 and notifies once.
        BriaGraph.settings.set(ESetting.MarketLicenseFailures, 0)
        BriaGraph.settings.set(ESetting.MarketLicenseFailuresTreshold, 2)
        val controller = BriaGraph.licenseController
        var notAllowed = 0
        // The observer is attached weakly, so the object is also kept in the observer field to
        // stay reachable during the test.
        controller.observable.attachWeakObserver(object : ILicenseCtrlObserver {
            override fun onSdkLicenseStatusChange(event: SdkLicenseStatusChangeEvent) {}
            override fun onSdkLicenseValidateFailure(title: String, message: String) {}
            override fun onLicenseNotAllowed() { notAllowed++ }
        }.also { observer = it })
        val aml = aml(controller)
        shadowOf(Looper.getMainLooper()).idle() // first refusal
        assertEquals(0, notAllowed)

        // Refresh asks the market service again, and idling delivers its answer.
        aml.Refresh()
        shadowOf(Looper.getMainLooper()).idle() // second refusal
        assertEquals(1, notAllowed)
    }

    /**
     * Strong reference that keeps the weakly attached observer alive.
     */
    private var observer: ILicenseCtrlObserver? = null
}
