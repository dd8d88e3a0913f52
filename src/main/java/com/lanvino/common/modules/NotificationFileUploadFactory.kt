/*
 * Builds a NotificationFileUpload from BriaGraph's notification, branding and buddy members, and
 * returns it through registerForShutdown with NotificationFileUploadShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.notification.NotificationFileUpload

import io.reactivex.BackpressureStrategy

internal object NotificationFileUploadFactory : () -> NotificationFileUpload {
    override fun invoke(): NotificationFileUpload = with(BriaGraph) {
        // LATEST backpressure keeps only the newest locale string when the consumer has not yet
        // taken earlier ones.
        NotificationFileUpload(
            application,
            notificationManager,
            notificationChannelGroups,
            this.notificationFileUploadFunction,
            localeChangedObservable.getStringObservable.toFlowable(BackpressureStrategy.LATEST),
            branding,
            xmppBuddies,
            useCaseFileUploadCanceledIntentCreator()
        ).registerForShutdown(NotificationFileUploadShutdown)
    }
}
