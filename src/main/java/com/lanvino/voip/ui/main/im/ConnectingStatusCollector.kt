/*
 * Shows the screen's connecting indicator while the flow emits true, and removes it from layout on
 * false.
 */
package com.lanvino.voip.ui.main.im

import android.view.View

import kotlinx.coroutines.flow.FlowCollector

private class ConnectingStatusCollector(private val screen: ConvScreen<*>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        screen.binding.convConnectingStatusIndicator.visibility = if (value) View.VISIBLE else View.GONE
    }
}
