/*
 * Decides what tapping a user in the list does, based on the "composeStartsWithScreen" value in
 * the start bundle. For screen 34 it either toggles the user's selection or navigates straight to
 * a conversation with that user. For screens 35 and 38 it either checks the share limit or
 * forwards the message. A null bundle or any other screen value falls through to the share-limit
 * check.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.content.Context
import android.os.Bundle

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class ShowListOfUsersClickAction(
    private val startBundle: Bundle?,
    private val composeRoomAddMembersViewModel: ComposeAddMembersViewModel,
    private val user: Buddy,
    private val mainViewModel: ComposeMainViewModel,
    private val viewModelWithInterface: ComposeAddMembersInterface,
    private val context: Context,
) : Function0<Unit> {
    override fun invoke() {

        startBundle
            ?.takeIf { it.getInt("composeStartsWithScreen") == 34 }
            ?.run {
                // A null result from checkIsGroupChatCapable counts as not capable. Selection is
                // also skipped when the bundle asks for a single user for image or file sharing.
                if (composeRoomAddMembersViewModel.checkIsGroupChatCapable(user) == true &&
                    !getBoolean("SELECT_SINGLE_USER_FOR_IMAGE_OR_FILE_SHARE")
                ) {
                    viewModelWithInterface.selectOrUnselectBuddy(user)
                } else {
                    mainViewModel.sendNewEventToHolder(
                        ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy(
                            listOf(user),
                            startBundle,
                        ),
                    )
                }
                // This return is needed: without it the screen-34 case would reach the elvis
                // branch below and also run the share-limit check.
                return
            }

        startBundle
            ?.takeIf {
                it.getInt("composeStartsWithScreen") == 35 ||
                    it.getInt("composeStartsWithScreen") == 38
            }?.apply {
                // Screen 38 always forwards. Screen 35 forwards only when the user is not
                // group-chat capable; otherwise it goes through the share-limit check.
                if (composeRoomAddMembersViewModel.checkIsGroupChatCapable(user) == true &&
                    getInt("composeStartsWithScreen") != 38
                ) {
                    checkIsThereMaxNumberOfUsersMessageCanBeSharedWith(startBundle, viewModelWithInterface, user, context, mainViewModel)
                } else {
                    forwardMessageTo(this, mainViewModel, viewModelWithInterface, user)
                }
            }
            ?: run {
                checkIsThereMaxNumberOfUsersMessageCanBeSharedWith(startBundle, viewModelWithInterface, user, context, mainViewModel)
            }
    }
}
