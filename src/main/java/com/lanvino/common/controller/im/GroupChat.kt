/*
 * Decides whether group chat is available from four settings flags, and compares a room's members
 * with a participant set after removeSelf() is applied to both sides. The companion object exposes
 * a limit of 10 participants.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.im.ParticipantsSet

class GroupChat(private val settings: ISettingsReader<ESetting>) {

    /**
     * Every one of the four flags must be true; a single false flag turns group chat off.
     */
    fun isEnabled(): Boolean {
        return settings.getBool(ESetting.FeatureImps) && settings.getBool(ESetting.ImPresence) && settings.getBool(ESetting.FeatureGroupChat) && settings.getBool(ESetting.GroupChatEnabled)
    }

    fun doParticipantsMatch(groupChat: ChatRoom, participantsSet: ParticipantsSet): Boolean {
        // Comparison is by key only and between sets, so order and duplicates don't matter: keys
        // [a, b] and [b, a, a] match.
        val participantsExceptMeInGroupChatCanon = groupChat.members.removeSelf().map { it.key }.toSet()
        val participantsMatch = participantsExceptMeInGroupChatCanon == participantsSet.removeSelf().map { it.key }.toSet()

        return participantsMatch
    }

    companion object {
        const val MAX_GROUP_CHAT_PARTICIPANTS = 10
    }
}
