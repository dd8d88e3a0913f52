/*
 * Puts text on the clipboard as a plain-text clip, through an extension or a plain function for
 * Java callers.
 */
package com.lanvino.common.modules.android

import android.content.ClipData
import android.content.ClipboardManager

/**
 * Puts plain text on the clipboard.
 */
fun ClipboardManager.copyTextToClipboard(text: String?) {
    // Null text becomes an empty clip, label included.
    setPrimaryClip(ClipData.newPlainText(text ?: "", text ?: ""))
}

@JvmName("copyTextToClipboardWith")
fun copyTextToClipboard(clipboardManager: ClipboardManager, text: String?) = clipboardManager.copyTextToClipboard(text)
