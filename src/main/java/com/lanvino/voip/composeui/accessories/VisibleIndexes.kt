package com.lanvino.voip.composeui.accessories

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf

/**
 * The indexes of the list items now fully on screen; follows scrolling.
 */
fun getVisibleIndexes(lazyListState: LazyListState): State<List<Int>> = derivedStateOf {
    val layoutInfo = lazyListState.layoutInfo
    layoutInfo.visibleItemsInfo
        .filter { it.offset >= layoutInfo.viewportStartOffset && it.offset + it.size <= layoutInfo.viewportEndOffset }
        .map { it.index }
}
