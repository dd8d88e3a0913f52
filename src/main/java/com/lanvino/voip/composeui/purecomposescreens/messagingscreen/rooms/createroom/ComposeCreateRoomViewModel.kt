/*
 * Holds the create room form as state flows, turns it into a ChatRoom and asks the server to
 * create it. It reports progress through creatingChatRoomState and the new room's id through
 * channelEvents. The screen sets the fields and their errors. createRoom then picks the account,
 * builds the room, runs validate and launches the request. As a ComposeAddMembersInterface it also
 * collects the buddies picked for a private room. resetRoomState empties all of this after a
 * success or a back press.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.chatroom.ChatRoomFieldValidator
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.getApplication
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersInterface
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Behind the Compose create room form: what was typed and picked, its checks
 * (ChatRoomFieldValidator) and the room made through ChatRoomApiImpl with the first XMPP account
 * whose server offers chat rooms. It also collects the members picked on the add members screen.
 */
class ComposeCreateRoomViewModel : ViewModel(), ComposeAddMembersInterface {

    /**
     * NotInitiated is the idle form and Loading lasts while createRoomCoroutine runs. Success,
     * Timeout or Error end an attempt until resetRoomState or
     * startTimerToReturnToStateNotInitiated set NotInitiated again.
     */
    sealed class ComposeUiStates {
        object NotInitiated : ComposeUiStates()
        object Loading : ComposeUiStates()
        class Error(val messageId: Int) : ComposeUiStates()
        object Timeout : ComposeUiStates()
        object Success : ComposeUiStates()
    }

    sealed class Events {
        /** The room exists; its conversation opens. */
        class CreateRoomWithBundle(val roomId: Long) : Events()
    }

    /**
     * Per-field messages: a string resource id plus an optional number or text for it, e.g. the 40
     * of the name length limit.
     */
    sealed class Errors {
        object NoError : Errors()
        class Error(
            val stringResourceId: Int,
            val messageAdditionalInt: Int? = null,
            val messageAdditionalString: String? = null
        ) : Errors()
    }

    private val chatRoomApi: ChatRoomApiImpl
        get() = BriaGraph.chatRoomApi

    private val _creatingChatRoomState = MutableStateFlow<ComposeUiStates>(ComposeUiStates.NotInitiated)
    val creatingChatRoomState: StateFlow<ComposeUiStates> = _creatingChatRoomState.asStateFlow()

    /**
     * BUFFERED keeps events sent while nobody collects until a collector arrives; through
     * receiveAsFlow each event reaches one collector only.
     */
    private val channel = Channel<Events>(Channel.BUFFERED)
    val channelEvents: Flow<Events> = channel.receiveAsFlow()

