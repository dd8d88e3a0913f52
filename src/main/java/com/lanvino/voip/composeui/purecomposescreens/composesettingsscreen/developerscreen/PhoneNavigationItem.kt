/*
 * Draws the collapsible "Phone navigation" card of a lazy list, in the same shape as the other
 * developer cards. Its expanded flag is expandedCardStateForPhoneNav on the developer view model:
 * the card and its animated body both read it, and the toggle callback stores whatever value the
 * card reports.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class PhoneNavigationItem(
    private val viewModel: ComposeDeveloperScreenViewModel,
    private val composeMainViewModel: ComposeMainViewModel,
) {
    /**
     * Callable only with a LazyItemScope receiver, as from inside a lazy list item.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        ExpandableCard(
            title = "Phone navigation",
            composeMainViewModel = composeMainViewModel,
            expandedCardState = viewModel.expandedCardStateForPhoneNav,
            expandableContent = {
                AnimateItemsVisibility(visible = viewModel.expandedCardStateForPhoneNav) {
                    // The first parameter is left at its default value
                    PhoneNavigationSettingsContent(
                        composeMainViewModel = composeMainViewModel, viewModel = viewModel
                    )
                }
            },
            toggleContent = {
                viewModel.expandedCardStateForPhoneNav = it
            },
        )
    }
}
