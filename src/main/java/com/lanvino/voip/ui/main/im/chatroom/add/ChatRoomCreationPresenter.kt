/*
 * Keeps the creation form's live feedback in StateFlows that the screen collects. onNameChanged
 * derives the avatar initials and color, each field edit clears that field's error, and
 * onTypeChanged swaps the explanation text. onCreate fills owner, initials, color and type text
 * before the first edit. handleAccept builds a ChatRoom from viewModel and runs the validator over
 * it. It then either publishes per-field errors or launches the server call in the presenter
 * scope, reporting the outcome as a ChatRoomSaved or Toast event. isSaving is raised before that
 * call and lowered when it returns, and a second accept is ignored in between.
 */
package com.lanvino.voip.ui.main.im.chatroom.add

import android.os.Bundle
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.chatroom.ChatRoomFieldValidator
import com.lanvino.common.controller.im.chatroom.getAvatarColor
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Behind the chat room creation form: holds what was typed and picked (viewModel), checks it
 * (ChatRoomFieldValidator) and creates the room on the server of the first XMPP account that has
 * a chat room service; the conversation of the new room opens when the server reports it.
 */
class ChatRoomCreationPresenter : AbstractPresenter() {

    /**
     * One-shot outcomes of handleAccept, sent through firePresenterEvent; nothing else in this
     * presenter fires them.
     */
    sealed class Events : IPresenterEventTypeEnum {
        /** The room exists; the bundle opens its conversation. */
        class ChatRoomSaved(val bundle: Bundle) : Events()
        /**
         * Carries an already resolved string: either the service-not-ready text or the
         * creation-failed text.
         */
        class Toast(val text: String) : Events()
    }

    /** What the form holds. */
    class ViewModel {
        /**
         * Stored untrimmed as typed; handleAccept trims it only when building the room.
         */
        var name: String = ""
        var description: String = ""
        var topic: String = ""
        var isPublic: Boolean = false
        /**
         * Any Buddy may be held here, but handleAccept keeps only XmppBuddy entries; other kinds
         * are dropped without notice.
         */
        var invited: List<Buddy> = emptyList()
    }

    /**
     * Plain mutable holder, not observable: the screen writes it only through the on...Changed and
     * updatedInvitedMembers methods.
     */
    val viewModel = ViewModel()

    /**
     * Read from BriaGraph on every access rather than captured, so it follows whatever the graph
     * holds at call time.
     */
    private val chatRoomApi: ChatRoomApiImpl
        get() = BriaGraph.chatRoomApi

    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving.asStateFlow()

    private val _typeDescription = MutableStateFlow("")
    val typeDescription: StateFlow<String> = _typeDescription.asStateFlow()

    private val _initials = MutableStateFlow("")
    val initials: StateFlow<String> = _initials.asStateFlow()

    /**
     * Zero until onCreate runs onNameChanged(""), which sets the color computed for an empty name.
     */
    private val _roomColor = MutableStateFlow(0)
    val roomColor: StateFlow<Int> = _roomColor.asStateFlow()

    /**
     * Null means no error to show; handleAccept sets it from validation and onNameChanged clears
     * it.
     */
    private val _roomNameError = MutableStateFlow<String?>(null)
    val roomNameError: StateFlow<String?> = _roomNameError.asStateFlow()

    private val _descriptionError = MutableStateFlow<String?>(null)
    val descriptionError: StateFlow<String?> = _descriptionError.asStateFlow()

    private val _topicError = MutableStateFlow<String?>(null)
    val topicError: StateFlow<String?> = _topicError.asStateFlow()

    /**
     * Set once in onCreate from the account found then; later account changes do not update it,
     * and it is empty when no account qualifies.
     */
    private val _owner = MutableStateFlow("")
    val owner: StateFlow<String> = _owner.asStateFlow()

    private val _membersVisible = MutableStateFlow(true)
    val membersVisible: StateFlow<Boolean> = _membersVisible.asStateFlow()

    private val _membersText = MutableStateFlow("")
    val membersText: StateFlow<String> = _membersText.asStateFlow()

    /**
     * Read from settings on each access; may be null when the setting is absent.
     */
    val toolbarColor: String?
        get() = BriaGraph.settings.getStr(ESetting.ColorNavBar)

    /**
     * onNameChanged("") and onTypeChanged(false) seed initials, color and the private-room
     * description, so the form starts as an unnamed private room.
     */
    override fun onCreate() {
        super.onCreate()
        _owner.value = account()?.userAtDomain.orEmpty()
        onNameChanged("")
        onTypeChanged(false)
    }

