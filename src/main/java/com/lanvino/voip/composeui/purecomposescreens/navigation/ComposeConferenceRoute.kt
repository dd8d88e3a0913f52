/*
 * Composes ComposeConferenceScreenScreen, with no arguments, as the content of a navigation
 * destination.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.conferencescreen.ComposeConferenceScreenScreen

object ComposeConferenceRoute {
    /**
     * Callable as ComposeConferenceRoute(entry) inside a destination lambda whose receiver is
     * AnimatedContentScope.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        ComposeConferenceScreenScreen()
    }
}
