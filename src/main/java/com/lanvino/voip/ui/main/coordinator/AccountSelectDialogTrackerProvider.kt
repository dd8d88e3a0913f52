/*
 * Supplies the account-select dialog reference by delegating each invoke to the BriaSipGraph
 * tracker.
 */
package com.lanvino.voip.ui.main.coordinator

import com.lanvino.voip.BriaSipGraph

internal object AccountSelectDialogTrackerProvider: () -> AccountSelectDialogRef {
    override fun invoke(): AccountSelectDialogRef {
        return BriaSipGraph.accountSelectDialogTracker()
    }
}
