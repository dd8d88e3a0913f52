package com.lanvino.voip.ui.main.im

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.isIncomingFile
import com.lanvino.common.controller.im.storiodb.entities.isOutgoingFT
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogCreator
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.main.im.EmojiRootScreen.Companion.CONTEXT_MENU_ITEM_KEY
import com.lanvino.voip.ui.main.im.EmojiRootScreen.Companion.EMOJI_ITEM_KEY
import com.lanvino.voip.ui.main.im.EmojiRootScreen.ContextMenuIm
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsAdapter
import com.lanvino.voip.ui.main.im.filetransfer.FilePickerScreen
import com.lanvino.voip.ui.main.im.filetransfer.GalleryScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.shared.pickers.BuddyPickerScreen
import com.lanvino.voip.ui.shared.pickers.ContactPickerScreen

// Screen that shows one conversation. It handles results coming back from other
// screens, builds the dialogs the screen can show, and runs the actions chosen
// from the message context menu.
open class ConvScreen<P : ConvPresenter> : AbstractScreen<P, ConversationScreenBinding>(),
    IMViewHolder.ResendHandler,
    IMViewHolder.JoinRoomHandler,
    IMViewHolder.ShareConferenceHandler,
    IMViewHolder.OpenFileHandler,
    IMViewHolder.MessageSelectedHandler,
    IMViewHolder.LinkClickedHandler,
    IMViewHolder.BuddyClickHandler,
    IMViewHolder.FileTransferHandler,
    ComposeDialogResult {

    /**
     * Id of the message that the context menu actions, the delete and details dialogs, and
     * single-message forwarding act on. It starts at -1, before any item id has been stored.
     */
    private var lastLongClickedItemId = -1L

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        // The dialog coordinator is detached and both adapters are released after the base screen
        // has run its own teardown.
        ComposeDialogCreator.detachCoordinator()
        adapter.cleanup()
        chatRoomMentionsAdapter.close()
    }

    override fun createDialog(which: Int, bundle: Bundle?): Dialog? {
        when (which) {
            851976 -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.tDelete)
                    .setMessage(getString(R.string.tDeleteMessage))
                    .setIcon(R.drawable.ic_delete)
                    .setCancelable(true)
                    .setPositiveButton(R.string.tYes) { dialog, _ ->
                        val messageWithId = presenter.dataProvider.getMessageWithId(lastLongClickedItemId)
                        presenter.retractMsg(
                            messageWithId,
                            presenter.imConversationData,
                            presenter.account,
                            presenter.chatRoom
                        )
                    }
                    .setNegativeButton(R.string.tNo) { dialog, _ -> dialog.dismiss() }

                return builder.create()
            }

            13631491 -> {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.tDeleteForMe)
                    .setMessage(getString(R.string.tDeleteMessage))
                    .setIcon(R.drawable.ic_delete)
                    .setCancelable(true)
                    .setPositiveButton(R.string.tYes) { _, _ ->
                        presenter.deleteSelectedMessage(lastLongClickedItemId)
                    }
                    .setNegativeButton(R.string.tNo) { dialog, _ -> dialog.dismiss() }
                return builder.create()
            }

            13631490 -> {
                // Bundle.getInt returns 0 for a missing key, so the count is null only when no
                // bundle was passed. In that case no dialog is built.
                val numberofMessagesToDelete = bundle?.getInt("LIST_OF_SELECTED_MESSAGES_TO_DELETE")
                if (numberofMessagesToDelete != null) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.tDelete)
                        .setMessage(String.format(getString(R.string.tDeleteMessages), numberofMessagesToDelete))
                        .setIcon(R.drawable.ic_delete)
                        .setCancelable(true)
                        .setPositiveButton(R.string.tDeleteForMe) { _, _ ->
                            presenter.deleteSelectedMessages()
                        }
                        .setNeutralButton(R.string.tNo) { dialog, _ -> dialog.dismiss() }

                    return builder.create()
                }
                return null
            }

            // The contact edit screen is shown inside a dialog, with the caller's bundle passed
            // through.
            851969 -> return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.CONTACT_EDIT)
                .style(4)
                .bundle(bundle)
                .build()

            13631492 -> {
                // Group chat rooms get their own confirmation text, and every other conversation
                // gets the generic one.
                val messageToPrint = when (presenter.chatRoom?.kind == ChatRoom.Kind.ChatRoom) {
                    true -> getString(R.string.tChatRoomAreYouSureYouWantToDeleteThisRoom)
                    false -> getString(R.string.tAreYouSureDialog)
                }
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(messageToPrint)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.tYes)) { _, _ ->
                        presenter.handleDeleteConversation()
                    }
                    .setNegativeButton(getString(R.string.tNo)) { dialog, _ -> dialog.dismiss() }
                return builder.create()
            }

            851975 -> {
                // No dialog is built when no message with the stored id can be found.
                val messageWithId = presenter.dataProvider.getMessageWithId(lastLongClickedItemId) ?: return null
                val outgoing = messageWithId.isOutgoing || messageWithId.isOutgoingFT
                val incoming = messageWithId.isIncoming || messageWithId.isIncomingFile
                val senderDisplayName = when {
                    outgoing -> presenter.participantNames
                    // Only the part after the last '|' is used to look up the sender. "a|b|c"
                    // gives "c", and a jid with no '|' is used whole.
                    incoming -> presenter.getParticipantName(messageWithId.jid.substringAfterLast("|"))
                    else -> null
                }
                // Details are built for outgoing and incoming messages alike. The sender name is
                // null when the message is neither.
                val messageDetails = messageWithId.getMessageDetails(
                    activity,
                    presenter.conversation,
                    presenter.chatRoom,
                    senderDisplayName,
                    fileUpload.currentState.firstOrNull { it.messageId == messageWithId.conversationMessage?.id }
                )
                return AlertDialog.Builder(activity)
                    .setMessage(messageDetails)
                    .setTitle(R.string.tViewDetailsDialogHeading)
                    .setPositiveButton(R.string.tOk, null)
                    .setCancelable(true)
                    .create()
            }
        }
        // Dialog ids that are not handled here fall back to the base screen.
        return super.createDialog(which, bundle)
    }

    lateinit var adapter: ConvAdapter

    private lateinit var chatRoomMentionsAdapter: ChatRoomMentionsAdapter

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        // A result from the emoji screen may carry a reaction, a context menu action, or both.
        // Each is applied to the message in lastLongClickedItemId, with the reaction applied
        // first.
        if (sender == EMainScreenList.EMOJI_SCREEN) {
            val contextMenuItem: EmojiMenuItem?
            val emojiItem: EmojiItem?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                contextMenuItem = if (message.containsKey(CONTEXT_MENU_ITEM_KEY))
                    message.getSerializable(CONTEXT_MENU_ITEM_KEY, EmojiMenuItem::class.java)
                else null
                emojiItem = if (message.containsKey(EMOJI_ITEM_KEY))
                    message.getSerializable(EMOJI_ITEM_KEY, EmojiItem::class.java)
                else null
            } else {
                @Suppress("DEPRECATION")
                contextMenuItem = if (message.containsKey(CONTEXT_MENU_ITEM_KEY))
                    message.getSerializable(CONTEXT_MENU_ITEM_KEY) as EmojiMenuItem?
                else null
                @Suppress("DEPRECATION")
                emojiItem = if (message.containsKey(EMOJI_ITEM_KEY))
                    message.getSerializable(EMOJI_ITEM_KEY) as EmojiItem?
                else null
            }
            if (emojiItem != null) {
                val messageWithId =
                    presenter.dataProvider.getMessageWithId(lastLongClickedItemId)
                presenter.reactionMsg(
                    messageWithId,
                    presenter.chatRoom,
                    emojiItem,
                    presenter.account,
                    presenter.imConversationData
                )
            }
            if (contextMenuItem != null) {
                when (contextMenuItem.action) {
                    ContextMenuIm.CONTEXT_SELECT -> selectMessage()
                    ContextMenuIm.CONTEXT_FORWARD -> openForwardMessageToDialog()
                    ContextMenuIm.CONTEXT_COPY_TEXT -> presenter.copySelectedMessages(lastLongClickedItemId)
                    // These dialog ids match the cases handled in createDialog.
                    ContextMenuIm.CONTEXT_VIEW_DETAILS -> showDialog(851975)
                    ContextMenuIm.CONTEXT_DELETE_FOR_ME -> showDialog(13631491)
                    ContextMenuIm.CONTEXT_DELETE_FOR_ME_AND -> showDialog(851976)
                    ContextMenuIm.CONTEXT_RESEND -> presenter.resendMessage(presenter.dataProvider.getMessageWithId(lastLongClickedItemId))
                    ContextMenuIm.CONTEXT_RESEND_ALL -> presenter.resendAllMessages()
                    // The message's raw text goes into the compose field with the cursor at its
                    // end. For "hello" the selection is 5, and it is 0 when there is no text. The
                    // field is then rebranded and its actions are refreshed for edit mode.
                    ContextMenuIm.CONTEXT_EDIT -> {
                        presenter.msgSelectedToEdit = presenter.dataProvider.getMessageWithId(lastLongClickedItemId)?.rawText
                        presenter.msgItem = presenter.dataProvider.getMessageWithId(lastLongClickedItemId)
                        binding.convComposeContainer.compose.setText(presenter.msgSelectedToEdit)
                        binding.convComposeContainer.compose.setSelection(presenter.msgSelectedToEdit?.length ?: 0)
                        presenter.editMode = true
                        presenter.editMsgId = lastLongClickedItemId
                        binding.convComposeContainer.brand(branding, true)
                        binding.convComposeContainer.invalidateActions()
                    }
                    else -> {}
                }
            }
        } else if (sender == EMainScreenList.CHOOSE_NUMBER_OF_BUDDY) {
            // getString returns null when the key is absent, and that null is passed on unchanged.
            val numberToCallInXmppPresence = message.getString("RESULT_SELECTED_NUMBER")
            presenter.callXmppNumber(numberToCallInXmppPresence)
        } else if (sender == EMainScreenList.SMS_PICKER) {
            invalidateMenu()
            // A result without an ACTION key only refreshes the menu.
            if (message.containsKey("ACTION")) {
                if ("FORWARD_MESSAGES" == message.getString("ACTION")) {
                    // From API 33 the typed getParcelableArrayList overload is used, and the
                    // untyped one is deprecated there.
                    val selectBuddies: ArrayList<PhoneNumber>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        message.getParcelableArrayList("selected_numbers", PhoneNumber::class.java)
                    else @Suppress("DEPRECATION") message.getParcelableArrayList("selected_numbers")
                    presenter.forwardSelectedSMSMessagesTo(selectBuddies)
                    return
                } else if ("FORWARD_MESSAGE" == message.getString("ACTION")) {
                    val selectedBuddies: ArrayList<PhoneNumber>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        message.getParcelableArrayList("selected_numbers", PhoneNumber::class.java)
                    else @Suppress("DEPRECATION") message.getParcelableArrayList("selected_numbers")
                    // Single-message forwarding targets the message in lastLongClickedItemId.
                    presenter.forwardSMSMessageTo(selectedBuddies, lastLongClickedItemId)
                }
            }
        }
    }

    override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
        if (sender == EMainScreenList.BUDDY_PICKER) {
            val result = message as BuddyPickerScreen.Result
            handleBuddyPickerMessageAction(result)
        } else if (sender == EMainScreenList.FILE_PICKER) {
            val files = (message as FilePickerScreen.Result).files
            // An empty pick shows a toast and sends nothing.
            if (files.isEmpty()) {
                toastShort(R.string.tNoFiles)
                return
            }
            // Plain file paths are sent as they are, and copies of content URIs are appended after
            // them. A URI that cannot be copied is logged and left out, while the rest are still
            // sent.
            val filesToSend = files.filterIsInstance<FileInfo.FilePath>().toMutableList()
            files.filterIsInstance<FileInfo.ContentUri>().forEach {
                // Content URIs are copied into app storage so they can be sent as file paths
                val fileCache = ExternalStorage.copyFileFromUriToAppStorage(it.uri, activity.contentResolver, activity)
                fileCache?.let { fileFromUri ->
                    filesToSend.add(FileInfo.FilePath(fileFromUri.absolutePath))
                } ?: Log.e("File not extracted")
            }
            presenter.sendFiles(filesToSend)
        } else if (sender == EMainScreenList.GALLERY) {
            val attachedMedia = (message as GalleryScreen.Result).galleryItems
            // An empty gallery pick shows a toast and sends nothing.
            if (attachedMedia.isEmpty()) {
                toastShort(R.string.tNoImages)
                return
            }
            presenter.sendImages(attachedMedia)
        } else if (sender == EMainScreenList.CONTACT_PICKER) {
            val result = message as ContactPickerScreen.Result
            presenter.handleAddToExisting(result.androidContact.contactId)
        } else if (sender == EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN) {
            // Compose holder results arrive as a Bundle.
            val result = message as Bundle
            handleComposeHolderResultBundle(result)
        } else {
            // Senders not handled here are passed to the base screen.
            super.onNewMessageObject(message, sender)
        }
    }

    private fun handleBuddyPickerMessageAction(result: BuddyPickerScreen.Result) {
        invalidateMenu()
        // An ACTION key marks the pick as a forward request. The method returns after this block
        // whatever the action value is, so forward picks never add participants.
        if (result.originalBundle.containsKey("ACTION")) {
            if ("FORWARD_MESSAGES" == result.originalBundle.getString("ACTION")) {
                presenter.forwardSelectedMessages(result.buddies)
            }
            if ("FORWARD_MESSAGE" == result.originalBundle.getString("ACTION")) {
                presenter.forwardMessageAtPosition(result.buddies, lastLongClickedItemId)
            }
            return
        }
        // Without an ACTION key the picked buddies become participants, and only XmppBuddy entries
        // are kept.
        presenter.addParticipants(result.buddies.filterIsInstance<XmppBuddy>())
    }

    companion object {
        private const val CONTEXT_SELECT = 2
        private const val CONTEXT_FORWARD = 3
        private const val CONTEXT_COPY_TEXT = 4
        private const val CONTEXT_VIEW_DETAILS = 5
        private const val CONTEXT_RESEND = 6
        private const val CONTEXT_RESEND_ALL = 7
        private const val CONTEXT_EDIT = 8
    }
}
