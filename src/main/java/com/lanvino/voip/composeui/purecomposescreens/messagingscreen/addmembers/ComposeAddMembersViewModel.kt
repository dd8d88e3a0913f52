package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.ParticipantsSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * Behind the Compose add members screen: the XMPP buddies (less the members of the room they are
 * added to), sorted by name and filtered by the search text, and the buddies picked from them.
 */
class ComposeAddMembersViewModel : ViewModel(), ComposeAddMembersInterface {

    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies

    private val chatRoomApi: ChatRoomApiImpl
        get() = BriaGraph.chatRoomApi

    override val listOfSelectedBuddiesAsStateFlow = mutableStateListOf<Buddy>()

    var searchTextFieldValue by mutableStateOf(TextFieldValue())
        private set

    private val searchText = MutableStateFlow("")

    override val searchedForValue: String
        get() = searchTextFieldValue.text

    /** Buddy keys of the room's members, left out of the list. */
    private val memberKeys = MutableStateFlow<Set<String>>(emptySet())

    /** The room the picked buddies are invited to, when the screen adds members to a room. */
    var room: ChatRoom? = null
        private set

    val listOfUsers: StateFlow<List<Buddy>> =
        combine(xmppBuddies.buddiesFlowable.toObservable().asFlow(), searchText, memberKeys) { buddies, search, members ->
            buddies.filter { it.buddyKey !in members }
                .filter { search.isBlank() || it.formattedNames.nameForDisplay.contains(search.trim(), ignoreCase = true) }
                .sortedBy { it.formattedNames.nameForSorting }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The screen adds members to this room (its members are left out of the list). */
    fun setRoom(roomId: Long) {
        if (room?.id == roomId) return
        viewModelScope.launch(Dispatchers.IO) {
            room = BriaGraph.CHAT_REPO.getChatRoom(roomId)?.also { chatRoom ->
                memberKeys.value = (chatRoom.owners + chatRoom.members + chatRoom.invited).map { it.key }.toSet()
            }
        }
    }

    fun onSearchTextChanged(value: TextFieldValue) {
        searchTextFieldValue = value
        searchText.value = value.text
    }

    /** Whether this buddy can be put in a group conversation (null for one that is no XMPP buddy). */
    fun checkIsGroupChatCapable(buddy: Buddy): Boolean? =
        (buddy as? XmppBuddy)?.let { chatRoomApi.isGroupChatCapable(it.buddyKey) }

    override fun selectOrUnselectBuddy(buddy: Buddy) {
        if (!listOfSelectedBuddiesAsStateFlow.remove(buddy)) listOfSelectedBuddiesAsStateFlow.add(buddy)
    }

    override fun clearListOfSelectedBuddies() {
        listOfSelectedBuddiesAsStateFlow.clear()
    }

    /** Invites the picked buddies to [room]; gives false when there is no room or no one picked. */
    fun inviteSelectedBuddiesToRoom(): Boolean {
        val chatRoom = room ?: return false
        val picked = listOfSelectedBuddiesAsStateFlow.filterIsInstance<XmppBuddy>()
        if (picked.isEmpty()) return false
        chatRoom.invited = ParticipantsSet(BuddyKeyUtils.getStringFromBuddyKeys(picked.map { it.buddyKey }.toSet()))
        chatRoomApi.inviteMembers(chatRoom)
        // the server tells only occupants of the new affiliation: the room's list is asked for again (after the invite, on the IM thread)
        chatRoomApi.requestMembersList(chatRoom)
        clearListOfSelectedBuddies()
        return true
    }
}
