/*
 * Draws the collapsible "Device spec" card of a lazy list, whose body holds the device type and
 * orientation settings. The card and its animated body both read expandedCardStateForDeviceType
 * from the developer view model, and the toggle callback writes the new flag back there.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class DeviceSpecItem(
    private val viewModel: ComposeDeveloperScreenViewModel,
    private val composeMainViewModel: ComposeMainViewModel,
) {
    /**
     * The LazyItemScope receiver means this can only be invoked inside a lazy list item.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        ExpandableCard(
            title = "Device spec",
            composeMainViewModel = composeMainViewModel,
            expandedCardState = viewModel.expandedCardStateForDeviceType,
            expandableContent = {
                AnimateItemsVisibility(visible = viewModel.expandedCardStateForDeviceType) {
                    DeviceTypeAndOrientationSettingsContent(composeMainViewModel, viewModel)
                }
            },
            toggleContent = {
                viewModel.expandedCardStateForDeviceType = it
            },
        )
    }
}
