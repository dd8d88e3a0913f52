/*
 * Room converters that store ChatType by its typeId and a Jid set as full jids joined by "||".
 * Unknown ids read back as INVALID.
 */
package com.lanvino.common.controller.im.roomdb.entities

import androidx.room.TypeConverter
import com.lanvino.common.controller.im.v2.Jid

class ChatTypeConverters {
    @TypeConverter
    fun toChatType(typeId: Int): ChatType {
        return ChatType.values().find { it.typeId == typeId }?: ChatType.INVALID
    }

    @TypeConverter
    fun toChatTypeId(chatType: ChatType): Int = chatType.typeId

    /**
     * format: jid-string1 + "||" + jid-string2 + ....
     */

    @TypeConverter
    fun toJidSet(serialized: String): HashSet<Jid> {
        // Without this check, splitting "" gives one empty piece, so the set would hold one Jid
        // instead of none.
        if (serialized.isEmpty()) return HashSet()
        return serialized.split("||").map { Jid.fromString(it) }.toHashSet()
    }

    @TypeConverter
    fun toString(set: HashSet<Jid>): String {
        // An empty set joins to "", which toJidSet maps back to an empty set.
        return set.map { it.fullJid }.joinToString("||")
    }
}
