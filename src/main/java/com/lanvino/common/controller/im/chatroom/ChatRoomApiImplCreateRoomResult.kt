/*
 * Waits for the outcome of creating a chat room by racing two flows and suspending until either
 * one emits first.
 */
package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

internal suspend fun ChatRoomApiImpl.createRoomResult(
    chatRoom: ChatRoom,
    resultPrivate: ChatRoomApiImpl.CreateRoomResultPrivate
): ChatRoomApiImpl.CreateRoomResultPublic {
    val chatRoomExistenceFlow = chatRepo
        .getRoomsByNameFlow(chatRoom.name)
        .flatMapMerge { rooms ->
            if (rooms.isEmpty()) emptyFlow() else flowOf(rooms.first())
        }
    // Whichever comes first: the room showing up in the repository or an error for this chat
    val result = merge(
        chatRoomExistenceFlow
            .map { ChatRoomApiImpl.CreateRoomResultPublic.Success(it) },
        errorEventMutableSharedFlow
            .filter {
                // Matches by identity against the chat of a Success result; for any other
                // resultPrivate the right side is null, so only errors whose chat is null pass.
                it.chat === (resultPrivate as? ChatRoomApiImpl.CreateRoomResultPrivate.Success)?.xmppMultiUserChat
            }
            .map { ChatRoomApiImpl.CreateRoomResultPublic.Error }
    )
    // Suspends until either flow emits; if neither ever does, the call never returns.
    return result.first()
}
