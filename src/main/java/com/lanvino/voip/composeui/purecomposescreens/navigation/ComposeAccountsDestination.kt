/*
 * Renders the accounts route in a Navigation Compose host: invoking an instance inside
 * AnimatedContentScope sets the toolbar title, then composes ComposeAccountsScreen.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.accountsscreen.ComposeAccountsScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class ComposeAccountsDestination(private val mainViewModel: ComposeMainViewModel) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {

        // Runs on every recomposition, so the title is reapplied whenever this route is shown.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeAccountsScreen.label)

        ComposeAccountsScreen()
    }
}
