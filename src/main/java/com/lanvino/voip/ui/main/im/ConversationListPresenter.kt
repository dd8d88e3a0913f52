/*
 * Builds the chat tab's conversation rows and turns row actions into navigation events for the
 * screen. Each read of dataFlowable makes a new stream that starts with one signal and waits for a
 * 200 ms lull in database changes. It then runs loadData on the io scheduler and stores the result
 * in cachedData. loadData gathers the enabled kinds of conversation, orders them by modification
 * time and keeps those matching searchQuery. Saving a partner, adding a number to a picked contact
 * and deleting fire Events that the screen turns into screens, a picker or a toast.
 */
package com.lanvino.voip.ui.main.im

import android.os.Bundle
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.datatypes.ConversationListItemData
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The conversations of the chat tab: one-on-one conversations (IM and SMS as enabled), group
 * chats and chat rooms, newest first, again after every change of either database.
 */
open class ConversationListPresenter : AbstractPresenter() {

    /**
     * SHOW_TOAST carries the message string, and both GO_TO_ events that open an edit screen carry
     * a Bundle, because the screen casts event.data to these types.
     */
    enum class Events : IPresenterEventTypeEnum {
        SHOW_TOAST, GO_TO_CONTACT_EDIT_SCREEN, GO_TO_ADD_XMPP_BUDDY_SCREEN, GO_TO_CONTACT_PICKER
    }

    /**
     * Read from BriaGraph on every access rather than stored in a field.
     */
    protected val imData: ImData
        get() = BriaGraph.imData
    protected val chatApi: ChatApi
        get() = BriaGraph.chatApi
    protected val settings: Settings
        get() = BriaGraph.settings
    protected val accounts: IAccounts
        get() = BriaGraph.accounts

    /** The conversation shown (tablet master/detail), kept by the adapter. */
    val adapterState = ConversationListAdapter.AdapterState(null)

    /**
     * Written from the UI and read on the io thread inside loadData, hence volatile. Setting it
     * does not reload by itself; the new query applies from the next emission, after a database
     * change or a new subscription.
     */
    @Volatile
    var searchQuery: String = ""
        private set

    /**
     * Replaced by every emission of any dataFlowable subscription. Until the first load finishes
     * it holds no rows and an empty query.
     */
    @Volatile
    var cachedData = ConversationListAdapter.Data(emptyList(), "")
        private set

    /**
     * The rows, built off the main thread; each change of the databases rebuilds them.
     */
    val dataFlowable: Flowable<ConversationListAdapter.Data>
        get() = imData.trackAll()
            .startWith(com.lanvino.common.rx.GenericSignal)
            .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(Schedulers.io())
            .map { loadData() }
            .doOnNext { cachedData = it }

    fun setSearchQuery(query: String) {
        searchQuery = query
    }

    /**
     * Every conversation that may be shown now, newest first.
     */
    fun loadData(): ConversationListAdapter.Data {
        val imEnabled = settings.getBool(ESetting.ImPresence)
        val smsEnabled = settings.getBool(ESetting.Sms)
        val items = ArrayList<Pair<Long, ConversationListItemData>>()
        // Self-chat conversations are kept only when both the feature and the user's setting are
        // on; otherwise they are dropped.
        val selfChat = settings.getBool(ESetting.FeatureSelfChat) && settings.getBool(ESetting.EnableSelfChat)
        if (imEnabled) {
            // IM conversations, group chats and chat rooms are all gated by ImPresence. Group
            // chats marked isCollab are never listed here.
            imData.getLocalStorage().getAllImConversationsByModTime()
                .filter { selfChat || !it.isSelfChat }
                .forEach { items.add(it.modTime to ConversationListItemData(context, it)) }
            imData.chatRepo.getAllGroupChats().filter { !it.isCollab }
                .forEach { items.add(it.modTime to ConversationListItemData(context, it)) }
            if (chatApi.chatRoomsEnabled()) {
                imData.chatRepo.getAllChatRooms()
                    .forEach { items.add(it.modTime to ConversationListItemData(context, it)) }
            }
        }
        // SMS does not depend on the IM setting, so with only Sms enabled the list holds SMS
        // conversations alone.
        if (smsEnabled) {
            imData.getAllSmsConversationsByModTime()
                .forEach { items.add(it.modTime to ConversationListItemData(context, it)) }
        }
        // Read once so that the filter and the returned Data use the same query, even if it
        // changes meanwhile.
        val query = searchQuery
        // The sort is stable, so ties keep the order of addition: IM, group chats, rooms, SMS.
        // Example: IM at 100, group at 200 and SMS at 300 give SMS, group, IM. A blank query such
        // as " " keeps every row, while "ann" keeps a row whose name is Joanna.
        val rows = items.sortedByDescending { it.first }.map { it.second }
            .filter { query.isBlank() || it.buddyDispplayName.contains(query, ignoreCase = true) || it.lastMessageText.contains(query, ignoreCase = true) }
        return ConversationListAdapter.Data(rows, query)
    }

