/*
 * Shows the presenter's rows in a RecyclerView and follows the same stream a second time to toggle
 * the empty view. Taps and long presses come back from the adapter into onItemClicked and
 * onItemLongClicked, and popup choices go to ChatOperationsMenuListener. Buddy-picker results
 * start a conversation, and contact-picker results finish the presenter's add-to-existing saga.
 * The delete dialog calls the presenter with the conversation id taken from its bundle. Presenter
 * events are followed only between onStart and onStop, and stream subscriptions go into
 * mStartStopDisposables.
 */
package com.lanvino.voip.ui.main.im

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.im.conversationIdFromBundle
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.datatypes.ConversationListItemData
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ConversationListScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.shared.pickers.BuddyPickerScreen
import com.lanvino.voip.ui.shared.pickers.ContactPickerScreen

/**
 * The chat tab: the list of conversations. A tap opens the conversation, a long press offers to
 * save the partner or delete the conversation; the menu starts a new chat or chat room.
 */
open class ConversationListScreen<P : ConversationListPresenter> : AbstractScreen<P, ConversationListScreenBinding>() {

    /**
     * Assigned in onCreate, which must run before onStart uses it.
     */
    private lateinit var adapter: ConversationListAdapter

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ConversationListScreenBinding =
        ConversationListScreenBinding.inflate(inflater)

