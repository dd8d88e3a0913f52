package com.lanvino.common.controller.billing

/**
 * A notice the billing shows the user. The user can suppress each type
 * (ESetting.BillingSuppressedNotifications).
 */
class BillingNotification {
    enum class EBillingNotificationType {
        SubscriptionExpired
    }
}
