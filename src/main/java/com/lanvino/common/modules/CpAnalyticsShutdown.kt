package com.lanvino.common.modules

import com.lanvino.common.analytics.cp.CpAnalytics

/** Run by BriaGraph.shutdown(): stops the analytics' observers. */
internal object CpAnalyticsShutdown : (CpAnalytics) -> Unit {
    override fun invoke(cpAnalytics: CpAnalytics) = cpAnalytics.shutdown()
}
