/*
 * Returns a composable lambda that renders the screen's ComposeContent when invoked.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import androidx.compose.runtime.Composable

private fun SettingsViewerScreen.OnCreateContent() : @Composable () -> Unit = {
    ComposeContent()
}
