/*
 * Shows the dialer as a navigation destination: composing the route sets the toolbar title to the
 * dialer label, then draws the dialer screen.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.dialerscreen.ComposeDialerScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

class ComposeDialerRoute(
    private val mainViewModel: ComposeMainViewModel) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeDialerScreen.label)
        // No view model or navigation callback is passed down from the route.
        ComposeDialerScreen()
    }
}
