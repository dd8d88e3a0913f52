package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Shows one room, neither picked nor expanded; every callback is a no-op.
 */
val JoinRoomPreviewRoom: @Composable() (() -> Unit) = {
    Room(
        item = ComposeJoinRoomViewModel.RoomItem("TestRoom", "Creation text", "Description text", "Topic text"),
        selected = false,
        expanded = false,
        iconSize = 24.dp,
        onRoomSelected = {},
        onExpandRequested = {}
    )
}
