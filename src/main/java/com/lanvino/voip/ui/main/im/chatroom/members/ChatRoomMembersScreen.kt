/*
 * Binds ChatRoomMembersPresenter to a list of ChatRoomMembersAdapter rows and routes row actions
 * to presenter calls. The presenter is subscribed on start and unsubscribed on stop. The room id
 * travels through saved state: onSaveState writes presenter.chatRoomId and onStart reads it back
 * into initForRoom. Adding members goes through the presenter's check, then the member picker,
 * whose result comes back in onNewMessageObject and is turned into invitations. Presenter events
 * switch the progress and empty views, navigate, or show toasts.
 */
package com.lanvino.voip.ui.main.im.chatroom.members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.afterChange
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ChatRoomMembersScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The members of a chat room: a member's row opens to call, message, remove (owner) or invite
 * again; members can be added while the room allows more. The room comes as KEY_CHAT_ROOM_ID.
 */
class ChatRoomMembersScreen : AbstractScreen<ChatRoomMembersPresenter, ChatRoomMembersScreenBinding>(),
    ChatRoomMembersAdapter.ActionsHandler {

    /**
     * Rebuilt on every onStart, so it is null until the first start.
     */
    private var adapter: ChatRoomMembersAdapter? = null

    override fun getPresenterClass() = ChatRoomMembersPresenter::class.java

    override fun getTitle(): String = getString(R.string.tMembers)

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = ChatRoomMembersScreenBinding.inflate(inflater)

    /**
     * Search text and the add button are wired once here; the list's adapter is attached later in
     * onStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.chatRoomMembersList.layoutManager = LinearLayoutManager(activity)
        binding.chatRoomMembersSearch.afterChange { presenter.filterBy(it.toString()) }
        binding.chatRoomMembersAction.setOnClickListener { addMembers() }
    }

    /**
     * initForRoom runs only when the bundle holds KEY_CHAT_ROOM_ID; with a null bundle the
     * presenter keeps whatever room it already has.
     */
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
        savedInstanceState?.takeIf { it.containsKey(KEY_CHAT_ROOM_ID) }?.let {
            presenter.initForRoom(it.getLong(KEY_CHAT_ROOM_ID))
        }
        val membersAdapter = ChatRoomMembersAdapter(this, presenter.data, presenter.adapterState)
        adapter = membersAdapter
        binding.chatRoomMembersList.adapter = membersAdapter
        membersAdapter.onStart(mStartStopDisposables)
        // The add button is shown or hidden from the presenter's stream on the main thread; errors
        // from that stream are swallowed.
        mStartStopDisposables.add(presenter.addMemberVisibleObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ binding.chatRoomMembersAction.visibility = if (it) View.VISIBLE else View.GONE }, {}))
    }

    /**
     * Unsubscribes before super.onStop, so no presenter events reach the screen while it stops.
     */
    override fun onStop(finishing: Boolean) {
        presenter.unsubscribe(this)
        super.onStop(finishing)
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        outState.putLong(KEY_CHAT_ROOM_ID, presenter.chatRoomId)
    }

    /**
     * Only AddNewMember opens the picker. It passes the current members' buddy keys as
     * "CHAT_ROOM_MEMBERS", or an empty list when the room or its members are null. Every refusal
     * shows the presenter's own message as a long toast.
     */
    private fun addMembers() {
        when (val check = presenter.checkCanNewMembersBeInvited()) {
            ChatRoomMembersPresenter.CheckCanAddMemberEvent.AddNewMember -> {
                val bundle = Bundle().apply {
                    putStringArrayList("CHAT_ROOM_MEMBERS", ArrayList(presenter.chatRoom?.members?.setOfBuddyKeys.orEmpty()))
                }
                showScreenForResult(EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN, bundle)
            }
            is ChatRoomMembersPresenter.CheckCanAddMemberEvent.NewMemberCannotBeAddedChatRoomIsNull -> toastLong(check.msg)
            is ChatRoomMembersPresenter.CheckCanAddMemberEvent.NewMemberCannotBeAddedXmppAccountOffline -> toastLong(check.msg)
            is ChatRoomMembersPresenter.CheckCanAddMemberEvent.NewMemberCannotBeAddedReachedMaximumNumberOfMembers -> toastLong(check.msg)
        }
    }

    /**
     * A result from the member picker is cast to its Result type and only its XmppBuddy entries
     * are invited; messages from any other sender go to the default handling.
     */
    override fun onNewMessageObject(message: Any, sender: com.lanvino.common.uiframework.screens.IScreenEnum) {
        if (sender == EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) {
            val result = message as com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen.Result
            presenter.inviteMembers(result.buddies.filterIsInstance<XmppBuddy>())
        } else {
            super.onNewMessageObject(message, sender)
        }
    }

    /**
     * A tap on the row and the message action both open a conversation with that buddy.
     */
    override fun onBuddyClicked(buddy: XmppBuddy) = presenter.sendMessageTo(buddy)

    override fun onCallClicked(buddy: XmppBuddy) = presenter.call(buddy)

    override fun onMessageClicked(buddy: XmppBuddy) = presenter.sendMessageTo(buddy)

    override fun onRemoveClicked(xmppChatParticipantKey: XmppChatParticipantKey) = presenter.removeFromChatRoom(xmppChatParticipantKey)

    override fun onResendInvitationClicked(buddy: XmppBuddy) = presenter.resendInvitation(buddy)

    /**
     * Event types that are not ChatRoomMembersPresenter.Events cast to null and fall into the
     * empty else branch.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type as? ChatRoomMembersPresenter.Events) {
            ChatRoomMembersPresenter.Events.DATA_LOADING -> binding.chatRoomMembersProgress.visibility = View.VISIBLE
            ChatRoomMembersPresenter.Events.DATA_LOADED -> {
                binding.chatRoomMembersProgress.visibility = View.GONE
                // The empty view shows only when the event data is exactly true; any other data
                // hides it.
                binding.chatRoomMembersEmpty.visibility = if (event.data == true) View.VISIBLE else View.GONE
            }
            ChatRoomMembersPresenter.Events.GO_UP -> coordinator.flow().goUp()
            ChatRoomMembersPresenter.Events.GO_TO_IM_CONVERSATION ->
                coordinator.flow(event.data as Bundle).goTo(EMainScreenList.CONVERSATION)
            // Both event kinds expect a String payload and show it the same way, as a long toast.
            ChatRoomMembersPresenter.Events.SHOW_SNACK, ChatRoomMembersPresenter.Events.SHOW_MESSAGE_LONG ->
                toastLong(event.data as String)
            else -> {}
        }
    }

    companion object {
        const val KEY_CHAT_ROOM_ID = "KEY_CHAT_ROOM_ID"
    }
}
