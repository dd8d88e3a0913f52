/*
 * Picks and renders the top app bar for whichever route the main Compose navigation host is
 * showing. The route string is compared against ComposeScreens routes. Most routes, and any route
 * not listed, get one generic TopAppBar whose navigation icon is either a badged drawer button or
 * a back arrow. Room, member, image, recording and call-history screens get their own toolbars,
 * each handed a back callback. Those callbacks follow one rule: when the nav controller's current
 * route equals startingDestination, the view model is told to leave instead of the graph popping,
 * using an in-Compose event on Phone or a dialog event on LargeTablet; otherwise navigateUp pops
 * one screen.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BadgedBox
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.lanvino.voip.R
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.singleusercallhistory.SingleUserCallHistoryToolbar
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersToolbar
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomToolbar
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom.ComposeJoinRoomToolbar
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members.ComposeRoomMembersToolbar
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.purecomposescreens.showimage.ShowImageToolbar
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlin.random.Random

/**
 * Log tag, used only by the add-members back callback.
 */
private const val TAG="ComposeMainTopAppBar"

/**
 * The branch is chosen by exact string equality on navBackStackEntryCurrentDestination, and the
 * first match wins. startBundle is read only by the add-members and show-image branches, and the
 * view model supplies icon size, title and badge state to every branch.
 */
