/*
 * Draws the add members toolbar, which serves two flows: adding members to an existing room and
 * picking members for a room being created. Both view models come from the activity's
 * ViewModelStore, so this toolbar uses the same instances that other composables get from that
 * owner. Picks made on the screen are therefore seen here. isForRoomCreation decides which view
 * model acts as the ComposeAddMembersInterface. The check mark passes that choice, the main view
 * model and the add members view model to addMembersDone, with a navigation lambda as its last
 * argument.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.lanvino.voip.R
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/** The add members screen's toolbar: back, the title, and the check mark that uses the picks (addMembersDone). */
@Composable
fun ComposeAddMembersToolbar(
    showBackButton: Boolean,
    systemIncomingBundle: Bundle?,
    viewModel: ComposeMainViewModel,
    navigation: NavHostController,
    iconSizeStateFlow: Dp,
    startingDestination: String,
    onToolbarNavigateBackInvoked: () -> Unit,
    addMembersViewModel: ComposeAddMembersViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    createRoomViewModel: ComposeCreateRoomViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
) {
    // Evaluated on every recomposition from the incoming bundle and startingDestination;
    // addMembersViewModel is still passed to addMembersDone below, whichever one is chosen here.
    val viewModelWithInterface: ComposeAddMembersInterface =
        if (isForRoomCreation(systemIncomingBundle, startingDestination)) createRoomViewModel else addMembersViewModel
    TopAppBar(modifier = Modifier.fillMaxWidth(), backgroundColor = ComposeApplicationTheme.colors.colorToolbar) {
        // SpaceBetween keeps the back button and title at the start and the check mark at the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (showBackButton) {
                    IconButton(onClick = onToolbarNavigateBackInvoked) {
                        // Compared with DeviceType.Phone: phones get a back arrow, every other
                        // device type a close icon.
                        Icon(
                            imageVector = if (viewModel.orionDeviceTypeFlow == DeviceType.Phone) Icons.Rounded.ArrowBack else Icons.Rounded.Close,
                            contentDescription = stringResource(R.string.tGoUp),
                            modifier = Modifier.size(iconSizeStateFlow),
                            tint = ComposeApplicationTheme.colors.onPrimary
                        )
                    }
                }
                Text(
                    text = stringResource(R.string.tAddMembers),
                    color = ComposeApplicationTheme.colors.onPrimary,
                    style = ComposeApplicationTheme.typography.toolbarText
                )
            }
            IconButton(onClick = {
                addMembersDone(systemIncomingBundle, viewModel, addMembersViewModel, viewModelWithInterface) {
                    // Given to addMembersDone as its trailing lambda: navigateUp runs only when
                    // there is a back stack entry to return to, otherwise the host's back callback
                    // runs, e.g. when this screen is the graph's only entry.
                    if (navigation.previousBackStackEntry != null) navigation.navigateUp() else onToolbarNavigateBackInvoked()
                }
            }) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = stringResource(R.string.tAddMembers),
                    modifier = Modifier.size(iconSizeStateFlow),
                    tint = ComposeApplicationTheme.colors.onPrimary
                )
            }
        }
    }
}
