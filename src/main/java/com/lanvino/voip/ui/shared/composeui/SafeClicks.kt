package com.lanvino.voip.ui.shared.composeui

import com.lanvino.common.util.Log

/**
 * Click and edit handlers of the Compose screens: each click is logged with the screen and the
 * element it came from, and an exception thrown by the action is logged instead of ending the app.
 */
fun onClickSafe(screenName: String, element: String, action: () -> Unit): () -> Unit = {
    clickableSafe(screenName, element, action)
}

/** Runs a click action at once (inside a Modifier.clickable block), the same way as [onClickSafe]. */
fun clickableSafe(screenName: String, element: String, action: () -> Unit) {
    Log.d("$screenName: click on $element")
    try {
        action()
    } catch (e: Exception) {
        Log.e("$screenName: click on $element failed: $e")
    }
}

/** A text field's onValueChange that logs, instead of throwing, an exception of its action. */
fun safeOnValueChange(action: (String) -> Unit): (String) -> Unit = { value ->
    try {
        action(value)
    } catch (e: Exception) {
        Log.e("onValueChange failed: $e")
    }
}
