/*
 * Builds a NotificationStatus from BriaGraph's locale, settings, accounts, network, permission and
 * foreground-state members, and returns it through registerForShutdown with
 * NotificationStatusShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.notification.NotificationStatus

internal object NotificationStatusFactory : () -> NotificationStatus {
    override fun invoke(): NotificationStatus = with(BriaGraph) {
        // Here the locale Rx observable goes in unconverted, with no Flowable or backpressure.
        NotificationStatus(
            application,
            this.notificationStatusFunction,
            localeChangedObservable.rxObservable,
            settings,
            notificationManager,
            accounts,
            networkStateReceiver,
            permissionsObservable,
            permissionChecker,
            backgroundOrForegroundObservable
        ).registerForShutdown(NotificationStatusShutdown)
    }
}
