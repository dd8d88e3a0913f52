package com.lanvino.common.controller.billing

/**
 * How an item is sold: bought once, or as a subscription.
 */
enum class EBillingItemType {
    InApp,
    Subscription
}
