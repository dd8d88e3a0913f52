/*
 * Shows the help settings screen as a navigation destination: composing the route sets the toolbar
 * title through the shared view model, then draws the help screen with no arguments.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpscreen.ComposeHelpScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

class ComposeHelpScreenRoute(
    private val mainViewModel: ComposeMainViewModel) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Set in the same composition pass that draws the help screen.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeConferencesScreen.label)
        ComposeHelpScreen()
    }
}
