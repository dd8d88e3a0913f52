/*
 * Draws the collapsible "Tablet navigation" card of a lazy list. The card and its animated body
 * both read expandedCardStateForTabletNav from the developer view model, and the toggle callback
 * writes the new flag back there.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class TabletNavigationItem(
    private val viewModel: ComposeDeveloperScreenViewModel,
    private val composeMainViewModel: ComposeMainViewModel,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        ExpandableCard(
            title = "Tablet navigation",
            composeMainViewModel = composeMainViewModel,
            expandedCardState = viewModel.expandedCardStateForTabletNav,
            expandableContent = {
                AnimateItemsVisibility(visible = viewModel.expandedCardStateForTabletNav) {
                    // Only the main view model reaches the content here, while the developer view
                    // model serves just for the expanded flag.
                    TabletNavigationSettingsContent(composeMainViewModel)
                }
            },
            toggleContent = {
                viewModel.expandedCardStateForTabletNav = it
            },
        )
    }
}
