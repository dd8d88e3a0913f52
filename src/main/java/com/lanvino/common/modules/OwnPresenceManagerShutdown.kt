package com.lanvino.common.modules

import com.lanvino.common.controller.presence.OwnPresenceManager

/**
 * Stops publishing own presence and lets go of the accounts and the SIP stack when the graph
 * shuts down.
 */
internal object OwnPresenceManagerShutdown : (OwnPresenceManager) -> Unit {
    override fun invoke(ownPresenceManager: OwnPresenceManager) = ownPresenceManager.shutdown()
}
