package com.lanvino.common.controller.billing

/**
 * What the store tells of an item: its title, description and price, whether a subscription
 * starts with a free trial (and how long, e.g. "P1M"), and the offer a purchase uses.
 */
class BillingItemInfo(
    val type: EBillingItemType,
    val title: String,
    val description: String,
    val price: String,
    val hasTrial: Boolean,
    val trialDuration: String,
    val offerToken: String
)
