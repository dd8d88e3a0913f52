/*
 * Holds the state of a room members screen. getMembersForRoom loads a room by id and either takes
 * its stored owners and members or asks the server, whose answer comes back through
 * onRoomUpdatedObservable. A participant set, the search text and buddy presence changes combine
 * into sorted MemberEntry lists, published as Success states. Member actions call ChatRoomApiImpl
 * or phone control directly, or report to the screen through a one-shot channel of snack and
 * navigation events. A group of state flows drives the call number dialog.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.getApplication
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * Behind the Compose room members screen: the owners and members of one room (public rooms hold
 * them, private ones ask the server through ChatRoomApiImpl), filtered by the search text, and the
 * actions on a member: call, message, remove, resend the invitation.
 */
class ComposeRoomMembersViewModel : ViewModel() {

    /**
     * xmppBuddy is null for a participant with no known buddy; nameForDisplay then falls back to
     * the raw JID.
     */
    data class MemberEntry(
        val participantKey: XmppChatParticipantKey,
        val xmppBuddy: XmppBuddy?,
        val nameForDisplay: String,
        val avatarIcon: Avatar
    )

    /**
     * NotInitiated until the first getMembersForRoom, and Loading while a room is fetched. Error
     * when the room is missing or the member request fails; a new Success for each rebuilt list.
     */
    sealed class ComposeUiStates {
        object NotInitiated : ComposeUiStates()
        object Loading : ComposeUiStates()
        object Error : ComposeUiStates()
        class Success(val members: List<MemberEntry>, val isPublic: Boolean, val isGroupChat: Boolean) : ComposeUiStates()
    }

    sealed class Events {
        /**
         * msg is text already resolved from a string resource.
         */
        class ShowSnack(val msg: String) : Events()
        /** Opens the 1:1 conversation this bundle names. */
        class GoToConversation(val bundle: Bundle) : Events()
    }

    private val accounts: IAccounts
        get() = BriaGraph.accounts
    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies
    private val chatRoomApi: ChatRoomApiImpl
        get() = BriaGraph.chatRoomApi
    private val chatRoomRepo: ChatRepoImpl
        get() = BriaGraph.CHAT_REPO

    /**
     * Zero until the first load; room updates for any other id are ignored.
     */
    var currentRoomId: Long = 0
        private set

    private val _currentRoom = MutableStateFlow<ChatRoom?>(null)
    val currentRoom: StateFlow<ChatRoom?> = _currentRoom.asStateFlow()

    private val _amIOwnerFlow = MutableStateFlow(false)
    val amIOwnerFlow: StateFlow<Boolean> = _amIOwnerFlow.asStateFlow()

    private val _uiStates = MutableStateFlow<ComposeUiStates>(ComposeUiStates.NotInitiated)
    val uiStates: StateFlow<ComposeUiStates> = _uiStates.asStateFlow()

    /**
     * Null while a room is loading; the combine below maps null to null, so no Success is
     * published from it.
     */
    private val participants = MutableStateFlow<Set<Participant>?>(null)
    private val searchText = MutableStateFlow("")

    var searchTextFieldValue by mutableStateOf(TextFieldValue())
        private set

    private val _isSearchExpanded = MutableStateFlow(false)
    val isSearchExpanded: StateFlow<Boolean> = _isSearchExpanded.asStateFlow()

    private val _expandedMemberEntry = MutableStateFlow<MemberEntry?>(null)
    val expandedMemberEntry: StateFlow<MemberEntry?> = _expandedMemberEntry.asStateFlow()

    /**
     * These flows drive the number chooser that call opens for a buddy with several numbers.
     */
    private val _showCallDialog = MutableStateFlow(false)
    val showCallDialog: StateFlow<Boolean> = _showCallDialog.asStateFlow()
    private val _selectedBuddy = MutableStateFlow<XmppBuddy?>(null)
    val selectedBuddy: StateFlow<XmppBuddy?> = _selectedBuddy.asStateFlow()
    private val _selectedBuddyKey = MutableStateFlow<XmppChatParticipantKey?>(null)
    val selectedBuddyKey: StateFlow<XmppChatParticipantKey?> = _selectedBuddyKey.asStateFlow()
    private val _selectedNumber = MutableStateFlow<String?>(null)
    val selectedNumber: StateFlow<String?> = _selectedNumber.asStateFlow()

