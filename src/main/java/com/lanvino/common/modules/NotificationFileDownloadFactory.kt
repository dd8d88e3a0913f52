/*
 * Builds a NotificationFileDownload from BriaGraph's notification, branding, buddy and IM members,
 * and returns it through registerForShutdown with NotificationFileDownloadShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.notification.NotificationFileDownload

import io.reactivex.BackpressureStrategy

internal object NotificationFileDownloadFactory : () -> NotificationFileDownload {
    override fun invoke(): NotificationFileDownload = with(BriaGraph) {
        // The locale string observable becomes a Flowable with LATEST backpressure, which keeps
        // only the newest string when the consumer lags behind.
        NotificationFileDownload(
            application,
            notificationManager,
            notificationChannelGroups,
            this.notificationFileDownloadFunction,
            localeChangedObservable.getStringObservable.toFlowable(BackpressureStrategy.LATEST),
            branding,
            xmppBuddies,
            imData,
            useCaseFileDownloadCanceledIntentCreator()
        ).registerForShutdown(NotificationFileDownloadShutdown)
    }
}
