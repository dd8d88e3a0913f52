/*
 * Draws the settings top app bar, whose navigation button chooses how to go back. On the settings
 * route it sends a ToolbarNavigateBack event through the activity-scoped ComposeMainViewModel. On
 * any other route it pops the Compose back stack. The default view model comes from the current
 * context cast to ComponentActivity, so the host context must be one.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen

import androidx.activity.ComponentActivity
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

@Composable
fun ComposeSettingsTopAppBar(
    viewModel: ComposeMainViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    navHostController: NavHostController
) {


    TopAppBar(title = {  }, navigationIcon = {
        IconButton(onClick =
        {
            if (navHostController.currentDestination?.route == ComposeScreens.ComposeSettingsScreen.route) {
                // The event carries the route read from the controller, which in this branch is
                // the settings route.
                viewModel.sendNewEvent(
                    ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                        navHostController.currentDestination?.route
                    )
                )

                println("PLEASE GO BACK TO ORION NAVIGATION")
            } else {
                // Here the controller itself removes the top back stack entry, returning to the
                // previous destination.
                navHostController.popBackStack()
            }
        }
        ) {

        }
    }, backgroundColor = MaterialTheme.colors.background, contentColor = MaterialTheme.colors.primary
    )
}