    /** The account the room is made with: an XMPP account whose server offers chat rooms. */
    private fun account() = chatRoomApi.getAccountsWithService().firstOrNull { it.type == EAccountType.Xmpp }

    /**
     * Initials take the first letter of at most two words. "  team  alpha beta" trims and splits
     * into team, alpha and beta, which gives "TA". A blank name splits to a single empty piece
     * that the filter removes, so the initials become "".
     */
    fun onNameChanged(name: String) {
        viewModel.name = name
        _initials.value = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.first().uppercase() }
        // The color comes from a throwaway ChatRoom holding only the name, so it matches what
        // getAvatarColor gives the saved room for the same name.
        _roomColor.value = ChatRoom(name = name).getAvatarColor()
        _roomNameError.value = null
    }

    fun onDescriptionChanged(description: String) {
        viewModel.description = description
        _descriptionError.value = null
    }

    fun onTopicChanged(topic: String) {
        viewModel.topic = topic
        _topicError.value = null
    }

    /** A public room is listed on the server and anyone may join; members are invited to private ones. */
    fun onTypeChanged(isPublic: Boolean) {
        viewModel.isPublic = isPublic
        _typeDescription.value = getString(if (isPublic) R.string.tChatRoomPublicDescription else R.string.tChatRoomPrivateDescription)
    }

    /**
     * Display text joins the buddies' display names with ", "; an empty list gives "".
     */
    fun updatedInvitedMembers(buddies: List<Buddy>) {
        viewModel.invited = buddies
        _membersText.value = buddies.joinToString(", ") { it.formattedNames.nameForDisplay }
    }

    /**
     * The isSaving check drops repeated taps while a creation call is still in flight.
     */
    fun handleAccept() {
        if (_isSaving.value) return
        val account = account()
        if (account == null) {
            firePresenterEvent(Events.Toast(getString(R.string.tChatRoomServiceNotReady)))
            return
        }
        // A single timestamp is used for both creationTime and modTime, so the new room reports no
        // modification.
        val now = System.currentTimeMillis()
        val self = Participant(account.userAtDomain, EAccountType.Xmpp, account.userAtDomain)
        val chatRoom = ChatRoom(
            type = ChatType.CHAT_ROOM.typeId.toLong(),
            name = viewModel.name.trim(),
            description = viewModel.description.trim(),
            topic = viewModel.topic.trim(),
            publicRoom = viewModel.isPublic,
            accountId = account.userAtDomain,
            owners = ParticipantsSet(listOf(self)),
            invited = ParticipantsSet(viewModel.invited.filterIsInstance<XmppBuddy>()
                .map { Participant(it.key.jid.rawValue, EAccountType.Xmpp, account.userAtDomain) }),
            creationTime = now,
            modTime = now,
            roomCreator = account.userAtDomain
        )
        // Validation runs on the assembled room, so it sees the trimmed values that would be
        // saved.
        val validation = ChatRoomFieldValidator.validate(chatRoom, context)
        if (!validation.isValid) {
            // Each field shows only its first failure message. A field with no failure gets null,
            // which clears any stale error left from an earlier attempt.
            _roomNameError.value = validation.failuresOf(ChatRoom::name).firstOrNull()?.message
            _descriptionError.value = validation.failuresOf(ChatRoom::description).firstOrNull()?.message
            _topicError.value = validation.failuresOf(ChatRoom::topic).firstOrNull()?.message
            return
        }
        // Raised only after validation passes, so an invalid form never shows the saving state.
        _isSaving.value = true
        scope.launch {
            val result = chatRoomApi.createRoomCoroutine(chatRoom)
            // Lowered before the result is dispatched, so the form is usable again whether the
            // call succeeded or failed.
            _isSaving.value = false
            when (result) {
                is ChatRoomApiImpl.CreateRoomResultPublic.Success ->
                    firePresenterEvent(Events.ChatRoomSaved(Bundle().apply { putLong("CHAT_ROOM", result.chatRoom.id) }))
                // Both failure kinds, including a timeout, show the same creation-failed toast.
                ChatRoomApiImpl.CreateRoomResultPublic.Error,
                ChatRoomApiImpl.CreateRoomResultPublic.ErrorTimeout ->
                    firePresenterEvent(Events.Toast(getString(R.string.tChatRoomCreationFailed)))
            }
        }
    }
}
