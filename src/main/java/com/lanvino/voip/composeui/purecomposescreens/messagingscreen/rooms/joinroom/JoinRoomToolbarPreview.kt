package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Back is shown, but tapping it does nothing since onBack is empty.
 */
val JoinRoomToolbarPreview: @Composable() (() -> Unit) = {
    ComposeJoinRoomToolbar(
        screenWidth = 24.dp, toolbarShowBack = true, onBack = {}
    )
}
