package com.lanvino.common.controller.im

import java.io.Serializable

/**
 * One emoji as the reaction pickers offer it.
 */
data class EmojiItem(val emoji: String) : Serializable
