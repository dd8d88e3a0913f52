package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.content.Context
import android.os.Bundle
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

/** Ids ("composeStartsWithScreen") of the screens that add the picked buddies to a room. */
internal val ADD_TO_ROOM_SCREEN_IDS = setOf(33, 36, 37)

/**
 * Picks or unpicks the buddy, unless the start bundle caps the picks ("max_number_of_choices") and
 * the cap is reached: then a toast says so.
 */
internal fun checkIsThereMaxNumberOfUsersMessageCanBeSharedWith(
    startBundle: Bundle?,
    viewModelWithInterface: ComposeAddMembersInterface,
    user: Buddy,
    context: Context,
    mainViewModel: ComposeMainViewModel,
) {
    val max = startBundle?.getInt("max_number_of_choices", 0) ?: 0
    val selected = viewModelWithInterface.listOfSelectedBuddiesAsStateFlow
    if (max > 0 && selected.size >= max && !selected.contains(user)) {
        mainViewModel.sendNewEventToHolder(
            ComposeMainViewModel.JetpackComposeEventsForHolder.ShowShortToast(context.getString(R.string.tMaximumSelectionsReached))
        )
        return
    }
    viewModelWithInterface.selectOrUnselectBuddy(user)
}

/** Forwards the chosen message(s) of the conversation to this buddy at once. */
internal fun forwardMessageTo(
    startBundle: Bundle,
    mainViewModel: ComposeMainViewModel,
    viewModelWithInterface: ComposeAddMembersInterface,
    user: Buddy,
) {
    viewModelWithInterface.clearListOfSelectedBuddies()
    mainViewModel.sendNewEventToHolder(
        ComposeMainViewModel.JetpackComposeEventsForHolder.ForwardMessageTo(
            listOf(user),
            !startBundle.getBoolean("SHARING_MULTIPLE_MESSAGES")
        )
    )
}

/**
 * The toolbar's done action, by what the screen was opened for: a new group conversation (34),
 * forwarding (35, 38), members of a room (33, 36, 37), or else the members of the room being
 * created (back to its form, which shows them).
 */
internal fun addMembersDone(
    startBundle: Bundle?,
    mainViewModel: ComposeMainViewModel,
    addMembersViewModel: ComposeAddMembersViewModel,
    viewModelWithInterface: ComposeAddMembersInterface,
    navigateBack: () -> Unit,
) {
    val picked = viewModelWithInterface.listOfSelectedBuddiesAsStateFlow.toList()
    when (startBundle?.getInt("composeStartsWithScreen")) {
        34 -> if (picked.isNotEmpty()) {
            viewModelWithInterface.clearListOfSelectedBuddies()
            mainViewModel.sendNewEventToHolder(
                ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy(picked, startBundle)
            )
        }
        35, 38 -> if (picked.isNotEmpty()) {
            viewModelWithInterface.clearListOfSelectedBuddies()
            mainViewModel.sendNewEventToHolder(
                ComposeMainViewModel.JetpackComposeEventsForHolder.ForwardMessageTo(
                    picked,
                    !startBundle.getBoolean("SHARING_MULTIPLE_MESSAGES")
                )
            )
        }
        in ADD_TO_ROOM_SCREEN_IDS -> {
            addMembersViewModel.inviteSelectedBuddiesToRoom()
            navigateBack()
        }
        else -> navigateBack()
    }
}

/** Whether the screen collects the members of the room being created (the create room form's picks). */
internal fun isForRoomCreation(startBundle: Bundle?, startDestination: String): Boolean {
    val id = startBundle?.getInt("composeStartsWithScreen") ?: 0
    return id == 32 || startDestination == ComposeScreens.ComposeCreateRoomScreen.route ||
        (id !in ADD_TO_ROOM_SCREEN_IDS && id != 34 && id != 35 && id != 38)
}
