package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.modules.BriaGraph

/**
 * A one-to-one XMPP conversation can be moved into a room only while its partner is a buddy of a
 * registered account.
 */
internal fun XmppBuddies.canOneToOneConversationBeMoved(conversation: Conversation): Boolean {
    val oneOnOne = conversation as? Conversation.OneOnOne ?: return false
    if (oneOnOne.chatType != ChatType.XMPP) return false
    val key = BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(oneOnOne.entity.participants) ?: return false
    return getBuddy(key) != null && BriaGraph.accounts.getAccount(key.accountIdentifier)?.state == ERegistrationState.Registered
}
