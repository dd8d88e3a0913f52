/*
 * Renders one entry of a list of view model items, picked by index, as a lazy list row by passing
 * it to Item.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class DeviceFactItem(
    val items: List<ComposeDeveloperScreenViewModel.Item>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall inside items, or the list lookup throws before anything is drawn.
        val item = items[index]
        Item(index, item)
    }
}
