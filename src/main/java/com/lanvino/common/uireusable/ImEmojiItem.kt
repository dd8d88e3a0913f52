package com.lanvino.common.uireusable

/**
 * One reaction shown under a message: the emoji, who sent it and when.
 */
data class ImEmojiItem(
    val value: String,
    val remoteAddress: String = "",
    val time: Long = 0
)
