package com.lanvino.common.uireusable.datatypes

import java.io.Serializable
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.lanvino.common.R
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ConversationMessage
import com.lanvino.common.controller.im.articles.ArticleResult
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.roomdb.entities.MessageReadState
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImStatusData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.isImage
import com.lanvino.common.controller.im.storiodb.entities.isOutgoingFT
import com.lanvino.common.controller.im.storiodb.entities.isTransfer
import com.lanvino.common.controller.im.storiodb.entities.statusPrefix
import com.lanvino.common.controller.im.storiodb.entities.transferSuccessfullyFinished
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.uireusable.ImEmojiItem
import com.lanvino.common.util.Log
import java.text.DateFormat
import java.util.Date
import java.util.TimeZone

import filenamehelper.getExtension

internal fun open(activityContext: Context, info: FileInfo?) {
    if (info == null) {
        Log.e("File info is null!")
        return
    }
    val (uri: Uri?, mimeType) = try {
        when (info) {
            is FileInfo.ContentUri -> info.uri to (MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(getExtension(info.name)) ?: "*/*")
            is FileInfo.FilePath -> FileProvider.getUriForFile(activityContext,
                                                               FileInfo.getFileProviderAuthority(activityContext),
                                                               info.file) to
                    (MimeTypeMap.getSingleton().getMimeTypeFromExtension(info.file.extension) ?: "*/*")
        }
    } catch (e: Exception) {
        Log.e("FileInfo exception: " + e.message, e)
        return
    }
    if (uri == null) {
        Log.e("Uri is null!")
        return
    }
    Log.d("Opening $uri")
    try {
        // The read grant lets the viewing app open a content uri it has no permission for. A
        // missing handler is logged, not thrown.
        activityContext.startActivity(Intent(Intent.ACTION_VIEW)
                                          .setDataAndType(uri, mimeType)
                                          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    } catch (e: Exception) {
        Log.e("Could not start activity: " + e.message, e)
    }
}

/**
 * One row of a conversation: a message of either database, or a local row (date divider, unread
 * bar, "no more messages"). msgType picks the row layout:
 * 0 incoming text, 1 outgoing text, 3 info text, 5 date divider, 6 incoming file, 7 outgoing file,
 * 8 incoming image, 9 outgoing image, 10 outgoing room invite, 11 incoming room invite,
 * 12 group chat header, 13 unread bar, 15 outgoing conference invite, 16 incoming conference
 * invite, 17 incoming file share, 18 outgoing file share, 19 file share thumbnail.
 */
open class MessageListItemData(
    private val itemId: Long,
    val conversationId: Long,
    val time: Long,
    var status: Int,
    val externalId: String,
    private val text: String,
    /** The sender of an incoming message (a room occupant's address), else the remote address. */
    val jid: String,
    private val type: Int,
    val instantMessageData: InstantMessageData? = null,
    /** The chat room message, for rows of a chat room. */
    val message: Message? = null,
    val remoteKey: String? = null
) : Serializable {
    /** Built from a one-on-one message. */
    constructor(im: InstantMessageData, conversation: ImConversationData) : this(
        im.id, conversation.id ?: -1L, im.time, im.status, im.externalId ?: "", im.message ?: "",
        im.remoteAddress ?: "", typeOf(im), im, null, conversation.remoteKey
    ) {
        isEdited = im.edited
        reactions = im.reactions
    }

    /** Built from a chat room message. */
    constructor(message: Message, chatRoom: ChatRoom) : this(
        message.id, chatRoom.id, message.creationTime, message.status, message.externalId, message.text,
        message.remoteAddress, typeOf(message), null, message, chatRoom.chatKey.fullJid
    ) {
        isEdited = message.isEdited
    }

    var isEdited: Boolean = false
    var selected: Boolean = false
        @JvmName("selectedValue") get
        @JvmName("selectedValue") set

    /** Whether the row shows its sender (avatar and name); rows after one of the same sender don't. */
    var buddyVisible: Boolean = true

    /** Percent done of the file transfer of the row, while one runs. */
    var fileTransferProgress: Int = 0

    /** The error of a one-on-one message (0 for none). */
    val error: Int
        get() = instantMessageData?.error ?: 0
    private var checkedForArticle: Boolean = false
    private var tapToShowStatusActive: Boolean = false
    private var articleResult: ArticleResult? = null
    private var reactions: List<ImEmojiItem> = emptyList()

    val id: Long
        @JvmName("idValue") get() = itemId

    fun getId(): Long = itemId

    val rawText: String
        @JvmName("rawTextValue") get() = text

    fun getRawText(): String = text

    val msgType: Int
        @JvmName("msgTypeValue") get() = type

    fun getMsgType(): Int = type

    /** The message of either database. */
    val conversationMessage: ConversationMessage?
        get() = instantMessageData?.let { ConversationMessage.OneOnOne(it) } ?: message?.let { ConversationMessage.ChatRoom(it) }

    val fileInfo: FileInfo?
        @JvmName("fileInfoValue") get() = instantMessageData?.fileInfo ?: message?.fileInfo

    fun getFileInfo(): FileInfo? = fileInfo

    val fileExtension: String
        get() = getExtension(fileInfo?.name ?: "")

    fun getSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun getCheckedForArticle(): Boolean = checkedForArticle

    fun setCheckedForArticle(checked: Boolean) {
        checkedForArticle = checked
    }

    fun isTapToShowStatusActive(): Boolean = tapToShowStatusActive

    fun setTapToShowStatusActive(active: Boolean) {
        tapToShowStatusActive = active
    }

    fun addArticleResult(result: ArticleResult) {
        articleResult = result
    }

    fun getArticleResult(): ArticleResult? = articleResult

    fun containsArticle(): Boolean = articleResult?.isSuccess == true

    fun getReaction(): List<ImEmojiItem> = reactions

    fun setReaction(reactions: List<ImEmojiItem>) {
        this.reactions = reactions
    }

    /** The text shown for the row: local rows are described, messages show their text. */
    fun getMessage(context: Context): String = if (type == 3) ImHelper.formatLocalMessage(context, text) else text

    val isUserDeleted: Boolean
        @JvmName("isUserDeletedValue") get() = instantMessageData?.userDeleted ?: message?.isUserDeleted ?: false

    fun isUserDeleted(): Boolean = isUserDeleted

    val isOutgoing: Boolean
        @JvmName("isOutgoingValue") get() = instantMessageData?.isOutgoing ?: message?.isOutgoing() ?: false

    fun isOutgoing(): Boolean = isOutgoing

    val isIncoming: Boolean
        get() = instantMessageData?.isIncoming ?: message?.isIncoming() ?: false

    fun isRead(): Boolean = instantMessageData?.isRead ?: (message?.readState == MessageReadState.READ || message?.isIncoming() != true)

    fun isTransfer(): Boolean = isTransfer

    fun isOutgoingFT(): Boolean = isOutgoingFT

    fun isImage(): Boolean = isImage

    fun isIncomingText(): Boolean = type == 0

    /** Outgoing text, file, image, invite or file share. */
    val isAnyOutgoingType: Boolean
        get() = type in OUTGOING_TYPES || (type == 19 && (this as? CpFileShareThumbnail)?.outgoing == true)

    val isRoomInvite: Boolean
        get() = type == 10 || type == 11

    /** The room jid of a room invite ("pcr://room@host?roomName=..."), "" for other rows. */
    val roomInviteJid: String
        get() = ImHelper.parseRoomInvite(text)?.first ?: ""

    val isOutgoingConferenceInvite: Boolean
        get() = type == 15

    /** Incoming messages and messages already edited or retracted cannot be edited. */
    val isIncomingOrEditedOrRetracted: Boolean
        get() = isIncoming || isEdited || isUserDeleted || status == 7 || status == 8 || status == 13 || status == 14

    /** A self chat message: sender and receiver are the same account. */
    val isSelfChat: Boolean
        get() = remoteKey?.let { BuddyKeyUtils.getAccountFromNewBuddyKey(it) == BuddyKeyUtils.getImAdressFromNewBuddyKey(it) } ?: false

    /** Outgoing text that did not reach the server. */
    val failedToSend: Boolean
        get() = !isTransfer && (type == 1 || type == 10 || type == 15) && ImStatusData.OUTGOING_ERROR_STATE_LIST.contains(status)

    /** A finished file transfer can be forwarded as its file. */
    val isTransferValidForForwarding: Boolean
        @JvmName("isTransferValidForForwardingValue") get() = isTransfer && transferSuccessfullyFinished() && fileInfo?.exists == true

    fun isTransferValidForForwarding(): Boolean = isTransferValidForForwarding

    /**
     * The text of the details dialog: type, time, status and sender.
     */
    fun getMessageDetails(context: Context, conversation: Conversation?, chatRoom: ChatRoom?, senderDisplayName: String?, upload: Any?): String {
        val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
        return buildString {
            senderDisplayName?.let { append(context.getString(if (isOutgoing) R.string.tViewDetailsTo else R.string.tViewDetailsFrom, it)).append('\n') }
            append(context.getString(R.string.tViewDetailsTime, format.format(Date(time)))).append('\n')
            instantMessageData?.let { im ->
                if (im.timeDelivered > 0) append(context.getString(R.string.tViewDetailsDelivered, format.format(Date(im.timeDelivered)))).append('\n')
                if (im.timeSeen > 0) append(context.getString(R.string.tViewDetailsSeen, format.format(Date(im.timeSeen)))).append('\n')
            }
            fileInfo?.let { append(context.getString(R.string.tViewDetailsFile, it.name)).append('\n') }
        }.trim()
    }

    /** Opens the row's file in a viewer app. */
    fun open(activityContext: Context) {
        open(activityContext, fileInfo)
    }

    override fun toString(): String = "MessageListItemData($itemId, type $type, status $status)"

    /** The "no more messages" row at the top of a conversation whose history is all loaded. */
    class NoMoreMessagesDivider(conversationId: Long, text: String) :
        MessageListItemData(NO_MORE_MESSAGES_ID, conversationId, 0, 20, "", text, "", 3)

    /** Starts a new day: its time is the first message of the day. */
    class DateTimeDivider(conversationId: Long, time: Long) :
        MessageListItemData(DATE_DIVIDER_ID_BASE - (time + TimeZone.getDefault().getOffset(time)) / DAY_MS, conversationId, time, 20, "", "", "", 5)

    /** Stands above the first unread message. */
    class UnreadMessagesBar(conversationId: Long, time: Long, val unreadCount: Int) :
        MessageListItemData(UNREAD_BAR_ID, conversationId, time, 20, "", "", "", 13)

    /** The header of a group chat. */
    class GroupChatHeader(conversationId: Long) :
        MessageListItemData(GROUP_CHAT_HEADER_ID, conversationId, 0, 20, "", "", "", 12)

    /**
     * A file shared over HTTP: an upload of this client (outgoing) or a link to download
     * (incoming).
     */
    class CpFileShareMessage(
        source: MessageListItemData,
        val isOutgoingShare: Boolean,
        val fileName: String,
        val viewModel: ViewModel,
        val canBeForwarded: Boolean
    ) : MessageListItemData(source.getId(), source.conversationId, source.time, source.status, source.externalId,
        source.getRawText(), source.jid, if (isOutgoingShare) 18 else 17, source.instantMessageData, source.message, source.remoteKey) {

        /** What the row shows: the state text, its button and its error. */
        class ViewModel(
            val stateText: String,
            val progress: Int?,
            val buttonDescriptor: ButtonDescriptor,
            val errorDescriptor: ErrorDescriptor
        )

        /** The row's button: its text, what a click does and whether it stays afterwards. */
        class ButtonDescriptor(
            val text: String?,
            val isVisibleAfterClick: Boolean,
            val action: (Context) -> Unit
        ) {
            val isVisible: Boolean get() = text != null
        }

        /** An error to show; a click runs the action (retry) and hides the error. */
        class ErrorDescriptor(
            val text: String?,
            val action: () -> Unit
        ) {
            val isVisible: Boolean get() = text != null
        }
    }

    /** A shared image shown as a thumbnail once it is here (sent or downloaded). */
    class CpFileShareThumbnail(
        source: MessageListItemData,
        val outgoing: Boolean,
        val thumbnailFile: FileInfo?
    ) : MessageListItemData(source.getId(), source.conversationId, source.time, source.status, source.externalId,
        source.getRawText(), source.jid, 19, source.instantMessageData, source.message, source.remoteKey)

    companion object {
        const val NO_MORE_MESSAGES_ID = -1000L
        const val UNREAD_BAR_ID = -1001L
        const val GROUP_CHAT_HEADER_ID = -1002L
        private const val DATE_DIVIDER_ID_BASE = -2000L
        private const val DAY_MS = 24L * 60 * 60 * 1000
        private val OUTGOING_TYPES = setOf(1, 7, 9, 10, 15, 18)

        private fun typeOf(im: InstantMessageData): Int = when {
            im.isTransfer -> when (im.statusPrefix) {
                768 -> 6
                1024 -> 8
                256 -> 7
                else -> 9
            }
            im.isLocal -> 3
            ImHelper.parseRoomInvite(im.message ?: "") != null -> if (im.isIncoming) 11 else 10
            im.isIncoming -> 0
            else -> 1
        }

        private fun typeOf(message: Message): Int = when {
            message.isLocal() -> 3
            ImHelper.parseRoomInvite(message.text) != null -> if (message.isIncoming()) 11 else 10
            message.isIncoming() -> 0
            else -> 1
        }
    }
}
