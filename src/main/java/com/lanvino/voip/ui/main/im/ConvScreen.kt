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

    internal lateinit var adapter: ConvAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private var lastLongClickedItemId: Long = -1
    private var menuItemClickEnabled = true
    private var selectedMessageId: Long = -1
    private var lastListState: Bundle? = null
    private var alreadyAskedForWriteStoragePermission: Boolean = false
    private var chatRoomMentionsAdapter: ChatRoomMentionsAdapter? = null
    internal var mMentionSpans: List<MentionsSpanner.MentionInfo> = emptyList()
    private lateinit var dividerItemDecoration: DividerItemDecoration

    private val isInsideCallScreen: Boolean get() = (descriptor is ECallScreenList)
    override fun getTitle() = ""

    private val menuListener: MenuItem.OnMenuItemClickListener = MenuItem.OnMenuItemClickListener { menuItem ->
        when (menuItem.itemId) {
            CONTEXT_DELETE -> showDialog(DIALOG_DELETE_IM)
            CONTEXT_SELECT -> selectMessage()

            CONTEXT_FORWARD -> openForwardMessageToDialog()
            CONTEXT_COPY_TEXT -> {
                presenter.copySelectedMessages(lastLongClickedItemId)
            }

            CONTEXT_VIEW_DETAILS -> showDialog(DIALOG_VIEW_DETAILS)
            CONTEXT_RESEND ->
                presenter.resendMessage(presenter.dataProvider.getMessageWithId(lastLongClickedItemId))

            CONTEXT_RESEND_ALL -> presenter.resendAllMessages()
            CONTEXT_EDIT -> {
                presenter.setMsgSelectedToEdit(
                    presenter.dataProvider.getMessageWithId(lastLongClickedItemId)?.rawText
                )
                presenter.setMsgItem(
                    presenter.dataProvider.getMessageWithId(lastLongClickedItemId)
                )
                binding.convComposeContainer.compose.setText(presenter.getMsgSelectedToEdit())
                // The cursor goes to the end of the loaded text, or to 0 when there is no text.
                binding.convComposeContainer.compose.setSelection(presenter.getMsgSelectedToEdit()?.length ?: 0)
                presenter.setEditMode(true)
                presenter.setEditMsgId(lastLongClickedItemId)
                binding.convComposeContainer.brand(branding, true)
                binding.convComposeContainer.invalidateActions()
            }

            CONTEXT_RETRACT -> showDialog(DIALOG_RETRACT_IM)
        }
        // Returning true marks every menu click as consumed, including unknown ids.
        return@OnMenuItemClickListener true
    }

    private val mRunnableImSyncLoadComplete = Runnable { fetchSyncedMsgsEnd() }

    private val mMessageTextWatcher = object : TextWatcher {

        private var inAssignSpansIfMentionWithDisplayName = false

        override fun beforeTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
            if (before > 0) {
                // The range is widened by one past the removed text, so a mention that starts
                // right after the deletion also counts. For example, deleting one character at 5
                // gives start 5, before 1 and end 7.
                val end = start + before + 1
                val editableText = binding.convComposeContainer.compose.editableText
                editableText
                    .getSpans(start, end, MentionsSpanner.MentionInfo::class.java)
                    .forEach { mentionInfo ->
                        val spanStart = editableText.getSpanStart(mentionInfo)
                        val spanEnd = editableText.getSpanEnd(mentionInfo)
                        // getSpans also returns spans that only touch the range, so only a real
                        // overlap queues the mention for removal.
                        if (spanStart < end && spanEnd > start) {
                            presenter.addMention(mentionInfo)
                        }
                    }
            }
        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            // We need to do this in afterTextChanged() as we can modify the text.
        }

        override fun afterTextChanged(text: Editable) {
            // Report whether the compose field holds any text, for the typing notification.
            presenter.sendTypingNotification(!TextUtils.isEmpty(text))

            if (presenter.mentionsSpanSize() > 0) {
                // Delete mentions as soon as they are deemed invalid.
                mMentionSpans.forEach { m ->
                    val spanStart = text.getSpanStart(m)
                    val spanEnd = text.getSpanEnd(m)
                    text.removeSpan(m)
                    // A zero-length span has nothing to delete but can still have its '@'
                    // restored.
                    if (spanStart != spanEnd) {
                        text.delete(spanStart, spanEnd)
                    }
                    // Put the '@' back, except on Samsung devices.
                    if (spanStart >= 0 && !Utils.System.isSamsung()) {
                        text.replace(spanStart, spanStart, "@")
                    }
                }
                // Mentions are cleared only after every queued span is handled, so each is
                // processed once per batch.
                presenter.clearMentions()
            }

            // safety check to avoid recursive trigger
            if (!inAssignSpansIfMentionWithDisplayName) {
                inAssignSpansIfMentionWithDisplayName = true
                try {
                    assignSpansIfMentionWithDisplayName(
                        text,
                        presenter::afterTextChangedFunction,
                        presenter::afterTextChangedMention,
                        activity.resources.getColor(R.color.link_color, null)
                    )
                } finally {
                    inAssignSpansIfMentionWithDisplayName = false
                }
            }
            stripInvalidSpans(text)
        }
    }

    private val callback = object : ConvAdapter.IInstantMessageListAdapterCallback {
        override fun listUpdated(desiredPosition: Int?) {
            if (desiredPosition == null) {
                updateRecyclerViewVisibility()
                // The divider appears only while a search filter is active. The count check stops
                // it being added twice across updates.
                if (adapter.filter.isNotBlank() && binding.convRecyclerView.itemDecorationCount == 0) {
                    binding.convRecyclerView.addItemDecoration(dividerItemDecoration)
                } else if (adapter.filter.isEmpty()) {
                    binding.convRecyclerView.removeItemDecoration(dividerItemDecoration)
                }
            } else {
                // A non-null position drops any message selection.
                if(selectedMessageId != -1L){
                    selectedMessageId = -1L
                }
            }
            adapter.notifyDataSetChanged()
            binding.convSwipeRefresh.isRefreshing = false
            // The saved list state is used at most once, because it is nulled below, and only when
            // no filter is applied.
            lastListState?.let {
                if (adapter.filter.isBlank()) {
                    Log.d("Loading previous screen state")
                    // The typed getParcelable overload exists only on API 33 and higher.
                    val listState = if (Build.VERSION.SDK_INT >= 33) {
                        it.getParcelable(KEY_LAYOUT_STATE_LIST, Parcelable::class.java)
                    } else {
                        it.getParcelable(KEY_LAYOUT_STATE_LIST)
                    }
                    val lastId = it.getLong(KEY_LAYOUT_STATE_SAVED_CONVERSATION_ID, -1)
                    val conversationId = presenter.id
                    lastId.let { id ->
                        if (id == conversationId) {
                            Log.d("Confirmed same Id: $id")
                            binding.convRecyclerView.layoutManager?.onRestoreInstanceState(listState)
                            Log.d("scroll to last visible item: ${presenter.lastVisibleItemPosition}")
                            binding.convRecyclerView.scrollToPosition(presenter.lastVisibleItemPosition)
                        }
                    }
                    lastListState = null
                    // The early return skips the desiredPosition scroll, so the restored position
                    // wins.
                    return
                }
            }
            Log.d("scroll to: $desiredPosition")
            desiredPosition?.let {
                layoutManager.scrollToPositionWithOffset(it, 0)
            }
        }

        override fun setMoreMessagesVisibility(visible: Boolean) {
            binding.convMoreMessagesContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // -1 marks "no message selected".
        override fun isMessageSelected(): Boolean = (selectedMessageId != -1L)

        override fun getMessageSelectedId(): Long = selectedMessageId

        override fun toggleSelection(id: Long) {
            adapter.toggleSelectionByIndex(adapter.getMessagePositionById(id))
        }

        override fun toggleOutgoingStatusView(id: Long) {
            adapter.toggleOutgoingStatusView(adapter.getMessagePositionById(id))
        }
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        ConversationScreenBinding.inflate(inflater)

    private val permissionChecker: PermissionChecker get() = BriaGraph.permissionChecker
    private val settings: Settings get() = BriaGraph.settings
    private val fileDownloads: FileDownloads get() = BriaGraph.fileDownloads
    private val fileUpload: FileUpload get() = BriaGraph.fileUpload
    private val branding: Branding get() = BriaGraph.branding
    private val contentResolver: ContentResolver get() = BriaGraph.contentResolver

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
        private const val DIALOG_DELETE_IMS = 13631490
        private const val DIALOG_DELETE_IM = 13631491
        private const val DELETE_CHAT_DIALOG = 13631492
        private const val CONTACT_EDIT_OVERLAY = 851969
        private const val DIALOG_VIEW_DETAILS = 851975
        private const val DIALOG_RETRACT_IM = 851976
        private const val KEY_EXPANDED_PARTICIPANT_PANEL_VISIBLE = "KEY_EXPANDED_PARTICIPANT_PANEL_VISIBLE"
        private const val KEY_LAYOUT_STATE_LIST = "LAYOUT_CONVERSATION_STATE"
        private const val KEY_LAYOUT_STATE_SAVED_CONVERSATION_ID = "LAYOUT_STATE_SAVED_CONVERSATION_ID"
        private const val KEY_LAYOUT_STATE_NEW_MESSAGES_FLAG = "LAYOUT_NEW_MESSAGES_STATE"

        private const val LAST_LONG_CLICKED_ID = "LAST_LONG_CLICKED_ID"
        private const val LIST_OF_SELECTED_IDS = "LIST_OF_SELECTED_IDS"
        private const val SEARCH_STATE = "CONV_SCREEN_SEARCH_STATE"
        private const val LIST_OF_SELECTED_MESSAGES_TO_DELETE = "LIST_OF_SELECTED_MESSAGES_TO_DELETE"

        /**
         * Only URL spans with an empty url are removed. Spans with a url are kept.
         */
        fun stripInvalidSpans(editable: Editable) {
            editable.getSpans(0, editable.length, URLSpan::class.java).forEach { span ->
                if (span.url.isEmpty()) {
                    editable.removeSpan(span)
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
                // The first listed name that matches wins, so list order matters. With names Ann
                // and Anna, the text "@Anna" is marked only as "@Ann". Empty names are skipped
                // because "@" followed by an empty name would match every '@'.
                val displayName = displayNames.firstOrNull { name ->
                    name.isNotEmpty() && editable.startsWith("@$name", i)
                } ?: continue
                // The end covers the '@' plus the name. For example, "@Bob" at index 0 gives end
                // 4.
                val end = i + 1 + displayName.length
                // Old spans in this mention's color are dropped first, so spans don't stack when
                // the text is re-scanned. Spans in other colors stay.
                editable.getSpans(i, end, ForegroundColorSpan::class.java)
                    .filter { it.foregroundColor == mentionColor }
                    .forEach { editable.removeSpan(it) }
                editable.setSpan(
                    ForegroundColorSpan(mentionColor),
                    i,
                    end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                onMentionFound(displayName)
            }
        }
    }

}
