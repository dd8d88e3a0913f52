package com.lanvino.voip.ui.main.im

import android.net.Uri
import androidx.core.content.FileProvider
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ConversationMessageId
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.chatroom.MentionsSpanner.MentionInfo
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.permission.Permission
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.storage.MediaStoreStorage
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class ConvPresenter : AbstractPresenter() {
    enum class Events : IPresenterEventTypeEnum {
        GO_UP, SELECT_CONVERSATION_IN_LIST, CONVERSATION_UPDATED, SET_INPUT_TEXT,
        TITLE_UPDATED,
        GO_TO_CONTACT_EDIT_SCREEN, GO_TO_ADD_XMPP_BUDDY_SCREEN, SHOW_XMPP_NUMBER_CHOOSER,
        ON_IM_ERROR, SHOW_TOAST, FORWARD_MESSAGES, START_CONVERSATION, CHAT_STATE_CHANGED,
        UPDATE_ACTION_BAR, CLEAR_SELECTION, SEND_TO_CLIPBOARD, SEND_SINGLE_MESSAGE_TO_CLIPBOARD,
        INVALIDATE_MENU, CLOSE_SEARCH_VIEW, SHOW_MAX_CALLS_REACHED_TOAST, SELECT_ROOM_IN_ROOMS_LIST,
        CANCEL_EDIT
    }
    sealed class TypedEvent : IPresenterEventTypeEnum {
        class GoToChatRoom(val chatRoom: ChatRoom) : TypedEvent()
    }

    internal fun startADownload(
        conversationId: ConversationId,
        conversationMessageId: ConversationMessageId,
        uriString: String,
        fileName: String
    ) {
        // Ask for storage permission first when the download location needs it
        if (fileDownloads.needsWriteExternalStoragePermission) {
            // If permission is granted the download starts; if it is denied, only the data
            // provider is refreshed and nothing is downloaded.
            mLazy.getPermissionHelper().executeDependingOnPermission(Permission.WriteExternalStorage.code,
                { scope.launch { fileDownloads.start(conversationId, conversationMessageId, uriString, fileName) } },
                { dataProvider.triggerRefresh() },
                1001, getString(R.string.tPermissionExternalStorageDownload))
        } else {
            scope.launch { fileDownloads.start(conversationId, conversationMessageId, uriString, fileName) }
        }
    }

    private var fileForCameraActivity: File? = null

    private var editMode: Boolean = false

    /**
     * Every condition must hold. A null account or conversation hides the action.
     */
    val snapAndSendVisible: Boolean
        get() = (!editModeVisible
                && settings.getBool(ESetting.FeatureSnapAndSend)
                && account?.let { fileUpload.readyToUpload(it) } == true
                && canSendMessage
                && chatRoom?.kind != ChatRoom.Kind.Collab
                && conversation?.let { fileUpload.canSendAFile(it) } == true
                && account?.state == ERegistrationState.Registered)

    val editModeVisible: Boolean
        get() = settings.getBool(ESetting.FeatureXmppMessageEditing) && editMode

    private val smsimPresenceErrorMsg: Int
        get() = R.string.tSMSandIMDisabled

    val snapAndSendVisibleSignalStateFlow: Flow<GenericSignal>
        get() = combine(fileUpload.readyToUploadStateFlow, conversationStateFlow, accountsFlowable.stateFlow) { _, _, _ ->
            GenericSignal()
        }

    fun getNextUriForCameraActivity(): Uri {
        // Each call creates a new temp file and replaces the previous one, so
        // handlePhotoFromCamera only ever uploads the file from the latest call.
        fileForCameraActivity = File.createTempFile("photo", ".jpg", photosDirectory.directory)
        return FileProvider.getUriForFile(context, FileInfo.getFileProviderAuthority(context), fileForCameraActivity!!)
    }

    fun handlePhotoFromCamera() {
        // Without a prior getNextUriForCameraActivity call on this instance there is no photo to
        // upload, so this logs and returns.
        if (fileForCameraActivity == null) { Log.e("No file for camera activity."); return }

        val filesToUpload = listOf(FileInfo.FilePath(fileForCameraActivity!!.absolutePath))

        MediaStoreStorage.copyPhotoToMediaStore(context, contentResolver, filesToUpload[0])

        uploadFiles(filesToUpload, images = true, fallbackToFileTransfer = false)
    }

    private val _mMentionSpansFlow = MutableStateFlow<List<MentionInfo>>(emptyList())
    val mentionSpans: StateFlow<List<MentionInfo>> = _mMentionSpansFlow.asStateFlow()
    /**
     * A fresh list is emitted rather than the current one mutated. StateFlow skips values equal to
     * the current one, so a list changed in place would never reach collectors.
     */
    fun addMention(mention: MentionInfo) {
        scope.launch {
            val newValue = mutableListOf<MentionInfo>()
            newValue.addAll(_mMentionSpansFlow.value)
            newValue.add(mention)
            _mMentionSpansFlow.emit(newValue)
        }
    }
    /**
     * Reads the current value only. An add or clear launched just before may not have been applied
     * yet.
     */
    fun mentionsSpanSize(): Int {
        return _mMentionSpansFlow.value.size
    }
    fun clearMentions() {
        scope.launch {
            _mMentionSpansFlow.emit(emptyList())
        }
    }

    fun retractMsg(msgItem: MessageListItemData?, conversation: ImConversationData?, account: Account?, chatRoom: ChatRoom?) {
        // A non-null chatRoom decides the path; conversation and account are then ignored.
        // Reactions are removed in both branches before the retract call.
        if (chatRoom != null) {
            chatApi.deleteReactionsForMsg(msgItem)
            chatApi.retractChatRoomMessage(msgItem, chatRoom)
        } else {
            msgItem?.instantMessageData?.let { imData.removeMessageReactions(listOf(it)) }
            chatApi.retractMessage(msgItem, conversation, account)
        }
    }

    fun reactionMsg(msgItem: MessageListItemData?, chatRoom: ChatRoom?, reactionItem: EmojiItem, account: Account?, conversation: ImConversationData?) {
        chatApi.reactionMsg(msgItem, chatRoom, reactionItem, account, conversation)
    }

    var chatRoom: ChatRoom? = null
    val conversationStateFlow = MutableStateFlow<Conversation?>(null)

    companion object
}
