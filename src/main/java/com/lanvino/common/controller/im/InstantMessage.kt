package com.lanvino.common.controller.im

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader

/**
 * IM feature switches read by UI that is not part of a conversation (e.g. the presence screen).
 */
class InstantMessage(private val settings: ISettingsReader<ESetting>) {

    /**
     * Private (1:1) chats and chat rooms both need IM & presence on; chat rooms need it plus
     * their own switches, so IM & presence alone decides.
     */
    fun isChatroomsOrPrivateChatsEnabled(): Boolean = settings.getBool(ESetting.ImPresence)

    fun isChatRoomsEnabled(): Boolean = settings.getBool(ESetting.ImPresence) &&
        settings.getBool(ESetting.FeaturePersistentChatRooms) && settings.getBool(ESetting.PersistentChatRoomsEnabled)
}
