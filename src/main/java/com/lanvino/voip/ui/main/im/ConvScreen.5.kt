package com.lanvino.voip.ui.main.im

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.toBundle
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.permission.Permission
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.BriaError
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogCreator
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.im.ConvPresenter.Events
import com.lanvino.voip.ui.main.im.ConvPresenter.TypedEvent
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlinx.coroutines.launch

open class ConvScreen<P : ConvPresenter> :
    AbstractScreen<P, ConversationScreenBinding>(),
    ComposeDialogResult,
    IMViewHolder.ResendHandler,
    IMViewHolder.JoinRoomHandler,
    IMViewHolder.ShareConferenceHandler,
    IMViewHolder.OpenFileHandler,
    IMViewHolder.MessageSelectedHandler,
    IMViewHolder.LinkClickedHandler,
    IMViewHolder.BuddyClickHandler,
    IMViewHolder.FileTransferHandler {

    lateinit var adapter: ConvAdapter
    /**
     * Set on the first request so that onResume asks for storage permission at most once per
     * screen instance, even if the user declines.
     */
    private var alreadyAskedForWriteStoragePermission = false

    /**
     * Payload for SELECT_CONVERSATION_IN_LIST, cast directly from the event data.
     */
    class SelectConversation(val conversation: Conversation)

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        binding.run {
            branding.colorTextContrasted(convToolbarTvContactName, ESetting.ColorNavBar)
            branding.colorTextContrasted(convToolbarSubtitle, ESetting.ColorNavBar)
            branding.colorTextContrasted(convMselNumber, ESetting.ColorNavBar)

            branding.rippleOnTouchUnbounded(convParticipantsPanelCondensedParticipantsButtonShow, ESetting.ColorSelection)
            branding.rippleOnTouchUnbounded(convParticipantsPanelExpandedParticipantsHideButton, ESetting.ColorSelection)

            // recolor multiselect toolbar and buttons
            branding.colorImageViewWithContrastTintBothForNormalAndClicked(convMultiselectBack, ESetting.ColorNavBar, ESetting.ColorBrandDefault)
            branding.rippleOnTouchUnbounded(convMultiselectBack, ESetting.ColorBrandDefault)
            branding.rippleOnTouchUnbounded(convMultiselectDelete, ESetting.ColorBrandDefault)
            branding.rippleOnTouchUnbounded(convMultiselectCopy, ESetting.ColorBrandDefault)
            branding.rippleOnTouchUnbounded(convMultiselectForward, ESetting.ColorBrandDefault)
            branding.colorTextContrastedStateList(convParticipantsPanelCondensedParticipantsButtonShow, ESetting.ColorBrandTint, ESetting.ColorSelection)
            branding.colorTextContrastedStateList(convParticipantsPanelExpandedParticipantsHideButton, ESetting.ColorBrandTint, ESetting.ColorSelection)
            branding.colorBackgroundSolid(convMselToolbar, ESetting.ColorNavBar)
            branding.colorImageViewWithContrastTintBothForNormalAndClicked(convMultiselectBack, ESetting.ColorNavBar, ESetting.ColorBrandDefault)
            branding.colorImageViewWithContrastTintBothForNormalAndClicked(convMultiselectDelete, ESetting.ColorNavBar, ESetting.ColorBrandDefault)
            branding.colorImageViewWithContrastTintBothForNormalAndClicked(convMultiselectCopy, ESetting.ColorNavBar, ESetting.ColorBrandDefault)
            branding.colorImageViewWithContrastTintBothForNormalAndClicked(convMultiselectForward, ESetting.ColorNavBar, ESetting.ColorBrandDefault)
        }
    }

    override fun onNewConfig(iScreenParams: Bundle?) {
        super.onNewConfig(iScreenParams)
        // Stop the typing indicator before the screen may switch to another conversation.
        presenter.sendTypingNotification(false)
        // The participants panel and compose area reset only when the parameters point at a
        // different conversation. With null parameters nothing is reset and the conversation is
        // not re-initialised.
        if (iScreenParams != null && !presenter.isSameId(iScreenParams)) {
            setExpandedParticipantsPanelVisibility(false)
            binding.convComposeContainer.collapse()
        }
        hideKeyboard()
        if (binding.convComposeContainer.compose.isEnabled)
            // Kept before initConversation below so the unfinished draft is handed to the
            // presenter before it loads the new parameters; a disabled compose field stores
            // nothing.
            presenter.setLastUnsentMessage(binding.convComposeContainer.compose.text)
        iScreenParams?.let { presenter.initConversation(it) }

    }

    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        // The compose container gets the back press first; only if it does not consume it does
        // normal back navigation run.
        return if (binding.convComposeContainer.onBackPressed()) {
            true
        } else super.onBackPressed(willGoToParent)
    }

    override fun onPresenterEvent(presenterEvent: PresenterEvent) {
        Log.d("OnPresenterEvent ${presenterEvent.type}")
        val type = presenterEvent.getType<IPresenterEventTypeEnum>()
        when (type) {
            is Events -> when (type) {
                Events.GO_UP -> {
                    presenter.sendTypingNotification(false)
                    if (isVisible && !isInsideCallScreen()) {
                        // Only a visible screen outside a call screen navigates up. The move is
                        // posted with a 500 ms delay rather than run at once.
                        post({ coordinator.flow().goUp() }, 500)
                    }
                }
                Events.SELECT_CONVERSATION_IN_LIST -> {
                    selectConversationInList(presenterEvent.data as SelectConversation)
                }
                Events.CONVERSATION_UPDATED -> {
                    updateScreen()
                }
                Events.SET_INPUT_TEXT -> {
                    setInputText(presenterEvent.data as Editable)
                }
                Events.TITLE_UPDATED -> {
                    // A string payload replaces the title; a null payload falls back to the
                    // presenter's title.
                    binding.convToolbarTvContactName.text = if (presenterEvent.data != null) presenterEvent.data as String else presenter.title
                    checkShouldWeInvalidateMenu()
                }
                Events.INVALIDATE_MENU -> invalidateMenu()

                Events.GO_TO_CONTACT_EDIT_SCREEN -> {
                    if (presenterEvent.data != null) {
                        val iScreenParams = presenterEvent.data as Bundle
                        // On tablets the contact editor opens as a dialog with the same parameters
                        // instead of a flow navigation.
                        if (isInTabletMode) showDialog(851969, iScreenParams) else coordinator.flow(iScreenParams).goTo(
                            EMainScreenList.CONTACT_EDIT)
                    }
                }
                Events.GO_TO_ADD_XMPP_BUDDY_SCREEN -> {
                    if (presenterEvent.data != null)
                        coordinator.flow(presenterEvent.data as Bundle).goTo(
                            EMainScreenList.XMPP_BUDDY_ADD)
                }
                // The payload must be a BriaError; its description is shown as a long toast.
                Events.ON_IM_ERROR -> toastLong((presenterEvent.data as BriaError).description)
                Events.SHOW_XMPP_NUMBER_CHOOSER -> {
                    val buddy = presenterEvent.data as XmppBuddy
                    val params = Bundle()
                    // The chooser receives the buddy key as a nested bundle under IN_BUDDY_KEY.
                    params.putBundle("IN_BUDDY_KEY", buddy.key.toBundle())
                    showScreenForResult(EMainScreenList.CHOOSE_NUMBER_OF_BUDDY, params)
                }
                Events.SHOW_TOAST -> {

                    // The payload may be a string resource id or plain text. Any other type shows
                    // no toast.
                    if (presenterEvent.data is Int) {
                        toastShort(presenterEvent.data as Int)
                    }
                    if (presenterEvent.data is String) {
                        toastShort(presenterEvent.data as String)
                    }
                }
                Events.FORWARD_MESSAGES -> {
                    if (presenterEvent.data != null) coordinator.flow().withBundle(
                        presenterEvent.data as Bundle).goTo(EMainScreenList.CONVERSATION)
                    // The selection is cleared even when there is no bundle to forward.
                    adapter.clearSelection()
                }
                Events.START_CONVERSATION -> if (presenterEvent.data != null) coordinator.flow().withBundle(
                    presenterEvent.data as Bundle).goTo(EMainScreenList.CONVERSATION)
                Events.CHAT_STATE_CHANGED -> {
                    // Recalculate whether sending is allowed first, so the action bar, compose
                    // actions and menu refreshed below reflect the new state.
                    presenter.recalculateCanSendMessage()
                    if (presenter.isChatRoom || presenter.isGroupChat) {
                        setupActionBar()
                    }
                    binding.convComposeContainer.invalidateActions()
                    invalidateMenu()
                }
                Events.UPDATE_ACTION_BAR -> {
                    setupActionBar()
                }
                Events.CLEAR_SELECTION -> {
                    adapter.clearSelection()
                }
                Events.SEND_TO_CLIPBOARD -> {
                    // Text reaches the clipboard only when device management allows copying. The
                    // selection below is cleared either way.
                    if (presenter.mdmAllowsCopying) {
                        val result: InstantMessageDataProvider.GetSelectedMessagesAsStringResult =
                            presenterEvent.data as InstantMessageDataProvider.GetSelectedMessagesAsStringResult
                        sendTextToClipboard(result.text)
                        if (result.someWereSkipped)
                            toastShort(R.string.tSomeOfTheMessagesWereNotCopied)
                        else
                            toastShort(R.string.tMessagesCopiedToClipboard)
                    }
                    adapter.clearSelection()
                }
                Events.SEND_SINGLE_MESSAGE_TO_CLIPBOARD -> {
                    sendTextToClipboard(presenterEvent.data as String)
                }
                Events.CLOSE_SEARCH_VIEW -> {
                    binding.convSearchView.close()
                }
                Events.SHOW_MAX_CALLS_REACHED_TOAST -> {
                    toastShort(R.string.msgTooManyCalls)
                }
                Events.SELECT_ROOM_IN_ROOMS_LIST -> {
                    // Room selection runs as a suspend call, so it is launched in the screen scope
                    // rather than on the event path.
                    scope.launch {
                        handleRoomSelection(presenterEvent, this@ConvScreen)
                    }
                }

                Events.CANCEL_EDIT -> {
                    editAcceptCancel(cancelEdit = true)
                }

                else -> {
                }
            }
            is TypedEvent.GoToChatRoom -> {
                goToChatRoom(type.chatRoom)
            }
        }
    }

    /**
     * Opens the room through a MainActivity intent carrying the room id, not through the
     * coordinator flow.
     */
    private fun goToChatRoom(chatRoom: ChatRoom) {
        val intent = Intent(activity, MainActivity::class.java)
        intent.action = "ACTION_SHOW_CHAT_ROOM"
        intent.putExtra("SHOW_CHAT_ROOM_EXTRA_ID", chatRoom.id)
        activity.startActivity(intent)

    }

    override fun onResume() {
        super.onResume()
        hideKeyboard()
        presenter.validateConversation()
        ComposeDialogCreator.attachCoordinatorToCompose(coordinator, this, EMainScreenList.CONVERSATION)
        updateScreen(true)
        adapter.parseHyperlinks(presenter.shouldParseHyperlinks())
        adapter.reloadConversationMessages()

        // Storage permission is requested only when Snap and Send is enabled, downloads still need
        // write access, and this instance has not asked before.
        if (settings.getBool(ESetting.FeatureSnapAndSend) &&
            fileDownloads.needsWriteExternalStoragePermission &&
            !alreadyAskedForWriteStoragePermission) {
            alreadyAskedForWriteStoragePermission = true
            requestPermission(Permission.WriteExternalStorage.code,
                1004,
                getString(R.string.tPermissionExternalStorageDownload))
        }
    }
}
