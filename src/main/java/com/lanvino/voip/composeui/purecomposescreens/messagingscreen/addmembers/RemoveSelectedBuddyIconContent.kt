/*
 * Draws a close icon tinted with the theme's primary colour; tapping it runs a
 * RemoveSelectedBuddyAction built from the same ComposeAddMembersInterface this class holds.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

internal class RemoveSelectedBuddyIconContent(private val viewModelWithInterface: ComposeAddMembersInterface) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {

        val tintColor = ComposeApplicationTheme.colors.primary

        Icon(
            Icons.Default.Close,
            contentDescription = "Close Icon",
            Modifier.clickable(onClick = RemoveSelectedBuddyAction(viewModelWithInterface)),
            tint = tintColor,
        )
    }
}
