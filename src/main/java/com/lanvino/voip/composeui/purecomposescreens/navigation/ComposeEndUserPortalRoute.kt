/*
 * Destination for the end user portal settings screen: on each composition it sets the toolbar
 * title to the portal screen's label and then draws ComposeEndUserPortal, using neither the
 * animation scope nor the back stack entry.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.enduserportalscreen.ComposeEndUserPortal
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class ComposeEndUserPortalRoute(
    private val mainViewModel: ComposeMainViewModel,
) {
    @Composable
    operator fun invoke(
        @Suppress("unused") scope: AnimatedContentScope,
        @Suppress("unused") backStackEntry: NavBackStackEntry,
    ) {
        // Being part of composition, this call repeats on every recomposition of the destination.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeEndUserPortalScreen.label)
        ComposeEndUserPortal()
    }
}
