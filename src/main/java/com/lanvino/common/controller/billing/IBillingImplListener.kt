package com.lanvino.common.controller.billing

/**
 * What a store implementation (IBillingImpl) reports to the billing controller.
 */
interface IBillingImplListener {
    /** The store is connected and its items are being read. */
    fun onInitialisationFinished()

    fun onBillingSupportedResult(supported: Boolean)

    /** The store's answer on whether the item is owned (purchaseTime in ms, 0 when not owned). */
    fun onItemPurchasedStateChange(item: EBillingItem, purchased: Boolean, purchaseTime: Long)
}
