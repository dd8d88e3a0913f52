package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Shows one room with show set true and both bubble options off; every callback is a no-op.
 */
val JoinRoomPreviewRoom: @Composable() (() -> Unit) = {
    Room(
        item = ComposeJoinRoomViewModel.RoomItem("TestRoom", "Creation text", "Description text", "Topic text"),
        itemId = "",
        showBubbleSeparator = false,
        showBubbleJoinButton = false,
        screenWidth = 24.dp,
        onRoomSelected = {},
        onJoinRoomSelected = {},
        show = true,
        onCollapseRequested = {},
        onExpandRequested = {}
    )
}
