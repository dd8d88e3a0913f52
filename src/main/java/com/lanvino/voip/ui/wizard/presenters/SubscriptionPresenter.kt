/*
 * Connects the subscription page to the billing controller taken from BriaGraph. The price getters
 * query the controller on each read. subscribeMonthly starts a store purchase and, if the start is
 * refused, reports it with analytics events and a toast. A billing observer turns a subscribed
 * state into the SUBSCRIBED event. The observer is attached in onSubscribe and detached in
 * onUnsubscribe, so the page hears billing changes only between those two calls.
 */
package com.lanvino.voip.ui.wizard.presenters

import android.app.Activity
import com.lanvino.common.analytics.FirebaseEventsExecutor
import com.lanvino.common.controller.billing.BillingCtrl
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.billing.IBillingCtrlObserver
import com.lanvino.common.controller.billing.IBillingImpl
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.voip.R

/**
 * The wizard's subscription page: the plans' prices as the store gives them, and the purchase of
 * the monthly plan. SUBSCRIBED is fired once billing reports the app subscribed; until then the
 * page stays.
 */
class SubscriptionPresenter : AbstractPresenter() {

    private val billingCtrl: BillingCtrl
        get() = BriaGraph.billingCtrl

    /**
     * Falls back to tSubscriptionPriceUnknown when getInfo returns null or its price is null;
     * priceYearly does the same for the annual item.
     */
    val priceMonthly: String
        get() = billingCtrl.getInfo(EBillingItem.SubscriptionLicenseMonthly)?.price ?: getString(R.string.tSubscriptionPriceUnknown)

    val priceYearly: String
        get() = billingCtrl.getInfo(EBillingItem.SubscriptionLicenseAnnual)?.price ?: getString(R.string.tSubscriptionPriceUnknown)

    override fun onSubscribe() {
        super.onSubscribe()
        billingCtrl.observable.attachWeakObserver(mBillingCtrlObserver)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        billingCtrl.observable.detachObserver(mBillingCtrlObserver)
    }

    fun subscribeMonthly(activity: Activity) {
        FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingClientFlowStarted()
        // Any result but OK counts as a failure. On OK nothing more happens here: success reaches
        // the page later through onSubscriptionStateChanged.
        if (billingCtrl.purchase(EBillingItem.SubscriptionLicenseMonthly, activity) != IBillingImpl.PurchaseResult.OK) {
            FirebaseEventsExecutor.SubscriptionFlow.googlePlayBillingClientFlowFailed()
            BriaGraph.toaster.toastLongWhenInForeground(getString(R.string.tSubscriptionNotAvailable))
        }
    }

    private val mBillingCtrlObserver = object : IBillingCtrlObserver {
        override fun onInitialisationFinished() {}

        override fun onBillingNotificationPending() {}

        override fun onItemPurchasedStateChange(item: EBillingItem, purchased: Boolean) {}

        // Asks isSubscribed again instead of trusting the callback, so a change that leaves the
        // app unsubscribed fires nothing.
        override fun onSubscriptionStateChanged() {
            if (billingCtrl.isSubscribed()) {
                firePresenterEvent(Events.SUBSCRIBED)
            }
        }
    }

    enum class Events : IPresenterEventTypeEnum {
        SUBSCRIBED
    }
}
