/*
 * Room type converters that turn chat room fields into strings for storage and back. Passwords are
 * encrypted with SettingsStringEncoder on write and decrypted on read. An empty string stands for
 * no password in both directions. Enums are stored by name. Only the state converter tolerates an
 * unknown name; the notification level and anonymous mode converters throw on one. Jids are
 * written as fullJid and parsed with Jid.fromString, so the two forms must match.
 */
package com.lanvino.common.controller.im.roomdb.entities

import androidx.room.TypeConverter
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.settings.core.utils.SettingsStringEncoder
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.ParticipantsSet

/**
 * Note:
 * Make sure that Jid parsing/serializing stays consistent between Converters.
 */
class ChatRoomTypeConverters {
    // password
    @TypeConverter
    fun toEncryptedPassword(plain: ChatRoomPassword): String {
        if (plain.plainPassword.isEmpty())
            return ""

        // A failed encryption (null) is stored as empty, which reads back as no password.
        return SettingsStringEncoder.encrypt(plain.plainPassword) ?: ""
    }

    @TypeConverter
    fun toPlainPassword(encrypted: String): ChatRoomPassword {
        if (encrypted.isEmpty())
            return ChatRoomPassword("")

        // Likewise, a failed decryption gives an empty password rather than null.
        return ChatRoomPassword(
            SettingsStringEncoder.decrypt(encrypted) ?: ""
        )
    }

    // participants
    @TypeConverter
    fun toParticipantsSet(participants: String): ParticipantsSet {
        return ParticipantsSet(participants)
    }

    @TypeConverter
    fun toParticipantsString(participantsSet: ParticipantsSet): String {
        return participantsSet.serializedParticipantKeys
    }

    // state
    @TypeConverter
    fun toChatRoomState(string: String): ChatRoomState {
        // A renamed or unknown state name is logged and becomes OFFLINE instead of throwing.
        return try {
            ChatRoomState.valueOf(string)
        } catch (e: Exception) {
            Log.e("chat room state error: ${e.message}", e)
            ChatRoomState.OFFLINE
        }
    }

    @TypeConverter
    fun toStateString(state: ChatRoomState): String {
        return state.name
    }

    // notification level
    @TypeConverter
    fun toChatRoomNotificationsLevel(string: String): ChatRoomNotificationLevel {
        return ChatRoomNotificationLevel.valueOf(string)
    }

    @TypeConverter
    fun toChatRoomNotificationLevelString(level: ChatRoomNotificationLevel): String {
        return level.name
    }

    // jid
    @TypeConverter
    fun toJid(string: String): Jid {
        return Jid.fromString(string)
    }

    @TypeConverter
    fun toString(jid: Jid): String {
        return jid.fullJid
    }

    // anonymous mode
    @TypeConverter
    fun toChatRoomAnonymousMode(string: String): ChatRoomAnonymousMode {
        return ChatRoomAnonymousMode.valueOf(string)
    }

    @TypeConverter
    fun toChatRoomAnonymousModeString(mode: ChatRoomAnonymousMode): String {
        return mode.name
    }
}
