/*
 * Works out where an "@" mention starts and ends around the cursor, so the autocomplete text view
 * can suggest and replace it. An '@' starts a mention only at the start of the text or right after
 * a character that MentionsFinder counts as a delimiter. A chosen suggestion gets a trailing
 * space.
 */
package com.lanvino.voip.ui.main.im.chatroom.mentions

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.widget.MultiAutoCompleteTextView
import com.lanvino.common.controller.im.chatroom.MentionsFinder

class ChatRoomMentionsTokenizer : MultiAutoCompleteTextView.Tokenizer {
    override fun findTokenStart(text: CharSequence, cursor: Int): Int {
        val subText = text.subSequence(0, cursor)

        // Position of the last '@' before the cursor
        val tokenStart = subText.indexOfLast { it == '@' }

        if (tokenStart == -1) {
            // Returning the cursor itself means there is no token here, so nothing is offered.
            return cursor
        }

        if (tokenStart == 0) {
            return tokenStart
        }

        // For "hi @jo" with the cursor at 6, the last '@' is at 3 and char 2 is checked. So
        // "mail@x" gives no token, but a delimiter before the '@' does.
        val char = text[tokenStart - 1]
        if (!MentionsFinder.isMentionDelimiter(char)) {
            return cursor
        }

        return tokenStart
    }

    override fun findTokenEnd(text: CharSequence, cursor: Int): Int {
        var internalCursor = cursor
        val mentionsEnd = text.length
        // The token ends at the first delimiter at or after the cursor, or at the end of the text
        // if there is none.
        while (internalCursor < mentionsEnd) {
            val char = text[internalCursor]
            if (MentionsFinder.isMentionDelimiter(char)) {
                return internalCursor
            }
            ++internalCursor
        }
        return mentionsEnd
    }

    override fun terminateToken(text: CharSequence): CharSequence {
        var result: CharSequence = text
        if (text is Spanned) {
            // The space is appended after the text, so the spans copied at offset 0 still cover
            // the same characters.
            val sp = SpannableString("$text ")
            TextUtils.copySpansFrom(text, 0, text.length, Any::class.java, sp as Spannable, 0)
            result = sp
        } else {
            result = "$text "
        }
        return result
    }
}
