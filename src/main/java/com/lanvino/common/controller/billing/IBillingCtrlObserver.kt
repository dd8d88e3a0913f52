package com.lanvino.common.controller.billing

/**
 * Billing events.
 */
interface IBillingCtrlObserver {
    fun onInitialisationFinished()

    /** A billing notice is waiting to be shown (e.g. the subscription ended). */
    fun onBillingNotificationPending()

    fun onItemPurchasedStateChange(item: EBillingItem, purchased: Boolean)

    /** Whether the app is subscribed changed. */
    fun onSubscriptionStateChanged()
}
