package com.lanvino.common.util

import android.database.Cursor

/** Runs the action on each row, from the cursor's current position on. */
inline fun Cursor.forEach(action: (Cursor) -> Unit) {
    while (moveToNext()) {
        action(this)
    }
}
