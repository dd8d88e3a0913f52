/*
 * Lists every Compose destination as a singleton of one sealed class. Each singleton fixes the
 * route string a NavHost registers it under and the label shown as its title or navigation text.
 * Callers use ComposeScreens.X.route rather than raw strings, so a route changed here changes
 * every registration and navigate call that uses it. Routes must stay distinct for two
 * destinations to be told apart in one host.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

/**
 * The destinations of the Jetpack Compose navigation: the route each is registered under and the
 * title shown for it.
 */
sealed class ComposeScreens(val route: String, val label: String) {
    /**
     * Labels are plain English strings, not string resources, so they are not localised.
     */
    object ComposeAboutBriaEnterpriseScreen : ComposeScreens("composeAboutBriaEnterpriseScreen", "About")
    object ComposeAccountsScreen : ComposeScreens("composeAccountsScreen", "Accounts")
    object ComposeAddMembersScreen : ComposeScreens("composeAddMembersScreen", "Add Members")
    object ComposeAdvancedSettingsScreen : ComposeScreens("composeAdvancedSettingsScreen", "Advanced Settings")
    object ComposeBrowseCallRecordings : ComposeScreens("composeBrowseCallRecordings", "Browse Call Recordings")
    object ComposeConferencesScreen : ComposeScreens("composeConferencesScreen", "Conferences")
    object ComposeContactsScreen : ComposeScreens("composeContactsScreen", "Contacts")
    object ComposeCreateRoomScreen : ComposeScreens("composeCreateRoomScreen", "Create Room")
    object ComposeDeveloperScreen : ComposeScreens("composeDeveloperScreen", "Developer")
    object ComposeDialerScreen : ComposeScreens("composeDialerScreen", "Dialer")
    object ComposeEndUserPortalScreen : ComposeScreens("composeEndUserPortalScreen", "End User Portal")
    object ComposeHistoryScreen : ComposeScreens("composeHistoryScreen", "History")
    object ComposeInstantMessagingScreen : ComposeScreens("composeInstantMessagingScreen", "Instant Messaging")
    object ComposeJoinRoomScreen : ComposeScreens("composeJoinRoomScreen", "Join Room")
    object ComposeMessagingScreen : ComposeScreens("composeMessagingScreen", "Messaging")
    object ComposeNoScreen : ComposeScreens("composeNoScreen", "No")
    object ComposePreferencesScreen : ComposeScreens("composePreferencesScreen", "Preferences")
    object ComposeRoomMembersScreen : ComposeScreens("composeRoomMembersScreen", "Room Members")
    object ComposeSettingsScreen : ComposeScreens("composeSettingsScreen", "Settings")
    object ComposeShowImage : ComposeScreens("composeShowImage", "Show Image")
    /**
     * This has the same label as ComposeDialerScreen but a separate route. The tablet's second
     * host registers both, draws the dialer for each, and uses this one as its start destination.
     */
    object PHONE_KEY_PAD_DIALER : ComposeScreens("phoneKeyPadDialer", "Dialer")
    object SingleUserCallHistory : ComposeScreens("singleUserCallHistory", "Single User Call History")
}
