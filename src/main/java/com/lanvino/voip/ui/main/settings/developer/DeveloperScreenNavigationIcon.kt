/*
 * Draws the navigation icon for a top bar, forwarding its click to the screen's back handling.
 */
package com.lanvino.voip.ui.main.settings.developer

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable

class DeveloperScreenNavigationIcon(private val screen: DeveloperScreen) {

    @Composable
    operator fun invoke() {
        // Although a menu icon is shown, tapping it calls onBackPressed on the screen.
        IconButton({ screen.onBackPressed() }) {
            Icon(
                Icons.Default.Menu,
                contentDescription = "",
            )
        }
    }
}
