package com.lanvino.common.controller.im.util

import android.content.Context
import android.text.TextUtils
import com.lanvino.common.R
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import java.net.URL
import java.net.URLDecoder
import kotlin.math.abs

object ImHelper {

    fun processIncomingMessage(incomingMessage: String?, contentType: String?): String {
        // Null or empty input gives an empty string, so callers never receive null.
        if (incomingMessage.isNullOrEmpty()) {
            return ""
        } else if (contentType.equals("text/html", ignoreCase = true)) {
            return AndroidUtils.getHtml(incomingMessage).toString()
        } else {
            return incomingMessage
        }
    }

    /**
     * Two nulls count as duplicates and a single null never does; otherwise the texts must match
     * and the times differ by less than 200, so 1000 and 1150 match while 1000 and 1200 do not.
     */
    fun isDuplicate(message1: InstantMessageData?, message2: InstantMessageData?): Boolean {
        if (message1 == null && message2 == null) {
            return true
        }
        if (message1 == null && message2 != null) {
            return false
        }
        if (message1 != null && message2 == null) {
            return false
        }
        // Both are non-null here because every null case has already returned.
        return message1!!.message == message2!!.message && abs(message1.time - message2.time) < 200
    }

    /**
     * Same rule as the overload above, applied to text and creationTime.
     */
    fun isDuplicate(message1: Message?, message2: Message?): Boolean {
        if (message1 == null && message2 == null) {
            return true
        }
        if (message1 == null && message2 != null) {
            return false
        }
        if (message1 != null && message2 == null) {
            return false
        }
        return message1!!.text == message2!!.text && abs(message1.creationTime - message2.creationTime) < 200
    }

    /**
     * Expects "TYPE|payload"; input without "|", with an empty type, or with an unknown type is
     * returned unchanged.
     */
    fun formatLocalMessage(context: Context, rawMessage: String): String {
        val separatorPosition = rawMessage.indexOf("|")
        if (separatorPosition != -1) {
            val type = rawMessage.substring(0, separatorPosition)
            var buddyName = ""
            // Only JOINED and LEFT carry a participant key after the separator, and for other
            // types the payload is ignored.
            if (!type.isBlank() && listOf("JOINED", "LEFT").contains(type)) {
                val imAddress = rawMessage.substring(separatorPosition + 1)
                // Falls back to the raw key when no better name can be resolved
                buddyName = imAddress
                // The name comes from the buddy's display name first, then from the username in
                // the address taken from the key, else the raw key stays.
                val buddy = BriaGraph.buddies.getBuddyByNewKey(imAddress)
                if (buddy != null) buddyName = buddy.formattedNames.nameForDisplay
                else {
                    val extracted = BuddyKeyUtils.getImAdressFromNewBuddyKey(imAddress)
                    extracted?.let { buddyName = ImpsUtils.getUsernameFromAddress(it) }
                }
            }

            if (!TextUtils.isEmpty(type)) {
                return when (type) {
                    "JOINED" -> context.getString(R.string.tParticipantJoined, buddyName)
                    "LOCAL_JOINED" -> context.getString(R.string.tYouHaveEnteredTheRoom)
                    "LEFT" -> context.getString(R.string.tParticipantLeft, buddyName)
                    "ADDED" -> context.getString(R.string.tAddedParticipant)
                    "LOCAL_INVITED" -> context.getString(R.string.tYouWereInvitedToChatRoom)
                    "REMOVED" -> context.getString(R.string.tParticipantRemoved)
                    "LOCAL_LEFT" -> context.getString(R.string.tYouWareRemovedFromRoom)
                    else -> rawMessage
                }
            }
        }
        return rawMessage
    }

    fun parseRoomInvite(message: String): Pair<String, String>? {
        if (message.startsWith("pcr://")) {
            return try {
                // The scheme is swapped to http so that java.net.URL accepts the string and splits
                // out authority and query.
                val urlString = message.replace("pcr://", "http://")
                val url = URL(urlString)
                val roomJid = url.authority
                if (!roomJid.isBlank() && url.query.startsWith("roomName=")) {
                    Pair(url.authority, URLDecoder.decode(url.query.removePrefix("roomName="), "utf-8"))
                } else null
            } catch (ex: Exception) {
                // A malformed URL or a missing query (null query throws on startsWith) ends here,
                // is logged, and yields null.
                Log.w("Failed to parse room invite: $message", ex)
                null
            }
        }
        return null
    }

    fun isMessageFileUpload(message: String): Boolean {
        return if (message.isBlank()) false else message.startsWith("cp-file-share://")
    }
}
