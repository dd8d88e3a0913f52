/*
 * Mention strings with special meaning, compared case-insensitively by the mention detector.
 */
package com.lanvino.common.controller.im.chatroom

enum class WellKnowMention constructor(val atText: String) {
    Everyone("@everyone")
}
