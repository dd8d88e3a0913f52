/*
 * Maps integer SDK error codes onto named chat-room error cases. A code with no matching entry is
 * logged and treated as OtherError instead of failing.
 */
package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.util.Log

enum class ChatRoomErrorType(sdkValue: Int) {
    NoError(0),
    PasswordRequired(1),
    UserBanned(2),
    RoomNotFound(3),
    CreationRestricted(4),
    ReservedNicknameRequired(5),
    NotAMember(6),
    NicknameConflict(7),
    MaximumUsersReached(8),
    OtherError(9);

    companion object {
        fun fromSdkValue(sdkValue: Int): ChatRoomErrorType {
            // Linear search over all entries: for example, 4 gives CreationRestricted, while 12 or
            // -1 matches nothing.
            val type = values().find { it.sdkValue == sdkValue }

            if(type == null) {
                Log.e("Unknown value: $sdkValue")
                return OtherError
            }

            return type
        }
    }

    private val sdkValue: Int

    init {
        this.sdkValue = sdkValue
    }
}
