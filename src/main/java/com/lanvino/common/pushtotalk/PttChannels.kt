/*
 * Builds the push-to-talk channel list from settings and writes user changes back to them.
 * PttChannels turns each relevant setting into a StateFlow and combines them. On any change it
 * recomputes the list with mapToPttChannelObjects, which merges provisioning with the user's
 * choices. User actions write settings through saveUsersChoice to both Settings and
 * StrettoSettings, and the setting flows then trigger a recomputation. The user's on/off choice
 * has two stored shapes, V1 and V2, which ChannelsDisabledByUser.read tells apart from the current
 * settings each time.
 */
package com.lanvino.common.pushtotalk

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.rx.Optional
import com.lanvino.common.strettosettings.StrettoSettings
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.SettingStateFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Returns one PttChannel per entry of channelIds, in that order. Each entry's default, lock and
 * enabled flags are resolved from the provisioning inputs and the user's choice.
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

    // Priority: a locked provisioned default, then the local default, then the unlocked
    // provisioned default, and a candidate counts only if it is in channels. Example with channels
    // [a, b], local b and provisioned a: unlocked gives b, locked gives a. With local c instead,
    // the result is a either way.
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
        // A locked channel is enabled whatever the user or provisioning say.
        if (defaultLocked) {
            return true
        }

        if (enabledLocked) {
            return true
        }

        // In V1, an explicit user enable beats a user disable, and provisioning decides only for
        // channels in neither list. In V2, Unset defers to provisioning. WasSet ignores
        // provisioning entirely, so a channel disabled by provisioning but missing from the user's
        // list counts as enabled.
        return when (channelsDisabledByUser) {
            is PttChannels.ChannelsDisabledByUser.V1 -> {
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

        // This holds only when the default is locked and the provisioned default is in channelIds,
        // because resolveDefaultChannel then returns exactly that channel.
        val defaultLocked = defaultChannelId == channelId
                && provisionedDefaultChannelLocked // Provisioned channel locked, hence can't unselect
                && provisionedDefaultChannel == channelId

        // Always-on channels and the locked default cannot be turned off, which
        // resolveChannelEnabled enforces by returning true.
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

/**
 * Flips the channel relative to its currently shown enabled flag and saves the new choice.
 * allChannels is needed because V2 rebuilds its whole list from the shown state.
 */
fun toggleEnabledState(
    pttChannel: PttChannel,
    allChannels: List<PttChannel>,
    channelsDisabledByUser: PttChannels.ChannelsDisabledByUser,
    settings: Settings,
    strettoSettings: StrettoSettings
) {
    Log.v("Toggling enabled state for ${pttChannel.name}")

    if (pttChannel.enabled) {
        channelsDisabledByUser.disable(pttChannel.name, allChannels).save(settings, strettoSettings)
    } else {
        channelsDisabledByUser.enable(pttChannel.name, allChannels).save(settings, strettoSettings)
    }
}

/**
 * Writes the same list to the local Settings first, then to StrettoSettings.
 */
@Suppress("DEPRECATION")
private fun saveUsersChoice(settings: ISettings<ESetting>, strettoSettings: StrettoSettings, channelsDisabledByUser: ESetting, channelsDisabledByUserValue: List<String>) {
    settings.set(channelsDisabledByUser, channelsDisabledByUserValue)
    strettoSettings.saveSettingToStretto(channelsDisabledByUser, channelsDisabledByUserValue)
}

/**
 * Same as the list overload, but for a single string value such as the local default channel.
 */
@Suppress("DEPRECATION")
private fun saveUsersChoice(settings: Settings, strettoSettings: StrettoSettings, setting: ESetting, channelName: String) {
    settings.set(setting, channelName)
    strettoSettings.saveSettingToStretto(setting, channelName)
}

/**
 * The push-to-talk channels: those provisioned (PttChannels), with the user's choices over them
 * (pinned, disabled, the default channel) and what provisioning fixes (channels disabled or always
 * on, the provisioned default and whether it is locked). Every list follows its settings.
 */
class PttChannels(
    private val scope: CoroutineScope,
    private val settings: Settings,
    private val strettoSettings: StrettoSettings
) {
    /**
     * The channels the user turned off or on. V1 keeps both lists; V2 keeps only the channels the
     * user disabled, and is Unset until the user first chooses.
     */
    sealed class ChannelsDisabledByUser {
        /**
         * A channel may appear in either list. resolveChannelEnabled checks enabledChannels first.
         */
        data class V1(val enabledChannels: List<String>, val disabledChannels: List<String>) : ChannelsDisabledByUser()

        sealed class V2 : ChannelsDisabledByUser() {
            object Unset : V2()

            data class WasSet(val disabledChannels: List<String>) : V2()
        }

        /** The choice with the channel turned off; allChannels gives the state the user saw. */
        fun disable(channelName: String, allChannels: List<PttChannel>): ChannelsDisabledByUser = when (this) {
            is V1 -> V1(enabledChannels - channelName, (disabledChannels - channelName) + channelName)
            is V2 -> V2.WasSet(allChannels.filter { !it.enabled || it.name == channelName }.map { it.name }.distinct())
        }

        /**
         * V1 moves the name between the two lists, appending it at the end. V2 rebuilds WasSet
         * from the shown state: disable keeps every shown-disabled channel plus this one, and
         * enable keeps every shown-disabled channel except this one. Example: channels a, b, c,
         * Unset, b disabled by provisioning. Disabling a gives WasSet([a, b]), so b's provisioned
         * state is frozen into the user's list.
         */
        fun enable(channelName: String, allChannels: List<PttChannel>): ChannelsDisabledByUser = when (this) {
            is V1 -> V1((enabledChannels - channelName) + channelName, disabledChannels - channelName)
            is V2 -> V2.WasSet(allChannels.filter { !it.enabled && it.name != channelName }.map { it.name })
        }

        /**
         * Unset writes only the flag, to Settings alone, leaving both lists as they are. WasSet
         * writes its list and then sets the flag. read returns V2 only while the enabled list is
         * empty, and V2 never writes that list, so a saved V2 reads back as V2.
         */
        fun save(settings: Settings, strettoSettings: StrettoSettings) {
            when (this) {
                is V1 -> {
                    saveUsersChoice(settings, strettoSettings, ESetting.PttChannelsEnabledByUser, enabledChannels)
                    saveUsersChoice(settings, strettoSettings, ESetting.PttChannelsDisabledByUser, disabledChannels)
                }
                V2.Unset -> settings.set(ESetting.PttChannelsDisabledByUserWasSet, false)
                is V2.WasSet -> {
                    saveUsersChoice(settings, strettoSettings, ESetting.PttChannelsDisabledByUser, disabledChannels)
                    settings.set(ESetting.PttChannelsDisabledByUserWasSet, true)
                }
            }
        }

        companion object {
            /**
             * V1 while the user's enabled list of the older version is there, V2 otherwise.
             */
            fun read(settings: Settings): ChannelsDisabledByUser {
                // On Settings, getList is used as non-null here, since isNotEmpty is called on it
                // directly.
                val enabledByUser = settings.getList<String>(ESetting.PttChannelsEnabledByUser, String::class.java)
                val disabledByUser = settings.getList<String>(ESetting.PttChannelsDisabledByUser, String::class.java)
                return when {
                    // Any non-empty enabled list makes the choice V1. A V1 saved with an empty
                    // enabled list reads back as V2, as WasSet or Unset depending on the flag.
                    enabledByUser.isNotEmpty() -> V1(enabledByUser, disabledByUser)
                    settings.getBool(ESetting.PttChannelsDisabledByUserWasSet) -> V2.WasSet(disabledByUser)
                    else -> V2.Unset
                }
            }
        }
    }

    /**
     * Each helper wraps one setting in a StateFlow that follows its changes. The string helper
     * maps a null value to "".
     */
    private fun list(setting: ESetting) =
        SettingStateFlow(scope, settings, setting) { s, e -> s.getList<String>(e, String::class.java) }.stateFlow

    private fun string(setting: ESetting) =
        SettingStateFlow(scope, settings, setting) { s, e -> s.getStr(e) ?: "" }.stateFlow

    private val channelIds = list(ESetting.PttChannels)
    private val pinnedChannelIds = list(ESetting.PttPinnedChannels)
    private val channelsDisabledByProvisioning = list(ESetting.PttDisabledChannels)
    private val alwaysOnChannels = list(ESetting.PttAlwaysOnChannels)
    private val localDefaultChannel = string(ESetting.PttLocalDefaultChannel)
    private val provisionedDefaultChannel = string(ESetting.PttDefaultChannel)
    /**
     * The three values are ignored, and the shape is decided again by read, so this flow only
     * signals that one of the three settings changed.
     */
    private val userChoice = combine(
        list(ESetting.PttChannelsEnabledByUser),
        list(ESetting.PttChannelsDisabledByUser),
        SettingStateFlow(scope, settings, ESetting.PttChannelsDisabledByUserWasSet) { s, e -> s.getBool(e) }.stateFlow
    ) { _, _, _ -> ChannelsDisabledByUser.read(settings) }
    private val provisionedDefaultChannelLocked =
        SettingStateFlow(scope, settings, ESetting.PttDefaultChannelLocked) { s, e -> s.getBool(e) }.stateFlow

    /**
     * Uses the current StateFlow values, but reads the user's choice directly from settings
     * instead of from userChoice.
     */
    private fun currentChannels(): List<PttChannel> = mapToPttChannelObjects(
        channelIds.value,
        pinnedChannelIds.value,
        ChannelsDisabledByUser.read(settings),
        channelsDisabledByProvisioning.value,
        alwaysOnChannels.value,
        localDefaultChannel.value,
        provisionedDefaultChannel.value,
        provisionedDefaultChannelLocked.value
    )

    /**
     * The lambda ignores the combined values and recomputes from current state. The initial value
     * is computed while the object is being built, so every flow it reads must be declared above
     * this line.
     */
    val allChannelsStateFlow: StateFlow<List<PttChannel>> = combine(
        listOf(channelIds, pinnedChannelIds, userChoice, channelsDisabledByProvisioning, alwaysOnChannels,
            localDefaultChannel, provisionedDefaultChannel, provisionedDefaultChannelLocked)
    ) { currentChannels() }
        .stateIn(scope, SharingStarted.Eagerly, currentChannels())

    /** The channels now, in the provisioned order. */
    val allChannels: List<PttChannel>
        get() = currentChannels()

    /**
     * Each access creates a new Flow derived from allChannelsStateFlow.
     */
    val pinnedChannelsStateFlow: Flow<List<PttChannel>>
        get() = allChannelsStateFlow.map { channels -> channels.filter { it.pinned } }

    /**
     * Emits an empty Optional when no channel resolved as default.
     */
    val defaultChannelStateFlow: Flow<Optional<PttChannel>>
        get() = allChannelsStateFlow.map { channels -> Optional.fromNullable(channels.firstOrNull { it.default }) }

    /**
     * Computed fresh from settings on each access, not taken from the state flow.
     */
    val defaultChannel: PttChannel?
        get() = allChannels.firstOrNull { it.default }

    /**
     * The JvmName gives this function a JVM name that does not clash with the getter generated for
     * the defaultChannel property.
     */
    @JvmName("getDefaultChannel\$twin")
    fun getDefaultChannel(): PttChannel? = defaultChannel

    /**
     * Checks only the provisioned list, not whether the channel is enabled.
     */
    fun isProvisioned(channelId: String): Boolean = channelIds.value.contains(channelId)

    /**
     * Returns false for unknown ids, because null == false is false.
     */
    fun isDisabled(channelId: String): Boolean = allChannels.firstOrNull { it.name == channelId }?.enabled == false

    fun toggleEnabledState(pttChannel: PttChannel) {
        // The user's choice and the channel list are both read at call time, so the toggle uses
        // the latest state.
        toggleEnabledState(pttChannel, allChannels, ChannelsDisabledByUser.read(settings), settings, strettoSettings)
    }

    fun togglePinnedState(pttChannel: PttChannel) {
        Log.v("Toggling pinned state for ${pttChannel.name}")
        val pinned = pinnedChannelIds.value
        // Adds the channel if absent or removes it if present. minus drops one occurrence.
        val newPinned = if (pinned.contains(pttChannel.name)) pinned - pttChannel.name else pinned + pttChannel.name
        saveUsersChoice(settings, strettoSettings, ESetting.PttPinnedChannels, newPinned)
    }

    fun setDefaultChannel(pttChannel: PttChannel) {
        Log.v("Setting default channel to ${pttChannel.name}")
        // The local default takes effect only if the provisioned default is not locked and the
        // channel is provisioned, as resolveDefaultChannel decides.
        saveUsersChoice(settings, strettoSettings, ESetting.PttLocalDefaultChannel, pttChannel.name)
    }

    /** Turns on every channel (those provisioning disables too): the user's choice is "none off". */
    fun enableAllChannels() {
        // V1 puts every provisioned id in the enabled list, which overrides provisioning. For an
        // empty channel list it reads back as V2. V2 saves WasSet with no entries, which ignores
        // provisioning as well.
        when (ChannelsDisabledByUser.read(settings)) {
            is ChannelsDisabledByUser.V1 -> ChannelsDisabledByUser.V1(channelIds.value, emptyList())
            is ChannelsDisabledByUser.V2 -> ChannelsDisabledByUser.V2.WasSet(emptyList())
        }.save(settings, strettoSettings)
    }

    /** Turns off every channel that is not locked on. */
    fun disableAllChannels() {
        // Locked channels are left out, since resolveChannelEnabled keeps them on anyway.
        val canBeDisabled = allChannels.filter { !it.enabledLocked }.map { it.name }
        when (ChannelsDisabledByUser.read(settings)) {
            is ChannelsDisabledByUser.V1 -> ChannelsDisabledByUser.V1(emptyList(), canBeDisabled)
            is ChannelsDisabledByUser.V2 -> ChannelsDisabledByUser.V2.WasSet(canBeDisabled)
        }.save(settings, strettoSettings)
        // A V1 saved with an empty enabled list reads back as V2. Without this flag it would read
        // as Unset and lose canBeDisabled.
        settings.set(ESetting.PttChannelsDisabledByUserWasSet, true)
    }

    /** Forgets the user's choices: the channels are as provisioned again. */
    fun restoreDefaults() {
        Log.v("Restoring the provisioned channel state.")
        // Clearing both lists and then saving Unset with the flag false makes read return Unset,
        // so provisioning decides again. Clearing the local default lets resolveDefaultChannel
        // fall back to the provisioned default.
        saveUsersChoice(settings, strettoSettings, ESetting.PttChannelsEnabledByUser, emptyList())
        saveUsersChoice(settings, strettoSettings, ESetting.PttChannelsDisabledByUser, emptyList())
        ChannelsDisabledByUser.V2.Unset.save(settings, strettoSettings)
        saveUsersChoice(settings, strettoSettings, ESetting.PttLocalDefaultChannel, "")
    }
}
