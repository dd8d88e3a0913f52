/*
 * Renders SearchTextField on its own with empty input and inert callbacks.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.accessories.SearchTextField

/**
 * TextFieldValue() holds empty text with the cursor at the start, and both trailing callbacks
 * discard every event.
 */
val JoinRoomToolbarSearchPreview: @Composable() (() -> Unit) = {
    SearchTextField(
        24.dp, TextFieldValue(), {}, {}
    )
}
