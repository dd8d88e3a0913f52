/*
 * Binds each kind of row in a conversation's RecyclerView through a sealed hierarchy with one
 * holder family per row kind: text bubbles, file and image transfers, room and conference invites,
 * rows the app adds itself, search results and HTTP file shares. Each holder takes its click
 * handlers in its constructor. Each bind then passes the item plus list context, such as whether
 * it is the last item, select mode and room kind. The base class adds shared helpers for selection
 * highlighting, buddy lookup, text display and the reactions strip, which the text, media and
 * shared-file holders call. Click listeners are set again on every bind, so they act on the item
 * the recycled row shows now.
 */
package com.lanvino.voip.ui.main.im

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.adapter.ImListAdapterMentionsHelper
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.getStatusText
import com.lanvino.common.controller.im.storiodb.entities.isErrorTextVisible
import com.lanvino.common.controller.im.storiodb.entities.isIncomingFT
import com.lanvino.common.controller.im.storiodb.entities.showAcceptDeclineButtons
import com.lanvino.common.controller.im.storiodb.entities.showCancelButton
import com.lanvino.common.controller.im.storiodb.entities.showProgressBar
import com.lanvino.common.controller.im.storiodb.entities.transferSuccessfullyFinished
import com.lanvino.common.controller.im.util.ImHelper
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.ui.util.SearchQueryColorizer
import com.lanvino.common.uireusable.CustomImageViewWithRoundedBorders
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import java.text.DateFormat
import java.util.Date

/**
 * The rows of a conversation (see ConvAdapter for which row type shows which message type).
 */
