/*
 * Destination for the messaging screen: each composition sets the toolbar title to the messaging
 * label and then draws ComposeMessagingScreen; the scope and back stack entry parameters are not
 * read.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.ComposeMessagingScreen

internal class ComposeMessagingScreenRoute(
    private val mainViewModel: ComposeMainViewModel,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Runs inside composition, so each recomposition writes the title again.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeMessagingScreen.label)
        ComposeMessagingScreen()
    }
}
