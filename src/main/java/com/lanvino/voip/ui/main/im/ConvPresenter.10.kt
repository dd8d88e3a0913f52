package com.lanvino.voip.ui.main.im

import android.Manifest
import android.os.Build
import android.os.Bundle
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.chatroom.ChatRoomErrorType
import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ConvPresenter : AbstractPresenter() {

    companion object

    sealed class TypedEvent : IPresenterEventTypeEnum {
        class GoToChatRoom(val chatRoom: ChatRoom) : TypedEvent()
    }

    /**
     * A new flow is built on each get. The check runs on Dispatchers.Default and repeats only emit
     * when the result changes.
     */
    val privateChatRoomIconVisibleFlow: Flow<Boolean>
        get() = conversationStateFlow.map {
            xmppBuddies.canOneToOneConversationBeMoved(it)
        }.flowOn(Dispatchers.Default).distinctUntilChanged()

    var chatRoom: ChatRoom? = null
        private set
    val conversationStateFlow: MutableStateFlow<Conversation>

    private var job: Job? = null
    private var lastMessageRetriedFileTransferId: Long = 0L


    private val dataProvider: InstantMessageDataProvider

    private val disposables = CompositeDisposable()

    val isTypingVisible: Observable<Boolean>
    val isTypingVisibleFlow: Flow<Boolean>

    fun prepareSelectedMessagesForCopying() {
        offloadLightWork {
            val selectedMessages = dataProvider.getSelectedMessagesAsString()
            firePresenterEvent(Events.SEND_TO_CLIPBOARD, selectedMessages)
        }
    }

    fun acceptIncomingFileClicked(messageListItemData: MessageListItemData) {
        // From Android R on, no WRITE_EXTERNAL_STORAGE request is made. Below that, a denied
        // permission rejects the transfer instead of leaving it pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            acceptFileTransfer(messageListItemData)
        } else {
            mLazy.permissionHelper.executeDependingOnPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                { acceptFileTransfer(messageListItemData) },
                { rejectFileTransfer(messageListItemData) },
                132,
                getString(R.string.tFileWritePermissionRequestExplanation))
        }
    }

    private fun acceptFileTransfer(messageListItemData: MessageListItemData) {
        // The SDK call runs on the IM executor, not the caller's thread. The message must carry
        // instantMessageData or `!!` throws there.
        imExecutorService.execute {
            fileTransfer.acceptMessage(messageListItemData.instantMessageData!!)
        }
    }

    /**
     * Debounces retries: a second retry of the same message id within 1000 ms is dropped, while a
     * different id is sent at once and restarts the window. The `!!` requires instantMessageData
     * to be set.
     */
    fun retryFileTransfer(messageListItemData: MessageListItemData) {
        if (job == null || messageListItemData.id != lastMessageRetriedFileTransferId) {
            lastMessageRetriedFileTransferId = messageListItemData.id
            // After the delay, the state is cleared so the same message can be retried again.
            job = scope.launch {
                delay(1000)
                job = null
                lastMessageRetriedFileTransferId = 0L
            }
            fileTransfer.retryTransfer(messageListItemData.instantMessageData!!)
        }
    }

    fun rejectFileTransfer(messageListItemData: MessageListItemData) {
        imExecutorService.execute {
            fileTransfer.rejectMessage(messageListItemData.instantMessageData!!)
        }
    }

    internal fun retryFileUploadAndToastForError(messageListItemData: MessageListItemData) {
        // A null or empty error string means the retry started, so no toast is shown.
        fileUpload.retryUpload(conversation!!, messageListItemData.conversationMessage!!)?.let { error ->
            if (error.isNotEmpty()) {
                toaster.toastLongWhenInForeground(error)
            }
        }
    }

    internal fun cancelFileUpload(upload: FileUpload.Upload) = fileUpload.cancelUpload(upload.fileTransfer.handle())
    internal fun cancelDownload(download: FileDownloads.Info) = fileDownloads.cancelDownload(download)

    fun isActiveRoom(): Boolean {
        // False when no chat room is attached.
        return chatRoom?.let {
            chatApi.chatRoomApi.isChatRoomActive(it.chatKey)
        } ?: false
    }

    fun getBuddyByDisplayName(displayName: String): XmppBuddy? {
        return xmppBuddies.getXmppBuddyByDisplayName(displayName)
    }

    fun joinRoom(roomInviteJid: String) {
        val jid: Jid = Jid.fromString(roomInviteJid)

        // When the server room list has no entry for this jid, a bare LocalRoomInfo stamped with
        // the current time is built so the join can still be attempted.
        val serverRoomInfo: LocalRoomInfo = imData.chatRepo.serverRoomsRepo.get(jid)
            ?: LocalRoomInfo("", "", jid, null, false, System.currentTimeMillis())

        // An already active room is opened directly. If the repository has no room for the jid,
        // nothing happens.
        if (chatApi.chatRoomApi.isChatRoomActive(jid)) {
            imData.chatRepo.getChatRoomByJid(jid)?.let {
                goToChatRoom(it)
            }
        } else {
            val account: Account? = account
            // A missing or inactive account only gets a toast. A null sdkXmppAccount below is a
            // silent no-op.
            if (account == null || !account.isActive) {
                firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tErrorJoiningChatRoom))
                return
            }

            account.sdkXmppAccount?.let { xmppAccount ->

                // join the room
                chatApi.chatRoomApi.joinRooms(
                    listOf(serverRoomInfo),
                    xmppAccount
                )

                // in case of error, let the user know
                chatApi.chatRoomApi.onErrorEventObservable
                    .filter { it.roomJid.equals(jid, true) }
                    .subscribe({

                        when (it.type) {
                            ChatRoomErrorType.RoomNotFound -> {
                                firePresenterEvent(Events.SHOW_TOAST, getString(R.string.tRoomNotAvailable))
                            }
                            else -> {
                                // other errors are ignored
                            }
                        }
                    }, {
                        Log.e("joinRoom error: $it")
                    }).addTo(disposables)

                // in success case, go to the room
                imData.chatRepo.onRoomAddedObservable
                    .flatMapIterable { it.rooms }
                    .filter { it.chatKey.equals(jid, true) }
                    .subscribe({
                        goToChatRoom(it)
                    }, {
                        Log.e("joinRoom room added error: $it")
                    }).addTo(disposables)
            }
        }
    }

    private fun goToChatRoom(chatRoom: ChatRoom) {
        firePresenterEvent(TypedEvent.GoToChatRoom(chatRoom))
    }


    fun userWantsToChatWith(address: String) {
        var buddy: Buddy? = null
        // Keys are compared to the address ignoring case: SIP buddies by email-formatted key, XMPP
        // buddies by raw jid. The first match wins.
        for (b in buddies.allBuddies) {
            val key: String = when (b) {
                is SipBuddy -> b.key.formattedAsEmailAddress
                is XmppBuddy -> b.key.jid.rawValue
                else -> {
                    Log.e("Buddy unknown type: $b")
                    ""
                }
            }

            if (key.equals(address, true)) {
                buddy = b
                break
            }
        }
        if (buddy == null) {
            // The address is inserted into the localized format string.
            firePresenterEvent(Events.SHOW_TOAST, String.format(getString(R.string.tAddressNotInBuddyList), address))
            return
        }


        // Both branches build the same bundle of one buddy key plus the chat type id, which
        // initConversation reads.
        if (buddy is XmppBuddy) {
            // User is in buddy list, so pass the key of their buddy entry
            val param: Bundle = Bundle()

            val bid: ArrayList<String> = ArrayList<String>()
            bid.add(BuddyKeyUtils.getNewBuddyKey(buddy))
            param.putStringArrayList("BUDDY_IDS", bid)
            param.putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
            initConversation(param)
        } else if (buddy is SipBuddy) {
            val bid: ArrayList<String> = ArrayList<String>()
            bid.add(BuddyKeyUtils.getNewBuddyKey(buddy))
            val param: Bundle = Bundle()
            param.putInt("CONVERSATION_TYPE", ChatType.SIP.typeId)
            param.putStringArrayList("BUDDY_IDS", bid)
            initConversation(param)
        } else {
            Log.e("Unknown buddy type $buddy")
        }
    }

    fun userWantsToAudioCall(address: String) {
        if (!phoneCtrl.call(address, null, address, CallData.ECallType.Generic, "im")) {
            // lastError may be null, so the toast text can be null.
            firePresenterEvent(Events.SHOW_TOAST, phoneCtrl.lastError?.getDescription())
        }
    }

    fun userWantsToVideoCall(address: String) {
        if (!phoneCtrl.callVideo(address, null, address, "im")) {
            firePresenterEvent(Events.SHOW_TOAST, phoneCtrl.lastError?.getDescription())
        }
    }

    fun canViewBuddy(): Boolean {
        val type: ChatType = type
        // SMS conversations never allow viewing a buddy. Other types need contact display data.
        return when {
            ChatType.SMS == type -> false
            else -> bundleForContactDisplay != null
        }
    }

    /**
     * This is the inverse of canViewBuddy for SMS: it is allowed only with exactly one participant
     * and display data.
     */
    fun canViewContact() =
        when (type) {
            ChatType.SMS -> participantList.size == 1 && bundleForContactDisplay != null
            else -> false
        }
}
