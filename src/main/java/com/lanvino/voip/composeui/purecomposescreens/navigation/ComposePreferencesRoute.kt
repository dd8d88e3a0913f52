/*
 * Composes ComposePreferencesScreen, with no arguments, as the content of a navigation
 * destination.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.preferencesscreen.ComposePreferencesScreen

object ComposePreferencesRoute {
    /**
     * Invoked as ComposePreferencesRoute(entry) from a destination lambda that supplies the
     * AnimatedContentScope receiver.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ComposePreferencesScreen()
    }
}
