/*
 * Builds the expandable "Drawer Settings" card for a lazy list row, giving it a title, an expand
 * state, a body and an expand-change handler.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class DrawerSettingsItem(
    val composeMainViewModel: ComposeMainViewModel,
    val viewModel: ComposeDeveloperScreenViewModel,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The card and DrawerSettingsContent both read expandedCardStateForPhoneSideNav from the
        // same view model, so the header and the animated body follow one shared state, which
        // DrawerSettingsExpandChange also gets through that view model.
        ExpandableCard(
            title = "Drawer Settings",
            composeMainViewModel = composeMainViewModel,
            expandedCardState = viewModel.expandedCardStateForPhoneSideNav,
            cardContentComposable = { DrawerSettingsContent(viewModel, composeMainViewModel)() },
            onExpandChange = DrawerSettingsExpandChange(viewModel)
        )
    }
}
