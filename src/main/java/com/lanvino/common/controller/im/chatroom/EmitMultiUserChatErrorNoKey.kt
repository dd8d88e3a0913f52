/*
 * Publishes a multi-user chat error on errorEventMutableSharedFlow like emitMultiUserChatError
 * does, but for calls that have no cached room item.
 */
package com.lanvino.common.controller.im.chatroom

import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.pb.Xmppmultiuserchat

internal suspend fun ChatRoomApiImpl.emitMultiUserChatErrorNoKey(
    chat: XmppMultiUserChat,
    chatRoomErrorType: ChatRoomErrorType,
    msg: Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent
) {
    // The second argument is null where emitMultiUserChatError passes cachedItem.chatKey.
    val errorEvent = ChatRoomErrorEvent(
        chat,
        null,
        chatRoomErrorType,
        msg.error
    )
    errorEventMutableSharedFlow
        .emit(errorEvent)
}
