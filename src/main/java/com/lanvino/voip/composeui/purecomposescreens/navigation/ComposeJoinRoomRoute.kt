/*
 * Shows the join-room screen as a navigation destination; composing the route sets the toolbar
 * title to the join-room label, then renders the screen.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom.ComposeJoinRoomScreen
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

class ComposeJoinRoomRoute(
    private val mainViewModel: ComposeMainViewModel) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeJoinRoomScreen.label)
        // Passes the view model's icon size flow positionally and the view model itself by name.
        ComposeJoinRoomScreen(
            mainViewModel.iconSizeStateFlow,
            mainViewModel = mainViewModel)
    }
}
