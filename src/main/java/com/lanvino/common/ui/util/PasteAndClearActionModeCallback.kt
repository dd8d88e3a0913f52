/*
 * Provides the text-selection action mode for an EditText, adding a "Paste and Clear" item that
 * pastes clipboard text over the selection and then empties the clipboard. onCreateActionMode
 * builds the menu from the clipboard as it is at that moment: with non-blank text and the
 * FeatureFlushAfterPasted setting on, the extra item is inflated; with no usable text, the
 * standard paste item is removed. onActionItemClicked reads the clipboard again at click time,
 * because it may have changed since the menu was built.
 */
package com.lanvino.common.ui.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings

class PasteAndClearActionModeCallback(
    private val editText: EditText,
    val settings: Settings
) : ActionMode.Callback {

    private val context = editText.context
    private val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * Only the first clip item is read, and null is returned when there is no clip, no item, or
     * text that is null, empty or whitespace only.
     */
    private fun getPasteTextOrNull(): String? {
        val clip = clipboard.primaryClip ?: return null

        return if (clip.itemCount > 0) {
            val clipboardItem = clip.getItemAt(0)
            if (clipboardItem.text.isNullOrBlank().not()) {
                clipboardItem.text.toString()
            } else {
                null
            }
        } else null
    }


    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        getPasteTextOrNull()?.let { pasteText ->
            if (settings.getBool(ESetting.FeatureFlushAfterPasted)) {
                // If pasteText is not null here, it means we have text to paste
                // Inflate our custom "Paste and Clear" option
                mode.menuInflater.inflate(R.menu.paste_and_clear_option, menu)
            }
        } ?: run {
            // Runs only when there is no paste text; with text but the setting off, the menu is
            // left as the framework built it.
            menu.removeItem(android.R.id.paste)
        }

        // Returning true lets the action mode start in every case.
        return true
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.paste_and_clear -> {
                // If the clipboard was emptied after the menu was built, the click is consumed
                // without changing the text.
                val pasteText = getPasteTextOrNull() ?: return true

                // Replace the selection with the text from the clipboard
                val selectionStart = maxOf(editText.selectionStart, 0)
                // Both bounds are clamped to 0, because selection positions can be -1 when there
                // is no selection.
                val selectionEnd = maxOf(editText.selectionEnd, 0)
                // Ordering the bounds handles a selection dragged backwards, so start 7 and end 3
                // become replace(3, 7).
                val selectionStartPos = minOf(selectionStart, selectionEnd)
                val selectionEndPos = maxOf(selectionStart, selectionEnd)

                val editable: Editable = editText.text
                editable.replace(
                    selectionStartPos,
                    selectionEndPos,
                    pasteText,
                    0,
                    pasteText.length
                )

                // Clear the clipboard
                val emptyClip = ClipData.newPlainText(" ", " ")
                // A placeholder clip is set first, and then the primary clip is cleared.
                clipboard.setPrimaryClip(emptyClip)
                clipboard.clearPrimaryClip()

                true
            }
            // Returning false leaves the standard paste to the framework; returning true swallows
            // the click when there is nothing to paste.
            android.R.id.paste -> {
                // The standard paste option handles itself when there is text to paste
                if (getPasteTextOrNull() == null) {
                    // Nothing to paste, consume the click
                    true
                } else {
                    // handle otherwise as expected
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Returning false tells the framework that the menu needs no update when it is prepared again.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
    }
}
