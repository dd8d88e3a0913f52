package com.lanvino.common.controller.im

import java.io.Serializable

/**
 * One emoji as the reaction pickers offer it: the character(s), and what the extended picker
 * searches and groups it by (description, category, aliases, tags). A reaction read back from a
 * message carries the emoji alone.
 */
data class EmojiItem(
    val emoji: String,
    val description: String = "",
    val category: String = "",
    val aliases: List<String> = emptyList(),
    val tags: List<String> = emptyList()
) : Serializable
