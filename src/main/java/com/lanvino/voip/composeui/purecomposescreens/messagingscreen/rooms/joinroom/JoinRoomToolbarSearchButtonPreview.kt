/*
 * Renders SearchExpandIconButton on its own with fixed arguments.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.accessories.SearchExpandIconButton

/**
 * Arguments are positional; the trailing callback is empty, so interacting with the button has no
 * effect.
 */
val JoinRoomToolbarSearchButtonPreview: @Composable() (() -> Unit) = {
    SearchExpandIconButton(
        true, 24.dp, {}
    )
}
