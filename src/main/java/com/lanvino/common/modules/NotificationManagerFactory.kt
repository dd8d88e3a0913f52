/*
 * Wraps BriaGraph's application in a NotificationManagerCompat, and nothing is registered for
 * shutdown.
 */
package com.lanvino.common.modules

import androidx.core.app.NotificationManagerCompat

internal object NotificationManagerFactory : () -> NotificationManagerCompat {
    override fun invoke(): NotificationManagerCompat = NotificationManagerCompat.from(BriaGraph.application)
}
