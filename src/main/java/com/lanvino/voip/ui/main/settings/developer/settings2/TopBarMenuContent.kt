/*
 * Supplies the top bar dropdown's content, a single refresh entry whose click runs refreshClick
 * with the menu's shown state.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.lanvino.voip.ui.shared.composeui.onClickSafe

private fun SettingsViewerScreen.TopBarMenuContent(
    menuShown: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
    DropdownMenuItem(
        onClick = onClickSafe(this@TopBarMenuContent.name, "refresh", remember(this@TopBarMenuContent, menuShown) {
            // The handler is remembered per screen and state object, then wrapped by onClickSafe,
            // tagged with the screen name and "refresh".
            refreshClick(menuShown)
        })
    ) {
        RefreshMenuLabel()
    }
}
