package com.lanvino.common.messagingandpresence

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether persistent chat rooms are on: IM, the feature and the user's setting (the same rule
 * as ChatApi.chatRoomsEnabled).
 */
class ChatRooms(private val settings: Settings) {
    private val enabled = MutableStateFlow(read())

    // Kept in a field: settings hold their observers weakly.
    private val observer = ISettingsObserver { enabled.value = read() }

    init {
        settings.attachWeakObserver(observer, setOf(ESetting.ImPresence, ESetting.FeaturePersistentChatRooms, ESetting.PersistentChatRoomsEnabled))
    }

    private fun read(): Boolean = settings.getBool(ESetting.ImPresence) &&
            settings.getBool(ESetting.FeaturePersistentChatRooms) &&
            settings.getBool(ESetting.PersistentChatRoomsEnabled)

    val areEnabledStateFlow: StateFlow<Boolean>
        get() = enabled
}
