/*
 * Renders RoomItemsExpanded for a single fixed sample room whose four strings are placeholder
 * text.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import androidx.compose.runtime.Composable

val JoinRoomPreviewExpandedRooms: @Composable() (() -> Unit) = {
    RoomItemsExpanded(
        ComposeJoinRoomViewModel.RoomItem("TestRoom", "Creation text", "Description text", "Topic text")
    )
}
