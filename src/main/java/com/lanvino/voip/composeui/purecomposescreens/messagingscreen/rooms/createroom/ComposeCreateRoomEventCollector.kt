/*
 * Turns create-room view-model events into navigation and selection resets once a room exists. The
 * collector is passed to an events flow, and each emitted event arrives through emit. A created
 * room's id is sent to the main view model, and the selected buddies are then cleared in both the
 * create-room and add-members view models.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import android.content.Context
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Is used in ComposeCreateRoomScreen to catch events from ComposeCreateRoomViewModel.Events
 */
class ComposeCreateRoomEventCollector(
    val context: Context,
    val mainViewModel: ComposeMainViewModel,
    val viewModel: ComposeCreateRoomViewModel,
    val roomAddMembersViewModel: ComposeAddMembersViewModel
) : FlowCollector<ComposeCreateRoomViewModel.Events> {
    override suspend fun emit(event: ComposeCreateRoomViewModel.Events) {
        // Events of any other subtype fall through and have no effect.
        if (event is ComposeCreateRoomViewModel.Events.CreateRoomWithBundle) {
            //navigate to Room when it is created
            if (AndroidUtils.Screen.isTablet(context)) {
                // On tablets the room is opened through the dialog event channel.
                mainViewModel.sendNewEventToDialog(
                    ComposeMainViewModel.JetpackComposeEventsForDialog.NavigateToRoomWhereId(
                        event.roomId
                    )
                )
            } else {
                // On other devices the holder event channel does the navigation.
                mainViewModel.sendNewEventToHolder(
                    ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId(
                        event.roomId
                    )
                )
            }
            //clear state
            viewModel.clearListOfSelectedBuddies()
            // Clearing happens only after navigation is sent, so later room creations start with
            // no buddies preselected.
            roomAddMembersViewModel.clearListOfSelectedBuddies()
        }
    }
}
