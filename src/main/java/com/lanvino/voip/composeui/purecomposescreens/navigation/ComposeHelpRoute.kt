/*
 * Composes ComposeHelpScreen, with no arguments, as a navigation destination's content.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpscreen.ComposeHelpScreen

object ComposeHelpRoute {
    /**
     * The AnimatedContentScope receiver lets a destination lambda call ComposeHelpRoute(entry)
     * directly.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ComposeHelpScreen()
    }
}
