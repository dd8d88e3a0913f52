/*
 * Draws the join-room screen's top bar and connects its buttons to ComposeJoinRoomViewModel, which
 * supplies the visibility flags and receives the back, search and join actions. By default the
 * view model is scoped to the hosting ComponentActivity, so the toolbar shares one instance with
 * any other composable that gets it from the same owner. The left group holds an optional back or
 * close button and the title. The right group holds a search expander and a check button, and each
 * animates in or out as the view model's flags change.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.SearchExpandIconButton
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The default argument casts LocalContext to ComponentActivity, so the composable must be hosted
 * directly in one or the cast throws; callers can pass a view model explicitly instead.
 */
@Composable
fun ComposeJoinRoomToolbar(
    iconSize: Dp,
    showBackButton: Boolean,
    viewModel: ComposeJoinRoomViewModel = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity),
    navigateBack: () -> Unit
) {
    // Both values are collected as Compose state, so any emission recomposes the toolbar and
    // re-evaluates the visibility conditions below.
    val isSearchExpanded by viewModel.isSearchExpanded.collectAsState()
    val hasActiveAccounts by viewModel.hasActiveAccounts.collectAsState()

    val context = LocalContext.current
    TopAppBar(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        backgroundColor = ComposeApplicationTheme.colors.background
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(color = ComposeApplicationTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween pushes the title group to the start edge and the action group to the
            // end edge, with any leftover width between them.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // When showBackButton is false, only the title remains in the left group. On
                    // tap, the view model is notified before the caller's navigateBack runs.
                    if (showBackButton) {
                        IconButton(
                            onClick = {
                                viewModel.onBackPressed()
                                navigateBack()
                            }
                        ) {
                            // Phones show a back arrow, larger screens a close icon
                            val iconImage = if (AndroidUtils.Screen.isPhone(context)) {
                                Icons.Rounded.ArrowBack
                            } else {
                                Icons.Rounded.Close
                            }

                            // Both the arrow and the close icon use the same content description.
                            Icon(
                                imageVector = iconImage,
                                contentDescription = stringResource(R.string.tGoUp),
                                modifier = Modifier.size(iconSize),
                                tint = ComposeApplicationTheme.colors.onPrimary,
                            )
                        }
                    }
                    Text(
                        text = stringResource(id = R.string.tJoinRoom),
                        color = ComposeApplicationTheme.colors.onPrimary,
                        textAlign = TextAlign.Center,
                        style = ComposeApplicationTheme.typography.toolbarText,
                    )
                }


                // Both action buttons sit in this row, so when both are visible they appear side
                // by side in declaration order: search first, then join.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {

                    // The search icon appears only while search is collapsed and at least one
                    // account is active. Because of that, the isSearchExpanded passed in is false
                    // whenever the icon is visible. It becomes true only while the icon is
                    // animating out after being expanded.
                    AnimatedVisibility(
                        visible = isSearchExpanded.not() && hasActiveAccounts
                    ) {
                        SearchExpandIconButton(
                            isSearchExpanded = isSearchExpanded,
                            iconSize = iconSize,
                            newValue = { viewModel.setSearchExpanded(it) }
                        )
                    }
                    // Unlike the two collected flags above, this flag is read through .value
                    // during composition. It also requires an active account, so with no active
                    // accounts neither action button is shown.
                    AnimatedVisibility(
                        visible = viewModel.shouldShowIconJoinRooms.value && hasActiveAccounts
                    ) {
                        IconButton(
                            onClick = { viewModel.joinRooms() }
                        ) {
                            val iconImage = Icons.Default.Check

                            // remember keeps one interaction source across recompositions, so the
                            // ripple state is not lost when the toolbar recomposes.
                            val interactionSource = remember { MutableInteractionSource() }

                            // The icon's own clickable handles taps that land on the icon and
                            // shows an unbounded ripple in the primary color. The surrounding
                            // IconButton handles taps on the rest of its area, and both paths call
                            // joinRooms.
                            Icon(
                                imageVector = iconImage,
                                contentDescription = "Join Rooms",
                                modifier = Modifier
                                    .size(iconSize)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = ripple(
                                            bounded = false,
                                            color = ComposeApplicationTheme.colors.primary
                                        ),
                                        onClick = { viewModel.joinRooms() }
                                    ),
                                tint = ComposeApplicationTheme.colors.onPrimary,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Preview functions are invoked only by design-time tooling, never by the running app.
 */
@Preview
@Composable
fun PreviewComposeJoinRoomToolbar() {
    MaterialTheme {
    }
}


@Preview
@Composable
fun PreviewSearchTextField() {
    MaterialTheme {
    }
}

@Preview
@Composable
fun PreviewExpandIconButton() {
    MaterialTheme {
    }
}