    /**
     * BUFFERED lets snack and navigation events queue while nothing collects; receiveAsFlow gives
     * each one to a single collector.
     */
    private val channel = Channel<Events>(Channel.BUFFERED)
    val events: Flow<Events> = channel.receiveAsFlow()

    init {
        // the member list the server sends for a private room, and later changes of any room
        chatRoomRepo.onRoomUpdatedObservable.asFlow()
            .onEach { rooms ->
                rooms.firstOrNull { it.id == currentRoomId }?.let { room ->
                    _currentRoom.value = room
                    // Group chats take only members here, other rooms owners plus members;
                    // toEntries removes the own account from either set.
                    _amIOwnerFlow.value = room.isUserOwner
                    participants.value = if (room.isGroupChat) room.members else room.owners + room.members
                }
            }.launchIn(viewModelScope)
        // combine waits for one value from each source, so the presence stream gets an onStart
        // Unit. After that, each presence change rebuilds the entries so names and avatars follow
        // buddy updates.
        combine(
            participants,
            searchText,
            xmppBuddies.getBuddyPresenceChangedFlowable().toObservable().asFlow().onStart<Any> { emit(Unit) }
        ) { members, search, _ -> members?.let { toEntries(it, search) } }
            .onEach { entries ->
                val room = _currentRoom.value
                // A Success needs both entries and a loaded room, so nothing is published until
                // both exist.
                if (entries != null && room != null) {
                    _uiStates.value = ComposeUiStates.Success(entries, room.publicRoom, room.isGroupChat)
                }
            }.launchIn(viewModelScope)
    }

    /** Loads the members of this room; called on each composition, acts when the room changes. */
    fun getMembersForRoom(roomId: Long) {
        // A call with the same id after the first load does nothing, whatever the state. The first
        // call goes through even for id 0 because the state is still NotInitiated.
        if (roomId == currentRoomId && _uiStates.value != ComposeUiStates.NotInitiated) return
        currentRoomId = roomId
        // Clearing participants first keeps the previous room's members from being published under
        // the new id.
        participants.value = null
        _uiStates.value = ComposeUiStates.Loading
        // The repository lookup runs on the IO dispatcher, and the state flows are written from
        // there.
        viewModelScope.launch(Dispatchers.IO) {
            val room = chatRoomRepo.getChatRoom(roomId)
            if (room == null) {
                Log.e("Chat room not found for id: $roomId")
                _uiStates.value = ComposeUiStates.Error
                return@launch
            }
            _currentRoom.value = room
            _amIOwnerFlow.value = room.isUserOwner
            // Public rooms take owners plus members from the stored room at once. For other rooms,
            // a true return from requestMembersList means the list arrives later through the
            // room-update collector in init; false ends in Error.
            if (room.publicRoom) {
                participants.value = room.owners + room.members
            } else if (!chatRoomApi.requestMembersList(room)) {
                _uiStates.value = ComposeUiStates.Error
            }
        }
    }

    /**
     * Keys that do not parse are dropped, and the own account is removed by comparing each JID
     * with the room's accountId. Duplicate keys go before the rest are named, filtered and sorted.
     */
    private fun toEntries(members: Set<Participant>, search: String): List<MemberEntry> {
        val accountId = _currentRoom.value?.accountId
        return members.asSequence()
            .mapNotNull { BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(it.key) }
            .filter { it.jid.rawValue != accountId } // not myself
            .distinct()
            .map { key ->
                val buddy = xmppBuddies.getBuddy(key)
                // Example: a key with no buddy becomes an entry named by its JID with Avatar.None.
                // A search of " ann " keeps it only if that JID contains "ann" in any case.
                MemberEntry(key, buddy, buddy?.formattedNames?.nameForDisplay ?: key.jid.rawValue, buddy?.let { Avatar.of(it) } ?: Avatar.None)
            }
            .filter { search.isBlank() || it.nameForDisplay.contains(search.trim(), ignoreCase = true) }
            .sortedBy { it.nameForDisplay }
            .toList()
    }

