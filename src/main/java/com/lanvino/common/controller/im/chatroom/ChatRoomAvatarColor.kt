package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom

/** The colour of the room's initials badge: made from the room's address, so it stays the same. */
fun ChatRoom.getAvatarColor(): Int = ChatRoomColorBuilder.getColorFromString(chatKey.userAtDomain)
