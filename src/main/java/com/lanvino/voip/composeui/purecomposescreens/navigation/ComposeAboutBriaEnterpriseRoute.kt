/*
 * Renders the about screen as a navigation destination: the route keeps the shared main view model
 * and, when the navigation host composes it, updates the toolbar title before drawing the screen.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.aboutbriaenterprisescreen.ComposeAboutBriaEnterpriseScreenScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

class ComposeAboutBriaEnterpriseRoute(
    private val mainViewModel: ComposeMainViewModel) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Called inside composition, so it runs again on every recomposition of this route, not
        // just on first entry.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeAboutBriaEnterpriseScreen.label)
        ComposeAboutBriaEnterpriseScreenScreen()
    }
}
