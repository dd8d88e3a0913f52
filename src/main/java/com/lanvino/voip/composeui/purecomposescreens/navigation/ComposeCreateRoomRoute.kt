/*
 * Binds the create-room screen to navigation: composing the route sets the toolbar title to the
 * create-room label, then renders the screen with the shared view model and a callback that pushes
 * the add-members route.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomScreen
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

/**
 * Renders the create-room destination; takes the nav controller so the screen can open member
 * selection without holding navigation state.
 */
class ComposeCreateRoomRoute(
    private val mainViewModel: ComposeMainViewModel,
    private val navHostController: NavHostController
) {

    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeCreateRoomScreen.label)
        ComposeCreateRoomScreen(
            mainViewModel = mainViewModel,
            navigateSelectMembers = { navHostController.navigate(ComposeScreens.ComposeAddMembersScreen.route) }
        )
    }
}
