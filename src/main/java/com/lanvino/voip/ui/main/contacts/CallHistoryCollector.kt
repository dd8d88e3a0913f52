package com.lanvino.voip.ui.main.contacts

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.voip.composeui.accessories.application

import kotlinx.coroutines.flow.FlowCollector

class CallHistoryCollector(val presenter: ContactDisplayPresenter, private val showAnsweredElsewhereAsAnswered: Boolean, private val hideZeroDuration : Boolean) : FlowCollector<List<CallLogEntity>> {
    override suspend fun emit(value: List<CallLogEntity>) {
        // Each emission replaces the whole shown history, so an empty list clears it. Calls
        // completed elsewhere show as incoming only when that option is on.
        presenter.callHistoryItems.value = value.map {
            CommunicationItem(
                    if (showAnsweredElsewhereAsAnswered && (CallType.COMPLETED_ELSEWHERE == it.callType))
                        CallType.INCOMING else it.callType,
                    presenter.getCallDate(it.date, application),
                    presenter.getCallDuration(it.durationSeconds, application),
                    presenter.isDurationVisible(it, hideZeroDuration)
            )
        }
    }
}

/**
 * The screen's collector of the same name: the presenter's collector above fills
 * callHistoryItems, and this one shows them on the contact screen.
 */
internal fun CallHistoryCollector(screen: ContactDisplayScreen): FlowCollector<List<CommunicationItem>> =
    object : FlowCollector<List<CommunicationItem>> {
    override suspend fun emit(value: List<CommunicationItem>) {

        // Only the first five entries are listed on the contact screen
        screen.adapter.setData(value.take(5))

        // Visibility and the history button follow the full list, not the truncated one.
        screen.updateUI(value.isNotEmpty())

    }

}
