/*
 * Draws the label for one navigation-text option in a dropdown row and marks it when it equals the
 * current selection.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ShowTextUnderNavigationIcons

internal class DropdownSelectItemText(
    val s: ShowTextUnderNavigationIcons,
    val selectedItem: ShowTextUnderNavigationIcons
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // The == check runs twice. A match appends " (Selected)" to showName and uses ExtraBold.
        // Any other option shows showName alone at Normal weight. The text is white in both cases.
        Text(
            if (s == selectedItem) "${s.showName} (Selected)" else s.showName,
            color = Color.White,
            fontWeight = if (s == selectedItem) FontWeight.ExtraBold else FontWeight.Normal
        )
    }
}
