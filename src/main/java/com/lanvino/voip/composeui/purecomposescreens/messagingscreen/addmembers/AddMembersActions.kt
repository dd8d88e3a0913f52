package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

/** Removes the buddy picked last (the close icon beside the chips). */
internal class RemoveSelectedBuddyAction(private val viewModelWithInterface: ComposeAddMembersInterface) : () -> Unit {
    override fun invoke() {
        viewModelWithInterface.listOfSelectedBuddiesAsStateFlow.lastOrNull()?.let {
            viewModelWithInterface.selectOrUnselectBuddy(it)
        }
    }
}

/** A tap on a chip itself does nothing; only its close icon acts. */
internal object SuggestionChipAction : (Int) -> Unit {
    override fun invoke(id: Int) {}
}

/** The chip's close icon: the chip's id is the buddy's place in the selection. */
internal class SuggestionChipRemoveAction(private val viewModelWithInterface: ComposeAddMembersInterface) : (Int) -> Unit {
    override fun invoke(id: Int) {
        viewModelWithInterface.listOfSelectedBuddiesAsStateFlow.getOrNull(id)?.let {
            viewModelWithInterface.selectOrUnselectBuddy(it)
        }
    }
}
