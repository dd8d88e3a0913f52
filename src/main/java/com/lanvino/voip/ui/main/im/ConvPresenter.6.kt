package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.text.Editable
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.getAccountType
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomState
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Presenter of a conversation screen: send permission, menu item visibility, and the checks
// for adding participants, calling, and saving a buddy.
class ConvPresenter : AbstractPresenter() {

    internal var chatRoom : ChatRoom? = null
    private var editMode = false
    private var imConversationData: ImConversationData? = null

    internal lateinit var conversationStateFlow : MutableStateFlow<Conversation>

    private lateinit var dataProvider: InstantMessageDataProvider

    /**
     * Holds the string resource id of the reason sending is blocked, or NO_ERROR when it is
     * allowed.
     */
    private lateinit var _canSendMessageFlow: MutableStateFlow<Int>
    lateinit var canSendMessageFlow: StateFlow<Int>
        private set

    val selectedMessagesCount : Int
        get() = dataProvider.selectedMessagesCount

    private fun highlightConversation() {
        Log.d("highlightConversation")
        val data = ConvScreen.SelectConversation(conversation)
        firePresenterEvent(Events.SELECT_CONVERSATION_IN_LIST, data)
    }

    private fun deselectConversation() {
        Log.d("deselectConversation")
        val data = ConvScreen.SelectConversation(null)
        firePresenterEvent(Events.SELECT_CONVERSATION_IN_LIST, data)
    }

    /**
     * Reads the last emitted value, so it lags a recalculation until the launched coroutine has
     * emitted.
     */
    val canSendMessage: Boolean
        get() = _canSendMessageFlow.value == NO_ERROR

    fun recalculateCanSendMessage() {
        scope.launch {

            val account = this@ConvPresenter.account

            // The first matching branch wins, so the order is the priority of the messages. A
            // missing account is an error only when a conversation exists; with neither, sending
            // counts as allowed.
            val errorStringId : Int = when {

                account == null -> if (conversation != null) R.string.tIMAccountIsDisabled else NO_ERROR

                ( account.state != ERegistrationState.Registered && isSmsType ) -> sMSIMPresenceErrorMsg

                ( account.state != ERegistrationState.Registered && isImType && account.type != EAccountType.Xmpp ) ->  R.string.tIMAccountIsDisabled

                ( isImType && account.type != EAccountType.Xmpp && !account.getBool(EAccountSetting.IsIMPresence) ) ->  R.string.tIMAndPresenceDisabledForThisAccount

                ( isSmsType && !account.getBool(EAccountSetting.IsSMS) ) -> R.string.tSmsDisabledForThisAccount

                ( getChatRoom()?.kind == ChatRoom.Kind.ChatRoom && getChatRoom()?.isOffline == true ) -> R.string.tUserLeftChatRoom

                ( getChatRoom()?.kind == ChatRoom.Kind.GroupChat && getChatRoom()?.isOffline == true ) -> R.string.tBuddiesGroupChatNotCapable

                else ->  NO_ERROR

            }

            // A StateFlow drops an equal value, so collectors are notified only when the reason
            // changes.
            _canSendMessageFlow.emit(errorStringId)

        }

    }

    /**
     * Empty when neither a chat room nor conversation data is set.
     */
    val accountUserAtDomain: String
        get() = when {
            chatRoom != null -> chatRoom!!.accountId
            imConversationData != null -> imConversationData!!.accountId
            else -> ""
        }

    /**
     * A chat room takes precedence over conversation data, and its account is always looked up as
     * XMPP.
     */
    val account: Account?
        get() = when {
            chatRoom != null -> accounts.getAccount<Account>(AccountsFilter.ALL_USER_AT_DOMAIN(chatRoom!!.accountId, EAccountType.Xmpp))
            imConversationData != null -> accounts.getAccount<Account>(AccountsFilter.USER_AT_DOMAIN(imConversationData!!.accountId, imConversationData!!.accountType))
            else -> null
        }

