/*
 * Keeps an owned flag per billing item, filled only by the store's onItemPurchasedStateChange
 * reports, and passes purchases, item info and restores straight to the store. onStartCtrl must
 * run before the store can report anything, and destroy lets it be started again. Each report
 * updates the map, records subscription details in settings and notifies observers of item
 * changes, of the subscribed state flipping, and of a pending expiry notice.
 */
package com.lanvino.common.controller.billing

import android.app.Activity
import android.content.Context
import com.lanvino.common.controller.billing.playbillinglibrary.GooglePlayBilling
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import java.util.EnumMap

/**
 * The billing controller: buys items through the store (Google Play Billing) and answers which
 * items are owned. Only the store's answers, reported through [IBillingImplListener], make an item
 * owned; until the store answers, and without a store, nothing is.
 */
class BillingCtrl(
    private val context: Context,
    private val settings: Settings,
    private val billingImpl: IBillingImpl = GooglePlayBilling()
) : IBillingCtrlActions, IBillingImplListener {

    private val observers = SyncObservableDelegate<IBillingCtrlObserver>()
    val observable: IObservable<IBillingCtrlObserver> get() = observers

    /**
     * Guarded by synchronizing on the map itself; an item with no report yet counts as not owned.
     */
    private val purchased: MutableMap<EBillingItem, Boolean> = EnumMap(EBillingItem::class.java)
    /**
     * Keeps a second onStartCtrl from creating the store twice; destroy clears it.
     */
    private var started = false

    /** Null until the store has said whether it supports billing. */
    var isBillingSupported: Boolean? = null
        private set

    fun onStartCtrl() {
        Log.d("onStartCtrl")
        if (started) return
        started = true
        // The store gets the application context, not the context the controller was built with.
        billingImpl.create(context.applicationContext, settings, this)
    }

    fun destroy() {
        if (started) {
            billingImpl.destroy()
            started = false
        }
    }

    /** Subscription licensing is on for the brand and billing can be used on the device. */
    val isSubscriptionLicensingEnabled: Boolean
        get() = settings.getBool(ESetting.FeatureSubscriptionLicensing) && BillingUtils.isBillingAvailable()

    override fun isPurchased(item: EBillingItem): Boolean = synchronized(purchased) { purchased[item] == true }

    /** Whether one of the subscription licenses is owned. */
    fun isSubscribed(): Boolean =
        EBillingItem.values().any { it.type == EBillingItemType.Subscription && isPurchased(it) }

    fun getInfo(item: EBillingItem): BillingItemInfo? = billingImpl.getInfo(item)

    /**
     * OK only means the store's purchase screen started; ownership arrives later through
     * onItemPurchasedStateChange.
     */
    fun purchase(item: EBillingItem, activity: Activity): IBillingImpl.PurchaseResult {
        Log.d("purchase - $item")
        return billingImpl.purchase(item, activity)
    }

    fun restoreTransactions() = billingImpl.restoreTransactions()

    // IBillingImplListener: the store's answers

    override fun onInitialisationFinished() {
        Log.d("onInitialisationFinished")
        observers.notifyObservers { it.onInitialisationFinished() }
    }

    override fun onBillingSupportedResult(supported: Boolean) {
        isBillingSupported = supported
    }

    override fun onItemPurchasedStateChange(item: EBillingItem, purchased: Boolean, purchaseTime: Long) {
        // Read before the map is updated, so the subscribed state can be compared afterwards.
        val wasSubscribed = isSubscribed()
        // put returns the previous value, or null for a first report, so a first report counts as
        // a change even when it says not owned; e.g. false then false again notifies only once.
        val changed = synchronized(this.purchased) { this.purchased.put(item, purchased) != purchased }
        Log.i("onItemPurchasedStateChange - $item purchased: $purchased")

        if (purchased && item.type == EBillingItemType.Subscription) {
            settings.set(ESetting.BillingWasSubscribed, true)
            settings.set(ESetting.BillingSubscriptionPurchaseTime, purchaseTime)
            // When the store has no info for the item, the trial settings keep their old values.
            getInfo(item)?.let {
                settings.set(ESetting.BillingSubscriptionHasTrial, it.hasTrial)
                settings.set(ESetting.BillingSubscriptionTrialDuration, it.trialDuration)
            }
        }
        if (changed) {
            observers.notifyObservers { it.onItemPurchasedStateChange(item, purchased) }
        }

        val subscribed = isSubscribed()
        // E.g. the monthly license ending while the annual one is still owned leaves subscribed
        // true, so no subscription event is sent.
        if (subscribed != wasSubscribed) {
            observers.notifyObservers { it.onSubscriptionStateChanged() }
            // screens hear it as a coordinated event (the wizard starts over while unlicensed)
            BriaGraph.coordinatedEventAggregatorPublishSide.sendCoordinatedEvent(CoordinatedEventType.COORDINATED_SUBSCRIPTION_STATE_CHANGED, null)
            // The pending notice is raised only on losing the subscription, never on gaining it.
            if (!subscribed && !isSuppressed(BillingNotification.EBillingNotificationType.SubscriptionExpired)) {
                observers.notifyObservers { it.onBillingNotificationPending() }
            }
        }
    }

    private fun isSuppressed(type: BillingNotification.EBillingNotificationType): Boolean {
        val suppressed: Map<BillingNotification.EBillingNotificationType, Boolean>? = settings.getMap(
            ESetting.BillingSuppressedNotifications,
            BillingNotification.EBillingNotificationType::class.java,
            Boolean::class.javaObjectType
        )
        // A missing map or a missing type counts as not suppressed.
        return suppressed?.get(type) == true
    }
}
