/*
 * Shows the desk assistant settings screen as a navigation destination; composing the route sets
 * the toolbar title and then draws the screen, which takes no arguments.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.deskassistantscreen.ComposeDeskAssistantScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

class ComposeHelpDeskAssistantRoute(
    private val mainViewModel: ComposeMainViewModel) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Runs during composition, so the title is set again each time this route recomposes.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeConferencesScreen.label)
        ComposeDeskAssistantScreen()
    }
}
