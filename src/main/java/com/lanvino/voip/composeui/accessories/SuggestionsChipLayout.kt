/*
 * Lays each suggestion out as a cancelable chip inside a staggered grid, passing each chip's click
 * and cancel callbacks straight through to the caller.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.accessories.components.CancelableChip
import com.lanvino.voip.composeui.accessories.models.SuggestionModel

@Composable
fun SuggestionsChipLayout(
    modifier: Modifier = Modifier,
    suggestions: List<SuggestionModel>,
    onSuggestionClick: (Int) -> Unit,
    onSuggestionCancel: (Int) -> Unit
) {
    // The caller's modifier is extended with 4dp padding rather than replaced.
    StaggeredGridLayout(
        modifier = modifier.padding(4.dp),
        horizontalSpacing = 4.dp
    ) {
        suggestions.forEach {
            // The Int each chip reports is forwarded as is, and an empty list adds no chips.
            CancelableChip(
                modifier = Modifier.padding(4.dp),
                suggestionModel = it,
                avatar = it.avatar,
                onClick = { index -> onSuggestionClick(index) },
                onCancel = { index -> onSuggestionCancel(index) }
            )
        }
    }
}
