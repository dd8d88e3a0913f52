/*
 * Builds the primary navigation graph for the Compose screens and reports each destination change
 * to the caller and the shared view model. A start bundle that carries the
 * "composeStartsWithScreen" key is first handed to the view model. Next, a destination listener is
 * attached for as long as the host and its callbacks stay the same. Finally NavHost declares one
 * entry per route. Most entries take their content from factory functions that get the view model,
 * and some also get this host controller, the coordinator, the start bundle or the callback that
 * drives a secondary controller.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.os.Bundle
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings.BrowseCallRecordings
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.advancedsettingsscreen.ComposeAdvancedSettingsScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.conferencescreen.ComposeConferenceScreenScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The lazy delegate builds the log tag on its first read, which is the listener's first log call.
 */
val TAG: String by lazy { "ComposeNavHostControllerPrimary" }

/**
 * startDestination is used twice: as the graph's start route and as an input to the add-members
 * screen. The bundle is likewise read once here and passed on to several screens. A null
 * coordinator reaches the history screens as is.
 */
@Composable
fun ComposeNavHostControllerPrimary(
    navHostController: NavHostController,
    mainViewModel: ComposeMainViewModel,
    startDestination: String,
    bundle: Bundle?,
    isDevicePhone: Boolean = true,
    navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit,
    currentJetpackComposePrimaryNavigationDestination: (destination: String) -> Unit,
    coordinator: ICoordinator? = null
) {
    // This check runs on every recomposition, so while the bundle holds the key, the view model
    // receives the same bundle again each time. A null bundle, or one without the key, leaves the
    // view model unchanged.
    bundle?.let {
        if (it.containsKey("composeStartsWithScreen")) {
            mainViewModel.setNavigationBundle(bundle)
        }
    }

    // Runs on every destination change and passes the route to both the caller and the view
    // model; a destination with no route reaches them as the string "null", because toString()
    // is called on a nullable value. The listener is removed when the host leaves or its
    // callbacks change, so a rebuilt graph doesn't add a second one.
    DisposableEffect(navHostController, mainViewModel, currentJetpackComposePrimaryNavigationDestination) {
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            Log.d(TAG, "ComposeNavHostControllerPrimary destination: ${destination.route}")
            currentJetpackComposePrimaryNavigationDestination(destination.route.toString())
            // The caller is notified before the view model, and both receive the same route
            // string.
            mainViewModel.setCurrentDeviceDestination(destination.route.toString())
        }
        navHostController.addOnDestinationChangedListener(listener)
        onDispose { navHostController.removeOnDestinationChangedListener(listener) }
    }

    // startDestination must match one of the routes registered in this builder, or the graph has
    // no valid start.
    NavHost(
        navController = navHostController,
        startDestination = startDestination,
        modifier = Modifier.background(ComposeApplicationTheme.colors.background)
    ) {
        composable(
            route = ComposeScreens.ComposeDialerScreen.route,
            content = dialerContent(mainViewModel = mainViewModel)
        )
        composable(
            route = ComposeScreens.ComposeContactsScreen.route,
            content = contactsContent(mainViewModel = mainViewModel)
        )
        composable(
            route = ComposeScreens.ComposeMessagingScreen.route,
            content = messagingContent(mainViewModel = mainViewModel)
        )
        // The history screen gets this same host controller, so its navigation stays inside the
        // primary graph.
        composable(
            route = ComposeScreens.ComposeHistoryScreen.route,
            content = historyContent(
                mainViewModel = mainViewModel,
                coordinator = coordinator,
                navHostController = navHostController,
            )
        )
        // Settings is the only entry given both isDevicePhone and the callback that targets the
        // secondary controller, alongside this host controller.
        composable(
            route = ComposeScreens.ComposeSettingsScreen.route,
            content = settingsContent(
                mainViewModel = mainViewModel,
                isDevicePhone = isDevicePhone,
                navHostController = navHostController,
                navigateSecondaryNavControllerTo = navigateSecondaryNavControllerTo,
            )
        )
        composable(
            route = ComposeScreens.ComposeEndUserPortalScreen.route,
            content = endUserPortalContent(
                mainViewModel = mainViewModel,
            )
        )
        composable(
            route = ComposeScreens.ComposeAccountsScreen.route,
            content = accountsContent(
                mainViewModel = mainViewModel,
            )
        )
        composable(
            route = ComposeScreens.ComposePreferencesScreen.route,
            content = preferencesContent(
                mainViewModel = mainViewModel,
            )
        )
        // The toolbar title is set inside the content lambda, so it is set again each time this
        // entry is composed. The screen itself receives no view model.
        composable(
            route = ComposeScreens.ComposeAdvancedSettingsScreen.route,
            content = {
                mainViewModel.setToolbarTitle(ComposeScreens.ComposeAdvancedSettingsScreen.label)
                ComposeAdvancedSettingsScreen()
            }
        )
        // Like the entry above, this sets the toolbar title from the screen's label before drawing
        // a screen that takes no arguments.
        composable(
            route = ComposeScreens.ComposeConferencesScreen.route,
            content = {
                mainViewModel.setToolbarTitle(ComposeScreens.ComposeConferencesScreen.label)
                ComposeConferenceScreenScreen()
            }
        )
        composable(
            route = ComposeScreens.ComposeConferencesScreen.route,
            content = helpContent(mainViewModel)
        )
        composable(
            route = ComposeScreens.ComposeConferencesScreen.route,
            content = helpDeskAssistantContent(mainViewModel = mainViewModel)
        )
        composable(
            route = ComposeScreens.ComposeAboutBriaEnterpriseScreen.route,
            content = aboutBriaEnterpriseContent(
                mainViewModel = mainViewModel
            )
        )
        composable(
            route = ComposeScreens.ComposeDeveloperScreen.route,
            content = developerContent(
                mainViewModel = mainViewModel,
            )
        )
        composable(
            route = ComposeScreens.ComposeJoinRoomScreen.route,
            content = joinRoomContent(
                mainViewModel = mainViewModel,
            )
        )
        composable(
            route = ComposeScreens.ComposeInstantMessagingScreen.route,
            content = instantMessagingContent(
                mainViewModel = mainViewModel,
            )
        )
        composable(
            route = ComposeScreens.ComposeCreateRoomScreen.route,
            content = createRoomContent(
                mainViewModel = mainViewModel,
                navController = navHostController
            )
        )
        // Both arguments have defaults, so this route can be opened without supplying them. A
        // missing membersTitle reads as 0 and a missing addMembersScreenId as an empty array.
        composable(
            route = ComposeScreens.ComposeAddMembersScreen.route,
            arguments = listOf(navArgument("membersTitle") {
                type = NavType.IntType
                defaultValue = 0
            },
                navArgument("addMembersScreenId") {
                    type = NavType.StringArrayType
                    defaultValue = arrayOf<String>()
                }),
            content = addMembersContent(
                startBundle = bundle,
                mainViewModel = mainViewModel,
                startDestination = startDestination
            )
        )
        // When "roomMembers" is absent it defaults to 0. The content also receives the start
        // bundle and this host controller.
        composable(
            route = ComposeScreens.ComposeRoomMembersScreen.route,
            arguments = listOf(navArgument("roomMembers") {
                type = NavType.IntType
                defaultValue = 0
            }),
            content = roomMembersContent(
                bundle = bundle,
                mainViewModel = mainViewModel,
                navHostController = navHostController
            )
        )
        // This entry passes no view model and sets no toolbar title, so whatever title the
        // previous screen set stays in place.
        composable(
            route = ComposeScreens.ComposeBrowseCallRecordings.route,
            content = {
                BrowseCallRecordings()
            }
        )
        // The image screen receives only the start bundle, not any per-navigation arguments.
        composable(
            route = ComposeScreens.ComposeShowImage.route,
            content = showImageContent(
                bundle = bundle
            )
        )
        // The single-user history argument defaults to 0 when it is not supplied. The content also
        // gets the start bundle and the possibly null coordinator.
        composable(
            route = ComposeScreens.SingleUserCallHistory.route,
            arguments = listOf(navArgument("COMPOSE_CALL_HISTORY_SINGLE_USER") {
                type = NavType.IntType
                defaultValue = 0
            }),
            content = singleUserCallHistoryContent(
                mainViewModel = mainViewModel,
                bundle = bundle,
                coordinator = coordinator
            )
        )
    }
}
