/*
 * Extension helpers that build masked previews of message text and derive up to two initials from
 * a display name by grapheme, so emoji and flags stay whole. The JvmName annotation sets the Java
 * class name ImHelperKt for these functions.
 */
@file:JvmName("ImHelperKt")

package com.lanvino.common.controller.im.util

import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.TextBoundaries

/**
 * Keeps at most three leading characters plus the length, e.g. "hello" gives "hel** length:5".
 */
fun InstantMessageData.getObfuscatedText(): String {
    val leadingCharacters = message.substring(0, minOf(message.length, 3))
    return "$leadingCharacters**" + " length:" + message.length
}

fun Message.getObfuscatedText(): String {
    val leadingCharacters = text.substring(0, minOf(text.length, 3))
    return "$leadingCharacters**" + " length:" + text.length
}

fun String.getInitials(): String {
    // Uppercases and splits on spaces and "&", dropping blank pieces, so "ann & bob" gives ["ANN",
    // "BOB"].
    val names: List<String> = this.uppercase().trim().split(" ", "&").filter { it.isNotBlank() }
    return when(names.size) {
        0 -> ""
        1 -> TextBoundaries.findGraphemesAndFlags(names.first()).first()
        else -> {
            val trimmedName = names.first()
            val firstLetter = TextBoundaries.findGraphemesAndFlags(trimmedName).firstOrNull()
            // Takes the second word, not the last, so "anna maria lopez" gives "AM".
            val surname = names.drop(1).first()
            val surnameFirstLetter = TextBoundaries.findGraphemesAndFlags(surname).firstOrNull()
            val isFirstLetterRegionalIndicator = if (!firstLetter.isNullOrEmpty()) {
                TextBoundaries.isRegionalIndicatorSymbol(firstLetter)
            } else {
                false
            }
            // The second initial is dropped when it is an emoji or when the first grapheme is a
            // regional-indicator flag, so that symbol stands alone.
            val surnameInitials =
                if (AndroidUtils.isEmoji(surnameFirstLetter) || isFirstLetterRegionalIndicator) "" else surnameFirstLetter
            "$firstLetter$surnameInitials"
        }
    }
}
