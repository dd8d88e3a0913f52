package com.lanvino.common.controller.billing

/**
 * What the billing controller answers about purchases.
 */
interface IBillingCtrlActions {
    /** Whether the store said the item is owned. */
    fun isPurchased(item: EBillingItem): Boolean
}
