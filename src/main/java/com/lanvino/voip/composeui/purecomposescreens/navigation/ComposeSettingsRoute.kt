/*
 * Destination for the settings list. It titles the toolbar and draws ComposeSettings with a
 * ComposeSettingsItemClick built from the device flag, the primary controller and the secondary
 * navigation callback, so whether a tap navigates in place or in the other pane is decided by that
 * object.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.ComposeSettings
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class ComposeSettingsRoute(
    private val mainViewModel: ComposeMainViewModel,
    private val isDevicePhone: Boolean,
    private val navHostController: NavHostController,
    private val navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit,
) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Part of composition, so it repeats on every recomposition.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeSettingsScreen.label)
        // mainViewModel is passed as the tablet argument. Item taps go through
        // ComposeSettingsItemClick, which picks a controller by isDevicePhone.
        ComposeSettings(
            onItemClicked = ComposeSettingsItemClick(
                isDevicePhone,
                navHostController,
                navigateSecondaryNavControllerTo,
            ),
            tablet = mainViewModel,
        )
    }
}
