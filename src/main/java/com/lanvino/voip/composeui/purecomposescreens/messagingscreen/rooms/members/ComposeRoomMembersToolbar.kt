/*
 * Draws the top bar for a room's member list, with an optional back or close button, a title, and
 * a search-expand button that hides once search is open. Both view models are fetched with the
 * hosting activity as their owner, so their state is shared with other composables in that
 * activity. Search state is read from the members view model and written back through
 * setSearchExpanded. Back clicks become navigation events on the main view model, chosen by the
 * screen id kept in its navigation bundle.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.R
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.accessories.SearchExpandIconButton
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The default arguments cast LocalContext to ComponentActivity, so this composable must be hosted
 * in such an activity, or the cast throws when the defaults are used.
 */
@Composable
fun ComposeRoomMembersToolbar(
    iconSize: Dp,
    showBackButton: Boolean,
    mainViewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity),
    viewModel: ComposeRoomMembersViewModel = viewModel(LocalContext.current as ComponentActivity)
) {
    // Collecting the flow as state makes the bar recompose whenever isSearchExpanded emits, and
    // that value drives the AnimatedVisibility below.
    val isSearchExpanded by viewModel.isSearchExpanded.collectAsState()
    TopAppBar(
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = ComposeApplicationTheme.colors.colorToolbar,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(ComposeApplicationTheme.colors.colorToolbar)
            ) {
                // SpaceBetween keeps the back button and title at the start of the bar and the
                // search button at the end.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (showBackButton) {
                            IconButton(
                                onClick = {
                                    // Go back to the screen the members list was opened from
                                    val fromOpenScreenId = mainViewModel.navigationBundle
                                    when (fromOpenScreenId?.getInt("composeStartsWithScreen")) {
                                        // A bundle value of 33 sends NavigateToRoomWhereId with
                                        // currentRoomId. A null bundle, a missing key
                                        // (Bundle.getInt then returns 0), or any value other than
                                        // 33 or 37 matches no branch, so the click does nothing.
                                        33 -> mainViewModel.sendNewEventToHolder(
                                        ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId(
                                            viewModel.currentRoomId
                                        )
                                    )
                                        // A value of 37 sends an event for the room details screen
                                        // of the same currentRoomId instead.
                                        37 -> mainViewModel.sendNewEventToHolder(
                                        ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomDetailsScreenWhereRoomId(
                                            viewModel.currentRoomId
                                        )
                                    )
                                    }
                                },
                                content = {
                                    Icon(
                                        imageVector = if (mainViewModel.orionDeviceTypeFlow == DeviceType.Phone) {
                                            // Phones get a back arrow and every other device type
                                            // gets a close icon, while the content description is
                                            // the same string in both cases.
                                            Icons.Rounded.ArrowBack
                                        } else {
                                            Icons.Rounded.Close
                                        },
                                        contentDescription = stringResource(R.string.tGoUp),
                                        modifier = Modifier.size(iconSize),
                                        tint = ComposeApplicationTheme.colors.onPrimary
                                    )
                                }
                            )
                        }
                        // The title sits in the same inner row as the button, so it moves right
                        // only when showBackButton is true.
                        Text(
                            text = stringResource(R.string.tMembers),
                            color = ComposeApplicationTheme.colors.onPrimary,
                            textAlign = TextAlign.Center,
                            style = ComposeApplicationTheme.typography.toolbarText
                        )
                    }
                    // The expand button is shown only while search is collapsed and animates out
                    // as soon as the collected value turns true.
                    AnimatedVisibility(visible = isSearchExpanded.not()) {
                        // The lambda passes the button's requested state straight to
                        // setSearchExpanded instead of keeping it in local Compose state.
                        SearchExpandIconButton(
                            isSearchExpanded,
                            iconSize,
                            { isExpanded -> viewModel.setSearchExpanded(isExpanded) }
                        )
                    }
                }
            }

        }
    )
}
