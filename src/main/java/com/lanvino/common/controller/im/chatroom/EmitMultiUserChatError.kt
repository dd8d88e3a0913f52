/*
 * Publishes a multi-user chat error on errorEventMutableSharedFlow, tagged with the chat key from
 * the cached room item, so waiters such as createRoomResult can react to it.
 */
package com.lanvino.common.controller.im.chatroom

import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

internal suspend fun ChatRoomApiImpl.emitMultiUserChatError(
    chat: XmppMultiUserChat,
    cachedItem: ChatRoomCacheItem,
    chatRoomErrorType: ChatRoomErrorType,
    msg: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent
) {
    val errorEvent = ChatRoomErrorEvent(
        chat,
        cachedItem.chatKey,
        chatRoomErrorType,
        msg.error
    )
    // Being a suspending call, emit may hold the caller until the flow accepts the event.
    errorEventMutableSharedFlow
        .emit(errorEvent)
}
