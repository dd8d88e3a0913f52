/*
 * Composes ComposeAdvancedSettingsScreen, with no arguments, as the content of a navigation
 * destination.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.advancedsettingsscreen.ComposeAdvancedSettingsScreen

object ComposeAdvancedSettingsRoute {
    /**
     * Operator extension, so a destination lambda with an AnimatedContentScope receiver can call
     * ComposeAdvancedSettingsRoute(entry).
     */
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ComposeAdvancedSettingsScreen()
    }
}
