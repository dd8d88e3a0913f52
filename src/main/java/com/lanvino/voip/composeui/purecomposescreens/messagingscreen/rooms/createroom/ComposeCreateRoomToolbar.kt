/*
 * Draws the create room toolbar over the activity-scoped ComposeCreateRoomViewModel. It collects
 * two of the view model's flows, whether an account can host rooms and the creation state, and
 * recomposes as they change. Back clears the form before leaving. The check mark starts createRoom
 * and shows only while the form is idle.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The create room screen's toolbar: back, the title and, while the form shows and an account can
 * make rooms, the check mark that creates the room.
 */
@Composable
fun ComposeCreateRoomToolbar(
    iconSizeStateFlow: Dp,
    showBackButton: Boolean,
    onToolbarNavigateBackInvoked: () -> Unit,
    viewModel: ComposeCreateRoomViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
) {
    // Read for isPhone, which picks the back icon below.
    val context = LocalContext.current
    // The view model polls for accounts every second and keeps the flow going only while it is
    // collected, so this collector is one of those that keep the polling running as long as the
    // toolbar shows.
    val hasActiveAccounts by viewModel.hasActiveAccounts.collectAsState()
    val state by viewModel.creatingChatRoomState.collectAsState()
    TopAppBar(modifier = Modifier.fillMaxWidth(), backgroundColor = ComposeApplicationTheme.colors.colorToolbar) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (showBackButton) {
                    // The reset comes first so the shared view model holds an empty form, no picks
                    // and NotInitiated when the screen opens again; leaving first would keep the
                    // old values in the activity-scoped instance.
                    IconButton(onClick = {
                        viewModel.resetRoomState()
                        onToolbarNavigateBackInvoked()
                    }) {
                        Icon(
                            imageVector = if (AndroidUtils.Screen.isPhone(context)) Icons.Rounded.ArrowBack else Icons.Rounded.Close,
                            contentDescription = stringResource(R.string.tGoUp),
                            modifier = Modifier.size(iconSizeStateFlow),
                            tint = ComposeApplicationTheme.colors.onPrimary
                        )
                    }
                }
                Text(
                    text = stringResource(R.string.tCreatChatRoom),
                    color = ComposeApplicationTheme.colors.onPrimary,
                    style = ComposeApplicationTheme.typography.toolbarText
                )
            }
            // Hidden in Loading, Error, Timeout and Success, so no second room can be started here
            // while one is in flight or its result shows; e.g. after a success the icon returns
            // when resetRoomState sets NotInitiated 2.5 s later.
            if (hasActiveAccounts && state == ComposeCreateRoomViewModel.ComposeUiStates.NotInitiated) {
                IconButton(onClick = { viewModel.createRoom() }) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = stringResource(R.string.tCreatChatRoom),
                        modifier = Modifier.size(iconSizeStateFlow),
                        tint = ComposeApplicationTheme.colors.onPrimary
                    )
                }
            }
        }
    }
}
