/*
 * Returns the account-select dialog tracker by fetching it from BriaSipGraph each time it is
 * invoked.
 */
package com.lanvino.voip.ui.main.dialer

import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.ui.main.coordinator.AccountSelectDialogRef

internal object AccountSelectDialogTrackerProvider : () -> AccountSelectDialogRef {
    override fun invoke(): AccountSelectDialogRef = BriaSipGraph.accountSelectDialogTracker()
}
