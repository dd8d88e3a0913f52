/*
 * Collects a stream of Int values and, when syncing is on, the thumb is released and both lists
 * are non-empty, passes each value with the current lists and letter positions to
 * calculateCurrentSectorAndThumbOffsetY. That call reports back through two callbacks: one picks a
 * letter by index and sends it to the view model, the other writes the thumb's vertical offset
 * into shared state that the thumb reads. In every other case it only logs which list, if any, is
 * empty.
 */
package com.lanvino.voip.composeui.accessories

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps the side indexer in sync with the scroll position of the dependant list.
 */
private class LetterIndexCollector(
    private val moveIndexerWhenDependantListScrolls: Boolean,
    private val listOfLetters: State<List<String>>,
    private val dependantListOfItems: State<List<String>>,
    private val lettersPositioning: State<Map<String, LayoutCoordinates>>,
    private val thumbSize: Dp,
    private val isThumbPressedState: MutableState<ComponentState>,
    private val viewModel: LazyColumnSideIndexerViewModel,
    private val thumbOffsetY: MutableState<Float>,
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) {
        // The dependant list is read once, so the emptiness check and the call below see the same
        // list.
        val dependantListState = dependantListOfItems.value
        // Nothing is updated unless isThumbPressedState is Released.
        if (moveIndexerWhenDependantListScrolls &&
            isThumbPressedState.value == ComponentState.Released &&
            listOfLetters.value.isNotEmpty() &&
            dependantListState.isNotEmpty()
        ) {
            calculateCurrentSectorAndThumbOffsetY(
                dependantListState,
                thumbSize,
                value,
                listOfLetters.value,
                lettersPositioning.value,
                {
                    // Here it is an index into listOfLetters, which is read again at callback
                    // time.
                    viewModel.setSelectedLetter(
                        listOfLetters.value[it],
                    )
                },
                { thumbOffsetY.value = it },
            )
        } else {
            // The two checks are independent, so both empty lists can be logged; if syncing is off
            // or the thumb is held while both lists have items, nothing is logged.
            if (listOfLetters.value.isEmpty()) {
                Log.d("LazyColumnSideIndexer", "LazyColumnSideIndexer listOfLetters is empty")
            }
            if (dependantListState.isEmpty()) {
                Log.d(
                    "LazyColumnSideIndexer",
                    "LazyColumnSideIndexer dependantListOfItems is empty",
                )
            }
        }
    }
}
