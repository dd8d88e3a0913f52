/*
 * Forwards a basic emoji item click to the given EmojiRootScreen's onBasicItemClick handler.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.EmojiItem

class EmojiRootScreenOnBasicItemClick(
    private val emojiRootScreen: EmojiRootScreen
) : (EmojiItem) -> Unit {

    override fun invoke(emojiItem: EmojiItem) {
        emojiRootScreen.onBasicItemClick(emojiItem)
    }

}
