/*
 * Orders emoji reactions by the numeric code of the first character of their value. An empty value
 * counts as code 0, so it never sorts after another reaction.
 */
package com.lanvino.common.uireusable.datatypes

import com.lanvino.common.uireusable.ImEmojiItem

internal object ReactionComparator : Function2<ImEmojiItem, ImEmojiItem, Int> {
    override fun invoke(reaction1: ImEmojiItem, reaction2: ImEmojiItem): Int {
        val code1: Int? = reaction1.value.firstOrNull()?.code
        val code2: Int? = reaction2.value.firstOrNull()?.code
        return (code1 ?: 0).compareTo(code2 ?: 0)
    }
}
