package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Back is shown, but tapping it does nothing since navigateBack is empty.
 */
val JoinRoomToolbarPreview: @Composable() (() -> Unit) = {
    ComposeJoinRoomToolbar(
        iconSize = 24.dp, showBackButton = true, navigateBack = {}
    )
}
