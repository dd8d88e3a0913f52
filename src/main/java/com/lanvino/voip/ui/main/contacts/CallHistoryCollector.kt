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
