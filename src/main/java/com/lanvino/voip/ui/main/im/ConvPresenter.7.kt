package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.isTransfer
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.ChooseNumberOfBuddyPresenter
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.ContactEditPresenter
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider

class ConvPresenter constructor(private val dataProvider: InstantMessageDataProvider) : AbstractPresenter() {

    private var imConversationData: ImConversationData? = null
    internal var chatRoom: ChatRoom? = null
    internal var contact: FindContactResult? = null

    fun handleSaveBuddy() {
        // Adding an XMPP buddy is refused while our own presence is offline; SIP buddies can still
        // be added.
        if ( ownPresenceManager.presence.isStatusOffline && account?.type == EAccountType.Xmpp) {
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tBuddyAddUnabledWhenOffline))
        } else if( !participantsSet.isEmpty() ) {
            val bundle = Bundle().also { bundle ->
                val participant = participantsSet.first()
                if (participant != null) {
                    account?.let { bundle.putString(ContactEditPresenter.KEY_ACCOUNT_IDENTIFIER, it.identifier) }
                    when (participant.type) {
                        EAccountType.Sip -> {
                            bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
                            bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.BUDDIES)
                            bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, participant.remoteAddress)
                            bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, -999)
                            bundle.putString(ContactEditPresenter.KEY_DISPLAY_NAME, imConversationData?.displayName )

                            firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
                        }
                         EAccountType.Xmpp -> {
                            bundle.putString("KEY_REMOTE_ADDRESS",participant.remoteAddress)
                            account?.let { bundle.putString("KEY_ACCOUNT_IDENTIFIER", it.identifier) }
                            firePresenterEvent(Events.GO_TO_ADD_XMPP_BUDDY_SCREEN, bundle)
                        }
                        else -> {}
                    }
                }
            }
        } else {
            // With no participants there is nobody to save, so the failure toast is shown.
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tAddXMPPBuddyFailure))
        }
    }

    fun canSaveContact(): Boolean {
        // Only a one-to-one SMS chat whose number matches no existing contact can be saved as a
        // new contact.
        return isSmsType && contact == null && participantsSet.size == 1
    }

    fun canAddToExisting(): Boolean {
        return(type == ChatType.SIP || type == ChatType.SMS) && ( canSaveBuddy() || canSaveContact() )
    }

    fun handleSaveContact() {
        imConversationData?.let {
            val part = imConversationData?.participants?.let { Participant(it) }
            if (part != null && isSmsType) {
                val bundle = Bundle(4)
                bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_ADD)
                bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.CONTACTS)
                bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, part.numberForContact)
                bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, 2)
                firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
            }
        }
    }

    fun handleAddToExisting(contactId:String){
        imConversationData?.let {
            val part = imConversationData?.participants?.let { Participant(it) }
            if (part != null) {
                // Only SIP participants can be added to an existing contact; other types do
                // nothing.
                if( part.type==EAccountType.Sip) {
                    val bundle = Bundle(7)
                    // The account is found by the participant's own user@domain, not the
                    // presenter's account; if none matches, no account identifier is put in the
                    // bundle.
                    val account = accounts.getAccount(AccountsFilter.USER_AT_DOMAIN(part.account, EAccountType.Sip))
                    account?.let { bundle.putString(ContactEditPresenter.KEY_ACCOUNT_IDENTIFIER, it.identifier) }
                    bundle.putSerializable(ContactEditPresenter.KEY_SCREEN_ACTION, ContactEditPresenter.ACTION_EDIT)
                    bundle.putString("CONTACT_ID", contactId)
                    bundle.putSerializable("ContactEditPresenter.CONTACT_TYPE", ContactEditPresenter.ContactType.BUDDIES)
                    bundle.putString(ContactEditPresenter.KEY_CONTACT_PHONE_NUMBER, part.remoteAddress)
                    bundle.putInt(ContactEditPresenter.KEY_PHONE_TYPE, -999)
                    firePresenterEvent(Events.GO_TO_CONTACT_EDIT_SCREEN, bundle)
                }
            }
        }
    }

    fun getBundleForContactDisplay(): Bundle?{
        return  when{
            // Group chats and chat rooms have no single contact to show, so no bundle is built.
            chatRoom?.kind==ChatRoom.Kind.GroupChat || isChatRoom -> null
            // IM conversations resolve through the buddy and others through the matched contact;
            // either gives null when nothing was found.
            isImType -> getBuddyIfAvailable()?.let { bundleForContactDisplay(it) }
            else -> contact?.let { bundleForContactDisplay(it) }
        }
    }

    private fun bundleForContactDisplay(buddy: Buddy): Bundle? =
        when (buddy) {
            is SipBuddy -> ContactDisplayScreen.bundleForAndroidContact(buddy.getContact())
            is XmppBuddy -> ContactDisplayScreen.bundleForRosterContact(buddy.getBuddyKey())
            else -> {
                Log.e("Unknown buddy type: $buddy")
                // An unknown buddy type still yields an empty, non-null bundle, so callers get a
                // bundle rather than null.
                Bundle()
            }
        }

    private fun bundleForContactDisplay(contact: FindContactResult): Bundle? =
        when (contact) {
            is FindContactResult.Xmpp -> bundleForContactDisplay(contact.buddy)
            is FindContactResult.VoiceMail -> {
                Log.e("Can't display voice mail.")
                // Voice mail has no displayable contact, so an Android-contact bundle with an
                // empty id is returned.
                ContactDisplayScreen.bundleForAndroidContact("")
            }
            is FindContactResult.LocalContact -> ContactDisplayScreen.bundleForAndroidContact(contact.contact)
            is FindContactResult.Ldap -> ContactDisplayScreen.bundleForLdapContact(contact.ldapContact)
        }

    fun getParticipantList(): ArrayList<String> {
        return ArrayList(participantsSet.setOfBuddyKeys)
    }

    fun call() {
        // With provisioning enabled, calling is allowed only while logged in; otherwise the
        // attempt is just logged.
        if (!settings.getBool(ESetting.FeatureProvisioning) || provisioning.loginState == EProvisioningState.LoggedIn) {
            if (!canCall()) {
                Log.e("call - Trying to call with no registered accounts")
                return
            } else if (phoneCtrl.callCount >= settings.getInt(ESetting.MaxCallsAllowed)) {
                firePresenterEvent(Events.SHOW_MAX_CALLS_REACHED_TOAST)
                return
            }

            when (imConversationData?.kind) {
                ImConversationData.Kind.Sip,
                ImConversationData.Kind.Sms,
                ImConversationData.Kind.SmsApi -> callInSipOrSmsConversation()
                ImConversationData.Kind.Xmpp -> callXmppBuddy()
                else -> {}
            }
        } else {
            Log.e("call - Trying to call when logged out")
        }
    }

    private fun callInSipOrSmsConversation() {
        val participantKey = participantsSet.firstParticipantKey
        if (!TextUtils.isEmpty(participantKey)) {
            val remoteAddress = BuddyKeyUtils.getImAdressFromNewBuddyKey(participantKey)
            val displayName = conversationTitle
            // SMS_API chats always dial from the primary account. Other kinds prefer the
            // conversation's account and fall back to the primary one. If neither exists, nothing
            // is dialed.
            val firstAccount = if(type==ChatType.SMS_API) accounts.primaryAccount else account ?: accounts.primaryAccount
            if (firstAccount != null) {
                // On failure, an error event is raised only when the phone controller reports a
                // last error; otherwise the failure is silent.
                if (!phoneCtrl.call(remoteAddress, firstAccount, displayName, CallData.ECallType.Generic, "im")) {
                    val errorMessage = phoneCtrl.lastError
                    if (errorMessage != null) {
                        firePresenterEvent(Events.ON_IM_ERROR, errorMessage)
                    }
                }
            }
        }
    }

    private fun callXmppBuddy() {
        val buddy = getBuddyIfAvailable() ?: return Log.e("Buddy not found.")
        (buddy as? XmppBuddy) ?: return Log.e("Not an XMPP buddy.")

        val numbers = ChooseNumberOfBuddyPresenter.getNumbers(buddy)
        when {
            numbers.isEmpty() -> Log.e("callXmppBuddy - unexpected case: xmpp buddy has no phone numbers")
            // A single number is dialed at once; with several, the chooser lets the user pick one,
            // and that choice is passed to callXmppNumber.
            numbers.size == 1 -> callXmppNumber(numbers[0])
            else -> firePresenterEvent(Events.SHOW_XMPP_NUMBER_CHOOSER, buddy)
        }
    }

    fun callXmppNumber(number: String?) {
        // The buddy is looked up again here; if it is not an XMPP buddy, the call goes out with an
        // empty display name.
        val xmppBuddy = getBuddyIfAvailable() as? XmppBuddy
        val displayName = xmppBuddy?.formattedNames?.nameForDisplay.orEmpty()
        phoneCtrl.call(number, accounts.primaryAccount, displayName, "im")
    }

    fun validateConversation() {
        // Stays open when the chat is neither IM nor a chat room, or when IM presence is on; even
        // then an SMS chat closes if the SMS setting is off. An IM chat or chat room with IM
        // presence off always closes.
        if ((!isImType &&  chatRoom==null) || settings.getBool(ESetting.ImPresence)) {
            if (isSmsType && !settings.getBool(ESetting.Sms)) {
                cleanAndGoUp()
            }
        } else {
            cleanAndGoUp()
        }
    }

    fun deleteSelectedMessages() {
        dataProvider.deleteSelectedMessages()
        // Every selected file-transfer item is rejected so that its transfer does not continue
        // after its message is deleted.
        val fileTransfersToReject: List<MessageListItemData> = dataProvider.selectedFileTransferMessages
        for (fileTransferMessage in fileTransfersToReject) {
            fileTransfer.rejectMessage(fileTransferMessage.instantMessageData!!)
        }
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessagesDeleteSuccess))
    }

    fun deleteSelectedMessage(id: Long?) {
        if(id==null){
            Log.e("Id is null")
            return
        }
        dataProvider.deleteMessageWithDbId(id)
        // Only transfer messages are rejected after deletion; plain text messages need no further
        // action.
        val messageToReject = imData.getMessageById(id)?.takeIf { it.isTransfer }
        messageToReject?.let { fileTransfer.rejectMessage(it) }
        firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tMessageDeleteSuccess))
    }

    fun copySelectedMessages(id: Long) {
        offloadLightWork {
            val stringToCopy: String? = dataProvider.getSelectedMessageAsString(id)

            // A null string means nothing could be copied, so the failure toast is shown.
            stringToCopy?.also {
                firePresenterEvent(Events.SEND_SINGLE_MESSAGE_TO_CLIPBOARD, stringToCopy)
            } ?: firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tFailedToCopyMessageClipboard))
        }
    }

    fun handleDeleteConversation() {
        offloadLightWork{
            // Typing is stopped and the draft cleared before the conversation is removed, so
            // neither is tied to a deleted conversation.
            sendTypingNotification(false)
            setLastUnsentMessage(null)
            imConversationData?.let { imData.removeConversation(it) }
            chatRoom?.let{
               chatApi.chatRoomApi.deleteRoomAsync(it)
            }
            firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tSessionDeleted))

            cleanAndGoUp()
        }
    }

    fun forwardMessageAtPosition(buddyList: Collection<Buddy>, id: Long) {
        dataProvider.getMessageWithId(id)?.let { message ->
            if (message is MessageListItemData.CpFileShareThumbnail) {
                forwardSelectedMessagesTo(buddyList, "", emptyList(), emptyList(),  listOf( message.conversationMessage?.text?:""))
            } else {
                when {
                    message is MessageListItemData.CpFileShareMessage -> {
                        // File-share messages that cannot be forwarded are silently skipped.
                        if (message.canBeForwarded ) forwardSelectedMessagesTo(buddyList, "", emptyList(), emptyList(), listOf(message.conversationMessage?.text?:"") )
                    }
                    else  -> {
                        var text = ""
                        val files = ArrayList<FileInfo>()
                        // A transfer valid for forwarding sends only its file with empty text; any
                        // other message forwards its raw text.
                        if (message.isTransferValidForForwarding) {
                            message.fileInfo?.let { files.add(it) }
                        } else {
                            text = message.rawText
                        }
                        Log.d("forwardMessageAtPosition: message status: ${message.status} ${message.msgType}")
                        // message types 8 and 9 are forwarded as images
                        forwardSelectedMessagesTo(buddyList, text, files, emptyList(), emptyList(), message.msgType == 8 || message.msgType == 9)
                    }

                }
            }
        }
    }

    fun getSelectedMessages(): List<MessageListItemData> =
        dataProvider.selectedUIMessages
}
