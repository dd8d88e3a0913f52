/*
 * Draws one row of the developer settings list in Compose: the setting name, its current value in
 * blue and its default in grey, truncated to one line each. Boolean settings also get a check box,
 * and both the row and the box call the same onClick, so the caller decides what a tap does to the
 * value.
 */
package com.lanvino.voip.ui.main.settings.developer.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.voip.R

/**
 * One row of the developer settings: the setting's name, its value and its default; a switch
 * setting shows a check box. A tap calls [onClick].
 */
@Composable
fun ItemBox(item: DeveloperSettingsPresenter.Item, onClick: () -> Unit) {
    // Clickable is applied before the padding, so the padded area is tappable too.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight lets the text column take all the width the check box leaves.
        Column(modifier = Modifier.weight(1f)) {
            Text(item.settingName, fontSize = 14.sp)
            Text(item.currentValue, color = colorResource(R.color.mediumBlue), fontSize = 12.sp, maxLines = 1)
            // A setting with no default shows "Default: " followed by nothing.
            Text("Default: ${item.defaultValue ?: ""}", color = colorResource(R.color.gray), fontSize = 10.sp, maxLines = 1)
        }
        // Only settings of boolean type get the check box; other types show just the text.
        if (item.setting.type == SettingType.Boolean()) {
            // The box does not change its own state: a tap only calls onClick, and the tick
            // follows item.currentBoolValue when the row is drawn again with a new item.
            Checkbox(checked = item.currentBoolValue, onCheckedChange = { onClick() })
        }
    }
}
