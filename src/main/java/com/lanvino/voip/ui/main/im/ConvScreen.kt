/*
 * Runs the instant-message conversation screen. It shows the message list through ConvAdapter,
 * plus a compose area, a toolbar menu, a multi-select toolbar, a search view and a participants
 * panel. User actions go to ConvPresenter, and the screen reacts to the presenter's events, Rx
 * streams and flows. onCreate builds the adapter, layout manager, listeners and compose actions
 * once. onStart subscribes to the presenter's streams in mStartStopDisposables and startStopScope
 * and restores the compose state, and onStop unsubscribes and saves the composed text and view
 * state. A long press builds a context-menu bundle for the emoji screen, and its answer returns
 * through onNewMessage; that answer, and most single-message actions (edit, forward, delete,
 * retract, details, resend), act on lastLongClickedItemId. Companion helpers mark mentions in the
 * compose text with MentionInfo spans, and sendMessage swaps those spans for their wire text
 * before sending.
 */
package com.lanvino.voip.ui.main.im

import android.content.ContentResolver
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.uiframework.keyboard.SoftKeyboard
import com.lanvino.common.controller.im.chatroom.MentionsSpanner
import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.call.helpers.ECallScreenList
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsAdapter
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.articles.ArticleExtractor
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.ScrollLinearLayoutManager
import com.lanvino.common.uireusable.CustomSearchView
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.AcceptEditAction
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.AddFileAction
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.CancelEditAction
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.QuickResponseAction
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.SnapAndSendAction
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.isTransfer
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.isVisible
import com.lanvino.voip.ui.main.misc.EMainScreenList
import java.io.Serializable
import com.lanvino.common.controller.im.filetransfer.FileInfo
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.setVisible
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import android.content.Intent
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.toBundle
import com.lanvino.common.permission.Permission
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.util.BriaError
import com.lanvino.voip.composeui.composedialog.ComposeDialogCreator
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.im.ConvPresenter.Events
import com.lanvino.voip.ui.main.im.ConvPresenter.TypedEvent
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import android.view.Menu
import com.lanvino.common.modules.DevFlags
import com.lanvino.common.util.AndroidUtils
import com.google.gson.Gson
import android.provider.MediaStore
import com.lanvino.common.mdm.MdmUtils
import com.lanvino.common.rx.Optional
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsTokenizer
import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.im.storiodb.entities.isIncomingFile
import com.lanvino.common.controller.im.storiodb.entities.isOutgoingFT
import com.lanvino.common.storage.ExternalStorage
import com.lanvino.voip.ui.main.im.EmojiRootScreen.Companion.CONTEXT_MENU_ITEM_KEY
import com.lanvino.voip.ui.main.im.EmojiRootScreen.Companion.EMOJI_ITEM_KEY
import com.lanvino.voip.ui.main.im.EmojiRootScreen.ContextMenuIm
import com.lanvino.voip.ui.main.im.filetransfer.FilePickerScreen
import com.lanvino.voip.ui.main.im.filetransfer.GalleryScreen
import com.lanvino.voip.ui.shared.pickers.BuddyPickerScreen
import com.lanvino.voip.ui.shared.pickers.ContactPickerScreen
import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.lanvino.common.controller.im.storiodb.entities.isImage
import com.lanvino.voip.composeui.ComposeResult
import com.lanvino.voip.composeui.ResultFromComposeType
import com.lanvino.voip.composeui.composedialog.ComposeDialogSize
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import kotlin.random.Random
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.text.Spannable
import com.lanvino.common.controller.im.chatroom.MentionsFinder
import com.lanvino.common.controller.im.chatroom.WellKnowMention
import com.lanvino.common.storage.MediaStoreStorage
import com.lanvino.common.util.SipAddressUtils


/**
 * Generic over the presenter type so a subclass can bind a ConvPresenter subtype;
 * getPresenterClass casts ConvPresenter's class to that type. The screen is passed to ConvAdapter
 * eight times, once for each IMViewHolder handler interface listed here, so clicks inside message
 * bubbles come straight back to the overrides at the end of the class. ComposeDialogResult lets
 * compose dialogs deliver their result bundle to composeDialogResult.
 */
