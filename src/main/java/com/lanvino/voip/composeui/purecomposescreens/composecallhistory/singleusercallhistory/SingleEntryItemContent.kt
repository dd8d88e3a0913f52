/*
 * Adapts one call history entry into the content of a lazy list item.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils.CallHistoryUiItem

/**
 * Each call returns a new lambda that captures uiItem and draws it through SingleEntryInList
 * within the item's scope.
 */
internal fun singleEntryItemContent(uiItem: CallHistoryUiItem): @Composable LazyItemScope.() -> Unit {
    return {
        SingleEntryInList(uiItem)
    }
}
