package com.lanvino.common.controller.billing.playbillinglibrary

import com.lanvino.common.controller.billing.EBillingItem

/**
 * The store's product ids of the items sold on Google Play (the subscriptions).
 */
object GoogleBillingItemMap {
    private val items = mapOf(
        "submonthly" to EBillingItem.SubscriptionLicenseMonthly,
        "subannual" to EBillingItem.SubscriptionLicenseAnnual
    )

    fun getItem(productId: String): EBillingItem? = items[productId]
}