open class ConvScreen<Presenter : ConvPresenter>
    : AbstractScreen<Presenter, ConversationScreenBinding>(),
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
     * Created in onCreate. Every listener, the adapter callback and the lifecycle methods use it,
     * so touching it before onCreate throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: ConvAdapter
    // Tells the compose area when the soft keyboard opens or closes while the screen is started.
    private val keyboard by lazy { SoftKeyboard(this) }
    /**
     * Assigned in onCreate and shared by the scroll listener (visible positions), listUpdated
     * (scrollToPositionWithOffset) and onSaveState (onSaveInstanceState).
     */
    private lateinit var layoutManager: LinearLayoutManager
    // -1 means no message; getMessageWithId then finds nothing, and the single-message forward
    private var lastLongClickedItemId: Long = -1
    // Ignores repeated taps on toolbar menu items for a short time.
    private var menuItemClickEnabled = true
    /**
     * Id of the message picked from search results by goTo; -1 means none. The adapter reads it
     * through the callback's isMessageSelected and getMessageSelectedId, and listUpdated resets it
     * to -1 as soon as the adapter reports a position to scroll to.
     */
    private var selectedMessageId: Long = -1
    /**
     * One-shot restore data built by onRestoreState (list layout state plus the conversation id it
     * belongs to). The next listUpdated with a blank filter applies it and then sets it back to
     * null.
     */
    private var lastListState: Bundle? = null
    /**
     * Makes onResume ask for the write-storage permission at most once for this screen instance,
     * even when the user refuses and the screen resumes again.
     */
    private var alreadyAskedForWriteStoragePermission: Boolean = false
    /**
     * Built in onCreate with the link colour. updateScreen attaches it to the compose field as the
     * autocomplete adapter only for chat rooms and group chats, and onDestroy closes it.
     */
    private lateinit var chatRoomMentionsAdapter: ChatRoomMentionsAdapter
    /**
     * Latest list collected from presenter.mentionSpans in onCreate. afterTextChanged walks it to
     * strip the mentions that beforeTextChanged reported through presenter.addMention.
     */
    internal var mMentionSpans: List<MentionsSpanner.MentionInfo> = emptyList()
    /**
     * Built in onCreate for the layout manager's orientation. listUpdated adds it only while the
     * search filter is non-blank and removes it when the filter is empty; goTo also removes it.
     */
    private lateinit var dividerItemDecoration: DividerItemDecoration

    /**
     * Carried as event data for SELECT_CONVERSATION_IN_LIST and built by handleRoomSelection.
     * selectConversationInList forwards it to the conversation list screen; a null conversation is
     * allowed.
     */
    class SelectConversation(val conversation: Conversation?)
    /**
     * Kept empty because the conversation name is written into convToolbarTvContactName by
     * setupActionBar, updateScreen, the TITLE_UPDATED event and the periodic title refresh.
     */
    override fun getTitle() = ""

    /**
     * Maps the CONTEXT_* ids to actions on the last long-pressed message. The same actions are
     * reached from the emoji screen's result in onNewMessage, and both paths read
     * lastLongClickedItemId.
     */
    private val menuListener: MenuItem.OnMenuItemClickListener = MenuItem.OnMenuItemClickListener { menuItem ->
        when (menuItem.itemId) {
            // DIALOG_DELETE_IM holds the same value that createDialog matches for the
            // delete-for-me confirmation.
            CONTEXT_DELETE -> showDialog(DIALOG_DELETE_IM)
            CONTEXT_SELECT -> selectMessage()

            CONTEXT_FORWARD -> openForwardMessageToDialog()
            CONTEXT_COPY_TEXT -> {
                // Hands the presenter the message id, not the list position, so the copy still
                // targets the right item if the list shifted after the long press.
                presenter.copySelectedMessages(lastLongClickedItemId)
            }

            CONTEXT_VIEW_DETAILS -> showDialog(DIALOG_VIEW_DETAILS)
            CONTEXT_RESEND ->
                presenter.resendMessage(presenter.dataProvider.getMessageWithId(lastLongClickedItemId))

            CONTEXT_RESEND_ALL -> presenter.resendAllMessages()
            CONTEXT_EDIT -> {
                // Both fields are read before setText below. Later, sendMessage compares the
                // compose text with msgSelectedToEdit to decide whether anything changed.
                presenter.msgSelectedToEdit =
                    presenter.dataProvider.getMessageWithId(lastLongClickedItemId)?.rawText
                presenter.msgItem =
                    presenter.dataProvider.getMessageWithId(lastLongClickedItemId)
                binding.convComposeContainer.compose.setText(presenter.msgSelectedToEdit)
                // Puts the cursor after the inserted text; a null raw text gives position 0.
                binding.convComposeContainer.compose.setSelection(presenter.msgSelectedToEdit?.length ?: 0)
                // Edit mode is set after setText, so the branding TextWatcher from onCreate ran
                // while the old mode was still in place. The explicit brand call below applies the
                // edit-mode look afterwards.
                presenter.editMode = true
                presenter.editMsgId = lastLongClickedItemId
                binding.convComposeContainer.brand(branding, true)
                // Makes the compose actions read their visibility suppliers again, so
                // AcceptEditAction and CancelEditAction show up for the edit.
                binding.convComposeContainer.invalidateActions()
            }

            CONTEXT_RETRACT -> showDialog(DIALOG_RETRACT_IM)
        }
        // Returns true for every id, including ones no branch handles, so the menu treats each
        // click as consumed.
        return@OnMenuItemClickListener true
    }

    /**
     * Kept in a field so fetchSyncedMsgsEnd can cancel exactly the instance that
     * fetchSyncedMsgsStart posted with a 5000 ms delay.
     */
    private val mRunnableImSyncLoadComplete = Runnable { fetchSyncedMsgsEnd() }

    /**
     * Set on the compose container in onStart and cleared in onStop, so mention handling and
     * typing notifications run only while the screen is started.
     */
    private val mMessageTextWatcher = object : TextWatcher {

        // True while assignSpansIfMentionWithDisplayName runs. A nested afterTextChanged raised
        // during that call skips it instead of entering it again.
        private var inAssignSpansIfMentionWithDisplayName = false

        // Before characters are removed (before > 0), it collects the MentionInfo spans that
        // overlap the range and reports them to the presenter, so afterTextChanged can delete the
        // whole mention. The end is widened by one, which also catches a span that begins right
        // after the removed range. Example: deleting one character at index 6 of "hi @bob x" gives
        // start 6 and end 8; a span over 3..7 meets 3 < 8 and 7 > 6, so it is reported.
        override fun beforeTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
            if (before > 0) {
                val end = start + before + 1
                val editableText = binding.convComposeContainer.compose.editableText
                editableText
                    .getSpans(start, end, MentionsSpanner.MentionInfo::class.java)
                    .forEach { mentionInfo ->
                        val spanStart = editableText.getSpanStart(mentionInfo)
                        val spanEnd = editableText.getSpanEnd(mentionInfo)
                        if (spanStart < end && spanEnd > start) {
                            presenter.addMention(mentionInfo)
                        }
                    }
            }
        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            // We need to do this in afterTextChanged() as we can modify the text.
        }

        // The steps run in a fixed order: typing notification, removal of mentions reported as
        // broken, colouring of new mentions, and finally stripping spans whose length no longer
        // matches.
        override fun afterTextChanged(text: Editable) {
            // Report whether the compose field holds any text, for the typing notification.
            presenter.sendTypingNotification(!TextUtils.isEmpty(text))

            // Each reported span is detached, the text it still covers is deleted, and an '@' goes
            // back at its start so the user can pick a mention again. Example: backspacing the
            // last letter of "hi @bob" leaves the span over "@bo" (3..6); that text is deleted and
            // "@" inserted, giving "hi @". A span already detached reports -1 for both ends, so
            // nothing is deleted or inserted.
            if (presenter.mentionsSpanSize() > 0) {
                // Delete mentions as soon as they are deemed invalid.
                mMentionSpans.forEach { m ->
                    val spanStart = text.getSpanStart(m)
                    val spanEnd = text.getSpanEnd(m)
                    text.removeSpan(m)
                    if (spanStart != spanEnd) {
                        text.delete(spanStart, spanEnd)
                    }
                    // Put the '@' back, except on Samsung devices.
                    if (spanStart >= 0 && !Utils.System.isSamsung()) {
                        text.replace(spanStart, spanStart, "@")
                    }
                }
                // Cleared after the loop so the next edit starts with an empty list of mentions to
                // remove.
                presenter.clearMentions()
            }

            // safety check to avoid recursive trigger
            if (!inAssignSpansIfMentionWithDisplayName) {
                inAssignSpansIfMentionWithDisplayName = true
                try {
                    // The references to isChatRoom and getBuddyByDisplayName select the @JvmName
                    // overload in the companion; link_color is the same colour given to the
                    // mentions adapter.
                    assignSpansIfMentionWithDisplayName(
                        text,
                        presenter::isChatRoom,
                        presenter::getBuddyByDisplayName,

                        activity.resources.getColor(R.color.link_color, null)
                    )
                } finally {
                    inAssignSpansIfMentionWithDisplayName = false
                }
            }
            // Runs last, so a span that this edit shortened or lengthened loses its MentionInfo
            // and the spans linked to it.
            stripInvalidSpans(text)
        }
    }

    /**
     * Hook the adapter calls after its data changes, and when it needs the search selection or
     * wants a row toggled by id.
     */
    private val callback = object : ConvAdapter.IInstantMessageListAdapterCallback {
        // A null desiredPosition is a plain refresh: the no-results view and the divider follow
        // the filter. A position means a jump, which ends the search selection. Either way the
        // list is redrawn and the refresh spinner stops. Then either saved layout state is applied
        // once, or the list scrolls to the position.
        override fun listUpdated(desiredPosition: Int?) {
            if (desiredPosition == null) {
                updateRecyclerViewVisibility()
                // Checking itemDecorationCount stops the divider from being added twice. A filter
                // of only spaces is neither non-blank nor empty, so the divider is left as it was.
                if (adapter.filter.isNotBlank() && binding.convRecyclerView.itemDecorationCount == 0) {
                    binding.convRecyclerView.addItemDecoration(dividerItemDecoration)
                } else if (adapter.filter.isEmpty()) {
                    binding.convRecyclerView.removeItemDecoration(dividerItemDecoration)
                }
            } else {
                if(selectedMessageId != -1L){
                    selectedMessageId = -1L
                }
            }
            adapter.notifyDataSetChanged()
            binding.convSwipeRefresh.isRefreshing = false
            // Saved state is applied only with a blank filter, so a restore never fights a search
            // result.
            lastListState?.let {
                if (adapter.filter.isBlank()) {
                    Log.d("Loading previous screen state")
                    // From API 33 the typed getParcelable is used; older releases use the untyped
                    // form.
                    val listState = if (Build.VERSION.SDK_INT >= 33) {
                        it.getParcelable(KEY_LAYOUT_STATE_LIST, Parcelable::class.java)
                    } else {
                        it.getParcelable(KEY_LAYOUT_STATE_LIST)
                    }
                    // The default of -1 marks a bundle with no id. The saved scroll state is
                    // applied only when it belongs to the conversation the presenter now holds.
                    val lastId = it.getLong(KEY_LAYOUT_STATE_SAVED_CONVERSATION_ID, -1)
                    val conversationId = presenter.id
                    lastId.let { id ->
                        if (id == conversationId) {
                            Log.d("Confirmed same Id: $id")
                            binding.convRecyclerView.layoutManager?.onRestoreInstanceState(listState)
                            Log.d("scroll to last visible item: ${presenter.lastVisibleItemPosition}")
                            // After the layout state is applied, the list scrolls to the position
                            // the scroll listener last stored in
                            // presenter.lastVisibleItemPosition.
                            binding.convRecyclerView.scrollToPosition(presenter.lastVisibleItemPosition)
                        }
                    }
                    // Cleared whether or not the ids matched, so a saved state is applied at most
                    // once. The return skips the desiredPosition scroll below.
                    lastListState = null
                    return
                }
            }
            Log.d("scroll to: $desiredPosition")
            desiredPosition?.let {
                // An offset of 0 puts the target item's top edge at the top of the list.
                layoutManager.scrollToPositionWithOffset(it, 0)
            }
        }

        override fun setMoreMessagesVisibility(visible: Boolean) {
            binding.convMoreMessagesContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // The -1L sentinel written by listUpdated and set at declaration means no search hit is
        // selected.
        override fun isMessageSelected(): Boolean = (selectedMessageId != -1L)

        override fun getMessageSelectedId(): Long = selectedMessageId

        override fun toggleSelection(id: Long) {
            // Both toggles turn the message id into an adapter position first, because the adapter
            // works by index.
            adapter.toggleSelectionByIndex(adapter.getMessagePositionById(id))
        }

        override fun toggleOutgoingStatusView(id: Long) {
            adapter.toggleOutgoingStatusView(adapter.getMessagePositionById(id))
        }
    }

    /**
     * AbstractScreen calls this to inflate the view binding that every binding.* access uses.
     */
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        ConversationScreenBinding.inflate(inflater)

    /**
     * These getters read BriaGraph on each access rather than caching the objects in the screen.
     */
    private val permissionChecker: PermissionChecker get() = BriaGraph.permissionChecker
    private val settings: Settings get() = BriaGraph.settings
    private val fileDownloads: FileDownloads get() = BriaGraph.fileDownloads
    private val fileUpload: FileUpload get() = BriaGraph.fileUpload
    private val branding: Branding get() = BriaGraph.branding
    private val contentResolver: ContentResolver get() = BriaGraph.contentResolver

    /**
     * The CONTEXT_* ids drive menuListener, and the DIALOG_* ids are the values that showDialog
     * and createDialog exchange. Several of these values also appear as bare literals in onCreate,
     * onPresenterEvent, onMenuItemClick, onNewMessage and createDialog, so a value changed here
     * has to be changed there too.
     */
    companion object {
        private const val CONTEXT_SELECT = 2
        private const val CONTEXT_FORWARD = 3
        private const val CONTEXT_DELETE = 1
        private const val CONTEXT_RETRACT = 9
        private const val CONTEXT_COPY_TEXT = 4
        private const val CONTEXT_VIEW_DETAILS = 5
        private const val CONTEXT_RESEND = 6
        private const val CONTEXT_RESEND_ALL = 7
        private const val CONTEXT_EDIT = 8
        /**
         * Shown by the multi-select delete button and matched in createDialog, where the
         * selected-message count from the bundle is formatted into the text.
         */
        private const val DIALOG_DELETE_IMS = 13631490
        private const val DIALOG_DELETE_IM = 13631491
        private const val DELETE_CHAT_DIALOG = 13631492
        /**
         * Used for the tablet contact-edit dialog in GO_TO_CONTACT_EDIT_SCREEN and matched in
         * createDialog.
         */
        private const val CONTACT_EDIT_OVERLAY = 851969
        private const val DIALOG_VIEW_DETAILS = 851975
        private const val DIALOG_RETRACT_IM = 851976
        private const val KEY_EXPANDED_PARTICIPANT_PANEL_VISIBLE = "KEY_EXPANDED_PARTICIPANT_PANEL_VISIBLE"
        /**
         * Same string as LAYOUT_CONVERSATION_STATE_KEY and as the literal in onSaveState and
         * onRestoreState. That is why onStart finds the list state that onSaveState stored.
         */
        private const val KEY_LAYOUT_STATE_LIST = "LAYOUT_CONVERSATION_STATE"
        private const val KEY_LAYOUT_STATE_SAVED_CONVERSATION_ID = "LAYOUT_STATE_SAVED_CONVERSATION_ID"
        private const val KEY_LAYOUT_STATE_NEW_MESSAGES_FLAG = "LAYOUT_NEW_MESSAGES_STATE"

        /**
         * The keys from here to LIST_OF_SELECTED_MESSAGES_TO_DELETE match the literals that
         * onSaveState, onRestoreState and the delete button write.
         */
        private const val LAST_LONG_CLICKED_ID = "LAST_LONG_CLICKED_ID"
        private const val LIST_OF_SELECTED_IDS = "LIST_OF_SELECTED_IDS"
        private const val SEARCH_STATE = "CONV_SCREEN_SEARCH_STATE"
        private const val LIST_OF_SELECTED_MESSAGES_TO_DELETE = "LIST_OF_SELECTED_MESSAGES_TO_DELETE"

        // removes mention spans whose covered text no longer has the mention's length
        fun stripInvalidSpans(text: Editable) {
            val spans = text.getSpans(0, text.length, MentionsSpanner.MentionInfo::class.java)
            for (s in spans) {
                val sStart = text.getSpanStart(s)
                val sEnd = text.getSpanEnd(s)
                val sLength = sEnd - sStart
                if (sLength != s.length) {
                    // Removes the span itself and each span listed in its otherSpans, so no part
                    // of a broken mention stays.
                    for (sp in s.otherSpans + s) {
                        text.removeSpan(sp)
                    }
                }
            }
        }
        fun assignSpansIfMentionWithDisplayName(
            editable: Editable, getDisplayNames: () -> List<String>, onMentionFound: (String) -> Unit,
            mentionColor: Int
        ) {
            val displayNames = getDisplayNames()
            // Iterate through editable string to ensure that sub-strings starting with @ are monitored.
            // This includes those where the start character has been introduced through copy and paste.
            for (i in editable.indices) {
                if (editable[i] != '@') {
                    continue
                }
                val displayName = displayNames.firstOrNull { name ->
                    name.isNotEmpty() && editable.startsWith("@$name", i)
                } ?: continue
                // Example: an '@' at index 3 followed by "Bob" gives end 3 + 1 + 3 = 7, covering
                // "@Bob".
                val end = i + 1 + displayName.length
                // Removing earlier spans of the same colour first keeps repeated edits from
                // stacking duplicate spans on one mention.
                editable.getSpans(i, end, ForegroundColorSpan::class.java)
                    .filter { it.foregroundColor == mentionColor }
                    .forEach { editable.removeSpan(it) }
                // SPAN_INCLUSIVE_EXCLUSIVE lets text typed at the start join the span, while text
                // typed right after its end stays outside it.
                editable.setSpan(
                    ForegroundColorSpan(mentionColor),
                    i,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Called once per matching '@', so a name mentioned twice is reported twice.
                onMentionFound(displayName)
            }
        }

        /**
         * Same string as KEY_LAYOUT_STATE_LIST; onStart reads the saved bundle with this key.
         */
        private const val LAYOUT_CONVERSATION_STATE_KEY = "LAYOUT_CONVERSATION_STATE"
        /**
         * Builds a plain ConvScreen for the given presenter. setPresenter has to come before init.
         */
        fun newScreen(presenter: ConvPresenter, activity: MainActivity?): ConvScreen<*> {
            val screen = ConvScreen<ConvPresenter>()
            screen.setPresenter(presenter)
            screen.init(activity)
            return screen
        }

        /**
         * Both overloads erase to the same JVM signature (Editable, Function0, Function1, int), so
         * this one needs its own JVM name to compile.
         */
        @JvmName("assignMentionSpansIfMentionWithDisplayName")
        fun assignSpansIfMentionWithDisplayName(text: Editable, isChatRoom: () -> Boolean, getBuddyByDisplayName: (displayName: String) -> XmppBuddy?, spanForeColor: Int) {
            // Works only in chat rooms and needs at least three characters; "@a " is the shortest
            // text that can end a mention.
            if (!isChatRoom() || text.length < 3) {
                return
            }

            // Acts only when the last character is a mention delimiter, meaning a word has just
            // been finished. It then looks at the last '@', which must start the text or follow a
            // delimiter.
            if (MentionsFinder.isMentionDelimiter(text.last())) {
                val atTextStartIndex = text.lastIndexOf("@")
                if (atTextStartIndex >= 0 &&
                    (atTextStartIndex == 0 || MentionsFinder.isMentionDelimiter(text[atTextStartIndex - 1]))) { //starts a word
                    // @ located at a position where it can start a mention
                    val possibleNameToMentionStartIndex = atTextStartIndex + 1
                    // The name runs to the end of the text, so it includes the trailing delimiter.
                    // Example: "hi @Bob " puts '@' at 3 and passes "Bob " to
                    // getBuddyByDisplayName.
                    val atDisplayName = text.subSequence(possibleNameToMentionStartIndex, text.length).toString()
                    val buddy = getBuddyByDisplayName(atDisplayName)
                    if (buddy != null) {
                        // Only the character right after '@' is checked for an existing
                        // MentionInfo, which is enough to tell whether this mention is already
                        // marked.
                        val spans = text.getSpans(possibleNameToMentionStartIndex, atTextStartIndex + 2, MentionsSpanner.MentionInfo::class.java)
                        if (spans.size == 0) {
                            val sipUri = buddy.key.jid.rawValue
                            val user = SipAddressUtils.getUser(sipUri)
                            // The span runs from '@' up to, but not including, the trailing
                            // delimiter, and its wire text is "@" plus the user part of the
                            // buddy's jid. Example: "hi @Bob " gets a span over 3..7, which is
                            // "@Bob".
                            MentionsSpanner.setSpans(
                                text as Spannable,
                                spanForeColor,
                                atTextStartIndex,
                                text.length - 1,
                                "@" + user
                            )
                        }
                        return
                    } else {
                        var wkMention: WellKnowMention? = null
                        for (wkTag in WellKnowMention.values()) {
                            // Both sides are trimmed, so the trailing delimiter does not stop a
                            // match when it is whitespace. The span length comes from the
                            // untrimmed atText.
                            if (wkTag.atText.trim().equals(("@" + atDisplayName).trim())) {
                                wkMention = wkTag
                                break
                            }
                        }
                        if (wkMention != null) {
                            val spans = text.getSpans(atTextStartIndex, atTextStartIndex + wkMention.atText.length, MentionsSpanner.MentionInfo::class.java)
                            if (spans.size == 0) {
                                MentionsSpanner.setSpans(
                                    text as Spannable,
                                    spanForeColor,
                                    atTextStartIndex,
                                    atTextStartIndex + wkMention.atText.length,
                                    wkMention.atText
                                )
                            }
                        }
                        // Either branch returns once the last '@' is handled; earlier '@'s in the
                        // text are not examined.
                        return
                    }
                }
            }

        }

        fun prepareTextForTransferReplaceMentionSpansWithWireText(spannedText: Spanned): CharSequence {
            val spans = spannedText.getSpans(0, spannedText.length, MentionsSpanner.MentionInfo::class.java)
            // sort so the latter spans don't get affected by replacing former in text by using those start/end indexes
            val spansList = spans.sortedByDescending { spannedText.getSpanStart(it) }
            var finalText = spannedText.toString()
            for (s in spansList) {
                val sStart = spannedText.getSpanStart(s)
                val sEnd = spannedText.getSpanEnd(s)
                finalText = finalText.replaceRange(sStart, sEnd, s.wireText)
            }
            return finalText
        }

}

    /**
     * Runs once per screen instance and builds everything onStart relies on: the adapter, the
     * layout manager, the divider, the mentions adapter and the compose actions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(binding) {
            // Clearing the selection drops the count to zero, and the count observable from
            // onStart then hides the multi-select toolbar.
            convMultiselectBack.onClick { adapter.clearSelection() }
            convMultiselectCopy.onClick { presenter.prepareSelectedMessagesForCopying() }
            convMultiselectForward.onClick { openForwardToDialog() }
            // The selected count travels in the dialog bundle under the
            // LIST_OF_SELECTED_MESSAGES_TO_DELETE key, and the delete-messages dialog formats it
            // into its text.
            convMultiselectDelete.onClick {
                val args = Bundle().apply {
                    putInt("LIST_OF_SELECTED_MESSAGES_TO_DELETE", adapter.getSelectedMessageCount())
                }
                showDialog(13631490, args)
            }
            convParticipantsPanelCondensedParticipantsButtonShow.onClick {
                setExpandedParticipantsPanelVisibility(true)
            }
            convParticipantsPanelExpandedParticipantsHideButton.onClick {
                setExpandedParticipantsPanelVisibility(false)
            }
            convMoreMessagesContainer.onClick {
                // Jumps to the last adapter position, where the more-messages indicator points.
                convRecyclerView.scrollToPosition(adapter.itemCount - 1)
            }
        }

        // The thumbnail width, in pixels, becomes the override size of every article image
        // request.
        val tnwidth: Int = activity.resources.getDimensionPixelSize(R.dimen.article_thumbnail_width)

        // Decoded thumbnails are cached on disk but kept out of Glide's memory cache, and a failed
        // load shows the article placeholder.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(tnwidth)
            .skipMemoryCache(true)
            .error(R.drawable.article_photo_placeholder)

        // The same Glide manager is paused and resumed by the scroll listener below.
        val glide = Glide.with(activity)
        val requestBuilder = glide.asBitmap()

        // Gives the extractor the app cache directory path as its storage location.
        val extractor = ArticleExtractor(50, BriaGraph.getApplication().cacheDir.absolutePath)

        // isInsideCallScreen() is read once here, so the adapter keeps the value from creation
        // time. The eight this@ConvScreen arguments fill the IMViewHolder handler roles.
        adapter = ConvAdapter(
            activity,
            settings,
            requestBuilder,
            options,
            ::onItemClicked,
            ::onItemLongClicked,
            ::onReactionItemClicked,

            presenter.dataProvider,
            callback,
            extractor,
            presenter.collaborationController,
            this@ConvScreen,
            this@ConvScreen,
            this@ConvScreen,
            this@ConvScreen,
            this@ConvScreen,
            this@ConvScreen,
            this@ConvScreen,
            this@ConvScreen,
            isInsideCallScreen(),
            presenter.articleResultCache
        )
        adapter.clearSelection()

        // A vertical list that is not reversed, so adapter position 0 is at the top.
        layoutManager = ScrollLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        dividerItemDecoration = DividerItemDecoration(activity, layoutManager.orientation)
        layoutManager.supportsPredictiveItemAnimations()

        // Keeps the adapter and the presenter informed of the visible range as the user scrolls.
        binding.convRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                super.onScrolled(recyclerView, dx, dy)

                val firstItem: Int = layoutManager.findFirstVisibleItemPosition()
                val lastItem = layoutManager.findLastVisibleItemPosition()

                // The last argument is true only while the screen is RESUMED and visible.
                adapter.setCurrentVisibleMessages(firstItem, lastItem, state == AbstractScreen.EScreenState.RESUMED && isVisible)

                // Stored on the presenter so listUpdated can scroll back to it after applying
                // saved layout state.
                presenter.lastVisibleItemPosition = lastItem

                // Hides the more-messages indicator once the last visible item is within the final
                // two positions. Example: with 50 items, a last visible position of 48 meets 48 <=
                // 48.
                if (layoutManager.itemCount - 2 <= layoutManager.findLastVisibleItemPosition()) {
                    binding.convMoreMessagesContainer.visibility = View.GONE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)

                // Pause image loading while the list is moving
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        glide.resumeRequests()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                        glide.pauseRequests()
                    }
                }
            }
        })

        // The adapter and layout manager are attached only after the scroll listener is in place.
        binding.convRecyclerView.adapter = adapter
        binding.convRecyclerView.layoutManager = layoutManager
        binding.convSwipeRefresh.visibility = View.VISIBLE
        binding.convRecyclerView.visibility = View.VISIBLE
        (binding.convRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The presence icon stays cleared and hidden until setupActionBar has an icon to show.
        binding.convToolbarPresenceOrConversationTypeIcon.setImageDrawable(null)
        binding.convToolbarPresenceOrConversationTypeIcon.visibility = View.GONE
        binding.convMoreMessagesContainer.visibility = View.GONE

        // Uses the same link colour as the mention spans in the compose field.
        chatRoomMentionsAdapter = BriaSipGraph.chatRoomMentionsAdapter(activity.resources.getColor(R.color.link_color, null))

        TooltipCompat.setTooltipText(binding.convMultiselectForward,  getString(R.string.tForward))
        TooltipCompat.setTooltipText(binding.convMultiselectCopy,  getString(R.string.tCopy))
        TooltipCompat.setTooltipText(binding.convMultiselectDelete,  getString(R.string.tDelete))

        // A search string that is null or blank clears the filter and scrolls to the last item;
        // any other string filters the list and scrolls to the top.
        binding.convSearchView.setEventHandler(object : CustomSearchView.EventHandler {
            override fun searchFor(searchString: String?) {
                val s = searchString ?: ""
                adapter.filterData(s)
                if (s.isNotBlank()) {
                    setSearchMode(true)
                } else {
                    setSearchMode(false)
                }
            }

            override fun onOpened() {}

            // Closing the search clears the filter explicitly. onClear only moves the scroll
            // position.
            override fun onClosed(searchedString: String) {
                adapter.filterData("")
                setSearchMode(false)
            }

            override fun onClear() {
                setSearchMode(false)
            }
        })

        // Sets the search view's delayed-search interval to zero.
        binding.convSearchView.setDelayedSearchInterval(0)

        // Clicks on the compose container's document and image buttons reach onClick.
        binding.convComposeContainer.clickListener = this
        binding.convComposeContainer.keyboard = keyboard
        binding.convComposeContainer.onSendClickListener = {
            sendMessage()
        }
        // Each action gets a supplier that is read again on every invalidateActions call, which is
        // why edit, chat-state and snap-and-send changes call invalidateActions.
        binding.convComposeContainer.actions = listOf(
            QuickResponseAction(branding, presenter::quickResponsesMenuItemVisible),
            AddFileAction(this, presenter::paperClipButtonVisible),
            SnapAndSendAction(::snapAndSend, presenter::snapAndSendVisible),
            AcceptEditAction(
                {
                    val account = presenter.account
                    // A null account also fails this check, so editing is refused until the XMPP
                    // account is Registered.
                    if (account?.state != ERegistrationState.Registered) {
                        toastShort(R.string.tXmppAccountNotRegistered)
                        return@AcceptEditAction
                    }
                    sendMessage()
                    // On accept, edit mode ends but the text is kept; sendMessage has already
                    // cleared the field if the send went through.
                    editAcceptCancel(cancelEdit = false)
                }, presenter::editModeVisible),
            CancelEditAction( { this@ConvScreen.editAcceptCancel(cancelEdit = true) }, presenter::editModeVisible)
        )

        // Applies the empty/edit-mode look (brand true) whenever the compose text is empty or edit
        // mode is on, and the normal look otherwise.
        val mentionTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty() || presenter.editModeVisible) {
                    binding.convComposeContainer.brand(branding, true)
                } else {
                    binding.convComposeContainer.brand(branding, false)
                }
            }
        }
        (binding.convComposeContainer.compose as TextView).addTextChangedListener(mentionTextWatcher)
        // Runs in the screen-wide scope, so mMentionSpans keeps updating across stop and start.
        scope.launch {
            presenter.mentionSpans.collect {
                mMentionSpans = it
            }
        }

        scope.launch {
            // Shows the swipe-refresh spinner while the presenter loads after a push-notification
            // navigation.
            presenter.showLoadingIndicatorAfterNavigationFromFCM.collect {
                binding.convSwipeRefresh.isRefreshing = it
            }
        }
    }

    /**
     * Search results are shown from the top, and the normal conversation from its last message.
     */
    private fun setSearchMode(inSearchMode: Boolean) {
        val position = if (inSearchMode) 0 else adapter.itemCount - 1
        binding.convRecyclerView.scrollToPosition(position)
    }

    /**
     * Looks the message up by adapter position. A vanished message shows a toast, and a null emoji
     * is ignored.
     */
    fun onReactionItemClicked(itemPosition: Int, emojiItem: EmojiItem?) {
        val imMessage: MessageListItemData? = presenter.dataProvider.getMessageAtPositionOrNull(itemPosition)
        if (imMessage == null) {
            Log.e("onItemLongClicked: No message at position $itemPosition!")
            toastShort(R.string.tMessageNotFound)
            return
        }
        emojiItem?.let {
            presenter.reactionMsg(imMessage, presenter.chatRoom, emojiItem, presenter.account, presenter.imConversationData)
        }
    }

    // Builds the context menu for the long-pressed message and opens the emoji screen with it.
    fun onItemLongClicked(
            holder: IMViewHolder?,
            position: Int,
            messageView: View
    ) {
        // Filled below according to settings, chat type and message state, then serialised into
        // the emoji screen's bundle.
        val contextMenuItems = arrayListOf<EmojiMenuItem>()

        val message = presenter.dataProvider.getMessageAtPositionOrNull(position)
        if (message == null) {
            Log.e("onItemLongClicked: No message at position $position!")
            toastShort(R.string.tMessageNotFound)
            return
        }
        // Retracted messages get no menu at all.
        if (message.isUserDeleted) {
            Log.v("onItemLongClicked: selected msg is retracted")
            return
        }

        // Hides the keyboard so it does not cover the emoji dialog.
        hideKeyboard()
        var model:  EmojiRootPresenter.ViewModelBase? = null
        // Takes a snapshot of what the pressed row currently shows (text, article preview, file or
        // image state, reactions), so the emoji screen can redraw the bubble. Local rows such as
        // dividers, headers and the unread bar get a null model.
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
            is IMViewHolder.LocalMessage.DateTimeDivider,
            null -> model = null

        }

        // Set only after the checks above pass. The emoji screen's answer in onNewMessage acts on
        // this id.
        lastLongClickedItemId = message.id
        // Editing needs both the feature and the user setting enabled, for editing and also for
        // read receipts.
        val isAllowedToEdit = settings.getBool(ESetting.FeatureXmppMessageEditing) &&
                settings.getBool(ESetting.EnableXmppMessageEditing)
        val isAllowedToReplyWithReadReceipts = settings.getBool(ESetting.FeatureReadReceipts) &&
                settings.getBool(ESetting.EnableReadReceipts)


        // Only outgoing, unedited, unretracted messages in XMPP, chat-room or PCR group chats can
        // be edited.
        if (isAllowedToEdit && isAllowedToReplyWithReadReceipts && (presenter.type == ChatType.XMPP ||
                        presenter.type == ChatType.CHAT_ROOM ||
                        presenter.type == ChatType.PCR_GROUPCHAT) &&
                !message.isIncomingOrEditedOrRetracted && !message.isUserDeleted) {
            val now = System.currentTimeMillis()
            // EditTime is in minutes. Example: 15 gives 15 * 60 * 1000 = 900000 ms.
            val editDelay = settings.getInt(ESetting.EditTime) * 60 * 1000

            // Allowed inside the edit window or in a self chat, and only for plain text: no file
            // info on the item or on its message, and no room or conference invite.
            if ((((now - message.time) <= editDelay) || message.isSelfChat) && message.fileInfo  == null) {
                if (message.message?.fileInfo == null && !message.isRoomInvite && !message.isOutgoingConferenceInvite) {
                    contextMenuItems.add(EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_EDIT, getString(R.string.tEdit)))
                }
            }
        }
        // Delete options exist only for these chat types.
        if (presenter.type == ChatType.XMPP ||
                presenter.type == ChatType.SIP ||
                presenter.type == ChatType.SMS ||
                presenter.type == ChatType.SMS_API ||
                presenter.type == ChatType.CHAT_ROOM ||
                presenter.type == ChatType.PCR_GROUPCHAT) {

            // Chat rooms and PCR group chats get no delete-for-me item.
            if (presenter.type != ChatType.CHAT_ROOM && presenter.type != ChatType.PCR_GROUPCHAT) {
                contextMenuItems.add(EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_DELETE_FOR_ME, getString(R.string.tDeleteForMe)))
            }

            // Retraction needs the feature and the setting, an outgoing, non-transfer,
            // not-yet-deleted message, and a conversation that is not a self chat, SMS, SMS API or
            // SIP.
            if ((settings.getBool(ESetting.FeatureXmppMessageRetraction) && settings.getBool(ESetting.EnableXmppMessageRetraction)) &&
                    !message.isUserDeleted &&
                    !presenter.isSelfChat() &&
                    !message.isIncoming &&
                    !message.isTransfer &&
                    presenter.conversation?.chatType != ChatType.SMS &&
                    presenter.conversation?.chatType != ChatType.SIP &&
                    presenter.conversation?.chatType != ChatType.SMS_API) {
                // The one-to-one label is "delete for me and" plus the buddy's display name, or
                // nothing after it when there is no buddy; rooms use the delete-for-everyone
                // label.
                var deleteBuddy = presenter.getBuddyIfAvailable()?.formattedNames?.nameForDisplay ?: ""
                var deleteForEveryoneText = getString(R.string.tDeleteForMeAnd) + " " + deleteBuddy
                if (presenter.type == ChatType.CHAT_ROOM ||
                        presenter.type == ChatType.PCR_GROUPCHAT) {
                    deleteForEveryoneText = getString(R.string.tDeleteForEveryone)
                }
                val nowMilis = System.currentTimeMillis()
                // 24 * 60 * 60 * 1000 = 86400000 ms; retraction is offered only for messages at
                // most one day old.
                val oneDayInMilis = 24 * 60 * 60 * 1000
                if (nowMilis - message.time <= oneDayInMilis) {
                    contextMenuItems.add(EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_DELETE_FOR_ME_AND, deleteForEveryoneText))
                }
            }
        }
        // Copying needs MDM permission, and file-share messages, thumbnails, transfers and room
        // invites are excluded.
        if ((presenter.mdmAllowsCopying && (presenter.dataProvider.getMessageAtPositionOrNull(position) as? MessageListItemData.CpFileShareMessage) == null && (presenter.dataProvider.getMessageAtPositionOrNull(position) as? MessageListItemData.CpFileShareThumbnail) == null)) {
            if (!message.isTransfer && presenter.dataProvider.getMessageAtPositionOrNull(position)?.isRoomInvite != true) {
                contextMenuItems.add(EmojiMenuItem(EmojiRootScreen.ContextMenuIm.CONTEXT_COPY_TEXT, getString(R.string.tCopyText)))
            }
        }
        // Inside the call screen no forward item is added. A transfer needs
        // isTransferValidForForwarding; a file-share message uses canBeForwarded; any other
        // message can be forwarded.
        if (!isInsideCallScreen()) {
            if (message.isTransfer) {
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
        // View details and the select item are added for every message that gets a menu.
        contextMenuItems.add(
                EmojiMenuItem(
                        EmojiRootScreen.ContextMenuIm.CONTEXT_VIEW_DETAILS,
                        getString(R.string.tViewDetails)
                )
        )
        val selectedID =
                presenter.dataProvider.getMessageAtPositionOrNull(position)?.id
        val selectedItems = presenter.dataProvider.selectedUIMessages
        // The label reads "unselect" only when a selection exists and already contains this
        // message's id.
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
        // Resend and resend-all appear only for messages that failed to send.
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
        // The bubble's on-screen y position, height and width let the emoji screen place its menu
        // next to the message.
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
            // The menu list is an ArrayList, which is Serializable. The message is cast to
            // Serializable, which throws ClassCastException if the item is not.
            putSerializable(EmojiRootScreen.MESSAGE, message as Serializable)
            putSerializable(EmojiRootScreen.VIEW_MODEL_TEXT, model)
            // REACTIONS_MODE is left unset when reactions are enabled and offered for this chat
            // type outside a self chat. In every other case it is set to Hidden.
            if (settings.getBool(ESetting.EnableXmppMessageReactions) &&
                    settings.getBool(ESetting.FeatureXmppMessageReactions) &&
                    (presenter.type == ChatType.CHAT_ROOM ||
                            presenter.type == ChatType.XMPP ||
                            presenter.type == ChatType.PCR_GROUPCHAT ||
                            presenter.type == ChatType.GROUPCHAT_COLLAB) &&
                    !presenter.isSelfChat()) {
            } else {
                putString(
                        EmojiRootScreen.REACTIONS_MODE,
                        EmojiRootPresenter.ReactionsMode.Hidden.toString()
                )
            }
            // Transfers always hide reactions, overriding the result above.
            if (message.isTransfer) {
                putString(
                        EmojiRootScreen.REACTIONS_MODE,
                        EmojiRootPresenter.ReactionsMode.Hidden.toString()
                )
            }
        }

        // createDialogForResult wraps EMOJI_SCREEN in a ScreenHolderDialog; its answer arrives in
        // onNewMessage.
        showScreenForResult(EMainScreenList.EMOJI_SCREEN, bundle)
    }

    // Shows the "no results" view when a filter is set and nothing matches it.
    fun updateRecyclerViewVisibility() {
        if (adapter.filter.isNotBlank() && (adapter.isEmpty() || adapter.hasOnlyNoMoreMessage())) {
            binding.convFilterableNoResults.visibility = View.VISIBLE
            binding.convRecyclerView.visibility = View.GONE
            binding.convSwipeRefresh.visibility = View.GONE
            // The typing indicator is hidden together with the list while the no-results view
            // shows.
            binding.convLlTypingContainer.visibility = View.GONE
        } else {
            binding.convRecyclerView.visibility = View.VISIBLE
            binding.convSwipeRefresh.visibility = View.VISIBLE
            binding.convFilterableNoResults.visibility = View.GONE
            binding.convLlTypingContainer.visibility = View.VISIBLE
        }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Detached again in onStop.
        keyboard.attach()

        // Images chosen in the system photo picker, which onClick launches through the activity,
        // come back on this activity stream and are sent while the screen is started.
        mStartStopDisposables.add(
            activity.selectedImagesForConversationScreen
                .subscribe(
                    { selectedImages: List<FileInfo> -> presenter.sendImages(selectedImages) },
                    { it.printStackTrace() }
                )
        )

        // From here on, presenter events arrive in onPresenterEvent; onStop unsubscribes.
        presenter.subscribe(this)

        startObservingVisibilityOfMenuItems()

        // Without a saved layout state the conversation is re-initialized from the bundle,
        // otherwise the compose and typing views get their saved state back
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            savedInstanceState?.getParcelable(
                LAYOUT_CONVERSATION_STATE_KEY,
                Parcelable::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            savedInstanceState?.getParcelable(LAYOUT_CONVERSATION_STATE_KEY)
        }.let { conversationState ->
            if (savedInstanceState != null && conversationState == null) {
                // A saved bundle without list state is treated as the conversation's start
                // parameters.
                presenter.initConversation(savedInstanceState)
            } else {
                // These keys match the save() calls in onStop, so the compose text and typing
                // state come back from the last stop.
                restore("com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView.STATE")?.let {
                    binding.convComposeContainer.restoreInstanceState(it as Parcelable)
                }
                restore("com.lanvino.voip.ui.main.im.compoundviews.TypingIndicator.STATE")?.let {
                    binding.convLlTypingContainer.restoreInstanceState(it as Parcelable)
                }
            }
        }

        // Set after the restore above, so text restored there does not run the mention handling or
        // the typing notification.
        binding.convComposeContainer.textWatcher = mMessageTextWatcher

        updateSwipeRefresh()

        // Copies the text saved on the presenter back into the compose field when it differs.
        updateLastUnsentMessage()

        // Selection bursts are debounced by 100 ms before the multi-select toolbar is updated on
        // the main thread.
        adapter.getSelectedMessageCountObservable()
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ selectedCount: Int -> updateSelectionToolbar(selectedCount) },
                { it.printStackTrace() })
            .addTo(mStartStopDisposables)

        // The compose area is hidden while the search view is open.
        binding.convSearchView.isOpenObservable
            .map { isSearchOpen: Boolean -> !isSearchOpen }
            .subscribe(
                { visible: Boolean -> binding.convComposeContainer.setVisible(visible) },
                { it.printStackTrace() }
            )
            .addTo(mStartStopDisposables)

        presenter.copySelectedVisibleObservable
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ visible: Boolean ->
                binding.convMultiselectCopy.setVisible(visible)
            }, { it.printStackTrace() })
            .addTo(mStartStopDisposables)

        // Inside the call screen, the forward button stays hidden whatever the presenter emits.
        presenter.forwardSelectedVisibleObservable
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { visible: Boolean ->
                    binding.convMultiselectForward.setVisible(visible && !isInsideCallScreen())
                },
                { it.printStackTrace() })
            .addTo(mStartStopDisposables)

        // The KotlinFlow setting chooses flows or Rx for the typing indicator and the private-room
        // icon; both paths update the same views.
        if (settings.getBool(ESetting.KotlinFlow)) {
            presenter.isTypingVisibleFlow
                .collectOnStart(startStopScope) { showAnimation ->
                    animateTyping(showAnimation)
                }

            presenter.privateChatRoomIconVisibleFlow
                .onEach { }
                .collectOnStart(startStopScope) {
                    binding.convToolbarPrivateChatRoom.setVisible(it)
                }
        } else {
            presenter.isTypingVisible
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showAnimation: Boolean? ->
                    animateTyping(
                        showAnimation!!
                    )
                }, { it.printStackTrace() })
                .addTo(mStartStopDisposables)

            presenter.getPrivateChatRoomIconIsVisible()
                .doOnNext { }
                .subscribeOnStart(mStartStopDisposables) { visible ->
                    binding.convToolbarPrivateChatRoom.setVisible(visible)
                }
        }

        // Refresh the toolbar title periodically
        Observable.interval(500, 2000, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { binding.convToolbarTvContactName.setText(presenter.title) },
                { it.printStackTrace() }
            )
            .addTo(mStartStopDisposables)

        presenter.isParticipantsContainerVisible()
            .subscribeOnStart(mStartStopDisposables) { visible ->
                binding.convParticipantsPanel.setVisible(visible)
            }

        presenter.getParticipantNamesFlowable()
            .subscribeOnStart(mStartStopDisposables) { participants ->
                binding.convParticipantsPanelCondensedParticipantsText.setText(participants)
            }

        presenter.getParticipantsTextFlowable()
            .subscribeOnStart(mStartStopDisposables) { participants ->
                binding.convParticipantsPanelExpandedParticipantsText.setText(participants)
            }

        // Combining with menuUpdateFlowable applies the visibility again each time the menu is
        // rebuilt. The item can be missing because updateMenuItems may have removed it.
        Flowables
            .combineLatest(menuUpdateFlowable, presenter.getMembersMenuItemVisible())
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { (_, membersMenuItemVisible): Pair<Any?, Boolean?> ->
                membersMenuItemVisible!!
            }
            .subscribeOnStart(mStartStopDisposables) { visible ->
                val item = toolbar!!.menu.findItem(R.id.mi_chat_room_members)
                if (item == null) return@subscribeOnStart
                item.isVisible = visible
            }

        Flowables
            .combineLatest(menuUpdateFlowable, presenter.getRoomSetttingsMenuItemVisible())
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { (_, roomSetttingsMenuItemVisible): Pair<Any?, Boolean?> -> roomSetttingsMenuItemVisible!! }
            .subscribeOnStart(mStartStopDisposables) { visible ->
                toolbar!!.menu.findItem(R.id.mi_chat_room_configuration)?.isVisible = visible

                // The title is clickable: it opens room settings when that item is visible,
                // otherwise opens the contact when a buddy can be viewed, and is not clickable in
                // other cases.
                if (visible) {
                    binding.convToolbarTvContactName.isClickable = true
                    binding.convToolbarTvContactName.setOnClickListener { view: View? -> this.openChatRoomSettings() }
                } else {
                    if (presenter.canViewBuddy()) {
                        binding.convToolbarTvContactName.isClickable = true
                        binding.convToolbarTvContactName.setOnClickListener { view: View? -> this.viewContact() }
                    } else {
                        binding.convToolbarTvContactName.isClickable = false
                    }
                }
            }

        // Same pattern for the search item: a flow-based path under the KotlinFlow setting, Rx
        // otherwise.
        if (settings.getBool(ESetting.KotlinFlow)) {
            combine(menuUpdateStateFlow, presenter.getSearchMenuItemVisibleFlow()) { signal, searchMenuItemVisible ->
                signal to searchMenuItemVisible
            }
                .debounce(100)
                .map { (_, searchMenuItemVisible) -> searchMenuItemVisible }
                .onEach { }
                .collectOnStart(scope) { visible ->
                    toolbar!!.menu.findItem(R.id.mi_chat_search)?.isVisible = visible
                }
        } else {
            Flowables
                .combineLatest(menuUpdateFlowable, presenter.getSearchMenuItemVisible())
                .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map { (_, searchMenuItemVisible): Pair<Any?, Boolean?> ->
                    searchMenuItemVisible!!
                }
                .doOnNext { }
                .subscribeOnStart(mStartStopDisposables) { visible ->
                    (toolbar!!.menu.findItem(R.id.mi_chat_search) ?: return@subscribeOnStart)
                        .isVisible = visible
                }
        }

        // A snap-and-send visibility signal makes the compose actions read their suppliers again.
        presenter.snapAndSendVisibleSignalStateFlow.collectOnStart(startStopScope) {
            binding.convComposeContainer.invalidateActions()
        }

        presenter.getSmsCharacterCounterVisible()
            .subscribeOnStart(mStartStopDisposables) { visible ->
                binding.convComposeContainer.useSMSCharacterCounter = visible
            }

        // A state of 0 enables input with the compose hint. Any other value is used as a string
        // resource id for the disabled hint, and the typing indicator is stopped.
        presenter.canSendMessageFlow.collectOnStart(scope) { state ->
            Log.d("onStart: CHAT STATE CHANGED " + state + "  " + presenter.canSendMessage)

            if (state == 0) {
                binding.convComposeContainer.setInputEnabled(true, getString(R.string.tTypeToCompose))
            } else {
                binding.convComposeContainer.setInputEnabled(false, getString(state))
                binding.convLlTypingContainer.stop()
            }
        }
    }

    /**
     * Applies brand colours: title, subtitle and selection count contrast against the nav bar
     * colour; the participants buttons and multi-select controls get ripples and tints.
     */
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

    /**
     * Runs when the screen is given new parameters, which can mean another conversation. The
     * typing notification is stopped first, and the panel and compose area collapse only when the
     * id changes.
     */
    override fun onNewConfig(iScreenParams: Bundle?) {
        super.onNewConfig(iScreenParams)
        presenter.sendTypingNotification(false)
        if (iScreenParams != null && !presenter.isSameId(iScreenParams)) {
            setExpandedParticipantsPanelVisibility(false)
            binding.convComposeContainer.collapse()
        }
        hideKeyboard()
        if (binding.convComposeContainer.compose.isEnabled)
            // The compose text is stored while the presenter still holds the previous
            // conversation, before initConversation switches it.
            presenter.lastUnsentMessage = binding.convComposeContainer.compose.text
        iScreenParams?.let { presenter.initConversation(it) }

    }

    override fun onBackPressed(willGoToParent: Boolean): Boolean {
        // The compose container gets the back press first; true consumes it and skips navigation.
        return if (binding.convComposeContainer.onBackPressed()) {
            true
        } else super.onBackPressed(willGoToParent)
    }

    override fun onPresenterEvent(presenterEvent: PresenterEvent) {
        Log.d("OnPresenterEvent ${presenterEvent.type}")
        val type = presenterEvent.type
        when (type) {
            is Events -> when (type) {
                Events.GO_UP -> {
                    presenter.sendTypingNotification(false)
                    if (isVisible && !isInsideCallScreen()) {
                        // Navigates up after 500 ms, only when the screen is visible and not
                        // inside the call screen.
                        postDelayed({ coordinator.flow().goUp() }, 500)
                    }
                }
                Events.SELECT_CONVERSATION_IN_LIST -> {
                    selectConversationInList(presenterEvent.data as SelectConversation)
                }
                Events.CONVERSATION_UPDATED -> {
                    updateScreen()
                }
                Events.SET_INPUT_TEXT -> {
                    setInputText(presenterEvent.data as Editable?)
                }
                Events.TITLE_UPDATED -> {
                    // The event's String data wins; without data the presenter's title is used.
                    binding.convToolbarTvContactName.text = if (presenterEvent.data != null) presenterEvent.data as String else presenter.title
                    checkShouldWeInvalidateMenu()
                }
                Events.INVALIDATE_MENU -> invalidateMenu()

                Events.GO_TO_CONTACT_EDIT_SCREEN -> {
                    if (presenterEvent.data != null) {
                        val iScreenParams = presenterEvent.data as Bundle
                        // Tablets show contact edit as the CONTACT_EDIT_OVERLAY dialog; phones
                        // navigate to the screen.
                        if (isInTabletMode) showDialog(851969, iScreenParams) else coordinator.flow(iScreenParams).goTo(
                            EMainScreenList.CONTACT_EDIT)
                    }
                }
                Events.GO_TO_ADD_XMPP_BUDDY_SCREEN -> {
                    if (presenterEvent.data != null)
                        coordinator.flow(presenterEvent.data as Bundle).goTo(
                            EMainScreenList.XMPP_BUDDY_ADD)
                }
                Events.ON_IM_ERROR -> toastLong((presenterEvent.data as BriaError).description)
                Events.SHOW_XMPP_NUMBER_CHOOSER -> {
                    val buddy = presenterEvent.data as XmppBuddy
                    val params = Bundle()
                    // The buddy key goes in as a bundle. The chosen number comes back in
                    // onNewMessage under RESULT_SELECTED_NUMBER.
                    params.putBundle("IN_BUDDY_KEY", buddy.key.toBundle())
                    showScreenForResult(EMainScreenList.CHOOSE_NUMBER_OF_BUDDY, params)
                }
                Events.SHOW_TOAST -> {

                    // Int data is treated as a string resource id and String data as literal text;
                    // other types show nothing.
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
                    // The selection is cleared even when there was no bundle to navigate with.
                    adapter.clearSelection()
                }
                Events.START_CONVERSATION -> if (presenterEvent.data != null) coordinator.flow().withBundle(
                    presenterEvent.data as Bundle).goTo(EMainScreenList.CONVERSATION)
                Events.CHAT_STATE_CHANGED -> {
                    // A chat-state change recalculates whether sending is allowed, refreshes the
                    // action bar for rooms and group chats, and rebuilds the compose actions and
                    // the menu.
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
                    // Text reaches the clipboard only when MDM allows copying; the selection is
                    // cleared either way.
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
                    // Launched in the screen scope because handleRoomSelection suspends for a
                    // database read.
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
     * Opens the room by starting MainActivity with an action and the room id instead of navigating
     * inside this screen.
     */
    private fun goToChatRoom(chatRoom: ChatRoom) {
        val intent = Intent(activity, MainActivity::class.java)
        intent.action = "ACTION_SHOW_CHAT_ROOM"
        intent.putExtra("SHOW_CHAT_ROOM_EXTRA_ID", chatRoom.id)
        activity.startActivity(intent)

    }

    /**
     * On each resume: keyboard hidden, conversation validated, compose coordinator attached
     * (onDestroy detaches it), toolbar update forced, hyperlink parsing set and messages reloaded.
     */
    override fun onResume() {
        super.onResume()
        hideKeyboard()
        presenter.validateConversation()
        ComposeDialogCreator.attachCoordinatorToCompose(coordinator, this, EMainScreenList.CONVERSATION)
        updateScreen(true)
        adapter.parseHyperlinks(presenter.shouldParseHyperlinks())
        adapter.reloadConversationMessages()

        // Asks for write-storage access once, and only when snap-and-send is enabled and downloads
        // need that permission.
        if (settings.getBool(ESetting.FeatureSnapAndSend) &&
            fileDownloads.needsWriteExternalStoragePermission &&
            !alreadyAskedForWriteStoragePermission) {
            alreadyAskedForWriteStoragePermission = true
            requestPermission(Permission.WriteExternalStorage.code,
                1004,
                getString(R.string.tPermissionExternalStorageDownload))
        }
    }
    /**
     * The literal keys equal the companion constants that onRestoreState reads.
     */
    override fun onSaveState(stateBundle: Bundle) = with(stateBundle) {
        super.onSaveState(stateBundle)
        putParcelable("LAYOUT_CONVERSATION_STATE", layoutManager.onSaveInstanceState())
        putLong("LAYOUT_STATE_SAVED_CONVERSATION_ID", getPresenter().id)
        putBoolean("LAYOUT_NEW_MESSAGES_STATE", binding.convMoreMessagesContainer.visibility == View.VISIBLE)
        putBoolean("KEY_EXPANDED_PARTICIPANT_PANEL_VISIBLE", binding.convParticipantsPanelExpandedParticipants.isVisible)
        putBundle("CONV_SCREEN_SEARCH_STATE", binding.convSearchView.saveState())
        putLong("LAST_LONG_CLICKED_ID", lastLongClickedItemId)
        if (adapter.getSelectedMessageCount() > 0) {
            // Selected ids are stored as a JSON list only when something is selected.
            val listOfSelectedIds = getPresenter().getSelectedMessages().map { it.id }
            putString("LIST_OF_SELECTED_IDS", Gson().toJson(listOfSelectedIds))
        }
    }

    /**
     * The list state is not applied here; it is wrapped into lastListState together with its
     * conversation id, and listUpdated applies it once data arrives.
     */
    override fun onRestoreState(stateBundle: Bundle) {
        super.onRestoreState(stateBundle)
        val layoutState = when {
            Build.VERSION.SDK_INT >= 33 -> stateBundle.getParcelable("LAYOUT_CONVERSATION_STATE", Parcelable::class.java)
            else -> @Suppress("DEPRECATION") stateBundle.getParcelable<Parcelable>("LAYOUT_CONVERSATION_STATE")
        }
        if (layoutState != null) {
            lastListState = Bundle().apply {
                putParcelable("LAYOUT_CONVERSATION_STATE", layoutState)
            }
            lastListState?.putLong("LAYOUT_STATE_SAVED_CONVERSATION_ID", stateBundle.getLong("LAYOUT_STATE_SAVED_CONVERSATION_ID", -1L))
            // The more-messages indicator and the expanded participants panel are restored only
            // when list state was saved; search state and the long-pressed id are restored in
            // every case.
            binding.convMoreMessagesContainer.visibility = if (stateBundle.getBoolean("LAYOUT_NEW_MESSAGES_STATE", false)) View.VISIBLE else View.GONE
            setExpandedParticipantsPanelVisibility(stateBundle.getBoolean("KEY_EXPANDED_PARTICIPANT_PANEL_VISIBLE", false))
        }
        binding.convSearchView.restoreState(stateBundle.getBundle("CONV_SCREEN_SEARCH_STATE"))
        lastLongClickedItemId = stateBundle.getLong("LAST_LONG_CLICKED_ID", -1)
        // Selection is restored in a coroutine in the screen scope.
        scope.launch {
            restoreSelection(stateBundle)

        }
    }

    /**
     * While a selection exists, a tap adds or removes the row; otherwise the tap shows or hides
     * the outgoing status view.
     */
    internal fun onItemClicked(index: Int) {
        if (adapter.getSelectedMessageCount() > 0) {
            adapter.toggleSelectionByIndex(index)
        } else {
            adapter.toggleOutgoingStatusView(index)
        }
    }

    //Selects the message that was long-clicked last.
    private fun selectMessage() {
        // Turns the long-pressed id into a position; a missing message is logged and nothing
        // changes.
        val index = getPresenter().dataProvider.getMessagePosition(lastLongClickedItemId)
        if (index == null) {
            Log.e("Failed to select message. Message at position $lastLongClickedItemId is null")
            return
        }
        val message = getPresenter().dataProvider.getMessageAtPositionOrNull(index)
        if (message != null && message.isUserDeleted) {
            return
        }
        // Both branches toggle the same index, since onItemClicked toggles selection whenever the
        // count is above zero.
        if (adapter.getSelectedMessageCount() == 0) {
            adapter.toggleSelectionByIndex(index)
        } else {
            onItemClicked(index)
        }
    }

    /**
     * A count of zero shows the normal toolbar; any other count shows the multi-select toolbar
     * with the number and the delete button the presenter allows.
     */
    private fun updateSelectionToolbar(selectedMessageCount: Int) {
        binding.convMultiselectDelete.setVisible(getPresenter().isDeleteSelectedMessagesVisible)
        binding.convMselNumber.text = selectedMessageCount.toString()
        if (selectedMessageCount == 0) {
            binding.convMselToolbar.visibility = View.GONE
            mToolbar.visibility = View.VISIBLE
        } else {
            binding.convMselToolbar.visibility = View.VISIBLE
            mToolbar.visibility = View.GONE
        }
    }

    /**
     * Called from onStart. The delete-conversation item is shown again on each menu update, and is
     * always hidden inside the call screen.
     */
    private fun startObservingVisibilityOfMenuItems() {
        getMenuUpdateStateFlow()
            .combine(
                flow = getPresenter().isDeleteConversationMenuItemVisible,
                transform = { _, isDeleteConversationVisible -> isDeleteConversationVisible }
            )
            .collectOnStart(startStopScope) { isDeleteItemVisible ->
                if (isInsideCallScreen()) {
                    toolbar?.menu?.findItem(R.id.mi_chat_delete)?.setVisible(false)
                } else {
                    toolbar?.menu?.findItem(R.id.mi_chat_delete)?.setVisible(isDeleteItemVisible)
                }
            }
    }

    //Shows or removes the toolbar menu items depending on the state of the conversation.
    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        // A self chat clears the whole menu before the base class adds its own items.
        if (getPresenter().isSelfChat()) {
            menu.clear()
            super.updateMenuItems(menu, updateKey)
            return
        }
        super.updateMenuItems(menu, updateKey)
        // Items are removed, not hidden, which is why checkShouldWeInvalidateMenu tests whether
        // each item is present.
        if (!getPresenter().canAddMoreParticipants() || isInsideCallScreen()) {
            menu.removeItem(R.id.mi_chat_add_more)
        }
        if (getPresenter().canCall() && !isInsideCallScreen()) {
            menu.findItem(R.id.mi_chat_call)?.setVisible(true)
        } else {
            menu.removeItem(R.id.mi_chat_call)
        }
        if (getPresenter().startConferenceMenuItemVisible && !isInsideCallScreen()) {
            menu.findItem(R.id.mi_chat_start_conf)?.setVisible(true)
        } else {
            menu.removeItem(R.id.mi_chat_start_conf)
        }
        if (!getPresenter().inviteToCurrentConferenceMenuItemVisible || isInsideCallScreen()) {
            menu.removeItem(R.id.mi_invite_to_conf)
        }
        if (!getPresenter().isDeleteChatRoomMenuItemVisible || isInsideCallScreen()) {
            menu.removeItem(R.id.mi_chat_delete_room)
        }
        if (!getPresenter().isLeaveRoomMenuItemVisible || isInsideCallScreen()) {
            menu.removeItem(R.id.mi_chat_leave_room)
        }
        if (!getPresenter().canSaveBuddy()) {
            menu.removeItem(R.id.mi_chat_add_buddy)
        }
        if (!getPresenter().canSaveContact()) {
            menu.removeItem(R.id.mi_chat_add_contact)
        }
        if (!getPresenter().canViewContact()) {
            menu.removeItem(R.id.mi_chat_view_contact)
        }
        if (!getPresenter().canViewBuddy()) {
            menu.removeItem(R.id.mi_chat_view_buddy)
        }
        if (!getPresenter().canAddToExisting()) {
            menu.removeItem(R.id.mi_chat_add_to_existing)
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // The first click starts a 500 ms window; clicks inside it go straight to the base class
        // without running any case below.
        if (menuItemClickEnabled) {
            menuItemClickEnabled = false
            postDelayed( { menuItemClickEnabled = true }, 500)
        } else {
            return super.onMenuItemClick(menuItem)
        }
        when(menuItem.getItemId()) {
            R.id.mi_chat_add_buddy -> {
                startAddMemberFlow()
                return true
            }
            R.id.mi_chat_add_contact -> {
                // The request codes 136, 134 and 117 are matched in onRequestPermissionsResult,
                // which finishes the action once access is granted.
                if (checkOrRequestContactsPermission(136)) {
                    getPresenter().handleSaveContact()
                }
                return true
            }
            R.id.mi_chat_search -> {
                // Search has no return, so it ends at the base-class call after the when.
                binding.convSearchView.open(true)
            }
            R.id.mi_chat_view_buddy,
            R.id.mi_chat_view_contact -> {
                viewContact()
                return true
            }
            R.id.mi_chat_add_more -> {
                // Saves the draft before the picker covers the screen; participants already
                // present go in under "present".
                saveComposedText()
                val bundle = Bundle()
                bundle.putStringArrayList("present", getPresenter().getParticipantList())
                showScreenForResult(EMainScreenList.BUDDY_PICKER, bundle)
                return true
            }
            R.id.mi_chat_add_to_existing -> {
                if (checkOrRequestContactsPermission(134)) {
                    showScreenForResult(EMainScreenList.CONTACT_PICKER, null)
                }
                return true
            }
            R.id.mi_chat_start_conf -> {
                getPresenter().startHostWithParticipantInvite()
                return true;
            }
            R.id.mi_invite_to_conf -> {
                getPresenter().inviteParticipantToJoinConf()
                return true;
            }
            R.id.mi_chat_delete_room,
            R.id.mi_chat_delete -> {
                showDialog(13631492)
                return true
            }
            R.id.mi_chat_leave_room -> {
                getPresenter().handleDeleteConversation()
                return true
            }
            R.id.mi_chat_call -> {
                getPresenter().call()
                return true
            }
            R.id.mi_chat_room_members -> {
                if (DevFlags.allowJetpackCompose) {
                    val bundle = Bundle(2)
                    bundle.putInt("composeStartsWithScreen", 33)
                    // The !! throws when the conversation has no chat room.
                    bundle.putLong("ROOM_MEMBERS_ROOM_ID", (getPresenter().chatRoom?.id)!!)
                    when {
                        AndroidUtils.Screen.isPhone(activity) -> {
                            coordinator.flow().withBundle(bundle).goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
                        }
                        else -> {
                            coordinator.flow().withBundle(bundle).goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_NOT_PRIMARY_SCREEN)
                        }
                    }
                } else {
                    val bundle = Bundle(1)
                    bundle.putLong("KEY_CHAT_ROOM_ID", (getPresenter().chatRoom?.id)!!)
                    coordinator.flow().withBundle(bundle).goTo(EMainScreenList.CHAT_ROOM_MEMBERS_SCREEN_PARENT_CONV_SCREEN)
                }
                return true
            }
            R.id.mi_chat_room_configuration -> {
                openChatRoomSettings()
                return true
            }
            else -> return super.onMenuItemClick(menuItem)
        }
        return super.onMenuItemClick(menuItem)
    }

    /**
     * SIP conversations need contacts permission first. If it is missing, the request with code
     * 117 is made and onRequestPermissionsResult calls handleSaveBuddy after a grant.
     */
    fun startAddMemberFlow(){
        if (getPresenter().type == ChatType.SIP) {
            if (!checkOrRequestContactsPermission(117)){
                return
            }
        }
        getPresenter().handleSaveBuddy()
    }

    private fun viewContact() {
        // Without a participant bundle the click is only logged.
        val participants = getPresenter().getBundleForContactDisplay()
        if (participants == null) {
            Log.e("Clicked on 'view buddy' item, but no participant bundle available. Conversation data: ${getPresenter().imConversationData}, ${getPresenter().chatRoom}")
            return
        }
        val intent: Intent = Intent(activity, MainActivity::class.java)
        intent.setAction("INTENT_ACTION_SHOW_CONTACT")
        intent.putExtras(participants)
        Log.d("Starting main activity, current activity: $activity")
        activity.startActivity(intent)
    }
    /**
     * Opens room settings only for an active room; otherwise a toast says the service is not
     * ready.
     */
    private fun openChatRoomSettings() {
        if (presenter.isActiveRoom()) {
            val data = Bundle(2)
            data.putLong("CHAT_ROOM", presenter.chatRoom?.id!!)
            coordinator.flow(data).goTo(EMainScreenList.CHAT_ROOM_DETAILS_SCREEN)
        } else {
            toastLong(getString(R.string.tChatRoomServiceNotReady))
        }
    }

    /**
     * Decides how each result screen is hosted; tablets colour the picker dialog with the
     * presenter's toolbar colour.
     */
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

    /**
     * The steps run in order: the draft is saved to the presenter before edit mode is reset, and
     * the watcher is detached before the view states are saved under the keys onStart restores.
     */
    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        keyboard.detach()
        presenter.sendTypingNotification(false)
        presenter.unsubscribe(this)
        saveComposedText()
        presenter.editMode = false
        presenter.editMsgId = -1
        presenter.msgSelectedToEdit = null
        binding.convComposeContainer.textWatcher = null
        // Only a finishing stop closes the search view and drops its handler.
        if (finishing) {
            binding.convSearchView.close()
            binding.convSearchView.setEventHandler(null)
        }
        save("com.lanvino.voip.ui.main.im.compoundviews.compose.ComposeMessageView.STATE",
            binding.convComposeContainer.saveInstanceState())
        save("com.lanvino.voip.ui.main.im.compoundviews.TypingIndicator.STATE",
            binding.convLlTypingContainer.saveInstanceState())
    }

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
        // Pausing stops the typing notification and hides the keyboard.
        presenter.sendTypingNotification(false)
        hideKeyboard()
    }

    private fun saveComposedText() {
        // A disabled compose field leaves the stored draft as it is.
        if (binding.convComposeContainer.compose.isEnabled) {
            val message = binding.convComposeContainer.compose.text
            presenter.lastUnsentMessage = message
        }
    }

    /**
     * Shows the presence icon only when the presenter has one, and the subtitle only when it is
     * not blank.
     */
    private fun setupActionBar() {
        binding.convToolbarTvContactName.text = presenter.title
        val presenceIcon = presenter.presenceIcon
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

    /**
     * Reapplies everything that depends on the current conversation; onResume calls it with a
     * forced menu update.
     */
    private fun updateScreen(forceToolbarUpdate: Boolean = false) {
        val title = presenter.title
        binding.convToolbarTvContactName.text = title
        adapter.accountId = presenter.accountUserAtDomain
        adapter.account = presenter.account
        setupActionBar()
        presenter.recalculateCanSendMessage()
        // Rooms and group chats get mention autocomplete from the first typed character; other
        // chats have the adapter removed.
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
        // With remote sync on, the refresh spinner runs until fetchSyncedMsgsEnd, at the latest
        // after 5000 ms.
        if (presenter.remoteSyncEnabled()) {
            fetchSyncedMsgsStart()
        }
        if (MdmUtils.isCopyPasteRestricted(activity)) {
            MdmUtils.blockCopyPasteOnEditText(binding.convComposeContainer.compose)
        }
        binding.convComposeContainer.invalidateActions()
        // Conversations that are not chat rooms get the search view closed on each update.
        if (presenter.chatRoom == null) {
            binding.convSearchView.close()
        }
    }

    /**
     * Rebuilds the menu only when needed. With no toolbar, a forced update, or a changed title or
     * subtitle, it invalidates at once. Otherwise the first item whose presence disagrees with its
     * expected visibility triggers the rebuild. Example: canCall true outside a call with
     * mi_chat_call missing invalidates.
     */
    private fun checkShouldWeInvalidateMenu(forceUpdate: Boolean = false) {
        if (toolbar == null) {
            invalidateMenu()
            return
        }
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
            // The last check is written the other way round: a valid state returns, and a mismatch
            // falls through to invalidateMenu.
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

    private fun updateLastUnsentMessage() {
        val unsentMessage = presenter.lastUnsentMessage
        // A null or empty draft empties the field; otherwise the draft text is set.
        if (unsentMessage != binding.convComposeContainer.compose.text) {
            if (!TextUtils.isEmpty(unsentMessage)) {
                binding.convComposeContainer.compose.setText(unsentMessage)
            } else {
                binding.convComposeContainer.compose.setText("")
            }
        }
    }

    /** SELECT_ROOM_IN_ROOMS_LIST: selects the room (the event's data is its id) in the list beside this screen. */
    private suspend fun handleRoomSelection(event: PresenterEvent, screen: ConvScreen<*>) {
        // Returns quietly if the event data is not a Long or no room has that id; the lookup runs
        // on the IO dispatcher.
        val roomId = event.data as? Long ?: return
        val room = withContext(Dispatchers.IO) { BriaGraph.CHAT_REPO.getChatRoom(roomId) } ?: return
        screen.selectConversationInList(SelectConversation(Conversation.ChatRoom(room)))
    }

    private fun selectConversationInList(data: SelectConversation) {
        // Only tablet layouts outside the call screen show the conversation list next to this
        // screen.
        if (isInTabletMode && !isInsideCallScreen()) {
            sendMessageObject(data, EMainScreenList.CONVERSATION_LIST)
        }
    }

    private fun animateTyping(show: Boolean) {
        if (show) {
            // The typing indicator gets extra padding in chat rooms.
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

            // From API 33 the system photo picker is used with at most 10 images, and its result
            // arrives through the activity stream subscribed in onStart; older releases open the
            // in-app gallery.
            R.id.compose_message_send_image -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val pickImagesIntent = Intent(MediaStore.ACTION_PICK_IMAGES)
                    pickImagesIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10)
                    activity.startForResultImagePickerOnConversationScreen(pickImagesIntent)
                } else {
                    showScreenForResult(EMainScreenList.GALLERY)
                }
            }
        }
        // The base class sees every click, including the two handled here.
        super.onClick(v)
    }

    internal fun sendMessage() {
        var messageSent = false
        // Nothing happens while the presenter forbids sending.
        if (presenter.canSendMessage) {
            val text = binding.convComposeContainer.compose.text
            val modifiedText = prepareTextForTransferReplaceMentionSpansWithWireText(text)
            // Text equal to the message being edited, ignoring outer whitespace, ends edit mode
            // without sending. An empty or whitespace-only field also matches the "" left by a
            // previous send, so it takes this branch and reaches no presenter call.
            if (presenter.msgSelectedToEdit.toString() == modifiedText.trim()) {
                presenter.editMode = false
                presenter.editMsgId = -1
                messageSent = true
            } else {
                messageSent = presenter.sendMessage(modifiedText.toString())
            }
            if (messageSent) {
                // After a send the edit text, the field and the stored draft are all cleared.
                presenter.msgSelectedToEdit = ""
                binding.convComposeContainer.compose.setText("")
                presenter.lastUnsentMessage = null
            }
        }
    }

    /**
     * Detaches the compose coordinator attached in onResume and releases the adapter and the
     * mentions adapter.
     */
    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
        ComposeDialogCreator.detachCoordinator()
        adapter.cleanup()
        chatRoomMentionsAdapter.close()
    }

    override fun createDialog(which: Int, bundle: Bundle?): Dialog? {
        when (which) {
            // Retract confirmation; the id is read when Yes is tapped, not when the dialog opens.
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

            // Delete-for-me for the long-pressed message.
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
                // Without a bundle no dialog is created. The count formats the delete-messages
                // text, and the positive button deletes every selected message.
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

            851969 -> return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.CONTACT_EDIT)
                .style(4)
                .bundle(bundle)
                .build()

            13631492 -> {
                // Chat rooms get the room-deletion question; any other conversation gets the
                // general confirmation.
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
                // No dialog when the long-pressed message is gone.
                val messageWithId = presenter.dataProvider.getMessageWithId(lastLongClickedItemId) ?: return null
                val outgoing = messageWithId.isOutgoing || messageWithId.isOutgoingFT
                val incoming = messageWithId.isIncoming || messageWithId.isIncomingFile
                val senderDisplayName = when {
                    outgoing -> presenter.getParticipantNames()
                    // Incoming messages use the part of the jid after the last "|"; a jid without
                    // "|" is used whole.
                    incoming -> presenter.getParticipantName(messageWithId.jid.substringAfterLast("|"))
                    else -> null
                }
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
        return super.createDialog(which, bundle)
    }

    /**
     * The emoji screen can send an emoji, a menu action or both; each is handled when present.
     */
    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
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
                    ContextMenuIm.CONTEXT_VIEW_DETAILS -> showDialog(851975)
                    ContextMenuIm.CONTEXT_DELETE_FOR_ME -> showDialog(13631491)
                    ContextMenuIm.CONTEXT_DELETE_FOR_ME_AND -> showDialog(851976)
                    ContextMenuIm.CONTEXT_RESEND -> presenter.resendMessage(presenter.dataProvider.getMessageWithId(lastLongClickedItemId))
                    ContextMenuIm.CONTEXT_RESEND_ALL -> presenter.resendAllMessages()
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
            val numberToCallInXmppPresence = message.getString("RESULT_SELECTED_NUMBER")
            // The number picked for the XMPP buddy is called.
            presenter.callXmppNumber(numberToCallInXmppPresence)
        } else if (sender == EMainScreenList.SMS_PICKER) {
            // Forwards the SMS selection, or the single long-pressed message, to the chosen
            // numbers.
            invalidateMenu()
            if (message.containsKey("ACTION")) {
                if ("FORWARD_MESSAGES" == message.getString("ACTION")) {
                    val selectBuddies: ArrayList<PhoneNumber>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        message.getParcelableArrayList("selected_numbers", PhoneNumber::class.java)
                    else @Suppress("DEPRECATION") message.getParcelableArrayList("selected_numbers")
                    presenter.forwardSelectedSMSMessagesTo(selectBuddies)
                    return
                } else if ("FORWARD_MESSAGE" == message.getString("ACTION")) {
                    val selectedBuddies: ArrayList<PhoneNumber>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        message.getParcelableArrayList("selected_numbers", PhoneNumber::class.java)
                    else @Suppress("DEPRECATION") message.getParcelableArrayList("selected_numbers")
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
            if (files.isEmpty()) {
                toastShort(R.string.tNoFiles)
                return
            }
            // File paths are sent as they are; content URIs are copied into app storage first, and
            // failed copies are logged and dropped.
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
            if (attachedMedia.isEmpty()) {
                toastShort(R.string.tNoImages)
                return
            }
            presenter.sendImages(attachedMedia)
        } else if (sender == EMainScreenList.CONTACT_PICKER) {
            val result = message as ContactPickerScreen.Result
            // Adds the conversation to the picked Android contact.
            presenter.handleAddToExisting(result.androidContact.contactId)
        } else if (sender == EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN) {
            val result = message as Bundle
            handleComposeHolderResultBundle(result)
        } else {
            super.onNewMessageObject(message, sender)
        }
    }

    /**
     * An ACTION key means a forward. Otherwise the picked buddies become new participants, and
     * only XmppBuddy entries are kept.
     */
    private fun handleBuddyPickerMessageAction(result: BuddyPickerScreen.Result) {
        invalidateMenu()
        if (result.originalBundle.containsKey("ACTION")) {
            if ("FORWARD_MESSAGES" == result.originalBundle.getString("ACTION")) {
                presenter.forwardSelectedMessages(result.buddies)
            }
            if ("FORWARD_MESSAGE" == result.originalBundle.getString("ACTION")) {
                presenter.forwardMessageAtPosition(result.buddies, lastLongClickedItemId)
            }
            return
        }
        presenter.addParticipants(result.buddies.filterIsInstance<XmppBuddy>())
    }

    open fun openForwardToDialog() {
        saveComposedText()
        val bundle = Bundle()
        bundle.putString("ACTION", "FORWARD_MESSAGES")
        // Non-SMS chats use the compose picker or the legacy buddy picker; SMS chats use the SMS
        // picker.
        if (!presenter.type.isSMS()) {
            if(DevFlags.allowJetpackCompose) {
                // Selections with file transfers allow one recipient, others up to 10.
                if (presenter.dataProvider.selectedFileTransferMessages.isNotEmpty()) {
                    //limit this to only one buddy
                    bundle.putInt("MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED", 1)
                } else {
                    //up to 10 buddies
                    bundle.putInt("MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED", 10)
                }
                bundle.putInt("composeStartsWithScreen", 35)
                bundle.putBoolean("SHARING_MULTIPLE_MESSAGES", presenter.selectedMessagesCount > 1)

                //force recreation
                bundle.putInt("composeStartingScreenId", Random.nextInt())

                // Phones navigate to a full-screen holder, tablets show a compose dialog; the
                // result comes back in handleComposeHolderResultBundle.
                if (AndroidUtils.Screen.isPhone(activity)) {
                    coordinator.flow()
                        .withBundle(bundle)
                        .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
                } else {
                    ComposeDialogCreator.showComposeDialog(
                        activity,
                        coordinator,
                        ComposeScreens.ComposeAddMembersScreen.route,
                        bundle,
                        this
                    )
                }
            } else {
                // The legacy picker limits choices to one only for file transfers.
                if (presenter.dataProvider.selectedFileTransferMessages.isNotEmpty()) {
                    bundle.putInt("max_number_of_choices", 1)
                }
                showScreenForResult(EMainScreenList.BUDDY_PICKER, bundle)
            }
        } else {
            showScreenForResult(EMainScreenList.SMS_PICKER, bundle)
        }
    }

    open fun openForwardMessageToDialog() {
        saveComposedText()
        val bundle = Bundle()
        bundle.putString("ACTION", "FORWARD_MESSAGE")
        if (!presenter.type.isSMS()) {

            if(DevFlags.allowJetpackCompose) {

                // Forwards the long-pressed message; if it is gone, no picker opens in non-SMS
                // chats.
                val item = presenter.dataProvider.getMessageWithId(lastLongClickedItemId)

                if (item != null) {

                    if (item.isTransfer()) {
                        //limit this to only one buddy
                        bundle.putInt("MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED", 1)
                    } else {
                        //up to 10 buddies
                        bundle.putInt("MAX_NUMBER_OF_BUDDIES_MESSAGE_CAN_BE_SHARED", 10)
                    }
                    bundle.putInt("composeStartsWithScreen", 35)
                    bundle.putBoolean("SHARING_MULTIPLE_MESSAGES", false)

                    //force recreation
                    bundle.putInt("composeStartingScreenId", Random.nextInt())

                    if (AndroidUtils.Screen.isPhone(activity)) {
                        coordinator.flow()
                            .withBundle(bundle)
                            .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
                    } else {
                        ComposeDialogCreator.showComposeDialog(
                            activity,
                            coordinator,
                            ComposeScreens.ComposeAddMembersScreen.route,
                            bundle,
                            this
                        )
                    }
                }

            } else {

                val item = presenter.dataProvider.getMessageWithId(lastLongClickedItemId)

                if (item != null) {
                    if (item.isTransfer()) {
                        bundle.putInt("max_number_of_choices", 1)
                    }
                    showScreenForResult(EMainScreenList.BUDDY_PICKER, bundle)
                }
            }
        } else {
            showScreenForResult(EMainScreenList.SMS_PICKER, bundle)
        }
    }

    private fun setInputText(text: Editable?) {
        if (!TextUtils.isEmpty(text)) {
            // The cursor goes to the end of the set text; null or empty input clears the field.
            binding.convComposeContainer.compose.setText(text)
            binding.convComposeContainer.compose.setSelection(text?.length ?: 0)
        } else {
            binding.convComposeContainer.compose.setText("")
        }
    }

    /**
     * The expanded and condensed participant views are never visible together.
     */
    private fun setExpandedParticipantsPanelVisibility(visible: Boolean) {
        binding.convParticipantsPanelExpandedParticipants.setVisible(visible)
        binding.convParticipantsPanelCondensedParticipants.setVisible(!visible)
    }

    private fun updateSwipeRefresh() {
        // Pull to refresh loads older messages; listUpdated stops the spinner once the data
        // arrives.
        binding.convSwipeRefresh.setOnRefreshListener {
            Log.d("onRefresh load more messages")
            adapter.loadMoreMessages()
        }
        binding.convSwipeRefresh.isRefreshing = false
    }

    private fun fetchSyncedMsgsStart() {
        // Posted so the spinner starts after the view is laid out; a fallback cancels it after
        // 5000 ms.
        binding.convSwipeRefresh.post {
            binding.convSwipeRefresh.isRefreshing = true
        }
        mHandler.postDelayed(mRunnableImSyncLoadComplete, 5000)
    }

    private fun fetchSyncedMsgsEnd() {
        mHandler.removeCallbacks(mRunnableImSyncLoadComplete)
        binding.convSwipeRefresh.isRefreshing = false
    }

    override fun resend(item: MessageListItemData) = presenter.resendMessage(item)

    /**
     * Joining a room from an invite needs chat rooms enabled.
     */
    override fun join(item: MessageListItemData) {
        if (presenter.chatRoomEnabled) {
            presenter.joinRoom(item.roomInviteJid)
        } else {
            toastShort(getString(R.string.tCannotJoinChatRoomWhileOptionChatRoomsDisabled))
        }
    }

    override fun share(item: MessageListItemData) {

        // Stored so the forward result, whether from a compose dialog or a picker, targets this
        // message.
        lastLongClickedItemId = item.id

        if(DevFlags.allowJetpackCompose && !presenter.type.isSMS()) {

            val bundle = Bundle(2)

            bundle.putInt("composeStartsWithScreen", 35)
            bundle.putBoolean("SHARING_MULTIPLE_MESSAGES", false)

            //force recreation
            bundle.putInt("composeStartingScreenId", Random.nextInt())

            if (AndroidUtils.Screen.isPhone(activity)) {
                coordinator.flow()
                    .withBundle(bundle)
                    .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_CONVERSATION_PRIMARY_SCREEN)
            } else {
                ComposeDialogCreator.showComposeDialog(
                    activity,
                    coordinator,
                    ComposeScreens.ComposeAddMembersScreen.route,
                    bundle,
                    this
                )
            }

        } else {
            val bundle = Bundle()
            bundle.putString("ACTION", "FORWARD_MESSAGE")
            if (presenter.type.isSMS()) {
                showScreenForResult(EMainScreenList.SMS_PICKER, bundle)
            } else {
                showScreenForResult(EMainScreenList.BUDDY_PICKER, bundle)
            }
        }
    }

    override fun composeDialogResult(bundle: Bundle) {
        Log.d("READING RESULT IN CONVERSATION SCREEN composeDialogResult bundle: $bundle")
        handleComposeHolderResultBundle(bundle)
    }

    /**
     * Acts only on ComposeResult entries of the two forward types.
     */
    private fun handleComposeHolderResultBundle(bundle: Bundle?) {
        if (bundle?.containsKey("ComposeResult") == true) {
            val result =
                bundle.getParcelable<ComposeResult>("ComposeResult")
            if (result != null) {
                when (result.type) {
                    ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO -> {
                        result.pickedBuddies?.let {
                            presenter.forwardMessageAtPosition(it.listOfBuddies, lastLongClickedItemId)
                        }
                    }

                    ResultFromComposeType.FORWARD_MESSAGES_TO -> {
                        result.pickedBuddies?.let {
                            presenter.forwardSelectedMessages(it.listOfBuddies)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun open(item: MessageListItemData) {
        // Images open in a full-screen compose preview with the item's path, the message's path,
        // or an error marker string.
        if (item.isImage()) {

            lastLongClickedItemId = item.id

            val bundle = Bundle()
            bundle.putInt("composeStartsWithScreen", 38)

            // fall back to the message's file info, then to an error marker
            var pathOrUriAsString = item.fileInfo?.pathOrUriAsString

            if (pathOrUriAsString == null) {
                pathOrUriAsString = item.message?.fileInfo?.pathOrUriAsString
            }
            if (pathOrUriAsString == null) {
                pathOrUriAsString = "CONVERSATION_IMAGE_PREVIEW_URI_ERROR"
            }
            bundle.putString("CONVERSATION_IMAGE_PREVIEW_URI", pathOrUriAsString)


            ComposeDialogCreator.showComposeDialog(
                activity,
                coordinator,
                ComposeScreens.ComposeShowImage.route,
                bundle,
                this,
                ComposeDialogSize.FULL_SCREEN
            )
        } else {
            val fileInfo = item.fileInfo
            if (fileInfo != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                when (fileInfo) {
                    is FileInfo.FilePath -> {
                        // File paths are turned into FileProvider content URIs; .apk files get the
                        // package archive MIME type.
                        val uri = FileProvider.getUriForFile(activity as Context, FileInfo.getFileProviderAuthority(activity), fileInfo.file)
                        if (fileInfo.extension == "apk") {
                            intent.setDataAndType(uri, "application/vnd.android.package-archive")
                        } else {
                            intent.data = uri
                        }
                    }
                    is FileInfo.ContentUri -> {
                        val uri = fileInfo.uri
                        intent.data = uri
                    }
                }
                // The viewer gets read access and may start in a new task; if no app can open the
                // file, a toast is shown.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    toastLong(R.string.tNoHandlerForFile)
                }
            } else {
                toastLong(R.string.tNotFound)
            }
        }
    }

    /**
     * A tapped search hit becomes the selected id, the search closes and the divider goes.
     * listUpdated clears the selection when the adapter reports where to scroll.
     */
    override fun goTo(item: MessageListItemData) {
        selectedMessageId = item.id
        binding.convSearchView.close()
        updateRecyclerViewVisibility()
        binding.convRecyclerView.removeItemDecoration(dividerItemDecoration)
    }

    override fun imSelected(address: String) {
        presenter.userWantsToChatWith(address)
    }

    override fun emailSelected(address: String) {
        val i = Intent(Intent.ACTION_SENDTO)
        // mailto URI with ACTION_SENDTO; a toast is shown when no app can handle it.
        i.data = Uri.fromParts("mailto", address, null)
        if (AndroidUtils.canHandleIntent(i, activity)) {
            activity.startActivity(i)
        } else {
            toastLong(R.string.tInvalidEmailClient)
        }
    }

    override fun audioCallSelected(address: String) {
        presenter.userWantsToAudioCall(address)
    }

    override fun videoCallSelected(address: String) {
        presenter.userWantsToVideoCall(address)
    }

    override fun buddyClicked(buddy: XmppBuddy) {
        val bundle = ContactDisplayScreen.bundleForRosterContact(buddy.buddyKey)
        coordinator.flow(bundle).goTo(EMainScreenList.CONTACT_DISPLAY)
    }

    override fun accept(messageListItemData: MessageListItemData) {
        presenter.acceptIncomingFileClicked(messageListItemData)
    }

    override fun retry(item: MessageListItemData) {
        presenter.retryFileTransfer(item)
    }

    override fun reject(item: MessageListItemData) {
        presenter.rejectFileTransfer(item)
    }

    private fun checkOrRequestContactsPermission(permissionCode: Int): Boolean {
        // True only with both contact permissions granted.
        if (checkPermission(Manifest.permission.WRITE_CONTACTS) && checkPermission(Manifest.permission.READ_CONTACTS)) return true
        // On API 29 and lower, a "never ask" on either permission shows a toast instead of a
        // request.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (isPermissionNeverAskChecked(Manifest.permission.WRITE_CONTACTS) || isPermissionNeverAskChecked(Manifest.permission.READ_CONTACTS)) {
                toastLong(getString(R.string.tContactsNoPermission))
                return false
            }
        }
        // The result arrives in onRequestPermissionsResult under the given code.
        requestMultiplePermissions(setOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS), permissionCode, getString(R.string.tPermissionContacts))
        return false
    }

    override fun getMenuId(): Int {
        return R.menu.chat_menu
    }

    override fun getPresenterClass(): Class<Presenter> {
        return ConvPresenter::class.java as Class<Presenter>
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Most codes check only the first result; 1002 requires every result to be granted.
        if (grantResults.size == 0) {
            return
        }
        val isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED

        if (isGranted) {
            when (requestCode) {
                117 -> presenter.handleSaveBuddy()
                // Posted so the picker opens after the permission dialog has closed.
                134 -> post { showScreenForResult(EMainScreenList.CONTACT_PICKER) }
                136 -> presenter.handleSaveContact()
                131 -> adapter.notifyDataSetChanged()
                1002 -> {
                    for (grantResult in grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            return
                        }
                    }
                    Log.d("Permission(s) granted, starting camera activity.")
                    startCameraActivity()
                }
            }
        }
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        Log.d("respondToIntent, requestCode=$requestCode resultCode=$resultCode")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 501 is the camera request from startCameraActivity.
                501 -> {
                    Log.d("Photo taken.")
                    presenter.handlePhotoFromCamera()
                }

                502 -> {
                    val fileInfos = ArrayList<FileInfo>()
                    // Multi-item picks arrive in clipData; each URI keeps persistable read access
                    // before it is sent.
                    for (i in 0 until data!!.clipData!!.itemCount) {
                        val uri = data.clipData!!.getItemAt(i).uri
                        // keep read access to the selected item
                        contentResolver.takePersistableUriPermission(
                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        fileInfos.add(FileInfo.from(uri.toString()))
                    }

                    presenter.sendImages(fileInfos)
                }
            }
        }
    }

    private fun sendTextToClipboard(text: String) {
        val clipboard =
            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip gets an empty label.
        clipboard.setPrimaryClip(ClipData.newPlainText("", text))
    }

    /**
     * Cancelling wipes the edit text; accepting keeps the field as sendMessage left it.
     */
    private fun editAcceptCancel(cancelEdit: Boolean) {
        presenter.editMode = false
        presenter.editMsgId = -1L
        if (cancelEdit) {
            presenter.msgSelectedToEdit = ""
            binding.convComposeContainer.compose.setText("")
        }
        binding.convComposeContainer.invalidateActions()
    }

    /**
     * Opens the camera only with camera access and media-store write access. Otherwise it asks for
     * what is missing under code 1002, with the rationale strings combined, and the camera starts
     * once every result is granted.
     */
    fun snapAndSend() {
        if (permissionChecker.camera &&
            MediaStoreStorage.canContribute(permissionChecker)) {
            Log.d("Needed permissions granted")
            startCameraActivity()
        }
        else {
            var rationaleString = ""
            val permissionsNeeded = mutableSetOf<String>()
            if (!permissionChecker.camera) {
                permissionsNeeded.add(Manifest.permission.CAMERA)
                rationaleString += getString(R.string.tImgFromCameraPermMissingExpl)
            }
            if (MediaStoreStorage.getNeedsWriteExternalStoragePermissionToContribute() &&
                !permissionChecker.writeExternalStorage) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                rationaleString += getString(R.string.tFileWritePermissionRequestExplanation)
            }
            requestMultiplePermissions(
                permissionsNeeded, 1002,
                rationaleString
            )
        }
    }

    private fun startCameraActivity() {
        Log.d("Starting camera activity.")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The photo goes to the URI the presenter provides, and handlePhotoFromCamera reads it
        // back after result 501.
        val nextUriForCameraActivity = presenter.getNextUriForCameraActivity()
        intent.putExtra(MediaStore.EXTRA_OUTPUT, nextUriForCameraActivity)
        try {
            activity.startActivityForResult(intent, 501)
        } catch (e: ActivityNotFoundException) {
            Log.e("Activity not found.", e)
            toastLong(getString(R.string.tNoAppFoundThatCanTakePhoto))
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Inside the call screen, leaving the app closes any screen-holder dialog.
        if (isInsideCallScreen()) {
            dismissScreenHolderDialog()
        }
    }

}