    var lastUnsentMessage: Editable?
        get() {
            val convId = conversationId ?: return null
            return drafts.retrieve(convId)
        }
        set(lastUnsentMessage) {
            val convId = conversationId
            // In edit mode the stored draft is left unchanged.
            if (convId != null && !editMode) {
                drafts.store(convId, lastUnsentMessage)
            }
        }

    fun sendTypingNotification(typing: Boolean) {
        // Does nothing when there is no conversation or no matching account.
        conversation?.let {
            account?.let { account ->
                chatApi.setComposingMessage(conversation!!, account, typing)
            }
        }
    }

    /**
     * getLong returns 0 for a missing key, so the key check stops an absent id from matching an id
     * of 0.
     */
    fun isSameId(bundle: Bundle) : Boolean =
        bundle.containsKey("CONVERSATION_ID") && bundle.getLong("CONVERSATION_ID") == id

    fun isSelfChat(): Boolean {
        return imConversationData?.isSelfChat ?: false
    }

    fun canAddMoreParticipants(): Boolean {
        // A missing or unregistered account blocks adding in every case.
        return if (account?.state != ERegistrationState.Registered) false
        else when {
            chatRoom != null -> {
                when (chatRoom!!.kind) {
                    ChatRoom.Kind.ChatRoom -> false
                    ChatRoom.Kind.GroupChat -> {
                        val members = chatRoom!!.members.removeSelf()
                        val invited = chatRoom!!.invited
                        (members + invited).size < 10 && chatRoom?.state == ChatRoomState.ACTIVE
                    }
                    ChatRoom.Kind.Collab -> false
                }
            }
            imConversationData != null -> {
                when (imConversationData!!.kind) {
                    ImConversationData.Kind.Sip -> false
                    ImConversationData.Kind.Sms -> false
                    ImConversationData.Kind.SmsApi -> false
                    ImConversationData.Kind.Xmpp -> chatApi.isGroupChatCapable(imConversationData?.participants ?: "")
                }
            }
            else -> false
        }
    }

    fun canCall(): Boolean {
        // Calling needs at least one active SIP account, whatever the conversation kind.
        val active = accounts.getAccounts<Account>(AccountsFilter.ACTIVE_SIP)
        return when {
            active.isEmpty() -> false
            chatRoom != null -> false
            imConversationData != null -> {
                when (imConversationData!!.kind) {
                    ImConversationData.Kind.Sip -> true
                    // An SMS conversation is callable only with exactly one participant.
                    ImConversationData.Kind.Sms -> ParticipantsSet(imConversationData!!.participants).size == 1
                    ImConversationData.Kind.SmsApi -> true
                    ImConversationData.Kind.Xmpp -> {
                        val buddy = imConversationData?.participants?.let {buddies.getBuddyByNewKey(it) }
                        val vCard = (buddy as XmppBuddy?)?.vCard
                        // An XMPP contact is callable only if its vCard has a softphone or at
                        // least one phone number.
                        vCard?.softphone?.isNotEmpty() ?: false || vCard?.phoneList?.isNotEmpty() ?: false
                    }
                }
            }
            else -> false
        }
    }

    /**
     * Needs collaboration and a non-empty host conference link; an offline chat room hides it.
     */
    val startConferenceMenuItemVisible : Boolean
        get() = collaborationController.isCollabAvailable &&
                !settings.getStr(ESetting.CollabHostConferenceLink).isNullOrEmpty() &&
                (chatRoom == null || !chatRoom!!.isOffline)

    val inviteToCurrentConferenceMenuItemVisible : Boolean
        get() = collaborationController.isCollabAvailable &&
                !settings.getStr(ESetting.CollabHostConferenceLink).isNullOrEmpty() &&
                collaborationController.isConferenceLive() && ParticipantManager.isCurrentUserModerator() &&
                (chatRoom == null || !chatRoom!!.isOffline)

