package com.lanvino.common.pushtotalk

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.strettosettings.StrettoSettings
import com.lanvino.common.util.Log

/**
 * Returns one PttChannel per entry in channelIds, in the same order.
 */
fun mapToPttChannelObjects(
    channelIds: List<String>,
    pinnedChannelIds: List<String>,
    channelsDisabledByUser: PttChannels.ChannelsDisabledByUser,
    channelsDisabledByProvisioning: List<String>,
    alwaysOnChannels: List<String>,
    localDefaultChannel: String,
    provisionedDefaultChannel: String,
    provisionedDefaultChannelLocked: Boolean
): List<PttChannel> {

    // The order of precedence is locked provisioned, then local, then provisioned, then none. For
    // example, with channels [a, b], local b and provisioned a, the result is b. If provisioned is
    // locked, the result is a.
    fun resolveDefaultChannel(channels: List<String>, localDefaultChannel: String, provisionedDefaultChannel: String, provisionedDefaultChannelLocked: Boolean) =
        if (provisionedDefaultChannelLocked && channels.contains(provisionedDefaultChannel)) { // Provisioned channel locked, hence overrides
            provisionedDefaultChannel
        } else if (channels.contains(localDefaultChannel)) {
            localDefaultChannel
        } else if (channels.contains(provisionedDefaultChannel)) {
            provisionedDefaultChannel
        } else {
            "" // No default channel
        }

    fun resolveChannelEnabled(
        defaultLocked: Boolean,
        enabledLocked: Boolean,
        channelId: String,
        channelsDisabledByUser: PttChannels.ChannelsDisabledByUser,
        channelsDisabledByProvisioning: List<String>
    ): Boolean {
        // Locked channels are always enabled, whatever the user or provisioning disable lists say.
        if (defaultLocked) {
            return true
        }

        if (enabledLocked) {
            return true
        }

        return when (channelsDisabledByUser) {
            is PttChannels.ChannelsDisabledByUser.V1 -> {
                // In V1, the user's enable wins over the user's disable, and both win over
                // provisioning.
                if (channelsDisabledByUser.enabledChannels.contains(channelId)) {
                    true
                } else if (channelsDisabledByUser.disabledChannels.contains(channelId)) {
                    false
                } else {
                    !channelsDisabledByProvisioning.contains(channelId)
                }
            }
            is PttChannels.ChannelsDisabledByUser.V2 -> {
                when (channelsDisabledByUser) {
                    // V2 consults provisioning only while the user has never set a choice. Once a
                    // choice is set, only the user's disabled list counts.
                    PttChannels.ChannelsDisabledByUser.V2.Unset -> {
                        !channelsDisabledByProvisioning.contains(channelId)
                    }
                    is PttChannels.ChannelsDisabledByUser.V2.WasSet -> {
                        !channelsDisabledByUser.disabledChannels.contains(channelId)
                    }
                }
            }
        }
    }

    val defaultChannelId = resolveDefaultChannel(channelIds, localDefaultChannel, provisionedDefaultChannel, provisionedDefaultChannelLocked)

    return channelIds.map { channelId ->
        val pinned = pinnedChannelIds.contains(channelId)

        // The third check stops a local default from being marked locked. That happens when the
        // locked provisioned channel is absent and the local default was chosen instead.
        val defaultLocked = defaultChannelId == channelId
                && provisionedDefaultChannelLocked // Provisioned channel locked, hence can't unselect
                && provisionedDefaultChannel == channelId

        // defaultLocked implies enabledLocked, so the forced default cannot be disabled.
        val enabledLocked = alwaysOnChannels.contains(channelId) || defaultLocked

        val enabled = resolveChannelEnabled(
            defaultLocked,
            enabledLocked,
            channelId,
            channelsDisabledByUser,
            channelsDisabledByProvisioning
        )

        PttChannel(channelId, pinned, enabled, enabledLocked, defaultChannelId == channelId, defaultLocked)
    }
}

fun toggleEnabledState(
    pttChannel: PttChannel,
    allChannels: List<PttChannel>,
    channelsDisabledByUser: PttChannels.ChannelsDisabledByUser,
    settings: Settings,
    strettoSettings: StrettoSettings
) {
    Log.v("Toggling enabled state for ${pttChannel.name}")

    // Toggling flips the current enabled state and persists the new user choice.
    if (pttChannel.enabled) {
        channelsDisabledByUser.disable(pttChannel.name, allChannels).save(settings, strettoSettings)
    } else {
        channelsDisabledByUser.enable(pttChannel.name, allChannels).save(settings, strettoSettings)
    }
}

@Suppress("DEPRECATION")
private fun saveUsersChoice(settings: ISettings<ESetting>, strettoSettings: StrettoSettings, channelsDisabledByUser: ESetting, channelsDisabledByUserValue: List<String>) {
    // Stored locally first, then saved to Stretto.
    settings.set(channelsDisabledByUser, channelsDisabledByUserValue)
    strettoSettings.saveSettingToStretto(channelsDisabledByUser, channelsDisabledByUserValue)
}

@Suppress("DEPRECATION")
private fun saveUsersChoice(settings: Settings, strettoSettings: StrettoSettings, setting: ESetting, channelName: String) {
    settings.set(setting, channelName)
    strettoSettings.saveSettingToStretto(setting, channelName)
}
