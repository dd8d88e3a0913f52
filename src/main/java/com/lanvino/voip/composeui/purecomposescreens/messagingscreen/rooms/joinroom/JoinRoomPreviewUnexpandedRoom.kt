/*
 * Renders one sample room unexpanded, using fixed placeholder text.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Arguments are positional, so their order must match RoomItemUnExpanded; both callbacks do
 * nothing.
 */
val JoinRoomPreviewUnexpandedRoom: @Composable() (() -> Unit) = {
    RoomItemUnExpanded(
        ComposeJoinRoomViewModel.RoomItem("TestRoom", "Creation text", "Description text", "Topic text"),
        24.dp, "Searching for room", false, false, {}, {}
    )
}
