/*
 * Shows the developer settings screen as a navigation destination; composing the route sets the
 * toolbar title to the developer label, then renders the screen.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen.ComposeDeveloperScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

class ComposeDeveloperRoute(
    private val mainViewModel: ComposeMainViewModel) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeDeveloperScreen.label)
        // The screen is handed the same view model instance the route uses for the toolbar title.
        ComposeDeveloperScreen(mainViewModel = mainViewModel)
    }
}
