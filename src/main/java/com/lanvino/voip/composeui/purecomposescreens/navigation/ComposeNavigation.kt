/*
 * Decides which Compose destinations each navigation surface offers, draws two of those surfaces,
 * and hosts the tablet's second pane. One table feeds both the portrait bottom bar and the drawer,
 * so the table's order is the order on screen. Each item in it pairs a ComposeScreens route and
 * label with an icon and three placement flags. The bottom bar reads the primary host's current
 * back stack entry to pick the selected item and to hide itself away from the main sections. The
 * secondary host registers a listener while it is composed and reports each destination's route
 * upward as a string.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Web
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import com.lanvino.voip.composeui.DeviceOrientation
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.accountsscreen.ComposeAccountsScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ShowTextUnderNavigationIcons
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * A destination of the Compose navigation and where it is offered: the portrait bottom bar, the
 * tablet rail and the landscape side rail. Destinations offered in all three are the main
 * sections; the drawer lists the others.
 */
class JetpackComposeScreenItem(
    val screen: ComposeScreens,
    val icon: ImageVector,
    val showInPortraitBottomNavigation: Boolean,
    val showInTabletNavigation: Boolean,
    val showInLandscapeSideNavigation: Boolean,
) {
    /**
     * Both read through to the screen object, so an item never holds its own route or label, and
     * route comparisons with the back stack match ComposeScreens exactly.
     */
    val route: String get() = screen.route
    val label: String get() = screen.label
}

/**
 * Eleven items. The first four have every flag true and form the bottom bar: Dialer, Contacts,
 * History, Messaging, in that order. The other seven have every flag false and are what the drawer
 * lists, from Settings down to Developer.
 */
val jetpackComposeListOfScreens: List<JetpackComposeScreenItem> = listOf(
    JetpackComposeScreenItem(ComposeScreens.ComposeDialerScreen, Icons.Filled.Dialpad, true, true, true),
    JetpackComposeScreenItem(ComposeScreens.ComposeContactsScreen, Icons.Filled.Contacts, true, true, true),
    JetpackComposeScreenItem(ComposeScreens.ComposeHistoryScreen, Icons.Filled.History, true, true, true),
    JetpackComposeScreenItem(ComposeScreens.ComposeMessagingScreen, Icons.Filled.Chat, true, true, true),
    JetpackComposeScreenItem(ComposeScreens.ComposeSettingsScreen, Icons.Filled.Settings, false, false, false),
    JetpackComposeScreenItem(ComposeScreens.ComposeAccountsScreen, Icons.Filled.AccountCircle, false, false, false),
    JetpackComposeScreenItem(ComposeScreens.ComposePreferencesScreen, Icons.Filled.Tune, false, false, false),
    JetpackComposeScreenItem(ComposeScreens.ComposeConferencesScreen, Icons.Filled.Groups, false, false, false),
    JetpackComposeScreenItem(ComposeScreens.ComposeEndUserPortalScreen, Icons.Filled.Web, false, false, false),
    JetpackComposeScreenItem(ComposeScreens.ComposeAboutBriaEnterpriseScreen, Icons.Filled.Info, false, false, false),
    JetpackComposeScreenItem(ComposeScreens.ComposeDeveloperScreen, Icons.Filled.Code, false, false, false),
)

/**
 * The portrait bottom bar of the main sections. It shows only while one of them is the current
 * destination of the primary host in portrait, so screens opened on top (rooms, members, ...)
 * and dialogs get none.
 */