    /** Whether an XMPP account with a chat room service is there; checked every second. */
    val hasActiveAccounts: StateFlow<Boolean> = flow {
        // Runs only while hasActiveAccounts has subscribers (WhileSubscribed), and cancelling the
        // collection ends the loop at its delay; distinctUntilChanged passes on changes only, and
        // the first value is computed once at construction.
        while (true) {
            emit(accountsWithService().isNotEmpty())
            delay(1000L)
        }
    }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), accountsWithService().isNotEmpty())

    private val _switchPublicRoom = MutableStateFlow(false)
    val switchPublicRoom: StateFlow<Boolean> = _switchPublicRoom.asStateFlow()

    private val _roomName = MutableStateFlow("")
    val roomName: StateFlow<String> = _roomName.asStateFlow()
    private val _roomNameError = MutableStateFlow<Errors>(Errors.NoError)
    val roomNameError: StateFlow<Errors> = _roomNameError.asStateFlow()

    private val _roomDescription = MutableStateFlow("")
    val roomDescription: StateFlow<String> = _roomDescription.asStateFlow()
    private val _roomDescriptionError = MutableStateFlow<Errors>(Errors.NoError)
    val roomDescriptionError: StateFlow<Errors> = _roomDescriptionError.asStateFlow()

    private val _roomTopic = MutableStateFlow("")
    val roomTopic: StateFlow<String> = _roomTopic.asStateFlow()
    private val _roomTopicError = MutableStateFlow<Errors>(Errors.NoError)
    val roomTopicError: StateFlow<Errors> = _roomTopicError.asStateFlow()

    /** The owner of the new room (the user of [ownerAccount]) and the account it is made with. */
    var owner: Pair<Participant?, Account?> by mutableStateOf(ownerOf(accountsWithService().firstOrNull()))
        private set

    /**
     * Filled by selectOrUnselectBuddy from the add members screen; only XmppBuddy entries reach
     * invited in createRoom.
     */
    override val listOfSelectedBuddiesAsStateFlow = mutableStateListOf<Buddy>()

    override var searchedForValue: String by mutableStateOf("")

    /**
     * Asked anew on every call, so accounts that gain or lose the service are seen at once; only
     * Xmpp type accounts count.
     */
    private fun accountsWithService() = chatRoomApi.getAccountsWithService().filter { it.type == EAccountType.Xmpp }

    /**
     * A null account gives (null, null); the account's userAtDomain fills both string arguments of
     * the Participant.
     */
    private fun ownerOf(account: Account?): Pair<Participant?, Account?> =
        Pair(account?.let { Participant(it.userAtDomain, EAccountType.Xmpp, it.userAtDomain) }, account)

    fun setSwitchPublicRoomValue(isPublic: Boolean) {
        _switchPublicRoom.value = isPublic
    }

    fun setRoomName(name: String) {
        _roomName.value = name
    }

    fun setRoomNameError(error: Errors) {
        _roomNameError.value = error
    }

    fun setRoomDescription(description: String) {
        _roomDescription.value = description
    }

    fun setRoomDescriptionError(error: Errors) {
        _roomDescriptionError.value = error
    }

    fun setRoomTopic(topic: String) {
        _roomTopic.value = topic
    }

    fun setRoomTopicError(error: Errors) {
        _roomTopicError.value = error
    }

    /** Makes the room with the account of this user@domain, if it has a chat room service. */
    fun setRoomOwner(userAtDomain: String) {
        // An address with no matching account is ignored and the owner stays as it was.
        accountsWithService().firstOrNull { it.userAtDomain == userAtDomain }?.let { owner = ownerOf(it) }
    }

    override fun selectOrUnselectBuddy(buddy: Buddy) {
        // remove gives false when the buddy is absent, so one call toggles it and no buddy is held
        // twice.
        if (!listOfSelectedBuddiesAsStateFlow.remove(buddy)) listOfSelectedBuddiesAsStateFlow.add(buddy)
    }

    override fun clearListOfSelectedBuddies() {
        listOfSelectedBuddiesAsStateFlow.clear()
    }

    /** Back from the form: everything typed and picked is dropped. */
    fun resetRoomState() {
        _roomName.value = ""
        _roomDescription.value = ""
        _roomTopic.value = ""
        _roomNameError.value = Errors.NoError
        _roomDescriptionError.value = Errors.NoError
        _roomTopicError.value = Errors.NoError
        _switchPublicRoom.value = false
        searchedForValue = ""
        clearListOfSelectedBuddies()
        // Set last, which brings back the toolbar's check mark; owner is not reset, so the next
        // room uses the same account.
        _creatingChatRoomState.value = ComposeUiStates.NotInitiated
    }

    /** After an error or a timeout was shown, the form comes back. */
    fun startTimerToReturnToStateNotInitiated() {
        _creatingChatRoomState.value = ComposeUiStates.NotInitiated
    }

    /**
     * The toolbar's create action: checks the fields, then creates the room on the server and
     * reports the outcome in [creatingChatRoomState]; on success [channelEvents] opens the room.
     */
    fun createRoom() {
        // A tap while a request runs does nothing, so only one createRoomCoroutine call is in
        // flight.
        if (_creatingChatRoomState.value == ComposeUiStates.Loading) return
        // The owner's account is kept only while it still offers the service; otherwise the first
        // account that does takes over, e.g. the owner's lost its service and another XMPP account
        // has one.
        val account = owner.second?.takeIf { it in accountsWithService() } ?: accountsWithService().firstOrNull()
        if (account == null) {
            // With no account the error shows without running the field checks.
            _creatingChatRoomState.value = ComposeUiStates.Error(R.string.tChatRoomServiceNotReady)
            return
        }
        owner = ownerOf(account)
        val now = System.currentTimeMillis()
        // Text is trimmed, e.g. "  Team " becomes "Team", before the checks and the server see it.
        // A public room invites nobody whatever was picked; a private one invites the picked XMPP
        // buddies by their raw JID.
        val chatRoom = ChatRoom(
            type = ChatType.CHAT_ROOM.typeId.toLong(),
            name = _roomName.value.trim(),
            description = _roomDescription.value.trim(),
            topic = _roomTopic.value.trim(),
            publicRoom = _switchPublicRoom.value,
            accountId = account.userAtDomain,
            owners = ParticipantsSet(listOfNotNull(owner.first)),
            invited = ParticipantsSet(
                if (_switchPublicRoom.value) emptyList()
                else listOfSelectedBuddiesAsStateFlow.filterIsInstance<XmppBuddy>()
                    .map { Participant(it.key.jid.rawValue, EAccountType.Xmpp, account.userAtDomain) }
            ),
            creationTime = now,
            modTime = now,
            roomCreator = account.userAtDomain
        )
        // On failure the error fields are set and the state stays NotInitiated, so the check mark
        // stays for another try.
        if (!validate(chatRoom)) return
        _creatingChatRoomState.value = ComposeUiStates.Loading
        viewModelScope.launch {
            when (val result = chatRoomApi.createRoomCoroutine(chatRoom)) {
                is ChatRoomApiImpl.CreateRoomResultPublic.Success -> {
                    _creatingChatRoomState.value = ComposeUiStates.Success
                    // Sent before the delay, so the room can open while the success state still
                    // shows.
                    channel.send(Events.CreateRoomWithBundle(result.chatRoom.id))
                    // the success note shows for a while (as an error does), then the form is empty again
                    delay(2500L)
                    resetRoomState()
                }
                // Timeout and Error keep what was typed and picked, so another try is possible
                // once the state is NotInitiated.
                ChatRoomApiImpl.CreateRoomResultPublic.ErrorTimeout ->
                    _creatingChatRoomState.value = ComposeUiStates.Timeout
                ChatRoomApiImpl.CreateRoomResultPublic.Error ->
                    _creatingChatRoomState.value = ComposeUiStates.Error(R.string.tChatRoomCreationFailed)
            }
        }
    }

    /** Puts the validator's failures on the fields; true when there are none. */
    private fun validate(chatRoom: ChatRoom): Boolean {
        val result = ChatRoomFieldValidator.validate(chatRoom, getApplication())
        // The name's message depends on the cause: blank gives tChatRoomEmptyError, more than 40
        // characters (e.g. 41) gives tChatRoomNameTooLong with 40, and any other failure gives
        // tFieldValueIsInvalid.
        if (result.failuresOf(ChatRoom::name).isNotEmpty()) {
            _roomNameError.value = if (chatRoom.name.isBlank()) Errors.Error(R.string.tChatRoomEmptyError)
            else if (chatRoom.name.length > MAX_ROOM_NAME_SIZE) Errors.Error(R.string.tChatRoomNameTooLong, MAX_ROOM_NAME_SIZE)
            else Errors.Error(R.string.tFieldValueIsInvalid)
        }
        // Any description failure is shown as too long, with the 140 limit.
        if (result.failuresOf(ChatRoom::description).isNotEmpty()) {
            _roomDescriptionError.value = Errors.Error(R.string.tChatRoomDescriptionTooLong, MAX_ROOM_DESCRIPTION_SIZE)
        }
        if (result.failuresOf(ChatRoom::topic).isNotEmpty()) {
            _roomTopicError.value = Errors.Error(R.string.tChatRoomTopicTooLong, MAX_ROOM_TOPIC_SIZE)
        }
        // A field that passes keeps any error it already had; only the set...Error methods or
        // resetRoomState clear one.
        return result.isValid
    }

    private companion object {
        // the limits ChatRoomFieldValidator checks, for the messages
        const val MAX_ROOM_NAME_SIZE = 40
        const val MAX_ROOM_DESCRIPTION_SIZE = 140
        const val MAX_ROOM_TOPIC_SIZE = 140
    }
}
