/*
 * Builds the content lambdas that the primary nav host registers for each destination. Most
 * factories capture their arguments and, on each composition, build a new route object and invoke
 * it with the animated scope and the back stack entry. The room members, add members and image
 * destinations compose their screens inline instead.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members.ComposeRoomMembersScreen
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersScreen
import com.lanvino.voip.composeui.purecomposescreens.showimage.ShowImage

/**
 * The destination contents the primary host registers (ComposeNavHostControllerPrimary): each
 * hands on to the route class lifted out of the host for it.
 */
typealias ComposeDestinationContent = @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit

/**
 * The route is built anew on every composition and keeps only the values passed in, so nothing is
 * carried across recompositions.
 */
fun dialerContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeDialerRoute(mainViewModel)(this, entry) }

fun contactsContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeContactsRoute(mainViewModel)(this, entry) }

fun messagingContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeMessagingScreenRoute(mainViewModel)(this, entry) }

fun instantMessagingContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeMessagingRoute(mainViewModel)(this, entry) }

/**
 * The route takes the nav controller before the coordinator, the reverse of this factory's
 * parameter order.
 */
fun historyContent(mainViewModel: ComposeMainViewModel, coordinator: ICoordinator?, navHostController: NavHostController): ComposeDestinationContent =
    { entry -> ComposeHistoryRoute(mainViewModel, navHostController, coordinator)(this, entry) }

/**
 * navigateSecondaryNavControllerTo is passed on untouched, so settings can drive the secondary nav
 * controller next to the primary one.
 */
fun settingsContent(
    mainViewModel: ComposeMainViewModel,
    isDevicePhone: Boolean,
    navHostController: NavHostController,
    navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit,
): ComposeDestinationContent =
    { entry -> ComposeSettingsRoute(mainViewModel, isDevicePhone, navHostController, navigateSecondaryNavControllerTo)(this, entry) }

fun endUserPortalContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeEndUserPortalRoute(mainViewModel)(this, entry) }

/**
 * These two call invoke on a destination object inside with, passing only the entry rather than
 * this and the entry.
 */
fun accountsContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> with(ComposeAccountsDestination(mainViewModel)) { invoke(entry) } }

fun preferencesContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> with(ComposePreferencesDestination(mainViewModel)) { invoke(entry) } }

fun helpContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeHelpScreenRoute(mainViewModel)(this, entry) }

fun helpDeskAssistantContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeHelpDeskAssistantRoute(mainViewModel)(this, entry) }

fun aboutBriaEnterpriseContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeAboutBriaEnterpriseRoute(mainViewModel)(this, entry) }

fun developerContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeDeveloperRoute(mainViewModel)(this, entry) }

fun joinRoomContent(mainViewModel: ComposeMainViewModel): ComposeDestinationContent =
    { entry -> ComposeJoinRoomRoute(mainViewModel)(this, entry) }

fun createRoomContent(mainViewModel: ComposeMainViewModel, navController: NavHostController): ComposeDestinationContent =
    { entry -> ComposeCreateRoomRoute(mainViewModel, navController)(this, entry) }

/**
 * The bundle is captured when the factory is called, not read from the back stack entry.
 */
fun singleUserCallHistoryContent(mainViewModel: ComposeMainViewModel, bundle: android.os.Bundle?, coordinator: ICoordinator?): ComposeDestinationContent =
    { entry -> ComposeSingleUserCallHistoryRoute(mainViewModel, bundle, coordinator)(this, entry) }

/**
 * The ViewModel is scoped to the activity, so the same ComposeRoomMembersViewModel survives
 * leaving and reopening this screen, and its getMembersForRoom skips reloading an unchanged id.
 * The context must be a ComponentActivity, or the cast throws. A missing bundle or key gives room
 * id 0.
 */
fun roomMembersContent(bundle: android.os.Bundle?, mainViewModel: ComposeMainViewModel, navHostController: NavHostController): ComposeDestinationContent =
    {
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeRoomMembersScreen.label)
        val activity = androidx.compose.ui.platform.LocalContext.current as androidx.activity.ComponentActivity
        ComposeRoomMembersScreen(
            roomId = bundle?.getLong("ROOM_MEMBERS_ROOM_ID") ?: 0L,
            viewModel = androidx.lifecycle.viewmodel.compose.viewModel(viewModelStoreOwner = activity),
            mainViewModel = mainViewModel,
            navigateToComposeAddMembersScreen = { navHostController.navigate(ComposeScreens.ComposeAddMembersScreen.route) },
        )
    }

/**
 * Sets the title, then passes the start bundle and start destination to the screen unchanged.
 */
fun addMembersContent(startBundle: android.os.Bundle?, mainViewModel: ComposeMainViewModel, startDestination: String): ComposeDestinationContent =
    {
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeAddMembersScreen.label)
        ComposeAddMembersScreen(startBundle = startBundle, mainViewModel = mainViewModel, startDestination = startDestination)
    }

/**
 * Ignores the entry; the image comes from the captured bundle.
 */
fun showImageContent(bundle: android.os.Bundle?): ComposeDestinationContent =
    { ShowImage(bundle) }
