package com.lanvino.common.uireusable

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * Calls the action with the text after each change of it.
 */
fun TextView.afterChange(action: (Editable) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable) = action(s)
    })
}
