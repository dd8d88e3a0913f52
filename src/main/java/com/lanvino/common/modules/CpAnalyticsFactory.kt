/*
 * Builds CpAnalytics from BriaGraph members and returns it through registerForShutdown with
 * CpAnalyticsShutdown.
 */
package com.lanvino.common.modules

import com.lanvino.common.analytics.cp.CpAnalytics
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable

import kotlinx.coroutines.rx2.asFlow

internal object CpAnalyticsFactory : () -> CpAnalytics {
    override fun invoke(): CpAnalytics = with(BriaGraph) {
        // asFlow adapts the Rx SIP stack manager observable to a Flow, which subscribes to it only
        // once collected.
        CpAnalytics(
            application,
            appScope,
            settings,
            provisioning,
            phoneCtrl.cpAnalyticsObservable,
            SipStackManagerInstanceObservable.getObservable().asFlow(),
            contactsManager,
            sipBuddies,
            xmppBuddies
        ).registerForShutdown(CpAnalyticsShutdown)
    }
}
