package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import com.lanvino.common.controller.contacts.buddy.Buddy

/**
 * What the add members screen needs from whoever collects the picked buddies: the create room view
 * model (members of the new room) or the add members view model (an existing room, a conversation,
 * a forward).
 */
interface ComposeAddMembersInterface {
    /** The buddies picked so far, in the order they were picked; observed by Compose. */
    val listOfSelectedBuddiesAsStateFlow: List<Buddy>

    /** The text typed in the search field; matches are highlighted in the list. */
    val searchedForValue: String

    fun selectOrUnselectBuddy(buddy: Buddy)

    fun clearListOfSelectedBuddies()
}
