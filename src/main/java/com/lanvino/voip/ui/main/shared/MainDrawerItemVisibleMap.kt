package com.lanvino.voip.ui.main.shared

import com.lanvino.common.controller.settings.branding.EGuiVisibility

import kotlinx.coroutines.flow.FlowCollector

// Maps a GUI visibility to whether the item is visible
class MainDrawerItemVisibleMap(private val collector: FlowCollector<Boolean>) : FlowCollector<EGuiVisibility> {
    @Suppress("DEPRECATION")
    override suspend fun emit(value: EGuiVisibility) {
        // Every visibility other than Hidden counts as visible, and each incoming value is passed
        // on.
        collector.emit(value != EGuiVisibility.Hidden)
    }
}