@Composable
fun ComposeMainTopAppBar(viewModel: ComposeMainViewModel,
                          startBundle: Bundle? = null,
                          navHostController: NavHostController,
                          navBackStackEntryCurrentDestination: String,
                          startingDestination: String,
                         launchDrawer: () -> Unit) {

    // These eleven routes render the same bar as the final else. Whether that bar shows a back
    // arrow or a drawer icon is decided again inside ShowTopAppBarWithBackOptionOrDrawer from the
    // same route string.
    if ((navBackStackEntryCurrentDestination == ComposeScreens.ComposeSettingsScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeEndUserPortalScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeAccountsScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposePreferencesScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeConferencesScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeAboutBriaEnterpriseScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeDialerScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeContactsScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeMessagingScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeDeveloperScreen.route) ||
        (navBackStackEntryCurrentDestination == ComposeScreens.ComposeHistoryScreen.route)
    ) {

        //show toolbar and back functionality
        ShowTopAppBarWithBackOptionOrDrawer(
            viewModel,
            navHostController,
            navBackStackEntryCurrentDestination,
            launchDrawer
        )
    }
    else if (navBackStackEntryCurrentDestination == ComposeScreens.ComposeCreateRoomScreen.route) {
        // Back goes through toolbarNavigateBackInvoked, so at the starting destination the device
        // type decides which event is sent.
        ComposeCreateRoomToolbar(
            iconSizeStateFlow = viewModel.iconSizeStateFlow,
            showBackButton = true,
            onToolbarNavigateBackInvoked = {
                toolbarNavigateBackInvoked(
                    navHostController,
                    startingDestination,
                    viewModel
                )
            }
        )
    } else if (navBackStackEntryCurrentDestination == ComposeScreens.ComposeJoinRoomScreen.route) {
        // Same back handling as create-room, passed under this toolbar's own parameter names.
        ComposeJoinRoomToolbar(
            iconSize = viewModel.iconSizeStateFlow,
            showBackButton = true,
            navigateBack = {
                toolbarNavigateBackInvoked(
                    navHostController,
                    startingDestination,
                    viewModel
                )
            }
        )
    } else if (navBackStackEntryCurrentDestination == ComposeScreens.ComposeAddMembersScreen.route) {
        // This toolbar also receives the nav controller, the incoming bundle and
        // startingDestination. Its back callback repeats the logic of navigateBackOrLeaveCompose
        // inline and also logs the current and starting routes.
        ComposeAddMembersToolbar(
            showBackButton = true,
            systemIncomingBundle = startBundle,
            viewModel = viewModel,
            navigation = navHostController,
            iconSizeStateFlow = viewModel.iconSizeStateFlow,
            startingDestination = startingDestination,
            onToolbarNavigateBackInvoked = {
                val currentDest = navHostController.currentDestination
                Log.d(TAG, "ComposeMainTopAppBar: current: $${currentDest?.route} starting: $startingDestination")
                if (navHostController.currentDestination?.route == startingDestination) {
                    // On Phone, leaving is reported as an in-Compose ToolbarNavigateBack event
                    // carrying the current route.
                    if (viewModel.orionDeviceTypeFlow == DeviceType.Phone) {
                        viewModel.sendNewEvent(
                            ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                                name = navHostController.currentDestination?.route
                            )
                        )
                    }
                    // This is a separate if, not else-if. On LargeTablet a LeaveCompose dialog
                    // event with an empty Bundle is sent instead; for any other DeviceType value
                    // neither event is sent and no navigation happens.
                    if (viewModel.orionDeviceTypeFlow == DeviceType.LargeTablet) {
                        viewModel.sendNewEventToDialog(
                            ComposeMainViewModel.JetpackComposeEventsForDialog.LeaveCompose(
                                Bundle()
                            )
                        )
                    }
                } else {
                    // Not at the starting destination, so the previous Compose screen is still on
                    // the back stack and navigateUp returns to it.
                    navHostController.navigateUp()
                }
            }
        )
    } else if (navBackStackEntryCurrentDestination == ComposeScreens.ComposeRoomMembersScreen.route) {
        // No back callback is passed from here, so this toolbar's back behaviour is whatever it
        // does by default.
        ComposeRoomMembersToolbar(
            iconSize = viewModel.iconSizeStateFlow,
            showBackButton = true)
    } else if (navBackStackEntryCurrentDestination == ComposeScreens.ComposeBrowseCallRecordings.route) {
        // Recording browsing gets a shared back-or-close toolbar that receives the nav controller
        // and view model directly.
        ToolbarWithBackOrCloseButton(navHostController, viewModel)
    } else if (navBackStackEntryCurrentDestination == ComposeScreens.ComposeShowImage.route) {
        // The image path is read from startBundle under "CONVERSATION_IMAGE_PREVIEW_URI", with an
        // empty-string default when the key is absent; a null startBundle gives a null path.
        // Sharing fills the add-members route's three placeholders. For example, if
        // Random.nextInt() returns 42, the route's {addMembersScreenId} segment becomes "42", so
        // each share navigates to a distinct route string.
        ShowImageToolbar(
            pathAsString = startBundle?.getString(
                "CONVERSATION_IMAGE_PREVIEW_URI", ""),
            viewModel = viewModel,

            shareImageInsideApp = {
                val route = ComposeScreens.ComposeAddMembersScreen.route
                    .replace("{membersTitle}", "selectMembersTitle")
                    .replace("{addMembersCalledFrom}", "composeShowImage")
                    .replace("{addMembersScreenId}", Random.nextInt().toString())
                navHostController.navigate(route)
            },

            navigateBack = {
                navigateBackOrLeaveCompose(
                    navHostController,
                    viewModel,
                    startingDestination
                )
            }
        )
    } else if (navBackStackEntryCurrentDestination == ComposeScreens.SingleUserCallHistory.route) {
        // Uses toolbarNavigateBack, which at the starting destination sends ToolbarNavigateBack
        // whatever the device type.
        SingleUserCallHistoryToolbar(
            iconSizeStateFlow = viewModel.iconSizeStateFlow,
            showBackButton = true,
            onToolbarNavigateBackInvoked = {
                toolbarNavigateBack(
                    navHostController,
                    startingDestination,
                    viewModel
                )
            }
        )
    } else {
        //show toolbar and back functionality
        ShowTopAppBarWithBackOptionOrDrawer(
            viewModel,
            navHostController,
            navBackStackEntryCurrentDestination,
            launchDrawer
        )
    }
}

/**
 * Used by the image toolbar. It has the same branches as toolbarNavigateBackInvoked, with the view
 * model and starting destination parameters in the other order.
 */
