package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.lifecycle.viewModelScope
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import kotlinx.coroutines.launch

/**
 * What the room members screen's events do: a message shows in the screen's snack bar, a chosen
 * member's conversation opens through the Compose holder.
 */
fun ComposeMainViewModel.onRoomMembersEvent(event: ComposeRoomMembersViewModel.Events, scaffoldState: ScaffoldState) {
    when (event) {
        is ComposeRoomMembersViewModel.Events.ShowSnack -> viewModelScope.launch {
            scaffoldState.snackbarHostState.showSnackbar(event.msg, null, SnackbarDuration.Short)
        }
        is ComposeRoomMembersViewModel.Events.GoToConversation -> sendNewEventToHolder(
            ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationOneOnOneUsingBundle(event.bundle)
        )
    }
}
