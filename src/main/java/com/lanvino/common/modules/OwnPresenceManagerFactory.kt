/*
 * Builds an OwnPresenceManager from BriaGraph's app scope, settings, accounts, presence
 * repository, presence statuses and accounts flowable, and returns it through registerForShutdown
 * with OwnPresenceManagerShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.presence.OwnPresenceManager

internal object OwnPresenceManagerFactory : () -> OwnPresenceManager {
    override fun invoke(): OwnPresenceManager = with(BriaGraph) {
        OwnPresenceManager(
            appScope,
            settings,
            accounts,
            ownPresenceRepository,
            presenceStatuses,
            accountsFlowable
        ).registerForShutdown(OwnPresenceManagerShutdown)
    }
}
