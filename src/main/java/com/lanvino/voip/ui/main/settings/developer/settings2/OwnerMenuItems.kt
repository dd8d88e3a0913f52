/*
 * Builds the owner entries of a dropdown menu. It adds one item per owner in the observed list.
 * Each item shows the owner's display string from Settings and calls ownerClick with that owner
 * and the menu's expanded state. Reading owners.value here lets the entries follow changes to the
 * list.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.lanvino.common.controller.settings.core.Settings

private fun SettingsViewerScreen.OwnerMenuItems(
    owners: State<List<String>>,
    dropDownExpanded: MutableState<Boolean>
): @Composable ColumnScope.() -> Unit = {
    owners.value.forEach { owner ->
        val onClickOwner = remember(this@OwnerMenuItems, owner, dropDownExpanded) { ownerClick(owner, dropDownExpanded) }
        // Uses the handler remembered above, which is rebuilt only when the screen, the owner or
        // the expanded-state object changes.
        DropdownMenuItem(
            onClick = onClickOwner
        ) {
            Text(text = Settings.getOwnerDisplayStr(owner))
        }
    }
}