@Composable
fun ComposeBottomNavigation(navHostController: NavHostController, viewModel: ComposeMainViewModel) {
    // This is delegated state, so this composable recomposes each time the primary host's back
    // stack changes.
    val entry by navHostController.currentBackStackEntryAsState()
    // Before the host has any entry there is no route, and nothing is drawn.
    val current = entry?.destination?.route ?: return
    val items = jetpackComposeListOfScreens.filter { it.showInPortraitBottomNavigation }
    // No bar is drawn in landscape, or when the current route is not one of the four main routes,
    // for example on "composeSettingsScreen".
    if (viewModel.currentDeviceOrientation == DeviceOrientation.Landscape || items.none { it.route == current }) return
    BottomNavigation(backgroundColor = ComposeApplicationTheme.colors.colorTabBar) {
        // Tapping the selected item does nothing. Any other item is navigated to without options,
        // so it is pushed on top of the current entry. The label is dropped for NEVER and forced
        // visible on every item for SHOW_ALL_TIME. Otherwise BottomNavigationItem shows it only on
        // the selected item.
        items.forEach { item ->
            BottomNavigationItem(
                selected = item.route == current,
                onClick = { if (item.route != current) navHostController.navigate(item.route) },
                icon = { Icon(item.icon, contentDescription = item.label) },
                label = if (viewModel.showTextUnderNavigationIcons == ShowTextUnderNavigationIcons.NEVER) null else { { Text(item.label) } },
                alwaysShowLabel = viewModel.showTextUnderNavigationIcons == ShowTextUnderNavigationIcons.SHOW_ALL_TIME,
                selectedContentColor = ComposeApplicationTheme.colors.onColorTabBar,
            )
        }
    }
}

/** The drawer of the main sections: the destinations that are not main sections. */
@Composable
fun ComposeMainDrawer(currentDestination: String, onNavigate: (route: String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Only the portrait flag decides membership, so the seven items with it false are listed
        // and the four main sections never are. A tap on the current destination is ignored, and
        // the others go to onNavigate, which leaves the choice of controller to the caller.
        jetpackComposeListOfScreens.filter { !it.showInPortraitBottomNavigation }.forEach { item ->
            androidx.compose.material.DropdownMenuItem(
                onClick = { if (item.route != currentDestination) onNavigate(item.route) },
            ) {
                // The icon has no content description because the Text beside it already carries
                // the label.
                Icon(item.icon, contentDescription = null, tint = ComposeApplicationTheme.colors.onBackground)
                Text(item.label, modifier = Modifier.padding(start = 16.dp), color = ComposeApplicationTheme.colors.onBackground)
            }
        }
    }
}

/**
 * The tablet's second pane: the settings pages the primary pane opens beside itself
 * (navigateSecondaryNavControllerTo), on the dialer until one is picked.
 */
@Composable
fun ComposeNavHostControllerSecondary(
    navHostControllerSecondary: NavHostController,
    composeMainViewModel: ComposeMainViewModel,
    currentJetpackComposeSecondaryNavigationDestination: (destination: String) -> Unit,
    currentJetpackComposePrimaryNavigationDestination: (destination: String) -> Unit,
) {
    // The effect is keyed on the controller and the callback. When either changes, the old
    // listener is removed before a new one is added, so no destination is reported twice or to a
    // stale callback.
    DisposableEffect(navHostControllerSecondary, currentJetpackComposeSecondaryNavigationDestination) {
        // A destination without a route is reported as the string "null", because toString on a
        // null String? returns that.
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            currentJetpackComposeSecondaryNavigationDestination(destination.route.toString())
        }
        navHostControllerSecondary.addOnDestinationChangedListener(listener)
        onDispose { navHostControllerSecondary.removeOnDestinationChangedListener(listener) }
    }
    // Starting on the keypad dialer means the pane shows the dialer until a settings page is
    // opened in it.
    NavHost(navController = navHostControllerSecondary, startDestination = ComposeScreens.PHONE_KEY_PAD_DIALER.route) {
        // Both dialer routes get the same dialer content, so a request for either the keypad route
        // or the Dialer screen route shows the dialer.
        composable(ComposeScreens.PHONE_KEY_PAD_DIALER.route, content = dialerContent(composeMainViewModel))
        composable(ComposeScreens.ComposeDialerScreen.route, content = dialerContent(composeMainViewModel))
        composable(ComposeScreens.ComposeContactsScreen.route, content = contactsContent(composeMainViewModel))
        composable(ComposeScreens.ComposeMessagingScreen.route, content = messagingContent(composeMainViewModel))
        composable(ComposeScreens.ComposeAccountsScreen.route) { ComposeAccountsScreen() }
        composable(ComposeScreens.ComposePreferencesScreen.route) { with(ComposePreferencesRoute) { invoke(it) } }
        composable(ComposeScreens.ComposeAdvancedSettingsScreen.route) { with(ComposeAdvancedSettingsRoute) { invoke(it) } }
        composable(ComposeScreens.ComposeConferencesScreen.route) { with(ComposeConferenceRoute) { invoke(it) } }
    }
}
