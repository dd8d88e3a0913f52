/*
 * Keeps the call-history screen's state. The selected tab is an index held as Compose state. Three
 * flows give all calls, missed calls and conferences: each queries BriaGraph.callLogRepo and maps
 * the entities to CallHistoryUiItem lists with BriaGraph.settings. Each getter builds a new flow
 * every time it is read.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.mapFromCallLogEntityListToCallHistoryUiItemList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * The Compose call history: which tab is shown (the order of [CallHistoryTypes]) and each tab's
 * entries from the call log, newest first.
 */
class ComposeCallHistoryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This is Compose state, so composables that read it recompose when it changes. It starts at
     * 0, the first tab, and only selectLecture writes it.
     */
    var selectedTab by mutableStateOf(0)
        private set

    /**
     * The index is stored as given, with no range check, so callers must pass a valid tab
     * position.
     */
    fun selectLecture(index: Int) {
        selectedTab = index
    }

    /**
     * The getter has no backing field, so every read starts a new repository query and mapping
     * chain.
     */
    val allCalls: Flow<List<CallHistoryUiItem>> get() = BriaGraph.callLogRepo.getAllNewImpl().toUiItems()

    val missedCalls: Flow<List<CallHistoryUiItem>> get() = BriaGraph.callLogRepo.getAllMissedNewImpl().toUiItems()

    val conferences: Flow<List<CallHistoryUiItem>> get() = BriaGraph.callLogRepo.getAllConferencesNewImpl().toUiItems()

    /**
     * flowOn moves the upstream work (the repository query and this map) to Dispatchers.IO.
     * Collectors still receive the items on their own context.
     */
    private fun Flow<List<CallLogEntity>>.toUiItems(): Flow<List<CallHistoryUiItem>> =
        map { mapFromCallLogEntityListToCallHistoryUiItemList(it, BriaGraph.settings) }.flowOn(Dispatchers.IO)
}
