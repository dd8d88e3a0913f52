/*
 * Fills a lazy list with one SettingItemBox per item in the presenter's current AdapterData. Items
 * are keyed by itemKey, so rows keep their identity when the list changes.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Each row's click goes through settingItemClick with the shared Long dialogShown state.
 */
private fun SettingsViewerScreen.SettingItemsList(
    settingItems: State<SettingsViewerPresenter.AdapterData>,
    dialogShown: MutableState<Long>
): LazyListScope.() -> Unit = {
    val items = settingItems.value.items
    items(
        items,
        key = { itemKey(it) },
    ) { item ->
        SettingItemBox(
            name = item.name,
            type = item.type,
            value = item.value,
            click = settingItemClick(dialogShown, item)
        )
    }
}
