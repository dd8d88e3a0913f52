/*
 * Fills all available space with an empty box painted in the theme's primary color, so the color
 * follows whatever MaterialTheme wraps the call.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.aboutbriaenterprisescreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ComposeAboutBriaEnterpriseScreenScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.primary)
    )
}
