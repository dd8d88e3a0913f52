package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.util.Log
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.SdkStringCutter
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import io.reactivex.disposables.Disposable

class ConvPresenter(
    private val dataProvider: InstantMessageDataProvider

) : AbstractPresenter() {
    internal var chatRoom: ChatRoom? = null
    private var forwardToGroupChatDisposable: Disposable? = null
    private var addParticipantsDisposable: Disposable? = null

    /**
     * Messages that cannot be forwarded only trigger a toast. The rest are still forwarded, so a
     * partly valid selection still goes out. buddyList must hold at least one buddy, because the
     * single-buddy path reads its first entry.
     */
    fun forwardSelectedMessages(buddyList: Collection<Buddy>) {
        if (dataProvider.selectedFileTransferMessages.any { !it.isTransferValidForForwarding }) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessagesNotForwared))
        }

        val cpFileShareMessages = dataProvider.selectedUIMessages.filterIsInstance<MessageListItemData.CpFileShareMessage>()
        if (cpFileShareMessages.any { !it.canBeForwarded }) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessagesNotForwared))
        }
        val cpFileShareThumbnails = dataProvider.selectedUIMessages.filterIsInstance<MessageListItemData.CpFileShareThumbnail>()

        val files = dataProvider.selectedFileTransferMessages
            .filter { it.isTransferValidForForwarding }
            .mapNotNull { it.fileInfo }

        // The selection is read into strings here, off the calling thread. The per-item lists
        // above were already built on the caller's thread.
        imExecutorService.execute {
            val selectedMessagesAsStringThatCanBeSharedTogetherAsOneMessage = dataProvider.selectedMessagesAsStringThatCanBeSharedTogetherAsOneMessage
            val message = selectedMessagesAsStringThatCanBeSharedTogetherAsOneMessage.text

            val invites = dataProvider.selectedConferenceInvitesMessages.mapNotNull { it.conversationMessage?.text }
            // Thumbnails and forwardable share messages are merged and sent in message time order.
            // Entries with no conversation message sort first by their null time, then are dropped
            // by mapNotNull.
            val cpFileShareLinks = (cpFileShareThumbnails + cpFileShareMessages.filter { it.canBeForwarded }).sortedBy { it.conversationMessage?.time }.mapNotNull { it.conversationMessage?.text }
            forwardSelectedMessagesTo(buddyList, message, files, invites, cpFileShareLinks)
        }
    }

    private fun forwardSelectedMessagesTo(
        buddyList: Collection<Buddy>,
        message: String,
        files: List<FileInfo>,
        invites: List<String>,
        cpFileShareLinks: List<String>,
        isImage: Boolean = false
    ) {
        offloadLightWork {
            if (!isBuddyListValid(buddyList)) {
                firePresenterEvent(Events.SHOW_TOAST, R.string.tUnableToCreateSessionForBuddies)
                return@offloadLightWork
            }

            val arguments = Bundle()
            // Keys keep the iteration order of buddyList.
            arguments.putStringArrayList("BUDDY_IDS", ArrayList<String>().apply { addAll(buddyList.map { it.buddyKey }) })

            if (files.isNotEmpty()) {
                val filesToSend = files.map { it.pathOrUriAsString }.toTypedArray()
                arguments.putStringArray("FILES_TO_SEND", filesToSend)
                if (isImage) {
                    arguments.putBoolean("IMAGE_TO_SEND", true)
                }
            }

            if (cpFileShareLinks.isNotEmpty()) {
                arguments.putStringArray("KEY_CP_FILE_SHARE_LINKS_TO_SEND", cpFileShareLinks.toTypedArray())
            }

            if (invites.isNotEmpty()) {
                arguments.putStringArray("INVITES_TO_SEND", invites.toTypedArray())
            }

            // Messages longer than 1000 characters are truncated and the user is told so
            val body =
                message
                    .let {
                        // Only text over 1000 characters is cut. Text of exactly 1000 characters
                        // passes unchanged and shows no toast.
                        if (it.length > 1000) {
                            val truncated = SdkStringCutter.truncate(it, 1000)
                            firePresenterEvent(Events.SHOW_TOAST, R.string.tMaximumLengthOfMessageReached)
                            truncated
                        } else {
                            it
                        }
                    }
            // Blank text is left out of the bundle, so a forward of only files, links or invites
            // carries no INPUT_TEXT.
            if (body.isNotBlank()) {
                arguments.putString("INPUT_TEXT", body)
            }

            // With several recipients, a group chat is created first. FORWARD_MESSAGES fires only
            // on Success, with the new room id added to the same bundle. Timeout and Error show a
            // toast and forward nothing.
            if (buddyList.size > 1) {
                // Disposing the previous subscription means an earlier pending creation can no
                // longer fire FORWARD_MESSAGES.
                forwardToGroupChatDisposable?.dispose()
                forwardToGroupChatDisposable = chatApi.chatRoomApi.createGroupChat(buddyList.map { it.buddyKey })
                    .subscribe(
                        { result ->
                            when (result) {
                                ChatRoomApiImpl.StartNewGroupChatResult.Timeout -> toaster.toastLongWhenInForeground(getString(R.string.tOperationHasTimedOut))
                                is ChatRoomApiImpl.StartNewGroupChatResult.Error -> toaster.toastLongWhenInForeground(result.message)
                                is ChatRoomApiImpl.StartNewGroupChatResult.Success -> {
                                    arguments.putLong("CHAT_ROOM", result.chatRoom.id)
                                    firePresenterEvent(Events.FORWARD_MESSAGES, arguments)
                                }
                            }
                        },
                        { Log.e("ConvPresenter", "Creating group chat for forwarding failed", it) }
                    )
            } else {
                val rosterItemType = Participant(buddyList.first().buddyKey).type
                // Any account type other than Sip or SmsApi is treated as an XMPP conversation.
                val conversationType = when (rosterItemType) {
                    EAccountType.Sip -> ChatType.SIP.typeId
                    EAccountType.SmsApi -> ChatType.SMS_API.typeId
                    else -> {
                        ChatType.XMPP.typeId
                    }
                }

                arguments.putInt("CONVERSATION_TYPE", conversationType)
                firePresenterEvent(Events.FORWARD_MESSAGES, arguments)
            }
        }
    }

    /**
     * SIP buddies need a registered account for their server, and XMPP buddies need their own
     * account in Registered state. Other buddy types always pass, and an empty collection is
     * valid.
     */
    private fun isBuddyListValid(buddyList: Collection<Buddy>): Boolean {
        return buddyList.all {
            when (it) {
                is SipBuddy -> sipBuddyAccounts.findRegisteredAccountForServer(it.key.server).hasValue
                is XmppBuddy -> accounts.getAccount(it.key.accountIdentifier)?.state == ERegistrationState.Registered
                else -> true
            }
        }
    }

    fun forwardSMSMessageTo(numbers: ArrayList<PhoneNumber>?, id: Long) {
        // If no message matches the id, nothing is forwarded and no event fires.
        dataProvider.getSelectedMessageAsString(id)?.let {
            forwardSMSTo(numbers, it)
        }
    }

    fun forwardSelectedSMSMessagesTo(numbers: ArrayList<PhoneNumber>?) {
        forwardSMSTo(numbers, dataProvider.selectedMessagesAsString.text)
    }

    private fun forwardSMSTo(numbers: ArrayList<PhoneNumber>?, message: String) {
        // Null numbers make this a no-op.
        numbers?.let {
            offloadLightWork {
                val accountList = accounts.getAccounts(AccountsFilter.ACTIVE_SMS)
                // Exactly one active SMS account is required. With none or with several, the
                // selection is cleared and a toast is shown instead of forwarding.
                val account = if (accountList.size == 1) accountList[0] else null

                if (account == null) {
                    firePresenterEvent(Events.CLEAR_SELECTION)
                    firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tNoActiveSmsAccount))
                    return@offloadLightWork
                }

                val arguments = Bundle()

                if (account.type == EAccountType.SmsApi) {
                    arguments.putInt("CONVERSATION_TYPE", ChatType.SMS_API.typeId)
                } else {
                    arguments.putInt("CONVERSATION_TYPE", ChatType.SMS.typeId)
                }

                arguments.putString("KEY_CHAT_ACCOUNT_IDENTIFIER", account.identifier)
                arguments.putParcelableArrayList("RAW_SMS_NUMBERS", numbers)
                arguments.putString("INPUT_TEXT", message)
                firePresenterEvent(Events.FORWARD_MESSAGES, arguments)
            }
        }
    }

    fun addParticipants(buddyList: Collection<XmppBuddy>) {
        // When no more participants can be added, nothing is created or changed.
        if (!canAddMoreParticipants()) {
            firePresenterEvent(Events.SHOW_TOAST, R.string.tAddParticipantFailed)
        } else {
            // A room that is not yet a group chat is replaced by a new group chat holding the
            // current participants plus the added buddies. The conversation then opens on that new
            // room.
            if (chatRoom?.kind != ChatRoom.Kind.GroupChat) {
                val buddyIds = buddyList.map { it.buddyKey }
                addParticipantsDisposable?.dispose()
                addParticipantsDisposable = chatApi.chatRoomApi.createGroupChat(buddyIds + participantsSet.map { it.key })
                    .subscribe({
                        when (it) {
                            ChatRoomApiImpl.StartNewGroupChatResult.Timeout -> toaster.toastLongWhenInForeground(getString(R.string.tOperationHasTimedOut))
                            is ChatRoomApiImpl.StartNewGroupChatResult.Error -> toaster.toastLongWhenInForeground(it.message)
                            is ChatRoomApiImpl.StartNewGroupChatResult.Success -> {
                                val bundle = Bundle()
                                bundle.putLong("CHAT_ROOM", it.chatRoom.id)
                                firePresenterEvent(ConvPresenter.Events.START_CONVERSATION, bundle)
                            }
                        }
                    }, { Log.e("ConvPresenter", "Creating group chat with added participants failed", it) })
            } else if (chatRoom?.type == ChatType.PCR_GROUPCHAT.typeId) {
                // For an existing PCR group chat, buddies are added by JID to the same room. Other
                // group chat types are left unchanged.
                val participantsToAdd = buddyList.map { it.key.jid }
                if (!chatApi.chatRoomApi.addParticipantsToGroupChat(chatRoom!!, participantsToAdd)) {
                    firePresenterEvent(Events.SHOW_TOAST, R.string.tSomethingWrongTryAgain)
                }
            }
        }
    }
}
