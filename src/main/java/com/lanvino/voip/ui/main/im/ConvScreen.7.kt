package com.lanvino.voip.ui.main.im

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.mdm.MdmUtils
import com.lanvino.common.rx.Optional
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsAdapter
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsTokenizer
import com.lanvino.voip.ui.main.misc.EMainScreenList

open class ConvScreen
<Presenter : ConvPresenter> : AbstractScreen<Presenter, ConversationScreenBinding>(), IMViewHolder.ResendHandler,
    IMViewHolder.JoinRoomHandler, IMViewHolder.ShareConferenceHandler, IMViewHolder.OpenFileHandler,
    IMViewHolder.MessageSelectedHandler, IMViewHolder.LinkClickedHandler, IMViewHolder.BuddyClickHandler
    , IMViewHolder.FileTransferHandler, ComposeDialogResult
{
    internal lateinit var adapter: ConvAdapter
    private lateinit var chatRoomMentionsAdapter: ChatRoomMentionsAdapter
    private fun openChatRoomSettings() {
        if (presenter.isActiveRoom) {
            val data = Bundle(2)
            data.putLong("CHAT_ROOM", presenter.chatRoom?.id!!)
            coordinator.flow(data).goTo(EMainScreenList.CHAT_ROOM_DETAILS_SCREEN)
        } else {
            toastLong(getString(R.string.tChatRoomServiceNotReady))
        }
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        if (whichScreen === EMainScreenList.EMOJI_SCREEN) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.EMOJI_SCREEN)
                .style(12)
                .showTitle(false)
                .bundle(data)
                .build()
        }
        if (whichScreen === EMainScreenList.CHOOSE_NUMBER_OF_BUDDY) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.CHOOSE_NUMBER_OF_BUDDY)
                .style(0)
                .showTitle(false)
                .bundle(data)
                .build()
        }
        if (whichScreen === EMainScreenList.BUDDY_PICKER ||
            whichScreen === EMainScreenList.SMS_PICKER ||
            whichScreen === EMainScreenList.CONTACT_PICKER
        ) {
            // On tablets the picker dialog takes its background from the presenter's toolbar
            // color.
            if (isInTabletMode) {
                val color = Coloring.decodeColor(presenter.toolbarColor)
                return ScreenHolderDialog.builder(activity)
                    .screen(whichScreen)
                    .style(10)
                    .backgroundColor(color)
                    .bundle(data)
                    .build()
            }
            return ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(4)
                .bundle(data)
                .build()
        }
        if (whichScreen === EMainScreenList.GALLERY) {
            return ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(4)
                .bundle(data)
                .build()
        }
        if (whichScreen === EMainScreenList.FILE_PICKER) {
            return ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(4)
                .bundle(data)
                .build()
        }
        return super.createDialogForResult(whichScreen, data)
    }

    // The typing notification is turned off before unsubscribing from the presenter. The draft is
    // saved before edit mode and the selected message are reset.
    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.sendTypingNotification(false)
        presenter.unsubscribe(this)
        saveComposedText()
        presenter.setEditMode(false)
        presenter.setEditMsgId(-1)
        presenter.setMsgSelectedToEdit(null)
        // The watcher is detached so the view doesn't report text changes while the screen is
        // stopped.
        binding.convComposeContainer.setTextWatcher(null)
        if (finishing) {
            binding.convSearchView.close()
            binding.convSearchView.setEventHandler(null)
        }
        // The compose box and typing indicator save their view state under fixed keys.
        save("com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView.STATE",
            binding.convComposeContainer.saveInstanceState())
        save("com.lanvino.voip.ui.main.im.compoundviews.TypingIndicator.STATE",
            binding.convLlTypingContainer.saveInstanceState())
    }

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
        presenter.sendTypingNotification(false)
        hideKeyboard()
    }

    // A disabled compose box leaves the stored draft untouched rather than overwriting it.
    private fun saveComposedText() {
        if (binding.convComposeContainer.compose.isEnabled) {
            val message = binding.convComposeContainer.compose.text
            presenter.lastUnsentMessage = message
        }
    }

    private fun setupActionBar() {
        binding.convToolbarTvContactName.text = presenter.title
        val presenceIcon = presenter.getPresenceIcon()
        if (presenceIcon != null) {
            binding.convToolbarPresenceOrConversationTypeIcon.setImageResource(presenceIcon)
            binding.convToolbarPresenceOrConversationTypeIcon.setVisible(true)
        } else {
            binding.convToolbarPresenceOrConversationTypeIcon.setVisible(false)
        }
        val subtitle = presenter.subtitleText
        binding.convToolbarSubtitle.text = subtitle
        binding.convToolbarSubtitle.setVisible(!subtitle.isBlank())
    }

    private fun updateScreen(forceToolbarUpdate: Boolean = false) {
        val title = presenter.title
        binding.convToolbarTvContactName.text = title
        adapter.setAccountId(presenter.getAccountUserAtDomain())
        adapter.setAccount(presenter.account)
        setupActionBar()
        presenter.recalculateCanSendMessage()
        // Mention suggestions are offered only in chat rooms and group chats. A threshold of 1
        // shows them after one typed character. Other conversations have the adapter removed.
        if (presenter.isChatRoom || presenter.isGroupChat) {
            val chatRoom = Optional.fromNullable(presenter.chatRoom)
            chatRoomMentionsAdapter.setChatRoom(chatRoom, presenter.isChatRoom)
            binding.convComposeContainer.compose.setAdapter(chatRoomMentionsAdapter)
            binding.convComposeContainer.compose.setThreshold(1)
            binding.convComposeContainer.compose.setTokenizer(ChatRoomMentionsTokenizer())
        } else {
            binding.convComposeContainer.compose.setAdapter(null)
        }
        checkShouldWeInvalidateMenu(forceToolbarUpdate)
        updateSwipeRefresh()
        if (presenter.remoteSyncEnabled()) {
            fetchSyncedMsgsStart()
        }
        // The copy-paste block is reapplied on every update when the MDM policy restricts it.
        if (MdmUtils.isCopyPasteRestricted(activity)) {
            MdmUtils.blockCopyPasteOnEditText(binding.convComposeContainer.compose)
        }
        binding.convComposeContainer.invalidateActions()
        // Search is closed whenever there is no chat room.
        if (presenter.chatRoom == null) {
            binding.convSearchView.close()
        }
    }

    private fun checkShouldWeInvalidateMenu(forceUpdate: Boolean = false) {
        // Without a toolbar the current menu can't be inspected, so it is always rebuilt.
        if (toolbar == null) {
            invalidateMenu()
            return
        }
        // Menu rebuilding is skipped only when the title and subtitle are unchanged, no force is
        // requested and every item's presence in the menu already matches what the presenter
        // allows; any single mismatch falls through to invalidateMenu().
        if (!forceUpdate && binding.convToolbarTvContactName.text == presenter.title && binding.convToolbarSubtitle.text == presenter.subtitleText) {
            val addMoreParticipantsMenuItemHidden = !presenter.canAddMoreParticipants() || isInsideCallScreen()
            if (!isMenuItemInValidState(addMoreParticipantsMenuItemHidden, toolbar!!.menu.findItem(R.id.mi_chat_add_more) != null)) {
                invalidateMenu()
                return
            }
            val startCallMenuItemHidden = !presenter.canCall() || isInsideCallScreen()
            if (!isMenuItemInValidState(startCallMenuItemHidden, toolbar!!.menu.findItem(R.id.mi_chat_call) != null)) {
                invalidateMenu()
                return
            }
            val startConferenceMenuItemHidden = !presenter.startConferenceMenuItemVisible || isInsideCallScreen()
            if (!isMenuItemInValidState(startConferenceMenuItemHidden, toolbar!!.menu.findItem(R.id.mi_chat_start_conf) != null)) {
                invalidateMenu()
                return
            }
            val inviteToCurrentConferenceMenuItemHidden = !presenter.inviteToCurrentConferenceMenuItemVisible || isInsideCallScreen()
            if (!isMenuItemInValidState(inviteToCurrentConferenceMenuItemHidden,
                    toolbar!!.menu.findItem(R.id.mi_invite_to_conf) != null)
            ) {
                invalidateMenu()
                return
            }
            val deleteChatRoomMenuItemHidden = !presenter.isDeleteChatRoomMenuItemVisible || isInsideCallScreen()
            if (!isMenuItemInValidState(deleteChatRoomMenuItemHidden,
                    toolbar!!.menu.findItem(R.id.mi_chat_delete_room) != null)
            ) {
                invalidateMenu()
                return
            }
            val leaveChatRoomMenuItemHidden = !presenter.isLeaveRoomMenuItemVisible || isInsideCallScreen()
            if (!isMenuItemInValidState(leaveChatRoomMenuItemHidden,
                    toolbar!!.menu.findItem(R.id.mi_chat_leave_room) != null)
            ) {
                invalidateMenu()
                return
            }
            val addBuddyMenuItemHidden = !presenter.canSaveBuddy()
            if (!isMenuItemInValidState(addBuddyMenuItemHidden, toolbar!!.menu.findItem(R.id.mi_chat_add_buddy) != null)) {
                invalidateMenu()
                return
            }
            val addContactMenuItemHidden = !presenter.canSaveContact()
            if (!isMenuItemInValidState(addContactMenuItemHidden,
                    toolbar!!.menu.findItem(R.id.mi_chat_add_contact) != null)
            ) {
                invalidateMenu()
                return
            }
            val viewContactMenuItemHidden = !presenter.canViewContact()
            if (!isMenuItemInValidState(viewContactMenuItemHidden,
                    toolbar!!.menu.findItem(R.id.mi_chat_view_contact) != null)
            ) {
                invalidateMenu()
                return
            }
            val viewBuddyMenuItemHidden = !presenter.canViewBuddy()
            if (!isMenuItemInValidState(viewBuddyMenuItemHidden,
                    toolbar!!.menu.findItem(R.id.mi_chat_view_buddy) != null)
            ) {
                invalidateMenu()
                return
            }
            val addToExistingContactMenuItemHidden = !presenter.canAddToExisting()
            // Unlike the checks above, this last one returns early when the state is valid, so a
            // mismatch here reaches the invalidateMenu() call below.
            if (isMenuItemInValidState(addToExistingContactMenuItemHidden,
                    toolbar!!.menu.findItem(R.id.mi_chat_add_to_existing) != null)
            ) {
                return
            }
        }
        invalidateMenu()
    }

    // A hidden item is valid when it is absent from the menu, a shown item when it is present.
    private fun isMenuItemInValidState(
        menuItemHidden: Boolean,
        menuItemContains: Boolean,
    ): Boolean {
        return when (menuItemHidden) {
            true -> !menuItemContains
            false -> menuItemContains
        }
    }

    // setText runs only when the draft differs from the shown text, so an unchanged box keeps its
    // cursor position. A null or empty draft shows an empty box.
    private fun updateLastUnsentMessage() {
        val unsentMessage = presenter.lastUnsentMessage
        if (unsentMessage != binding.convComposeContainer.compose.text) {
            if (!TextUtils.isEmpty(unsentMessage)) {
                binding.convComposeContainer.compose.setText(unsentMessage)
            } else {
                binding.convComposeContainer.compose.setText("")
            }
        }
    }

    private fun selectConversationInList(data: SelectConversation) {
        // The conversation list sits beside this screen only in tablet mode and outside the call
        // screen, so the selection is forwarded only then.
        if (isInTabletMode && !isInsideCallScreen()) {
            sendMessageObject(data, EMainScreenList.CONVERSATION_LIST)
        }
    }

    private fun animateTyping(show: Boolean) {
        if (show) {
            // The typing indicator needs extra padding when a chat room is shown.
            val isExtraPaddingNeeded = presenter.chatRoom != null
            binding.convLlTypingContainer.start(isExtraPaddingNeeded)
        } else {
            binding.convLlTypingContainer.stop()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.compose_message_send_doc -> {
                showScreenForResult(EMainScreenList.FILE_PICKER)
            }

            R.id.compose_message_send_image -> {
                // On Android 13 and later the system photo picker is used, capped at 10 images.
                // Older versions fall back to the in-app gallery screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val pickImagesIntent = Intent(MediaStore.ACTION_PICK_IMAGES)
                    pickImagesIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10)
                    activity.startForResultImagePickerOnConversationScreen(pickImagesIntent)
                } else {
                    showScreenForResult(EMainScreenList.GALLERY)
                }
            }
        }
        // super.onClick runs for every view id, including the two handled above.
        super.onClick(v)
    }

    internal fun sendMessage() {
        var messageSent = false
        if (presenter.canSendMessage) {
            val text = binding.convComposeContainer.compose.text
            val modifiedText = prepareTextForTransferReplaceMentionSpansWithWireText(text)
            // Submitting an edit whose text equals the original message leaves edit mode without
            // sending anything, but still counts as sent so the compose box is cleared.
            if (presenter.msgSelectedToEdit.toString() == modifiedText.trim()) {
                presenter.setEditMode(false)
                presenter.setEditMsgId(-1)
                messageSent = true
            } else {
                messageSent = presenter.sendMessage(modifiedText.toString())
            }
            // The draft is cleared only after a successful send, so a failed send keeps the text
            // in the box and in lastUnsentMessage.
            if (messageSent) {
                presenter.msgSelectedToEdit = ""
                binding.convComposeContainer.compose.setText("")
                presenter.lastUnsentMessage = null
            }
        }
    }

    // Message object sent to the conversation list to select this conversation there.
    class SelectConversation(val conversation: Conversation)
}
