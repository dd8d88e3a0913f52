/*
 * Wraps the drawer and badge settings content in AnimateItemsVisibility, which is driven by the
 * view model's phone side-nav expanded-card state.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class DrawerSettingsContent(
    val viewModel: ComposeDeveloperScreenViewModel,
    val composeMainViewModel: ComposeMainViewModel,
) {
    @Composable
    operator fun invoke() {
        // A new DrawerAndBadgeSettingsContent is built and invoked inside the lambda each time
        // that lambda composes.
        AnimateItemsVisibility(
            viewModel.expandedCardStateForPhoneSideNav,
            { DrawerAndBadgeSettingsContent(composeMainViewModel)() }
        )
    }
}
