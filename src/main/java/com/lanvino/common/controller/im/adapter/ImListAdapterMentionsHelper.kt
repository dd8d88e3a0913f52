package com.lanvino.common.controller.im.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.view.View
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.chatroom.MentionsFinder
import com.lanvino.common.controller.im.chatroom.WellKnowMention

/**
 * Shows the mentions of a received room message: "@user" of a known buddy becomes that buddy's
 * name, colored and clickable; "@everyone" is colored.
 */
object ImListAdapterMentionsHelper {

    /** The kinds of links made clickable in message text besides mentions. */
    const val spanTypesUsed: Int = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS

    fun processMentions(
        text: CharSequence,
        linkColor: Int,
        findBuddy: (user: String) -> XmppBuddy?,
        onBuddyClicked: (XmppBuddy) -> Unit
    ): CharSequence {
        val mentions = MentionsFinder.findMentions(text)
        if (mentions.isEmpty()) return text
        val result = SpannableStringBuilder(text)
        // From the end, so the replaced names do not move the mentions before them.
        for (mention in mentions.sortedByDescending { it.start }) {
            val atText = text.substring(mention.start, mention.start + mention.length)
            if (atText.equals(WellKnowMention.Everyone.atText, ignoreCase = true)) {
                result.setSpan(ForegroundColorSpan(linkColor), mention.start, mention.start + mention.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                continue
            }
            val buddy = findBuddy(atText.substring(1)) ?: continue
            val shown = "@" + buddy.formattedNames.nameForDisplay
            result.replace(mention.start, mention.start + mention.length, shown)
            result.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onBuddyClicked(buddy)
            }, mention.start, mention.start + shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            result.setSpan(ForegroundColorSpan(linkColor), mention.start, mention.start + shown.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }
}