    /**
     * The bundle that opens the conversation of a row.
     */
    fun getConversationBundle(item: ConversationListItemData): Bundle = Bundle().apply {
        // The kind of id decides which key ConvPresenter reads: a room id goes under
        // KEY_CHAT_ROOM_ID, a one-on-one id under KEY_CONVERSATION_ID.
        when (val id = item.getConversationId()) {
            is ConversationId.ChatRoomId -> putLong(ConvPresenter.KEY_CHAT_ROOM_ID, id.id)
            is ConversationId.OneOnOneId -> putLong(ConvPresenter.KEY_CONVERSATION_ID, id.id)
        }
    }

    fun handleSaveBuddy(item: ConversationListItemData) {
        // Rows with no IM conversation, such as rooms, return without firing an event.
        val conversation = item.imConversationData ?: return
        val participant = Participant(conversation.participants)
        val bundle = Bundle()
        // Looks up the user's account matching the partner's account and type; when there is none,
        // the bundle goes out without KEY_ACCOUNT_IDENTIFIER.
        val account = accounts.getAccount(AccountsFilter.ALL_USER_AT_DOMAIN(participant.account, participant.type))
        account?.let { bundle.putString(ContactEditPresenter.KEY_ACCOUNT_IDENTIFIER, it.identifier) }
        // XMPP partners go to the add-buddy screen with their address. SIP partners go to contact
        // editing as a new buddy, with the address as the number. Any other type gets a failure
        // toast and no navigation.
        when (participant.type) {
            EAccountType.Xmpp -> {
                bundle.putString("KEY_REMOTE_ADDRESS", participant.remoteAddress)
                firePresenterEvent(Events.GO_TO_ADD_XMPP_BUDDY_SCREEN, bundle)
            }
            EAccountType.Sip -> {
                bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
                bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.BUDDIES)
                bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, participant.remoteAddress)
                bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, -999)
                bundle.putString(ContactEditPresenter.KEY_DISPLAY_NAME, conversation.displayName)
                firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
            }
            else -> firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tAddXMPPBuddyFailure))
        }
    }

    /**
     * Opens contact editing to add a new phone contact filled with the partner's numberForContact;
     * rows without an IM conversation do nothing.
     */
    fun handleSaveContact(item: ConversationListItemData) {
        val conversation = item.imConversationData ?: return
        val participant = Participant(conversation.participants)
        val bundle = Bundle(4)
        bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
        bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.CONTACTS)
        bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, participant.numberForContact)
        bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, 2)
        firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
    }

    /**
     * Adding a conversation's number to a contact: the row is kept while the contact picker is
     * open, and the picked contact is then edited with the number added.
     */
    inner class AddContactDataToExistingContactSaga {
        /**
         * Holds the row from the picker request until its result arrives; a second request before
         * the result replaces it.
         */
        private var pendingItem: ConversationListItemData? = null

        fun conversationSelectedAndPopupItemClicked(item: ConversationListItemData) {
            pendingItem = item
            firePresenterEvent(Events.GO_TO_CONTACT_PICKER)
        }

        fun contactPicked(contactId: String) {
            // With no pending row, as after a repeated result, there is nothing to do. The row is
            // cleared before use so each pick is handled once.
            val item = pendingItem ?: return
            pendingItem = null
            val conversation = item.imConversationData ?: return
            val participant = Participant(conversation.participants)
            val bundle = Bundle(6)
            // Unlike handleSaveContact, this edits the picked contact (ACTION_EDIT with
            // CONTACT_ID) and adds the partner's number to it.
            bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_EDIT)
            bundle.putString("CONTACT_ID", contactId)
            bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.CONTACTS)
            bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, participant.numberForContact)
            bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, 2)
            firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
        }
    }

    /**
     * One saga per presenter, so the pending row lives as long as the presenter does; the screen
     * reaches it through the accessor below.
     */
    private val saga = AddContactDataToExistingContactSaga()

    fun addContactDataToExistingContactSaga(): AddContactDataToExistingContactSaga = saga

    /**
     * Deletes the conversation of a row; a room is left (or destroyed by its owner).
     */
    fun deleteSession(item: ConversationListItemData) {
        offloadLightWork {
            // A row may carry a conversation, a room or both; each one present is removed.
            item.imConversationData?.let { imData.removeConversation(it) }
            item.chatRoom?.let { chatApi.chatRoomApi.deleteRoomAsync(it) }
            // The toast is fired whether or not anything was removed.
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSessionDeleted))
        }
    }

    fun deleteSession(conversationId: ConversationId) {
        // Used by the confirmation dialog. An id with no stored conversation or room removes
        // nothing but still shows the toast.
        offloadLightWork {
            when (conversationId) {
                is ConversationId.OneOnOneId -> imData.getConversationById(conversationId.id)?.let { imData.removeConversation(it) }
                is ConversationId.ChatRoomId -> imData.chatRepo.getChatRoom(conversationId.id)?.let { chatApi.chatRoomApi.deleteRoomAsync(it) }
            }
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSessionDeleted))
        }
    }

    companion object {
        /**
         * Debounce emits only after 200 ms without changes. A burst of database updates yields one
         * reload, and even the starting signal waits 200 ms before the first load.
         */
        private const val DEBOUNCE_MS = 200L
    }
}
