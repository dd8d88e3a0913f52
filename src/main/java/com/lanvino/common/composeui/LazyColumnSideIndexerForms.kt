package com.lanvino.common.composeui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.launch

/**
 * The forms the developer pages call the side indexer in. This one scrolls [state] to the
 * position [onIndexSelected] gives for the picked letter.
 */
@Composable
fun LazyColumnSideIndexer(
    state: LazyListState,
    indexes: List<String>,
    selectedColor: Color,
    textColor: Color,
    onIndexSelected: (Int) -> Int
) {
    val scope = rememberCoroutineScope()
    LazyColumnSideIndexer(
        dependantLazyColumnState = state,
        listOfLetters = indexes.toMutableList(),
        thumbColor = selectedColor,
        trackTextColor = textColor,
        currentlySelectedIndex = { index -> scope.launch { state.scrollToItem(onIndexSelected(index)) } }
    )
}

/** This one leaves the scrolling to [selectionChanged]. */
@Composable
@JvmName("LazyColumnSideIndexerWithSelectionChanged")
fun LazyColumnSideIndexer(
    state: LazyListState,
    indexes: List<String>,
    selectedTextColor: Color,
    textColor: Color,
    selectionChanged: (Int) -> Unit
) {
    LazyColumnSideIndexer(
        dependantLazyColumnState = state,
        listOfLetters = indexes.toMutableList(),
        thumbColor = selectedTextColor,
        trackTextColor = textColor,
        currentlySelectedIndex = selectionChanged
    )
}