private fun navigateBackOrLeaveCompose(
    navHostController: NavHostController,
    viewModel: ComposeMainViewModel,
    startingDestination: String
) {
    // currentDestination is null before the graph is set, so a null route never equals
    // startingDestination and the else branch runs.
    if (navHostController.currentDestination?.route == startingDestination) {
        if (viewModel.orionDeviceTypeFlow == DeviceType.Phone) {
            viewModel.sendNewEvent(
                ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                    name = navHostController.currentDestination?.route
                )
            )
        }
        if (viewModel.orionDeviceTypeFlow == DeviceType.LargeTablet) {
            viewModel.sendNewEventToDialog(
                ComposeMainViewModel.JetpackComposeEventsForDialog.LeaveCompose(
                    Bundle()
                )
            )
        }
    } else {
        navHostController.navigateUp()
    }
}

/**
 * Builds the generic bar. The title is hidden for SingleUserCallHistory, and the navigation icon
 * is chosen by a precedence chain in which the developer drawer flag comes first.
 */
@Composable
private fun ShowTopAppBarWithBackOptionOrDrawer(
    viewModel: ComposeMainViewModel,
    navHostController: NavHostController,
    navBackStackEntryCurrentDestination: String,
    launchDrawer: () -> Unit
) {
    // Theme colours are read in the composable scope because the TopAppBar colour parameters are
    // not composable lambdas.
    val background = ComposeApplicationTheme.colors.background
    val onBackground = ComposeApplicationTheme.colors.onBackground

    TopAppBar(
        title = {
            if (navBackStackEntryCurrentDestination != ComposeScreens.SingleUserCallHistory.route) {
                // The title text comes entirely from the view model, so screens change it through
                // toolbarTitle rather than through this call.
                Text(viewModel.toolbarTitle)
            }
        },
        navigationIcon = {

            if (viewModel.devForceDrawerSharedFlow) {
                // When devForceDrawerSharedFlow is true, every route shows the drawer button,
                // including SingleUserCallHistory, which otherwise shows no icon.
                ShowBadgeAndDrawerIcon(viewModel, { launchDrawer() })
            } else if ((navBackStackEntryCurrentDestination == ComposeScreens.ComposeSettingsScreen.route) ||
                (navBackStackEntryCurrentDestination == ComposeScreens.ComposeEndUserPortalScreen.route) ||
                (navBackStackEntryCurrentDestination == ComposeScreens.ComposeAccountsScreen.route) ||
                (navBackStackEntryCurrentDestination == ComposeScreens.ComposePreferencesScreen.route) ||
                (navBackStackEntryCurrentDestination == ComposeScreens.ComposeConferencesScreen.route) ||
                (navBackStackEntryCurrentDestination == ComposeScreens.ComposeAboutBriaEnterpriseScreen.route)
            ) {
                // Settings-style routes show a back arrow that reports to the view model instead
                // of navigating directly.
                ShowToolbarBackAction(navHostController)
            } else if (navBackStackEntryCurrentDestination == ComposeScreens.SingleUserCallHistory.route) {
                //don't show toolbar navigation icon
            } else if (navBackStackEntryCurrentDestination == ComposeScreens.ComposeDialerScreen.route ||
                navBackStackEntryCurrentDestination == ComposeScreens.ComposeContactsScreen.route ||
                navBackStackEntryCurrentDestination == ComposeScreens.ComposeMessagingScreen.route ||
                navBackStackEntryCurrentDestination == ComposeScreens.ComposeHistoryScreen.route) {
                //show drawer icon
                ShowBadgeAndDrawerIcon(viewModel, { launchDrawer() })
            } else {
                // Any other route, for example ComposeDeveloperScreen, falls here and gets a back
                // arrow. Without the forced flag, only dialer, contacts, messaging and history
                // show the drawer.
                ShowToolbarBackAction(navHostController)
            }
        },
        backgroundColor = background,
        contentColor = onBackground
    )
}

/**
 * The default view model is scoped to the hosting activity by casting LocalContext, which requires
 * that context to be a ComponentActivity. Both callers in this file pass the view model
 * explicitly.
 */
