package com.lanvino.voip.ui.main.im

import java.io.Serializable

/**
 * One entry of a message's context menu: what it does and its label. The empty one (CONTEXT_NONE)
 * is what the emoji screen gives back when it is closed without a choice.
 */
data class EmojiMenuItem(
    val action: EmojiRootScreen.ContextMenuIm = EmojiRootScreen.ContextMenuIm.CONTEXT_NONE,
    val text: String = ""
) : Serializable
