/*
 * Decides whether a message mentions the logged-in user of a chat room, either by the account name
 * or through the everyone mention. A null message or a blank account id gives false.
 */
package com.lanvino.common.controller.im.chatroom

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.util.Log
import kotlin.jvm.JvmStatic

internal object LoggedInUserMentionDetector {

    @JvmStatic
    fun isLoggedInUserMentioned(
        instantMessageData: Message?,
        chatRoom: ChatRoom
    ): Boolean {

        if(instantMessageData == null) {
            Log.e("message is null")
            return false
        }

        if(chatRoom.accountId.isBlank()) {
            Log.e("username is empty")
            return false
        }

        val mentions = MentionsFinder.findMentions(instantMessageData.text)

        // Only the part before the first '@' is used, so accountId "a@b" expects "@a"; an id
        // without '@' is used whole.
        val expected = "@" + chatRoom.accountId.substringBefore('@')

        for(mention in mentions) {
            val mentionText = instantMessageData.text.substring(mention.start, mention.start + mention.length)

            // The first everyone mention settles the answer: true only if the message was created
            // after the join time, even when the user's own mention comes later.
            if(mentionText.equals(WellKnowMention.Everyone.atText, ignoreCase = true)) {
                val joinTime = chatRoom.joinTime
                val creationTime = instantMessageData.creationTime
                return joinTime - creationTime < 0
            }

            if(mentionText.equals(expected, ignoreCase = true)) {
                return true
            }
        }

        return false
    }
}
