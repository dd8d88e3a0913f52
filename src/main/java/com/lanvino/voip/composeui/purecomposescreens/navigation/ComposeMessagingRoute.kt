/*
 * Shows the instant messaging screen as a navigation destination: composing the route sets the
 * toolbar title to the messaging label, then draws the messaging screen.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.ComposeMessagingScreen
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

class ComposeMessagingRoute(
    private val mainViewModel: ComposeMainViewModel) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeInstantMessagingScreen.label)
        // Takes no arguments, so no view model or navigation callback is passed from the route.
        ComposeMessagingScreen()
    }
}
