/*
 * Keeps the state of a screen for joining chat rooms. The server's room list, minus rooms already
 * cached, is combined with the search text into sorted RoomItem values. The picked and expanded
 * rooms are then replaced by each rebuilt copy. Opening a room asks for its details. Joining hands
 * the picked rooms' LocalRoomInfo to ChatRoomApiImpl and reports the outcome through a one-shot
 * event channel.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import android.text.format.DateUtils
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.getApplication
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * Behind the Compose join room screen: the public rooms the chat room servers list (less the ones
 * already here), filtered by the search text; the rooms picked are joined through ChatRoomApiImpl
 * with the XMPP account that has the chat room service.
 */
class ComposeJoinRoomViewModel : ViewModel() {

    /**
     * Equality and hashing use only the four constructor values, so selectedRooms.remove and add
     * compare items by the shown text alone.
     */
    data class RoomItem(
        val name: String,
        val creationText: String,
        val description: String,
        val topic: String
    ) {
        /** The server's room; outside the constructor, so equality is by what is shown. */
        var localRoomInfo: LocalRoomInfo? = null
    }

    sealed class Events {
        /** The picked rooms are being joined; the screen goes back to the conversations. */
        object RoomsJoined : Events()
        /**
         * Carries a string resource id, not text.
         */
        class Error(val messageId: Int) : Events()
    }

    /**
     * Read from BriaGraph on each access rather than held in a field, so the value is looked up
     * every time.
     */
    private val chatRoomApi: ChatRoomApiImpl
        get() = BriaGraph.chatRoomApi

    private val chatRoomRepo: ChatRepoImpl
        get() = BriaGraph.CHAT_REPO

    private val _isSearchExpanded = MutableStateFlow(false)
    val isSearchExpanded: StateFlow<Boolean> = _isSearchExpanded.asStateFlow()

    var searchTextFieldValue by mutableStateOf(TextFieldValue())
        private set
    private val searchText = MutableStateFlow("")

    /**
     * Polls every second for an XMPP account with the chat room service while the screen collects.
     * distinctUntilChanged passes on only changes, and WhileSubscribed stops the loop when nothing
     * collects. The starting value is checked once at construction, so it is right before the
     * first poll.
     */
    val hasActiveAccounts: StateFlow<Boolean> = flow {
        while (true) {
            emit(xmppAccountWithService() != null)
            delay(1000L)
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), xmppAccountWithService() != null)

    /** The rooms picked to join, by room address. */
    val selectedRooms = mutableStateListOf<RoomItem>()

    /**
     * The room whose details are open, or null; at most one at a time.
     */
    private val _expandedRoom = MutableStateFlow<RoomItem?>(null)
    val expandedRoom: StateFlow<RoomItem?> = _expandedRoom.asStateFlow()

    /** The join icon shows once a room is picked. */
    val shouldShowIconJoinRooms: State<Boolean> = derivedStateOf { selectedRooms.isNotEmpty() }

    /**
     * BUFFERED lets send queue events while nothing collects; receiveAsFlow hands each event to a
     * single collector.
     */
    private val channel = Channel<Events>(Channel.BUFFERED)
    val events: Flow<Events> = channel.receiveAsFlow()

