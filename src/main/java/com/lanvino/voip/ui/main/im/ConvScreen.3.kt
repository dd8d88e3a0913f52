package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.view.View
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.isTransfer
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.isVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import java.io.Serializable

/**
 * Conversation screen that takes every message-row callback from IMViewHolder and returns results
 * from compose dialogs.
 */
open class ConvScreen<Presenter : ConvPresenter> :
        AbstractScreen<Presenter, ConversationScreenBinding>(),
        IMViewHolder.ResendHandler, IMViewHolder.JoinRoomHandler,
        IMViewHolder.ShareConferenceHandler, IMViewHolder.OpenFileHandler,
        IMViewHolder.MessageSelectedHandler, IMViewHolder.LinkClickedHandler,
        IMViewHolder.BuddyClickHandler, IMViewHolder.FileTransferHandler,
        ComposeDialogResult {

    /**
     * Stays -1L until a message has been long-pressed; it is set just before the menu for that
     * message is built.
     */
    private var lastLongClickedItemId = -1L
    private lateinit var adapter: ConvAdapter


    // Builds the context menu for the long-pressed message and opens the emoji screen with it.
    fun onItemLongClicked(
            holder: IMViewHolder?,
            position: Int,
            messageView: View
    ) {
        // Entries are added in a fixed order: Edit, Delete, Copy, Forward, View Details, Select,
        // then Resend. This list order is passed to the emoji screen unchanged.
        val contextMenuItems = arrayListOf<EmojiMenuItem>()

        // A missing message at this position produces a toast and no menu.
        val message = presenter.dataProvider.getMessageAtPositionOrNull(position)
        if (message == null) {
            Log.e("onItemLongClicked: No message at position $position!")
            toastShort(R.string.tMessageNotFound)
            return
        }
        // Retracted messages open no menu at all, and no toast is shown.
        if (message.isUserDeleted) {
            Log.v("onItemLongClicked: selected msg is retracted")
            return
        }

        hideKeyboard()
        var model:  EmojiRootPresenter.ViewModelBase? = null
        // Each holder type copies its current view state into a matching view model for the emoji
        // screen. Info text, group headers, filtered messages, unread bars and date dividers leave
        // the model null.
        when (holder) {
            is IMViewHolder.Text.Incoming -> {
                model = EmojiRootPresenter.ViewModelTextIncoming(
                        holder.text.text,
                        holder.name.text,
                        holder.articleContainer.isVisible,
                        holder.articleTitle.text,
                        holder.articleDetails.text,
                        holder.articlePhoto.isVisible,
                        holder.articlePhoto.drawable,
                        message.getReaction().isNotEmpty(),
                        message.getReaction()
                )
            }
            is IMViewHolder.Text.Outgoing -> {
                model = EmojiRootPresenter.ViewModelTextOutgoing(
                        holder.text.text,
                        holder.articleContainer.isVisible,
                        holder.articleTitle.text,
                        holder.articleDetails.text,
                        holder.articlePhoto.isVisible,
                        holder.articlePhoto.drawable,
                        message.getReaction().isNotEmpty(),
                        message.getReaction()
                )
            }
            is IMViewHolder.Media.IncomingFile -> {
                model = EmojiRootPresenter.ViewModelMediaFileIncoming(
                        holder.name.text,
                        holder.size.text,
                        holder.transferIcon.drawable,
                        holder.progressBar.isVisible,
                        holder.cancelButton.isVisible,
                        holder.acceptButton?.isVisible,
                        holder.acceptButton?.isVisible,
                        holder.errorText.isVisible,
                        holder.errorText.text,
                        message.getReaction().isNotEmpty(),
                        message.getReaction()
                )
            }
            is IMViewHolder.Media.OutgoingFile -> {
                model = EmojiRootPresenter.ViewModelMediaFileOutgoing(
                        holder.name.text,
                        holder.size.text,
                        holder.transferIcon.drawable,
                        holder.progressBar.isVisible,
                        holder.cancelButton.isVisible,
                        holder.errorText.isVisible,
                        holder.errorText.text,
                        message.getReaction().isNotEmpty(),
                        message.getReaction()
                )
            }
            is IMViewHolder.Media.OutgoingImage -> {
                model = EmojiRootPresenter.ViewModelMediaImageOutgoing(
                        holder.name.text,
                        holder.size.text,
                        holder.bubble.isVisible,
                        holder.placeHolderContainer?.isVisible ?: false,
                        holder.finalImageContainer?.isVisible ?: false,
                        holder.finalImage?.drawable,
                        holder.transferIcon.drawable,
                        holder.progressBar.isVisible,
                        holder.cancelButton.isVisible,
                        holder.errorText.isVisible,
                        holder.errorText.text,
                        message.getReaction().isNotEmpty(),
                        message.getReaction()
                )
            }
            is IMViewHolder.Media.IncomingImage -> {
                model = EmojiRootPresenter.ViewModelMediaImageIncoming(
                        holder.name.text,
                        holder.size.text,
                        holder.bubble.isVisible,
                        holder.placeHolderContainer?.isVisible ?: false,
                        holder.finalImageContainer?.isVisible ?: false,
                        holder.finalImage?.drawable,
                        holder.transferIcon.drawable,
                        holder.progressBar.isVisible,
                        holder.cancelButton.isVisible,
                        holder.acceptButton?.isVisible,
                        holder.acceptButton?.isVisible,
                        holder.errorText.isVisible,
                        holder.errorText.text,
                        message.getReaction().isNotEmpty(),
                        message.getReaction()
                )
            }
            is IMViewHolder.Invite.Conference -> {
                // Conference invites pick the outgoing model from isOutgoingConferenceInvite, not
                // from isOutgoing.
                if (message.isOutgoingConferenceInvite) {
                    model = EmojiRootPresenter.ViewModelConferenceOutgoing(
                            holder.title.text,
                            holder.description.text,
                            message.getReaction().isNotEmpty(),
                            message.getReaction()
                    )
                } else {
                    model = EmojiRootPresenter.ViewModelConferenceIncoming(
                            holder.title.text,
                            holder.description.text,
                            message.getReaction().isNotEmpty(),
                            message.getReaction()
                    )
                }
            }
            is IMViewHolder.Invite.Room -> {
                if (message.isOutgoing) {
                    model = EmojiRootPresenter.ViewModelInviteRoomOutgoing(
                            holder.title.text,
                            holder.description.text,
                            message.getReaction().isNotEmpty(),
                            message.getReaction()
                    )
                } else {
                    model = EmojiRootPresenter.ViewModelInviteRoomIncoming(
                            holder.title.text,
                            holder.description.text,
                            message.getReaction().isNotEmpty(),
                            message.getReaction()
                    )
                }
            }
            is IMViewHolder.CpFileShareThumbnailViewHolder -> {
                model = EmojiRootPresenter.ViewModelFileShareThumbnail(
                        holder.imageWithRoundedBorders.drawable,
                        holder.senderAvatar.drawable,
                        holder.senderAvatar.isVisible,
                        holder.senderName.text,
                        holder.senderName.isVisible,
                        message.getReaction().isNotEmpty(),
                        message.getReaction()
                )
            }

            is IMViewHolder.CpFileShareViewHolder -> {
                model = if (message.isOutgoing) {
                    EmojiRootPresenter.ViewModelCpFileShareOutgoing(
                            holder.title.text,
                            holder.description.text,
                            holder.button.text,
                            holder.progressBar.isVisible,
                            holder.errorText.isVisible,
                            holder.errorText.text,
                            message.getReaction().isNotEmpty(),
                            message.getReaction()
                    )
                } else {
                    EmojiRootPresenter.ViewModeCpFileShareIncoming(
                            holder.title.text,
                            holder.description.text,
                            holder.button.text,
                            holder.buttonAccept?.isVisible,
                            holder.buttonDecline?.isVisible,
                            holder.progressBar.isVisible,
                            holder.errorText.isVisible,
                            holder.errorText.text,
                            message.getReaction().isNotEmpty(),
                            message.getReaction()
                    )
                }
            }
            is IMViewHolder.LocalMessage.InfoText,
            is IMViewHolder.LocalMessage.GroupChatHeader,
            is IMViewHolder.FilteredMessage,
            is IMViewHolder.LocalMessage.UnreadBar,
            is IMViewHolder.LocalMessage.DateTimeDivider -> model = null
        }

        // Recorded before the menu opens, so the id is available when the emoji screen returns its
        // result.
        lastLongClickedItemId = message.id
        val isAllowedToEdit = getSettings().getBool(ESetting.FeatureXmppMessageEditing) &&
                getSettings().getBool(ESetting.EnableXmppMessageEditing)
        val isAllowedToReplyWithReadReceipts = getSettings().getBool(ESetting.FeatureReadReceipts) &&
                getSettings().getBool(ESetting.EnableReadReceipts)


        // Edit needs both the editing settings and the read-receipt settings turned on. It also
        // needs an XMPP, CHAT_ROOM or PCR_GROUPCHAT chat and an outgoing message that has not been
        // edited or retracted.
        if (isAllowedToEdit && isAllowedToReplyWithReadReceipts && (presenter.type == ChatType.XMPP ||
                        presenter.type == ChatType.CHAT_ROOM ||
                        presenter.type == ChatType.PCR_GROUPCHAT) &&
                !message.isIncomingOrEditedOrRetracted && !message.isUserDeleted) {
            val now = System.currentTimeMillis()
            // EditTime is in minutes and is converted to milliseconds. For example, 15 gives 15 *
            // 60 * 1000 = 900000 ms.
            val editDelay = getSettings().getInt(ESetting.EditTime) * 60 * 1000

            // A self chat skips the time window. Any message carrying file info never gets Edit,
            // whatever its age.
            if ((((now - message.time) <= editDelay) || message.isSelfChat) && message.fileInfo  == null) {
                if (message.message?.fileInfo == null && !message.isRoomInvite && !message.isOutgoingConferenceInvite) {
                    contextMenuItems.add(EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_EDIT, getString(R.string.tEdit)))
                }
            }
        }
        if (presenter.type == ChatType.XMPP ||
                presenter.type == ChatType.SIP ||
                presenter.type == ChatType.SMS ||
                presenter.type == ChatType.SMS_API ||
                presenter.type == ChatType.CHAT_ROOM ||
                presenter.type == ChatType.PCR_GROUPCHAT) {

            // Group chats get no "delete for me" entry. Only the retraction entry below can remove
            // a message there.
            if (presenter.type != ChatType.CHAT_ROOM && presenter.type != ChatType.PCR_GROUPCHAT) {
                contextMenuItems.add(EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_DELETE_FOR_ME, getString(R.string.tDeleteForMe)))
            }

            // Retraction applies only to own, non-transfer messages outside a self chat. It is
            // never offered for SMS, SIP or SMS_API conversations.
            if ((getSettings().getBool(ESetting.FeatureXmppMessageRetraction) && getSettings().getBool(ESetting.EnableXmppMessageRetraction)) &&
                    !message.isUserDeleted &&
                    !presenter.isSelfChat &&
                    !message.isIncoming &&
                    !message.isTransfer &&
                    presenter.conversation?.chatType != ChatType.SMS &&
                    presenter.conversation?.chatType != ChatType.SIP &&
                    presenter.conversation?.chatType != ChatType.SMS_API) {
                var deleteBuddy = presenter.getBuddyIfAvailable()?.formattedNames?.nameForDisplay ?: ""
                var deleteForEveryoneText = getString(R.string.tDeleteForMeAnd) + " " + deleteBuddy
                // Group chats have no single buddy to name, so they use the generic "delete for
                // everyone" label.
                if (presenter.type == ChatType.CHAT_ROOM ||
                        presenter.type == ChatType.PCR_GROUPCHAT) {
                    deleteForEveryoneText = getString(R.string.tDeleteForEveryone)
                }
                val nowMilis = System.currentTimeMillis()
                // 24 * 60 * 60 * 1000 = 86400000 ms. "Delete for everyone" is offered only for
                // messages at most one day old.
                val oneDayInMilis = 24 * 60 * 60 * 1000
                if (nowMilis - message.time <= oneDayInMilis) {
                    contextMenuItems.add(EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_DELETE_FOR_ME_AND, deleteForEveryoneText))
                }
            }
        }
        // Copy needs MDM permission. It is never offered for CpFileShareMessage or
        // CpFileShareThumbnail items, and the next check also excludes transfers and room invites.
        if ((presenter.mdmAllowsCopying && (presenter.dataProvider.getMessageAtPositionOrNull(position) as? MessageListItemData.CpFileShareMessage) == null && (presenter.dataProvider.getMessageAtPositionOrNull(position) as? MessageListItemData.CpFileShareThumbnail) == null)) {
            if (!message.isTransfer && presenter.dataProvider.getMessageAtPositionOrNull(position)?.isRoomInvite != true) {
                contextMenuItems.add(EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_COPY_TEXT, getString(R.string.tCopyText)))
            }
        }
        // Forward is never offered while this screen is shown inside the call screen.
        if (!isInsideCallScreen()) {
            if (message.isTransfer) {
                // A transfer can be forwarded only when it reports itself valid for forwarding.
                if (message.isTransferValidForForwarding) {
                    contextMenuItems.add(
                            EmojiMenuItem(
                                    EmojiRootScreen.ContextMenuIm.CONTEXT_FORWARD,
                                    getString(R.string.tForward)
                            )
                    )
                }
            } else
            {
                // Only CpFileShareMessage items can refuse forwarding. Every other non-transfer
                // message is forwardable.
                val canFileBeForwarded = (message as? MessageListItemData.CpFileShareMessage)?.canBeForwarded ?: true
                if (canFileBeForwarded) {
                    contextMenuItems.add(
                            EmojiMenuItem(
                                    EmojiRootScreen.ContextMenuIm.CONTEXT_FORWARD,
                                    getString(R.string.tForward)
                            )
                    )
                }
            }
        }
        // View Details and Select are added for every message that reaches this point.
        contextMenuItems.add(
                EmojiMenuItem(
                        EmojiRootScreen.ContextMenuIm.CONTEXT_VIEW_DETAILS,
                        getString(R.string.tViewDetails)
                )
        )
        val selectedID =
                presenter.dataProvider.getMessageAtPositionOrNull(position)?.id
        val selectedItems = presenter.dataProvider.selectedUIMessages
        // The label reads "Unselect" only when a selection exists and already holds this message's
        // id. Otherwise it reads "Select".
        val selectOptionText =
                if (selectedItems.isNotEmpty() && selectedID != null) {
                    if (selectedItems.map { it.id }.contains(selectedID)) {
                        getString(R.string.tUnselectMessage)
                    } else {
                        getString(R.string.tSelectMessage)
                    }
                } else {
                    getString(R.string.tSelectMessage)
                }
        contextMenuItems.add(
                EmojiMenuItem(
                        EmojiRootScreen.ContextMenuIm.CONTEXT_SELECT,
                        selectOptionText
                )
        )
        // Resend and Resend All appear only for messages that failed to send.
        if (message.failedToSend) {
            contextMenuItems.add(
                    EmojiMenuItem(
                            EmojiRootScreen.ContextMenuIm.CONTEXT_RESEND,
                            getString(R.string.tResend)
                    )
            )
            contextMenuItems.add(
                    EmojiMenuItem(
                            EmojiRootScreen.ContextMenuIm.CONTEXT_RESEND_ALL,
                            getString(R.string.tResendAll)
                    )
            )
        }
        // The message's on-screen Y position and its size are passed along so the emoji screen can
        // place its overlay relative to the pressed row.
        val view = IntArray(2)
        messageView.getLocationOnScreen(view)
        val positionY = view[1]
        val height = messageView.height
        val width = messageView.width
        val bundle = Bundle().apply {
            putInt(EmojiRootScreen.MSG_POSITION, positionY)
            putInt(EmojiRootScreen.MSG_HEIGHT, height)
            putInt(EmojiRootScreen.MSG_WIDTH, width)
            putSerializable(EmojiRootScreen.CONTEXT_MENU_ITEM_KEY, contextMenuItems)
            putSerializable(EmojiRootScreen.MESSAGE, message as Serializable)
            putSerializable(EmojiRootScreen.VIEW_MODEL_TEXT, model as EmojiRootPresenter.ViewModelBase)
            // Reactions are shown only when both reaction settings are on, the chat is CHAT_ROOM,
            // XMPP, PCR_GROUPCHAT or GROUPCHAT_COLLAB, and it is not a self chat. In every other
            // case the mode is forced to Hidden.
            if (getSettings().getBool(ESetting.EnableXmppMessageReactions) &&
                    getSettings().getBool(ESetting.FeatureXmppMessageReactions) &&
                    (presenter.type == ChatType.CHAT_ROOM ||
                            presenter.type == ChatType.XMPP ||
                            presenter.type == ChatType.PCR_GROUPCHAT ||
                            presenter.type == ChatType.GROUPCHAT_COLLAB) &&
                    !presenter.isSelfChat) {
            } else {
                putString(
                        EmojiRootScreen.REACTIONS_MODE,
                        EmojiRootPresenter.ReactionsMode.Hidden.toString()
                )
            }
            // Transfers always hide reactions, even when the check above would allow them.
            if (message.isTransfer) {
                putString(
                        EmojiRootScreen.REACTIONS_MODE,
                        EmojiRootPresenter.ReactionsMode.Hidden.toString()
                )
            }
        }

        showScreenForResult(EMainScreenList.EMOJI_SCREEN, bundle)
    }

    // Shows the "no results" view when a filter is set and nothing matches it.
    fun updateRecyclerViewVisibility() {
        // A list holding only the "no more messages" item counts as empty here. Without a filter,
        // the list is always shown even when it is empty.
        if (adapter.filter.isNotBlank() && (adapter.isEmpty() || adapter.hasOnlyNoMoreMessage())) {
            binding.convFilterableNoResults.visibility = View.VISIBLE
            binding.convRecyclerView.visibility = View.GONE
            binding.convSwipeRefresh.visibility = View.GONE
            // The typing indicator is hidden together with the list, so it never shows above the
            // "no results" view.
            binding.convLlTypingContainer.visibility = View.GONE
        } else {
            binding.convRecyclerView.visibility = View.VISIBLE
            binding.convSwipeRefresh.visibility = View.VISIBLE
            binding.convFilterableNoResults.visibility = View.GONE
            binding.convLlTypingContainer.visibility = View.VISIBLE
        }
    }

}
