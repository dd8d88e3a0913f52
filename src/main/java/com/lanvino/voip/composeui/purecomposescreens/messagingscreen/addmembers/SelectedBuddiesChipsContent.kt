/*
 * Turns the currently selected buddies into suggestion chips and hands them to
 * SuggestionsChipLayout. Each chip gets a position id, display name and avatar. A chip tap goes to
 * the shared SuggestionChipAction, and a chip removal goes to a SuggestionChipRemoveAction bound
 * to the same interface.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.lanvino.common.ui.Avatar
import com.lanvino.voip.composeui.accessories.SuggestionsChipLayout
import com.lanvino.voip.composeui.accessories.models.SuggestionModel

internal class SelectedBuddiesChipsContent(private val viewModelWithInterface: ComposeAddMembersInterface) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {

        // The id is the buddy's position found by indexOf, so selected [A, B] gives ids 0 and 1.
        // If two entries are equal, both get the index of the first one.
        viewModelWithInterface.listOfSelectedBuddiesAsStateFlow.map {
            SuggestionModel(
                id = viewModelWithInterface.listOfSelectedBuddiesAsStateFlow.indexOf(it),
                name = it.formattedNames.nameForDisplay,
                avatar = Avatar.of(it),
                canBeDeleted = true,
            )
        }.let { suggestionModelList ->
            SuggestionsChipLayout(Modifier, suggestionModelList, SuggestionChipAction, SuggestionChipRemoveAction(viewModelWithInterface))
        }
    }
}
