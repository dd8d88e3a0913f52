package com.lanvino.common.composeui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme

/**
 * The branded Compose theme for Compose content inside the classic screens: the same theme as
 * ComposeBriaMaterialTheme (in the app's current dark or light mode), also handed to MaterialTheme
 * so the Material components of those screens take the branded colours.
 */
@Composable
fun BriaTheme(content: @Composable () -> Unit) {
    val darkTheme = BriaGraph.theme.isDarkMode()
    ComposeBriaMaterialTheme(darkTheme = darkTheme) {
        val colors = ComposeApplicationTheme.colors
        val materialColors = if (darkTheme) {
            darkColors(
                primary = colors.primary, primaryVariant = colors.primaryVariant, secondary = colors.secondary,
                background = colors.background, surface = colors.surface, error = colors.error,
                onPrimary = colors.onPrimary, onSecondary = colors.onSecondary,
                onBackground = colors.onBackground, onSurface = colors.onSurface,
            )
        } else {
            lightColors(
                primary = colors.primary, primaryVariant = colors.primaryVariant, secondary = colors.secondary,
                background = colors.background, surface = colors.surface, error = colors.error,
                onPrimary = colors.onPrimary, onSecondary = colors.onSecondary,
                onBackground = colors.onBackground, onSurface = colors.onSurface,
            )
        }
        MaterialTheme(colors = materialColors, content = content)
    }
}