sealed class IMViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Read from the item view on each access, so it always gives the context the row is attached
     * with.
     */
    val context: Context
        get() = itemView.context

    /** Rows that can be selected, long-pressed and reacted to. */
    open fun isSelectable(): Boolean = true

    /**
     * isActivated carries the selection for state-based drawables, while the background color
     * gives the highlight. Passing 0 resets the background to transparent, which is needed because
     * recycled rows may still hold an earlier highlight.
     */
    fun setSelection(selected: Boolean) {
        itemView.isActivated = selected
        itemView.setBackgroundColor(if (selected) ContextCompat.getColor(context, R.color.im_selected_message_background) else 0)
    }

    /** Briefly highlights the row, e.g. the message a search result leads to. */
    fun markMessage() {
        // This uses the same color as selection, then reverts it after MARK_DURATION_MS (1500 ms)
        // with a callback posted on the row's own view.
        itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.im_selected_message_background))
        itemView.postDelayed({ itemView.setBackgroundColor(0) }, MARK_DURATION_MS)
    }

    /**
     * Finds a buddy only among those of the given account, matched through its userAtDomain. A
     * null account gives null at once, which is how processMentions handles having no active XMPP
     * account.
     */
    fun getXmppBuddy(account: Account?, jid: String): XmppBuddy? {
        if (account == null) return null
        // The first buddy whose raw JID equals jid, ignoring case, wins. Otherwise the parts
        // before '@' are compared. substringBefore returns the whole string when there is no '@',
        // so a bare "bob" matches a buddy whose JID starts with "Bob@".
        return BriaGraph.xmppBuddies.allBuddies.filter { it.key.accountIdentifier == account.userAtDomain }.firstOrNull {
            it.key.jid.rawValue.equals(jid, ignoreCase = true) || it.key.jid.rawValue.substringBefore('@').equals(jid.substringBefore('@'), ignoreCase = true)
        }
    }

    /**
     * Forces visibility on, because a recycled row may have hidden the avatar for an earlier item.
     */
    fun loadAndShowAvatar(view: ImageView, avatar: Avatar) {
        view.visibility = View.VISIBLE
        view.loadAvatar(avatar)
    }

    fun setAndShowText(view: TextView, text: CharSequence) {
        view.text = text
        // An empty string hides the view with GONE instead of leaving an empty line that takes up
        // space.
        view.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Both views are nullable because findViewById returns null when the row's layout has no
     * reactions area. Every use below goes through ?.
     */
    private val reactionsContainer: View? = itemView.findViewById(R.id.im_message_reactions)
    private val reactionsRecycler: RecyclerView? = itemView.findViewById(R.id.im_message_reaction_recycler)

    /** Shows the reactions of the message under it, or hides the area. */
    fun updateReactions(item: MessageListItemData, roomKind: ChatRoom.Kind?) {
        val reactions = item.getReaction()
        reactionsContainer?.setVisible(reactions.isNotEmpty())
        reactionsRecycler?.let { recycler ->
            if (reactions.isEmpty()) {
                // The adapter is dropped so a recycled row stops showing an earlier message's
                // reactions.
                recycler.adapter = null
            } else {
                // The layout manager is created only once per recycler and kept across binds. It
                // is a single horizontal row of chips.
                if (recycler.layoutManager == null) {
                    recycler.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
                }
                // A new adapter is built on each bind from the current reaction list. It groups
                // the reactions per emoji itself.
                recycler.adapter = ReactionAdapter(reactions, roomKind, BriaGraph.settings)
            }
        }
    }

    /**
     * These callbacks are declared as fun interfaces, so callers can pass a lambda. Holders keep
     * them from construction and call them with the item bound at click time.
     */
    fun interface ResendHandler {
        fun resend(item: MessageListItemData)
    }

    fun interface JoinRoomHandler {
        fun join(item: MessageListItemData)
    }

    fun interface ShareConferenceHandler {
        fun share(item: MessageListItemData)
    }

    fun interface OpenFileHandler {
        fun open(item: MessageListItemData)
    }

    fun interface MessageSelectedHandler {
        fun goTo(item: MessageListItemData)
    }

    fun interface BuddyClickHandler {
        fun buddyClicked(buddy: XmppBuddy)
    }

    interface LinkClickedHandler {
        fun imSelected(address: String)
        fun emailSelected(address: String)
        fun audioCallSelected(address: String)
        fun videoCallSelected(address: String)
    }

    interface FileTransferHandler {
        fun accept(messageListItemData: MessageListItemData)
        fun retry(item: MessageListItemData)
        fun reject(item: MessageListItemData)
    }

    /** A message bubble: text, article preview, time and status. */
    sealed class Text(itemView: View) : IMViewHolder(itemView) {
        /**
         * These non-null fields use findViewById on platform types. Kotlin checks the result at
         * assignment, so every layout given to a Text holder must contain these ids, or
         * construction throws.
         */
        val text: TextView = itemView.findViewById(R.id.im_item_text)
        val bubble: View? = itemView.findViewById(R.id.im_item_bubble)
        val time: TextView? = itemView.findViewById(R.id.im_item_time)
        val articleContainer: LinearLayout = itemView.findViewById(R.id.im_item_article_preview)
        val articleTitle: TextView = itemView.findViewById(R.id.message_article_title)
        val articleDetails: TextView = itemView.findViewById(R.id.message_article_details)
        val articlePhoto: ImageView = itemView.findViewById(R.id.message_article_photo)

        private var roomKind: ChatRoom.Kind? = null
        private var item: MessageListItemData? = null

        /**
         * Rows of one sender in a row share one bubble: only the last shows the time.
         */
        fun updateBubbleShape(prevItem: MessageListItemData?, item: MessageListItemData, nextItem: MessageListItemData?, roomKind: ChatRoom.Kind?) {
            this.item = item
            this.roomKind = roomKind
            // Hides this row's time when the next row comes from the same sender, has the same
            // message type and is under GROUPING_MS later. For example, 10:00:00 then 10:00:45
            // gives 45000 < 60000, so the time is hidden. A gap of 90000 ms shows it.
            val sameAsNext = nextItem != null && nextItem.getMsgType() == item.getMsgType() && nextItem.jid == item.jid &&
                    nextItem.time - item.time < GROUPING_MS
            time?.let {
                // item.time is used as epoch milliseconds for Date. The time is formatted in the
                // default locale's short time style.
                it.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(item.time))
                it.setVisible(!sameAsNext)
            }
            updateReactions(item, roomKind)
        }

        fun updateArticle(item: MessageListItemData, glideBuilder: RequestBuilder<Bitmap>, glideOptions: RequestOptions, tooSmallToShowPhoto: Boolean) {
            // With no article result, the whole preview is hidden and nothing else is touched.
            val article = item.getArticleResult() ?: run {
                articleContainer.visibility = View.GONE
                return
            }
            articleContainer.visibility = View.VISIBLE
            articleTitle.text = article.title
            articleDetails.text = article.description
            val image = article.imageUrl
            // The photo is left out when the article has no image URL, or when the caller says the
            // row is too small to show it. The title and details still show.
            if (image == null || tooSmallToShowPhoto) {
                articlePhoto.visibility = View.GONE
            } else {
                articlePhoto.visibility = View.VISIBLE
                // The shared builder is cloned first, so load and apply on one row do not change
                // the builder that other rows reuse.
                glideBuilder.clone().load(image).apply(glideOptions).into(articlePhoto)
            }
        }

        fun processMentions(
            messageText: CharSequence,
            linkColor: Int,
            isGroupChatOrMultichat: Boolean,
            onBuddyClicked: BuddyClickHandler,
            incomingMsg: Boolean
        ): CharSequence {
            // Mentions are only resolved in group chats or multichats. One-on-one text comes back
            // unchanged.
            if (!isGroupChatOrMultichat) return messageText
            // The first active XMPP account is used. When there is none, account is null and every
            // mention lookup gives no buddy.
            val account = BriaGraph.accounts.getAccounts().firstOrNull { it.type == EAccountType.Xmpp && it.isActive }
            return ImListAdapterMentionsHelper.processMentions(messageText, linkColor,
                { user -> getXmppBuddy(account, user) }, { onBuddyClicked.buddyClicked(it) })
        }

        /** A retracted message shows its text (the "deleted" note) in italics and no link. */
        fun applyDeletedMessageStyle(isDeleted: Boolean) {
            // The underline flag is cleared on every call, deleted or not. Italic style and
            // reduced alpha are set only for deleted messages and reset otherwise, because rows
            // are recycled.
            text.paintFlags = text.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            text.setTypeface(null, if (isDeleted) android.graphics.Typeface.ITALIC else android.graphics.Typeface.NORMAL)
            text.alpha = if (isDeleted) DELETED_ALPHA else 1f
        }

        class Incoming(itemView: View) : Text(itemView) {
            val avatar: ImageView = itemView.findViewById(R.id.im_item_avatar)
            val name: TextView = itemView.findViewById(R.id.im_item_participant_name)
            val spaceLayout: View = itemView.findViewById(R.id.im_item_space)
            private val edited: TextView? = itemView.findViewById(R.id.im_item_edited)

            fun updateEditStatus(item: MessageListItemData) {
                // The edited mark is hidden on messages the user deleted, even if they were edited
                // before.
                edited?.setVisible(item.isEdited && !item.isUserDeleted)
            }
        }

        class Outgoing(itemView: View, private val resendHandler: ResendHandler) : Text(itemView) {
            private val status: TextView? = itemView.findViewById(R.id.im_item_status)
            private val resend: View? = itemView.findViewById(R.id.im_item_resend)

            /**
             * The status (sending, sent, delivered, read, failed) shows under the last message and
             * under any message whose status the user tapped to see.
             */
            fun updateStatus(item: MessageListItemData, isLastItem: Boolean, isReadReceiptsEnabled: Boolean) {
                // A failed send overrides the usual rule that only the last message shows its
                // status.
                val failed = item.failedToSend
                status?.let {
                    it.text = statusText(context, item.status, isReadReceiptsEnabled, item.isEdited)
                    it.setVisible(isLastItem || failed || item.isTapToShowStatusActive())
                }
                resend?.let {
                    it.setVisible(failed)
                    // The listener is replaced on each bind, so Resend sends the message this row
                    // shows now, not the one it was first bound to.
                    it.onClick { resendHandler.resend(item) }
                }
            }
        }
    }

    /** A file or image transfer. */
    sealed class Media(itemView: View, val ofHandler: OpenFileHandler, private val fileTransferHandler: FileTransferHandler) : IMViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.im_item_title)
        val size: TextView = itemView.findViewById(R.id.im_item_description)
        val transferIcon: ImageView = itemView.findViewById(R.id.im_item_file_placeholder)
        val progressBar: ProgressBar = itemView.findViewById(R.id.im_item_progress_bar)
        val cancelButton: Button = itemView.findViewById(R.id.im_item_cancel_button)
        val acceptButton: Button? = itemView.findViewById(R.id.im_item_accept_button)
        val declineButton: Button? = itemView.findViewById(R.id.im_item_decline_button)
        val errorText: TextView = itemView.findViewById(R.id.im_item_error_text)
        val bubble: View = itemView.findViewById(R.id.im_item_bubble)
        val placeHolderContainer: CardView? = itemView.findViewById(R.id.im_item_file_placeholder_container)
        val finalImageContainer: View? = itemView.findViewById(R.id.im_item_final_image_container)
        val finalImage: CustomImageViewWithRoundedBorders? = itemView.findViewById(R.id.im_item_final_image)

        /**
         * Visibility of the progress, cancel, accept/decline and error views all comes from the
         * item's transfer-state extensions. Each view is set on every call, so nothing stays from
         * a recycled item.
         */
        fun update(
            item: MessageListItemData,
            screenCallback: ConvAdapter.IInstantMessageListAdapterCallback,
            isInSelectMode: Boolean,
            isLastItem: Boolean,
            isReadReceiptsEnabled: Boolean,
            roomKind: ChatRoom.Kind?
        ) {
            val fileInfo = item.getFileInfo()
            name.text = fileInfo?.name ?: ""
            // The size is shown in short human-readable units. With no file info, the name and
            // size are both empty.
            size.text = fileInfo?.let { android.text.format.Formatter.formatShortFileSize(context, it.size) } ?: ""
            progressBar.setVisible(item.showProgressBar())
            cancelButton.setVisible(item.showCancelButton())
            acceptButton?.setVisible(item.showAcceptDeclineButtons())
            declineButton?.setVisible(item.showAcceptDeclineButtons())
            errorText.setVisible(item.isErrorTextVisible())
            errorText.text = item.getStatusText(context)
            // Cancel rejects the transfer whatever the select mode is. Accept, decline and retry
            // do nothing while selecting.
            cancelButton.onClick { fileTransferHandler.reject(item) }
            acceptButton?.onClick { if (!isInSelectMode) fileTransferHandler.accept(item) }
            declineButton?.onClick { if (!isInSelectMode) fileTransferHandler.reject(item) }
            errorText.onClick { if (!isInSelectMode) fileTransferHandler.retry(item) }
            // In select mode a tap toggles selection. Otherwise the file opens only if it is
            // outgoing or, when incoming, has finished. For example, an incoming transfer at half
            // progress ignores the tap.
            val open: () -> Unit = {
                if (isInSelectMode) {
                    screenCallback.toggleSelection(item.getId())
                } else if (!item.isIncomingFT || item.transferSuccessfullyFinished()) {
                    ofHandler.open(item)
                }
            }
            bubble.onClick(open)
            finalImage?.onClick(open)
            // Only IncomingImage switches between the finished image and the placeholder here. The
            // other Media subclasses leave both containers as their layout sets them.
            if (this is IncomingImage && item.transferSuccessfullyFinished() && fileInfo != null) {
                loadImage(fileInfo)
            } else if (this is IncomingImage) {
                finalImageContainer?.visibility = View.GONE
                placeHolderContainer?.visibility = View.VISIBLE
            }
            updateReactions(item, roomKind)
        }

        fun loadImage(fileInfo: FileInfo) {
            // Holders whose layout lacks the final image view return without changing visibility.
            val image = finalImage ?: return
            finalImageContainer?.visibility = View.VISIBLE
            placeHolderContainer?.visibility = View.GONE
            // FileInfo is matched case by case, because Glide's load takes a File or a Uri as the
            // model.
            val source: Any = when (fileInfo) {
                is FileInfo.FilePath -> fileInfo.file
                is FileInfo.ContentUri -> fileInfo.uri
            }
            com.bumptech.glide.Glide.with(image).load(source).into(image)
        }

        class IncomingFile(itemView: View, ofHandler: OpenFileHandler, fileTransferHandler: FileTransferHandler) : Media(itemView, ofHandler, fileTransferHandler)
        class IncomingImage(itemView: View, ofHandler: OpenFileHandler, fileTransferHandler: FileTransferHandler) : Media(itemView, ofHandler, fileTransferHandler)
        class OutgoingFile(itemView: View, ofHandler: OpenFileHandler, fileTransferHandler: FileTransferHandler) : Media(itemView, ofHandler, fileTransferHandler)
        class OutgoingImage(itemView: View, ofHandler: OpenFileHandler, fileTransferHandler: FileTransferHandler) : Media(itemView, ofHandler, fileTransferHandler)
    }

    /** An invitation to a room or a conference, with its button. */
    sealed class Invite(itemView: View, private val resendHandler: ResendHandler) : IMViewHolder(itemView) {
        val avatar: ImageView? = itemView.findViewById(R.id.im_item_avatar)
        val title: TextView = itemView.findViewById(R.id.im_item_title)
        val description: TextView = itemView.findViewById(R.id.im_item_description)
        protected val button: Button? = itemView.findViewById(R.id.im_item_cancel_button)
        private val status: TextView? = itemView.findViewById(R.id.im_item_status)

        /**
         * The status shows only on outgoing invites, and only on the last item or a failed one. A
         * tap resends only on failure. Otherwise the listener is removed, so a recycled row cannot
         * resend.
         */
        protected fun bindStatus(item: MessageListItemData, isLastItem: Boolean, isReadReceiptsEnabled: Boolean) {
            status?.let {
                it.text = statusText(context, item.status, isReadReceiptsEnabled, false)
                it.setVisible(item.isAnyOutgoingType && (isLastItem || item.failedToSend))
                if (item.failedToSend) it.onClick { resendHandler.resend(item) } else it.setOnClickListener(null)
            }
        }

        class Room(itemView: View, resendHandler: ResendHandler, private val joinRoomHandler: JoinRoomHandler) : Invite(itemView, resendHandler) {
            fun bind(item: MessageListItemData, isLastItem: Boolean, isReadReceiptsEnabled: Boolean) {
                // The title uses the second part of the parsed invite. An invite that cannot be
                // parsed shows an empty title.
                val invite = ImHelper.parseRoomInvite(item.getRawText())
                title.text = invite?.second ?: ""
                description.text = context.getString(R.string.tChatRoomInvitation)
                button?.let {
                    it.text = context.getString(R.string.tJoin)
                    // The join button reuses the cancel button's view id and is hidden on invites
                    // the user sent.
                    it.setVisible(!item.isAnyOutgoingType)
                    it.onClick { joinRoomHandler.join(item) }
                }
                bindStatus(item, isLastItem, isReadReceiptsEnabled)
            }
        }

        class Conference(
            itemView: View,
            resendHandler: ResendHandler,
            private val shareConferenceHandler: ShareConferenceHandler,
            private val isInsideCallScreen: Boolean
        ) : Invite(itemView, resendHandler) {
            fun bind(item: MessageListItemData, buddyName: String?, isLastItem: Boolean, isReadReceiptsEnabled: Boolean, collaborationController: CollaborationController) {
                // Without a buddy name, the generic conference invitation text is shown as the
                // title.
                title.text = buddyName ?: context.getString(R.string.tConferenceInvitation)
                description.text = item.getRawText()
                button?.let {
                    it.text = context.getString(R.string.tJoin)
                    // The join button is hidden while the conversation is shown inside the call
                    // screen.
                    it.setVisible(!isInsideCallScreen)
                    it.onClick { ConferenceJoinAction(item, collaborationController).invoke() }
                }
                // Returning true consumes the long press, so sharing replaces any other long-press
                // handling on the row.
                itemView.setOnLongClickListener { shareConferenceHandler.share(item); true }
                bindStatus(item, isLastItem, isReadReceiptsEnabled)
            }
        }
    }

    /** Rows the app adds to the conversation: info, date dividers, unread bar, headers. */
    sealed class LocalMessage(itemView: View) : IMViewHolder(itemView) {
        protected val text: TextView? = itemView.findViewById(R.id.im_item_text)

        /**
         * Rows the app adds cannot be selected or reacted to.
         */
        override fun isSelectable(): Boolean = false

        class InfoText(itemView: View) : LocalMessage(itemView) {
            fun setText(rawText: String) {
                text?.text = ImHelper.formatLocalMessage(context, rawText)
            }
        }

        class DateTimeDivider(itemView: View) : LocalMessage(itemView) {
            fun bind(item: MessageListItemData) {
                text?.text = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(item.time))
            }
        }

        class UnreadBar(itemView: View) : LocalMessage(itemView) {
            fun bind(item: MessageListItemData.UnreadMessagesBar) {
                // The plural form is chosen by unreadCount, and the same count fills the format
                // argument.
                text?.text = context.resources.getQuantityString(R.plurals.tUnreadMessages, item.unreadCount, item.unreadCount)
            }
        }

        class GroupChatHeader(itemView: View) : LocalMessage(itemView) {
            init {
                // The header text never changes, so it is set once when the holder is built rather
                // than on each bind.
                text?.setText(R.string.tGroupChat)
            }
        }
    }

    /** A search result: sender, time and the text with the query marked. */
    class FilteredMessage(
        itemView: View,
        private val messageSelectedHandler: MessageSelectedHandler,
        private val buddyClickHandler: BuddyClickHandler
    ) : IMViewHolder(itemView) {
        private val text: TextView = itemView.findViewById(R.id.im_item_text)
        private val name: TextView? = itemView.findViewById(R.id.im_item_participant_name)
        private val time: TextView? = itemView.findViewById(R.id.im_item_time)

        override fun isSelectable(): Boolean = false

        fun setView(item: MessageListItemData, provider: InstantMessageDataProvider, colorizer: SearchQueryColorizer, filter: String) {
            text.text = item.getRawText()
            // The colorizer runs after the text is set, because it marks the query inside the text
            // view's current content.
            colorizer.colorize(text, filter)

            // Outgoing results show the localized "me" label. Incoming ones show the raw JID, not
            // a buddy name.
            name?.text = if (item.isAnyOutgoingType) context.getString(R.string.tMe) else item.jid
            time?.text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(item.time))
            itemView.onClick { messageSelectedHandler.goTo(item) }
        }
    }

    /** A file shared over HTTP: name, state, its button and error. */
    class CpFileShareViewHolder(itemView: View) : IMViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.im_item_title)
        val description: TextView = itemView.findViewById(R.id.im_item_description)
        val button: Button = itemView.findViewById(R.id.im_item_cancel_button)
        val buttonAccept: Button? = itemView.findViewById(R.id.im_item_accept_button)
        val buttonDecline: Button? = itemView.findViewById(R.id.im_item_decline_button)
        val progressBar: ProgressBar = itemView.findViewById(R.id.im_item_progress_bar)
        val errorText: TextView = itemView.findViewById(R.id.im_item_error_text)
        private val status: TextView? = itemView.findViewById(R.id.im_item_status)

        fun bind(item: MessageListItemData.CpFileShareMessage, isLastItem: Boolean, isReadReceiptsEnabled: Boolean, roomKind: ChatRoom.Kind?) {
            val vm = item.viewModel
            title.text = item.fileName
            description.text = vm.stateText
            // The progress bar shows only when the view model reports a progress value. A null
            // progress hides the bar and leaves its earlier value.
            progressBar.setVisible(vm.progress != null)
            vm.progress?.let { progressBar.progress = it }
            button.setVisible(vm.buttonDescriptor.isVisible)
            button.text = vm.buttonDescriptor.text ?: ""
            // After its action runs, the button's visibility is set from isVisibleAfterClick
            // straight away, without waiting for the next bind.
            button.onClick {
                vm.buttonDescriptor.action(button.context)
                button.setVisible(vm.buttonDescriptor.isVisibleAfterClick)
            }
            // Accept and decline are always hidden for HTTP shares. The single button carries
            // whatever action the view model gives it.
            buttonAccept?.setVisible(false)
            buttonDecline?.setVisible(false)
            errorText.setVisible(vm.errorDescriptor.isVisible)
            errorText.text = vm.errorDescriptor.text ?: ""
            // Running the error action hides the error text at once. It comes back only if a later
            // bind reports it visible.
            errorText.onClick {
                vm.errorDescriptor.action()
                errorText.setVisible(false)
            }
            status?.let {
                it.text = statusText(context, item.status, isReadReceiptsEnabled, false)
                // The status shows only for outgoing shares, and only under the last item.
                it.setVisible(item.isOutgoingShare && isLastItem)
            }
            updateReactions(item, roomKind)
        }
    }

    /** A shared image, shown as itself with its sender. */
    class CpFileShareThumbnailViewHolder(itemView: View) : IMViewHolder(itemView) {
        val imageWithRoundedBorders: CustomImageViewWithRoundedBorders = itemView.findViewById(R.id.im_message_item_thumbnail_image)
        val senderAvatar: ImageView = itemView.findViewById(R.id.im_message_item_thumbnail_avatar)
        val senderName: TextView = itemView.findViewById(R.id.im_message_item_thumbnail_participant_name)
        private val container: LinearLayout? = itemView.findViewById(R.id.im_message_item_container)

        fun bind(
            item: MessageListItemData.CpFileShareThumbnail,
            screenCallback: ConvAdapter.IInstantMessageListAdapterCallback,
            verticalStackPosition: ConvAdapter.VerticalStackPosition,
            isInSelectMode: Boolean,
            isLastItem: Boolean,
            isReadReceiptsEnabled: Boolean,
            openFileHandler: OpenFileHandler,
            roomKind: ChatRoom.Kind?
        ) {
            container?.gravity = if (item.isOutgoing) android.view.Gravity.END else android.view.Gravity.START
            // The sender is shown only for incoming images in a room (a non-null roomKind) and
            // only on the first row of a vertical stack. Later rows from the same stack hide it.
            val showSender = !item.isOutgoing && roomKind != null && verticalStackPosition == ConvAdapter.VerticalStackPosition.First
            senderAvatar.setVisible(showSender)
            senderName.setVisible(showSender)
            senderName.text = item.jid
            item.thumbnailFile?.let { file ->
                val source: Any = when (file) {
                    is FileInfo.FilePath -> file.file
                    is FileInfo.ContentUri -> file.uri
                }
                // When there is no thumbnail, Glide's clear is used instead, so a recycled view
                // does not keep an earlier image or request.
                com.bumptech.glide.Glide.with(imageWithRoundedBorders).load(source).into(imageWithRoundedBorders)
            } ?: com.bumptech.glide.Glide.with(imageWithRoundedBorders).clear(imageWithRoundedBorders)
            imageWithRoundedBorders.onClick {
                // In select mode a tap toggles selection instead of opening the file.
                if (isInSelectMode) screenCallback.toggleSelection(item.getId()) else openFileHandler.open(item)
            }
            updateReactions(item, roomKind)
        }
    }

    companion object {
        private const val MARK_DURATION_MS = 1500L
        /**
         * This is the largest gap, in milliseconds, between consecutive messages from one sender
         * for which the earlier time is hidden.
         */
        private const val GROUPING_MS = 60_000L
        private const val DELETED_ALPHA = 0.6f

        /** The text of an outgoing message's status. */
        fun statusText(context: Context, status: Int, isReadReceiptsEnabled: Boolean, isEdited: Boolean): String {
            // Status 1 maps to the sending text and 2 to sent. Both 3 and 5 map to failed, and 4
            // to delivered. Status 6 gives read only when read receipts are enabled, and delivered
            // otherwise. Any other value gives an empty string.
            val text = when (status) {
                1 -> context.getString(R.string.tSending)
                2 -> context.getString(R.string.tMessageSent)
                3, 5 -> context.getString(R.string.tMessageFailed)
                4 -> context.getString(R.string.tMessageDelivered)
                6 -> if (isReadReceiptsEnabled) context.getString(R.string.tMessageRead) else context.getString(R.string.tMessageDelivered)
                else -> ""
            }
            // The edited wrapper is used only around non-empty text. For example, status 4 with
            // isEdited fills tEditedStatus with the delivered text. An unknown status stays empty,
            // even if edited.
            return if (isEdited && text.isNotEmpty()) context.getString(R.string.tEditedStatus, text) else text
        }
    }
}