    /**
     * Returns the base presenter class whatever P is; type erasure leaves the cast unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getPresenterClass(): Class<P> = ConversationListPresenter::class.java as Class<P>

    override fun getTitle(): String = getString(R.string.tChat)

    override fun getMenuId(): Int = R.menu.conversation_list_menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built once per screen from the presenter's stream and its last cached rows. The
        // callbacks route row taps and long presses back into this screen.
        adapter = ConversationListAdapter(
            presenter.dataFlowable,
            presenter.cachedData,
            ::onItemClicked,
            ::onItemLongClicked,
            BriaGraph.branding,
            presenter.adapterState
        )
        binding.convListRecycler.layoutManager = LinearLayoutManager(activity)
        binding.convListRecycler.adapter = adapter
        // The floating button opens the same buddy picker as the conversation_list_new menu entry.
        binding.convListNewChat.setOnClickListener { showBuddyPicker(null) }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Paired with unsubscribe in onStop, so presenter events reach the screen only while it is
        // started.
        presenter.subscribe(this)
        adapter.onStart(mStartStopDisposables)
        // The getter builds a new chain, so this subscription runs its own loads. It switches to
        // the main thread to show the empty view when there are no rows, and errors are ignored,
        // leaving the view as it was.
        mStartStopDisposables.add(presenter.dataFlowable
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ binding.convListEmpty.setVisible(it.items.isEmpty()) }, { }))
    }

    override fun onStop(finishing: Boolean) {
        presenter.unsubscribe(this)
        super.onStop(finishing)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // The base class handles its events first; unknown types fall through to the empty else.
        super.onPresenterEvent(event)
        when (event.type) {
            ConversationListPresenter.Events.SHOW_TOAST -> toastShort(event.data as String)
            ConversationListPresenter.Events.GO_TO_CONTACT_EDIT_SCREEN -> coordinator.flow(event.data as Bundle).goTo(EMainScreenList.CONTACT_EDIT)
            ConversationListPresenter.Events.GO_TO_ADD_XMPP_BUDDY_SCREEN -> coordinator.flow(event.data as Bundle).goTo(EMainScreenList.XMPP_BUDDY_ADD)
            // The picked contact comes back through onNewMessageObject.
            ConversationListPresenter.Events.GO_TO_CONTACT_PICKER -> showScreenForResult(EMainScreenList.CONTACT_PICKER)
            else -> {}
        }
    }

    private fun onItemClicked(item: ConversationListItemData) {
        // The presenter chooses the bundle key from the row's conversation id.
        coordinator.flow(presenter.getConversationBundle(item)).goTo(EMainScreenList.CONVERSATION)
    }

    private fun onItemLongClicked(view: View, item: ConversationListItemData, position: Int) {
        val popup = PopupMenu(activity, view)
        popup.inflate(R.menu.conversation_list_operations)
        val menu = popup.menu
        val conversation: ImConversationData? = item.imConversationData
        val room: ChatRoom? = item.chatRoom
        // Example: an SMS conversation shows add contact, add to existing and delete SMS. An IM
        // conversation whose partner is not a buddy shows add buddy and delete IM.
        menu.findItem(R.id.chat_option_add_buddy).isVisible = conversation != null && !item.hasBuddy && !conversation.isSMSType
        menu.findItem(R.id.chat_option_add_contact).isVisible = conversation != null && conversation.isSMSType
        menu.findItem(R.id.chat_option_add_to_existing).isVisible = conversation != null && conversation.isSMSType
        menu.findItem(R.id.chat_option_delete_im).isVisible = conversation != null && conversation.isImType
        menu.findItem(R.id.chat_option_delete_sms).isVisible = conversation != null && conversation.isSMSType
        // Rooms: a group chat offers deletion, an owned chat room offers deletion, and someone
        // else's chat room offers leaving.
        menu.findItem(R.id.chat_option_delete_group_chat).isVisible = room?.isGroupChat == true
        menu.findItem(R.id.chat_option_delete_chat_room).isVisible = room != null && !room.isGroupChat && room.isUserOwner
        menu.findItem(R.id.chat_option_leave_chat_room).isVisible = room != null && !room.isGroupChat && !room.isUserOwner
        val listener = ChatOperationsMenuListener(item, this)
        // The click is always reported as handled; the listener decides what the choice does.
        popup.setOnMenuItemClickListener { listener.invoke(it); true }
        showPopupMenu(popup)
    }

    /**
     * Opens the picker of buddies to chat with; the picked ones start a conversation.
     */
    protected open fun showBuddyPicker(extras: Bundle?) {
        // A null extras argument becomes an empty bundle, so the picker always receives one.
        showScreenForResult(EMainScreenList.BUDDY_PICKER, extras ?: Bundle())
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.conversation_list_new -> {
                showBuddyPicker(null)
                true
            }
            R.id.chat_option_new_chat_room -> {
                coordinator.flow().goTo(EMainScreenList.CHAT_ROOM_EDIT_SCREEN)
                true
            }
            else -> super.onMenuItemClick(item)
        }
    }

    override fun updateMenuItems(menu: Menu, postponeInflationFlag: String?) {
        super.updateMenuItems(menu, postponeInflationFlag)
        // The entry is shown only when chat rooms are enabled; the safe call tolerates a menu
        // without it.
        menu.findItem(R.id.chat_option_new_chat_room)?.isVisible = BriaGraph.chatApi.chatRoomsEnabled()
    }

    override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
        when {
            // The picked buddies open a conversation, built as the buddy list's "send IM" builds it.
            sender == EMainScreenList.BUDDY_PICKER && message is BuddyPickerScreen.Result -> {
                // Buddy keys keep the order in which they were picked.
                val buddyIds = ArrayList(message.buddies.map { it.buddyKey })
                // An empty pick returns without navigating.
                val first = buddyIds.firstOrNull() ?: return
                val args = Bundle()
                args.putStringArrayList("BUDDY_IDS", buddyIds)
                // Only the first buddy decides the type: a SIP account gives ChatType.SIP, and
                // every other type gives XMPP.
                val type = if (Participant(first).type == EAccountType.Sip) ChatType.SIP else ChatType.XMPP
                args.putInt("CONVERSATION_TYPE", type.typeId)
                coordinator.flow(args).goTo(EMainScreenList.CONVERSATION)
            }
            // Hands the picked contact's id to the saga started from the long-press menu.
            sender == EMainScreenList.CONTACT_PICKER && message is ContactPickerScreen.Result ->
                presenter.addContactDataToExistingContactSaga().contactPicked(message.androidContact.contactId)
            else -> super.onNewMessageObject(message, sender)
        }
    }

    override fun createDialog(dialogId: Int, data: Bundle?): Dialog? {
        if (dialogId == DIALOG_DELETE_CONVERSATION) {
            // Without a conversation id in the bundle, no dialog is created.
            val conversationId = conversationIdFromBundle(data) ?: return null
            // A caller may supply its own message string; when the key or the whole bundle is
            // missing, the default question is used.
            val messageId = data?.getInt("KEY_MESSAGE_ID", R.string.tAreYouSureYouWantToDeleteThisConversation)
                ?: R.string.tAreYouSureYouWantToDeleteThisConversation
            return AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.tYes) { _, _ -> presenter.deleteSession(conversationId) }
                .setNegativeButton(R.string.tNo, null)
                .create()
        }
        return super.createDialog(dialogId, data)
    }

    companion object {
        const val DIALOG_DELETE_CONVERSATION = 851970
    }
}