    /**
     * Each emission of the server list or the search text rebuilds the whole list with fresh
     * RoomItem objects. SharingStarted.Eagerly keeps this running from construction, starting from
     * an empty list. sortedBy uses plain String order, so "Zeta" sorts before "alpha".
     */
    val rooms: StateFlow<List<RoomItem>> =
        combine(chatRoomRepo.serverRoomsRepo.roomsObservable.asFlow(), searchText) { list, search ->
            list.filter { !chatRoomRepo.cachedRoomsContainJid(it.jid) }
                .filter {
                    // The search is trimmed, case-insensitive and matches the name or a non-null
                    // description. For example, " lobby " matches a room named "Main Lobby", and a
                    // blank search keeps every room.
                    search.isBlank() || it.name.contains(search.trim(), true) ||
                        it.description?.contains(search.trim(), true) == true
                }
                .sortedBy { it.name }
                .map { info ->
                    RoomItem(info.name, getCreatedText(info.creationTime), info.description ?: "", info.topic)
                        .also { it.localRoomInfo = info }
                }
                .also { keepPickedAndExpanded(it) }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Asks for a fresh room list once per ViewModel. The results arrive through roomsObservable,
     * which rooms already collects because it is declared and started above this block.
     */
    init {
        chatRoomApi.updateRoomList()
    }

    private fun xmppAccountWithService() =
        chatRoomApi.getAccountsWithService().firstOrNull { it.type == EAccountType.Xmpp }

    /**
     * A creation time of zero or less gives an empty string. Rooms created today show only the
     * time; older ones show a relative span at day resolution, placed into the
     * tChatRoomCreatedOnTime text.
     */
    private fun getCreatedText(creationTime: Long): String {
        if (creationTime <= 0) return ""
        val context = getApplication()
        val relativeDate = if (DateUtils.isToday(creationTime)) {
            DateUtils.formatDateTime(context, creationTime, DateUtils.FORMAT_SHOW_TIME)
        } else {
            DateUtils.getRelativeTimeSpanString(creationTime, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE).toString()
        }
        return context.getString(R.string.tChatRoomCreatedOnTime, relativeDate)
    }

    /**
     * Collapsing the search also clears its text, so the full list returns.
     */
    fun setSearchExpanded(expanded: Boolean) {
        _isSearchExpanded.value = expanded
        if (!expanded) onSearchTextChanged(TextFieldValue())
    }

    /**
     * Keeps the whole field value (cursor and selection) for the UI and pushes only the plain text
     * into the flow that filters rooms.
     */
    fun onSearchTextChanged(value: TextFieldValue) {
        searchTextFieldValue = value
        searchText.value = value.text
    }

    /** A room's rebuilt item (its details loaded) takes the place of the picked or expanded one. */
    private fun keepPickedAndExpanded(items: List<RoomItem>) {
        // Matches by LocalRoomInfo equality, not RoomItem equality, so a pick survives a rebuild
        // that changes its text. Picks absent from the new list, for instance hidden by the
        // search, keep their older item.
        for (item in items) {
            val picked = selectedRooms.indexOfFirst { it.localRoomInfo == item.localRoomInfo }
            if (picked >= 0) selectedRooms[picked] = item
            if (_expandedRoom.value?.localRoomInfo == item.localRoomInfo) _expandedRoom.value = item
        }
    }

    /**
     * Toggles the pick: remove returns false when the item is absent, and only then is it added.
     */
    fun selectOrUnselectRoom(room: RoomItem) {
        if (!selectedRooms.remove(room)) selectedRooms.add(room)
    }

    /**
     * Null collapses the open room. Details are requested only when hasInfo is false, so reopening
     * a loaded room sends no request.
     */
    fun setExpandedRoom(room: RoomItem?) {
        _expandedRoom.value = room
        room?.localRoomInfo?.takeIf { !it.hasInfo }?.let { chatRoomApi.getRoomInfo(it) }
    }

    /** Joins the picked rooms with the account that has the chat room service. */
    fun joinRooms() {
        // Picks without a LocalRoomInfo are dropped; with none left, nothing happens and no event
        // is sent.
        val rooms = selectedRooms.mapNotNull { it.localRoomInfo }
        if (rooms.isEmpty()) return
        // The account is looked up before the coroutine starts. Without one the picks stay and an
        // Error event goes out.
        val xmppAccount = xmppAccountWithService()?.sdkXmppAccount
        viewModelScope.launch {
            if (xmppAccount == null) {
                channel.send(Events.Error(R.string.tChatRoomServiceNotReady))
                return@launch
            }
            // The picks are cleared and RoomsJoined is sent only after joinRooms returns.
            chatRoomApi.joinRooms(rooms, xmppAccount)
            selectedRooms.clear()
            channel.send(Events.RoomsJoined)
        }
    }

    /** Leaving the screen drops the search and the picks. */
    fun onBackPressed() {
        // Collapsing the search clears its text as well.
        setSearchExpanded(false)
        selectedRooms.clear()
        _expandedRoom.value = null
    }
}
