package com.lanvino.voip.ui.main.im.chatroom.mentions

import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.chatroom.WellKnowMention
import com.lanvino.voip.R

/** One row of the @-mention suggestions: a member of the room, or a mention of a group. */
sealed class ChatRoomMentionItem {
    class BuddyItem(val buddy: XmppBuddy, val displayName: String) : ChatRoomMentionItem()
    class AtItem(val atItem: ChatRoomMentionAtItem) : ChatRoomMentionItem()
}

/** A group mention: its text ("@everyone") and who it notifies. */
class ChatRoomMentionAtItem(val atText: String, val description: String)

/**
 * The suggestions for what is typed after '@': the group mentions (rooms that keep members only)
 * and the members whose user name or display name starts with it.
 */
internal fun calcDisplayedData(
    members: List<XmppBuddy>,
    getString: (Int) -> String,
    filter: String?,
    isPermanentRoom: Boolean
): List<ChatRoomMentionItem> {
    val atItems = if (isPermanentRoom) {
        WellKnowMention.values().map {
            ChatRoomMentionItem.AtItem(ChatRoomMentionAtItem(it.atText, getString(R.string.tMentionEveryoneDescription)))
        }
    } else {
        emptyList()
    }
    val buddyItems = members.map { ChatRoomMentionItem.BuddyItem(it, it.formattedNames.nameForDisplay) }
        .sortedBy { it.displayName.lowercase() }
    return ChatRoomMentionsAdapter.filter(atItems + buddyItems, filter)
}

internal fun buddyIsAMatch(item: ChatRoomMentionItem.BuddyItem, atSearchString: CharSequence): Boolean {
    val typed = atSearchString.removePrefix("@").trim()
    if (typed.isEmpty()) return true
    val userName = ImpsUtils.getUsernameFromAddress(item.buddy.key.jid.rawValue) ?: ""
    return userName.startsWith(typed, ignoreCase = true) ||
        item.displayName.startsWith(typed, ignoreCase = true) ||
        item.displayName.split(' ').any { it.startsWith(typed, ignoreCase = true) }
}
