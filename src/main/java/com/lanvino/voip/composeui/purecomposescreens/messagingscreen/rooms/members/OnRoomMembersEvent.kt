package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.compose.material.ScaffoldState
import androidx.lifecycle.viewModelScope
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

/**
 * What the room members screen's events do: a message shows in the screen's snack bar, a chosen
 * member's conversation opens through the Compose holder.
 */
fun ComposeMainViewModel.onRoomMembersEvent(event: ComposeRoomMembersViewModel.Events, scaffoldState: ScaffoldState) {
    when (event) {
        is ComposeRoomMembersViewModel.Events.ShowSnack -> showSnackBar(event.msg, viewModelScope, scaffoldState)
        is ComposeRoomMembersViewModel.Events.GoToConversation -> sendNewEventToHolder(
            ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationOneOnOneUsingBundle(event.bundle)
        )
    }
}