    val quickResponsesMenuItemVisible : Boolean
        get() = if (account == null) false
        else if (editModeVisible) !editModeVisible
        else when {
            chatRoom != null -> {
                when (chatRoom!!.kind) {
                    ChatRoom.Kind.ChatRoom -> canSendMessage
                    ChatRoom.Kind.GroupChat -> canSendMessage
                    ChatRoom.Kind.Collab -> false
                }
            }
            imConversationData != null -> {
                when (imConversationData!!.kind) {
                    ImConversationData.Kind.Sip -> account!!.getBool(EAccountSetting.IsIMPresence)
                    ImConversationData.Kind.Sms -> account!!.getBool(EAccountSetting.IsSMS)
                    ImConversationData.Kind.SmsApi -> account!!.getBool(EAccountSetting.IsSMS)
                    ImConversationData.Kind.Xmpp -> imConversationData?.isSelfChat == false
                }
            }
            else -> false
        }

    /**
     * Recomputed on Dispatchers.Default for each conversation state; only changes in the result
     * are emitted.
     */
    val isDeleteConversationMenuItemVisible : Flow<Boolean>
        get() = conversationStateFlow.map { chatApi.getChatRoomApi().isChatRoomActive(it.chatKey) && !isSelfChat() }.flowOn(
            Dispatchers.Default).distinctUntilChanged()

    val isDeleteSelectedMessagesVisible : Boolean
        get() = imConversationData != null && (type != ChatType.CHAT_ROOM || type != ChatType.PCR_GROUPCHAT)

    val isDeleteChatRoomMenuItemVisible : Boolean
        get() = chatRoom?.kind == ChatRoom.Kind.ChatRoom && chatApi.getChatRoomApi().isChatRoomActive(chatRoom!!.chatKey) && chatRoom?.isUserOwner == true

    /**
     * && binds tighter than ||, so a chat room that is offline shows Leave even when the user owns
     * it or the room is no longer active.
     */
    val isLeaveRoomMenuItemVisible : Boolean
        get() = chatRoom?.kind == ChatRoom.Kind.ChatRoom && chatApi.getChatRoomApi().isChatRoomActive(chatRoom!!.chatKey) && chatRoom?.isUserOwner == false || (chatRoom?.kind == ChatRoom.Kind.ChatRoom && chatRoom?.isOffline == true)

    /**
     * A buddy can be saved only from a one-to-one SIP or XMPP conversation whose participant is
     * not yet a buddy.
     */
    fun canSaveBuddy() : Boolean {
        if (chatRoom != null) return false
        imConversationData?.let {
            return when (it.kind) {
                ImConversationData.Kind.Sip -> {
                    val buddy : Buddy? = it.participants?.let { participants -> buddies.getBuddyByNewKey(participants) }
                    val account: Account? = accounts.getAccount<Account>(EAccountType.Sip.let { type ->
                        AccountsFilter.USER_AT_DOMAIN(
                            it.accountId,
                            type
                        )
                    })
                    // SIP additionally requires IM and presence enabled on the registered account.
                    buddy == null && account != null && account.state == ERegistrationState.Registered && account.getBool(EAccountSetting.IsIMPresence)
                }
                ImConversationData.Kind.Xmpp -> {
                    val buddy : Buddy? = it.participants?.let { participants -> buddies.getBuddyByNewKey(participants) }
                    val account: Account? = accounts.getAccount<Account>(EAccountType.Xmpp.let { type ->
                        AccountsFilter.USER_AT_DOMAIN(
                            it.accountId,
                            type
                        )
                    })
                    buddy == null && account != null && account.state == ERegistrationState.Registered
                }
                ImConversationData.Kind.Sms -> false
                ImConversationData.Kind.SmsApi -> false
            }
        }
        return false
    }

    companion object {
        /**
         * Android resource ids are never 0, so 0 cannot clash with a real message id.
         */
        val NO_ERROR : Int = 0
    }

}
