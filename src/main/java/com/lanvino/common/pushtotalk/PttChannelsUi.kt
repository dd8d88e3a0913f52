/*
 * Derives menu-item and info-panel state from PttChannels. Each getter maps allChannelsStateFlow,
 * so collectors get a new value every time the channel list changes. Each read of a getter builds
 * a new mapped flow.
 */
package com.lanvino.common.pushtotalk

import android.view.MenuItem
import com.lanvino.common.ui.onClick

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PttChannelsUi(private val pttChannels: PttChannels) {
    data class ToggleAllChannelsEnabledMenuItemDescriptor(
        val isEnabled: Boolean,
        val onClick: () -> Unit
    ) {
        /**
         * Sets the click handler before the enabled flag. The stored lambda decides which
         * PttChannels bulk action runs.
         */
        fun applyTo(menuItem: MenuItem) {
            menuItem.onClick { onClick() }
            menuItem.isEnabled = isEnabled
        }
    }

    // Enabled while at least one channel is disabled
    val enableAllChannelsMenuItem: Flow<ToggleAllChannelsEnabledMenuItemDescriptor>
        get() = pttChannels.allChannelsStateFlow.map { channels ->
            ToggleAllChannelsEnabledMenuItemDescriptor(
                isEnabled = channels.any { channel -> !channel.enabled },
                onClick = { pttChannels.enableAllChannels() }
            )
        }

    // Enabled while at least one channel can still be disabled
    val disableAllChannelsMenuItem: Flow<ToggleAllChannelsEnabledMenuItemDescriptor>
        get() = pttChannels.allChannelsStateFlow.map { channels ->
            ToggleAllChannelsEnabledMenuItemDescriptor(
                isEnabled = channels.any { channel -> canDisableChannel(channel) },
                onClick = { pttChannels.disableAllChannels() }
            )
        }

    /**
     * For an empty channel list this is true, because none returns true when there are no
     * elements.
     */
    val allChannelsDisabledInfoPanelVisible: Flow<Boolean>
        get() = pttChannels.allChannelsStateFlow.map { channels ->
            channels.none { channel -> channel.enabled }
        }

    companion object {
        /**
         * Locked channels are never offered for disabling. A channel that is already disabled also
         * yields false, so a list holding only one enabled, locked channel leaves the disable-all
         * item greyed out.
         */
        fun canDisableChannel(pttChannel: PttChannel): Boolean =
            !pttChannel.enabledLocked && pttChannel.enabled
    }
}
