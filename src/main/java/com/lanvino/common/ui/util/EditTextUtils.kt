package com.lanvino.common.ui.util

import android.widget.EditText

object EditTextUtils {
    fun requestFocusAndPreserveSelection(editText: EditText) {
        // Save current selection
        val start = editText.selectionStart
        val end = editText.selectionEnd

        // Request focus
        editText.requestFocus()

        // Restore saved selection if requesting focus changed it
        if (editText.selectionStart != start || editText.selectionEnd != end) {
            editText.setSelection(start, end)
        }
    }
}
