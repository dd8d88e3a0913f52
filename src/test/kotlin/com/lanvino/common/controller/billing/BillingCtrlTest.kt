/*
 * Drives BillingCtrl by calling its onItemPurchasedStateChange directly, as a store would. The
 * results are watched through an observer that logs each callback as a string, through the
 * settings the controller writes and, in the last test, through FeatureManager. Buying a
 * subscription item sets isSubscribed and BillingWasSubscribed. A lapsed subscription raises a
 * billing notice unless that notice type is suppressed in settings. A paid feature stays off until
 * its item is bought.
 */
package com.lanvino.common.controller.billing

import android.app.Application
import com.lanvino.common.BriaTestApplication
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.license.features.EFeature
import com.lanvino.common.controller.license.features.FeatureManager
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
@Config(application = BriaTestApplication::class)
class BillingCtrlTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Fetched on each use with Settings.get(app), so the test writes and reads the same settings
     * it hands to the controllers.
     */
    private val settings get() = Settings.get(app)

    /**
     * Each callback appends one entry, so a test can assert both which events fired and their
     * order. An item change is logged as item=purchased, for example
     * SubscriptionLicenseMonthly=true.
     */
    private class Events : IBillingCtrlObserver {
        val log = mutableListOf<String>()
        override fun onInitialisationFinished() { log += "init" }
        override fun onBillingNotificationPending() { log += "notice" }
        override fun onItemPurchasedStateChange(item: EBillingItem, purchased: Boolean) { log += "$item=$purchased" }
        override fun onSubscriptionStateChanged() { log += "subscription" }
    }

    @Test
    fun withoutAStoreNothingIsPaidUntilTheStoreReportsAPurchase() {
        val billing = BillingCtrl(app, settings)
        val events = Events()
        // The observer is attached weakly, and events stays referenced by the test until its
        // asserts, so it remains reachable.
        billing.observable.attachWeakObserver(events)
        billing.onStartCtrl()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(billing.isPurchased(EBillingItem.SubscriptionLicenseMonthly))
        assertFalse(billing.isSubscribed())

        billing.onItemPurchasedStateChange(EBillingItem.SubscriptionLicenseMonthly, true, 1000L)
        assertTrue(billing.isSubscribed())
        assertTrue(settings.getBool(ESetting.BillingWasSubscribed))
        // The item's own change is reported before the subscription change.
        assertEquals(listOf("SubscriptionLicenseMonthly=true", "subscription"), events.log)
    }

    @Test
    fun aLapsedSubscriptionRaisesTheNoticeUnlessItIsSuppressed() {
        val billing = BillingCtrl(app, settings)
        val events = Events()
        billing.observable.attachWeakObserver(events)
        billing.onItemPurchasedStateChange(EBillingItem.SubscriptionLicenseAnnual, true, 1000L)
        // Buying the annual subscription and then losing it is the lapse that raises the notice.
        billing.onItemPurchasedStateChange(EBillingItem.SubscriptionLicenseAnnual, false, 0L)
        assertTrue(events.log.contains("notice"))

        settings.set(ESetting.BillingSuppressedNotifications,
            mapOf(BillingNotification.EBillingNotificationType.SubscriptionExpired to true))
        events.log.clear()
        billing.onItemPurchasedStateChange(EBillingItem.SubscriptionLicenseAnnual, true, 2000L)
        billing.onItemPurchasedStateChange(EBillingItem.SubscriptionLicenseAnnual, false, 0L)
        assertFalse(events.log.contains("notice"))
    }

    @Test
    fun aPaidFeatureIsOffAndItsSettingsForcedOffUntilBought() {
        settings.set(ESetting.FeatureG729, true)
        settings.set(ESetting.FeatureAutoBuyG729, false)
        settings.set(ESetting.G729Cell, true)
        val billing = BillingCtrl(app, settings)
        val features = FeatureManager(settings, billing, app)

        assertFalse(features.check(EFeature.G729))
        // By the time the check returns false, G729Cell, which was set true above, reads false.
        assertFalse(settings.getBool(ESetting.G729Cell))

        billing.onItemPurchasedStateChange(EBillingItem.G729Codec, true, 1000L)
        assertTrue(features.check(EFeature.G729))
    }
}