@Composable
private fun ShowBadgeAndDrawerIcon(
    viewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity),
    launchDrawer: () -> Unit
) {
    // The clickable box fills the navigation slot, so a tap anywhere in it, not only on the icon,
    // opens the drawer.
    Box(
        modifier = Modifier
            .clickable { launchDrawer() }
            .background(ComposeApplicationTheme.colors.background)
            .fillMaxSize(),
        contentAlignment = Alignment.CenterStart
    ) {
        // The badge appears when either the real drawerBadgeVisibility or the developer-forced
        // flag is true.
        BadgedBox(
            badge = {
                if (
                    viewModel.drawerBadgeVisibility ||
                    viewModel.devForceDrawerBadgeVisibility
                ) {
                    Card(
                        modifier = Modifier
                            .size(viewModel.badgeSize),
                        shape = RoundedCornerShape(23.dp)
                    ) {
                        // The forced text is shown only when forced visibility is on and that text
                        // is non-empty. For example, if forced visibility is true and
                        // devForceDrawerBadgeText is "", drawerBadgeText is shown. The font size
                        // reuses badgeTextSize's numeric value as sp, so 12.dp becomes 12.sp.
                        Text(
                            text = if (viewModel.devForceDrawerBadgeVisibility &&
                                viewModel.devForceDrawerBadgeText.isNotEmpty()
                            ) viewModel.devForceDrawerBadgeText else viewModel.drawerBadgeText,
                            modifier = Modifier
                                .background(Color.Red)
                                .fillMaxSize(),
                            color = Color.White,
                            fontSize = viewModel.badgeTextSize.value.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        ) {
            // The menu icon shares iconSizeStateFlow with the back arrow, so both navigation icons
            // stay the same size.
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_baseline_menu_24),
                "Menu Btn",
                modifier = Modifier.size(viewModel.iconSizeStateFlow),
                tint = ComposeApplicationTheme.colors.primary,
            )
        }
    }
}

/**
 * Tapping never navigates here. It only sends ToolbarNavigateBack with the current route, leaving
 * the view model's listener to decide what back means for that screen.
 */
@Composable
private fun ShowToolbarBackAction(
    navHostController: NavHostController,
    viewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity)
) {
    IconButton(
        onClick = {
            viewModel.sendNewEvent(
                ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                    name = navHostController.currentDestination?.route
                )
            )
        }
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_back_48dp),
            contentDescription = stringResource(id = R.string.tGoUp),
            modifier = Modifier.size(viewModel.iconSizeStateFlow),
            tint = ComposeApplicationTheme.colors.onBackground,
        )
    }
}

/**
 * A variant with no device-type check: at the starting destination it always sends
 * ToolbarNavigateBack, and elsewhere it calls navigateUp.
 */
private fun toolbarNavigateBack(
    navHostController: NavHostController,
    startingDestination: String,
    viewModel: ComposeMainViewModel
) {
    if (navHostController.currentDestination?.route == startingDestination) {

        viewModel.sendNewEvent(
            ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                name = navHostController.currentDestination?.route
            )
        )

    } else {
        navHostController.navigateUp()
    }
}

/**
 * Used by the create-room and join-room toolbars. At the starting destination, Phone and
 * LargeTablet get different events; elsewhere it pops one screen.
 */
private fun toolbarNavigateBackInvoked(
    navHostController: NavHostController,
    startingDestination: String,
    viewModel: ComposeMainViewModel
) {
    if (navHostController.currentDestination?.route == startingDestination) {

        if (viewModel.orionDeviceTypeFlow == DeviceType.Phone) {
            viewModel.sendNewEvent(
                ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                    name = navHostController.currentDestination?.route
                )
            )
        }
        if (viewModel.orionDeviceTypeFlow == DeviceType.LargeTablet) {
            viewModel.sendNewEventToDialog(
                ComposeMainViewModel.JetpackComposeEventsForDialog.LeaveCompose(
                    Bundle()
                )
            )
        }
    } else {
        navHostController.navigateUp()
    }
}
