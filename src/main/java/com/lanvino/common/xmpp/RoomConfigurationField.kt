package com.lanvino.common.xmpp

/**
 * The fields of a chat room's configuration form (XEP-0045 muc#roomconfig) that the app fills
 * in when it creates or configures a room.
 */
enum class RoomConfigurationField(val fieldName: String) {
    ROOM_NAME("muc#roomconfig_roomname"),
    ROOM_DESC("muc#roomconfig_roomdesc"),
    MEMBERS_ONLY("muc#roomconfig_membersonly"),
    PERSISTENT_ROOM("muc#roomconfig_persistentroom"),
    PUBLIC_ROOM("muc#roomconfig_publicroom"),
    MAX_HISTORY_FETCH("muc#maxhistoryfetch"),
    WHOIS("muc#roomconfig_whois"),
    ANONIMITY("anonymity"),
    ALLOW_INVITES("muc#roomconfig_allowinvites"),
    CHANGE_SUBJECT("muc#roomconfig_changesubject")
}
