package com.lanvino.common.controller.billing

/**
 * The items the app sells: the premium features and the subscription licenses.
 */
enum class EBillingItem(val type: EBillingItemType) {
    AMRWBCodec(EBillingItemType.InApp),
    G729Codec(EBillingItemType.InApp),
    IMPSFeature(EBillingItemType.InApp),
    BroadWorksFeature(EBillingItemType.InApp),
    VideoFeature(EBillingItemType.InApp),
    SubscriptionLicenseMonthly(EBillingItemType.Subscription),
    SubscriptionLicenseAnnual(EBillingItemType.Subscription)
}
