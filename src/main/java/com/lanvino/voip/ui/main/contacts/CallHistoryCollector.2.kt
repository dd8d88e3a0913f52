package com.lanvino.voip.ui.main.contacts

import kotlinx.coroutines.flow.FlowCollector

internal class CallHistoryCollector(private val screen: ContactDisplayScreen) :
    FlowCollector<List<CommunicationItem>> {
    override suspend fun emit(value: List<CommunicationItem>) {

        // Only the first five entries are listed on the contact screen
        screen.adapter.setData(value.take(5))

        // Visibility and the history button follow the full list, not the truncated one.
        screen.updateUI(value.isNotEmpty())

    }

}
