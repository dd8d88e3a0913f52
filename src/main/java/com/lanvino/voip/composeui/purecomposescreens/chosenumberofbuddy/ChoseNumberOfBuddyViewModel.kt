package com.lanvino.voip.composeui.purecomposescreens.chosenumberofbuddy

import androidx.lifecycle.ViewModel
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyPresenter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The numbers of one XMPP buddy to pick from (the same numbers, in the same order, as the classic
 * ChooseNumberOfBuddyPresenter offers: vCard phones, then the softphone).
 */
class ChoseNumberOfBuddyViewModel : ViewModel() {

    private val xmppBuddies: XmppBuddies get() = BriaGraph.getXmppBuddies()

    private val _numbers = MutableStateFlow<List<String>>(emptyList())
    val numbers: StateFlow<List<String>> get() = _numbers

    /** Loads the numbers of the buddy with this key; none when the roster doesn't hold it. */
    fun loadNumbers(buddyKey: XmppChatParticipantKey) {
        val buddy = xmppBuddies.getAllBuddies().find { it.key == buddyKey }
        _numbers.value = buddy?.let { ChooseNumberOfBuddyPresenter.getNumbers(it) } ?: emptyList()
    }
}