    /**
     * Keeps the field value for the UI and feeds only the text to the combine in init.
     */
    fun onSearchTextChanged(value: TextFieldValue) {
        searchTextFieldValue = value
        searchText.value = value.text
    }

    /**
     * Unlike the join room screen, collapsing here keeps the search text.
     */
    fun setSearchExpanded(expanded: Boolean) {
        _isSearchExpanded.value = expanded
    }

    fun setExpandedMemberEntry(entry: MemberEntry?) {
        _expandedMemberEntry.value = entry
    }

    /**
     * Opens a 1:1 conversation only when the buddy's own account is registered. The bundle carries
     * the buddy's new key under BUDDY_IDS and the XMPP type id under CONVERSATION_TYPE.
     */
    fun sendMessageTo(buddy: XmppBuddy?) {
        buddy ?: return
        val account = accounts.getAccount(buddy.key.accountIdentifier)
        if (account == null || account.state != ERegistrationState.Registered) {
            showSnack(R.string.tNoAccountActive)
            return
        }
        val bundle = Bundle()
        bundle.putStringArrayList("BUDDY_IDS", arrayListOf(BuddyKeyUtils.getNewBuddyKey(buddy)))
        bundle.putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
        viewModelScope.launch { channel.send(Events.GoToConversation(bundle)) }
    }

    /** One number is called at once; for more the number chooser opens. */
    fun call(buddy: XmppBuddy?) {
        buddy ?: return
        // The count of numbers picks the path: none only logs, one calls at once, and more reset
        // the chosen number and open the dialog.
        val numbers = ChooseNumberOfBuddyPresenter.getNumbers(buddy)
        when {
            numbers.isEmpty() -> Log.e("call - xmpp buddy has no phone numbers")
            numbers.size == 1 -> callXmppNumber(buddy, numbers[0])
            else -> {
                _selectedBuddy.value = buddy
                _selectedBuddyKey.value = buddy.key
                _selectedNumber.value = null
                _showCallDialog.value = true
            }
        }
    }

    /**
     * Null clears the choice.
     */
    fun setSelectedNumber(number: String?) {
        _selectedNumber.value = number
    }

    fun hideCallDialog() {
        _showCallDialog.value = false
    }

    /**
     * Uses the primary account rather than the buddy's. A missing account shows a snack, while a
     * null or blank number returns silently.
     */
    fun callXmppNumber(buddy: XmppBuddy?, number: String?) {
        buddy ?: return
        val account = accounts.primaryAccount
        if (account == null) {
            showSnack(R.string.tNoActiveAccount)
            return
        }
        if (number.isNullOrBlank()) return
        BriaGraph.phoneCtrl.call(number, account, buddy.formattedNames.nameForDisplay, "im")
    }

    /**
     * Does nothing without a loaded room or a key. Otherwise collapses the open entry and, two
     * seconds later on the IO dispatcher, asks the server for the list again.
     */
    fun removeMember(key: XmppChatParticipantKey?) {
        val room = _currentRoom.value ?: return
        key ?: return
        chatRoomApi.removeMember(room, key.jid)
        _expandedMemberEntry.value = null
        viewModelScope.launch(Dispatchers.IO) {
            // the server's new list comes through onRoomUpdatedObservable
            kotlinx.coroutines.delay(2000)
            chatRoomApi.requestMembersList(room)
        }
    }

    fun resendInvitation(buddy: XmppBuddy?) {
        val room = _currentRoom.value ?: return
        buddy ?: return
        // The network is checked once, at the moment of the call.
        if (BriaGraph.networkStateReceiver.activeNetworkEvent.hasNetwork) {
            chatRoomApi.reInviteToPrivateRoom(room, buddy)
            showSnack(R.string.tChatRoomInvitationSent)
        } else {
            showSnack(R.string.tNoInternetConnection)
        }
    }

    /**
     * Resolves the string at once and sends through the channel in a coroutine, so callers need
     * not suspend.
     */
    private fun showSnack(id: Int) {
        viewModelScope.launch { channel.send(Events.ShowSnack(getApplication().getString(id))) }
    }
}
