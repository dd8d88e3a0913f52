/*
 * Receives the rooms that an XMPP account has joined, and either applies them to ChatRoomApiImpl
 * at once or parks them in pendingRoomSyncing, keyed by account.
 */
package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.im.chatroom.joinedroom.JoinedRoomData
import com.lanvino.common.messagingandpresence.userAtDomain
import com.rendator.sdk.XmppAccount

internal class AccountConnectedRoomsCallback(
    private val chatRoomApi: ChatRoomApiImpl,
    private val xmppAccount: XmppAccount
) : (List<JoinedRoomData>?) -> Unit {

    override fun invoke(connectedChats: List<JoinedRoomData>?) {
        // The lookup key is the account's userAtDomain; the list must not be null, because both
        // branches assert it with !!.
        if (chatRoomApi.serviceForAccount.containsKey(xmppAccount.userAtDomain)) {
            chatRoomApi.applyServerData(connectedChats!!, xmppAccount)
        } else {
            // Kept until the service for this account is known
            chatRoomApi.pendingRoomSyncing.put(
                xmppAccount,
                connectedChats!!
            )
        }
    }
}
