package com.lanvino.common.controller.im

import android.text.Editable
import android.text.SpannableStringBuilder
import java.util.concurrent.ConcurrentHashMap

/**
 * The text typed into a conversation and not sent yet, kept while the app runs so it is there
 * again when the conversation is opened again. An empty text removes the draft.
 */
class DraftInstantMessages {
    private val drafts = ConcurrentHashMap<ConversationId, CharSequence>()

    fun store(conversationId: ConversationId, text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            drafts.remove(conversationId)
        } else {
            drafts[conversationId] = SpannableStringBuilder(text)
        }
    }

    /**
     * A copy of the draft, so editing it leaves the stored one as it was.
     */
    fun retrieve(conversationId: ConversationId): Editable? =
        drafts[conversationId]?.let { SpannableStringBuilder(it) }

    fun clear() {
        drafts.clear()
    }
}
