package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.articles.ArticleExtractor
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.lists.recycler.ScrollLinearLayoutManager
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.CustomSearchView
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import com.lanvino.voip.composeui.composedialog.ComposeDialogResult
import com.lanvino.voip.databinding.ConversationScreenBinding
import com.lanvino.voip.ui.main.im.chatroom.mentions.ChatRoomMentionsAdapter
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.AcceptEditAction
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.AddFileAction
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.CancelEditAction
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.QuickResponseAction
import com.lanvino.voip.ui.main.im.compoundviews.compose.actions.SnapAndSendAction
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.launch

open class ConvScreen<Presenter : ConvPresenter> : AbstractScreen<Presenter, ConversationScreenBinding>(),
    IMViewHolder.ResendHandler,
    IMViewHolder.JoinRoomHandler,
    IMViewHolder.ShareConferenceHandler,
    IMViewHolder.OpenFileHandler,
    IMViewHolder.MessageSelectedHandler,
    IMViewHolder.LinkClickedHandler,
    IMViewHolder.BuddyClickHandler,
    IMViewHolder.FileTransferHandler,
    ComposeDialogResult {

    lateinit var adapter: ConvAdapter

    private lateinit var chatRoomMentionsAdapter: ChatRoomMentionsAdapter
    private lateinit var dividerItemDecoration: DividerItemDecoration
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var callback: ConvAdapter.IInstantMessageListAdapterCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(binding) {
            convMultiselectBack.onClick { adapter.clearSelection() }
            convMultiselectCopy.onClick { presenter.prepareSelectedMessagesForCopying() }
            convMultiselectForward.onClick { openForwardToDialog() }
            convMultiselectDelete.onClick {
                val args = Bundle().apply {
                    // Only the number of selected messages goes into the dialog arguments, not the
                    // messages themselves.
                    putInt("LIST_OF_SELECTED_MESSAGES_TO_DELETE", adapter.selectedMessageCount)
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
                convRecyclerView.scrollToPosition(adapter.itemCount - 1)
            }
        }

        val tnwidth: Int = activity.resources.getDimensionPixelSize(R.dimen.article_thumbnail_width)

        // The single-argument override sets both width and height to tnwidth, so thumbnails load
        // at most tnwidth by tnwidth. They are kept only in the disk cache as the resized result,
        // never in the memory cache, and a failed load shows the placeholder.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(tnwidth)
            .skipMemoryCache(true)
            .error(R.drawable.article_photo_placeholder)

        val glide = Glide.with(activity)
        val requestBuilder = glide.asBitmap()

        val extractor = ArticleExtractor(50, BriaGraph.getApplication().cacheDir.absolutePath)

        adapter = ConvAdapter(
            activity,
            settings,
            requestBuilder,
            options,
            ::onSelected,
            ::onRepeatClicked,
            ::dissmissSnapBubble,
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
        // Multi-select always starts with nothing selected.
        adapter.clearSelection()

        layoutManager = ScrollLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        dividerItemDecoration = DividerItemDecoration(activity, layoutManager.orientation)
        layoutManager.supportsPredictiveItemAnimations()

        binding.convRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                super.onScrolled(recyclerView, dx, dy)

                val firstItem: Int = layoutManager.findFirstVisibleItemPosition()
                val lastItem = layoutManager.findLastVisibleItemPosition()

                // The third argument is true only while the screen is RESUMED and visible, so
                // scrolling while it is paused or hidden still reports the range but with that
                // flag false.
                adapter.setCurrentVisibleMessages(firstItem, lastItem, state == AbstractScreen.EScreenState.RESUMED && isVisible)

                // The presenter keeps the latest last visible position from every scroll event.
                presenter.lastVisibleItemPosition = lastItem

                // Hides the "more messages" bar once the last visible item is within the final two
                // positions; with 20 items, a last visible position of 18 gives 20 - 2 = 18 <= 18,
                // so it hides.
                if (layoutManager.itemCount - 2 <= layoutManager.findLastVisibleItemPosition()) {
                    binding.convMoreMessagesContainer.visibility = View.GONE
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)

                // Pause image loading while the list is moving
                when (newState) {
                    // Requests paused during a drag or fling stay paused until the list reaches
                    // the idle state again.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        glide.resumeRequests()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                        glide.pauseRequests()
                    }
                }
            }
        })

        binding.convRecyclerView.adapter = adapter
        binding.convRecyclerView.layoutManager = layoutManager
        binding.convSwipeRefresh.visibility = View.VISIBLE
        binding.convRecyclerView.visibility = View.VISIBLE
        (binding.convRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        binding.convToolbarPresenceOrConversationTypeIcon.setImageDrawable(null)
        binding.convToolbarPresenceOrConversationTypeIcon.visibility = View.GONE
        binding.convMoreMessagesContainer.visibility = View.GONE

        chatRoomMentionsAdapter = BriaSipGraph.chatRoomMentionsAdapter(activity.resources.getColor(R.color.link_color, null))

        TooltipCompat.setTooltipText(binding.convMultiselectForward,  getString(R.string.tForward))
        TooltipCompat.setTooltipText(binding.convMultiselectCopy,  getString(R.string.tCopy))
        TooltipCompat.setTooltipText(binding.convMultiselectDelete,  getString(R.string.tDelete))

        binding.convSearchView.setEventHandler(object : CustomSearchView.EventHandler {
            override fun searchFor(searchString: String?) {
                // A null search string is treated as empty. A blank string is still passed to the
                // filter but leaves search mode off.
                val s = searchString ?: ""
                adapter.filterData(s)
                if (s.isNotBlank()) {
                    setSearchMode(true)
                } else {
                    setSearchMode(false)
                }
            }

            override fun onOpened() {}

            override fun onClosed(searchedString: String) {
                // Closing the search clears the filter. Clearing it only leaves search mode and
                // leaves the filter to the next searchFor call.
                adapter.filterData("")
                setSearchMode(false)
            }

            override fun onClear() {
                setSearchMode(false)
            }
        })

        binding.convSearchView.setDelayedSearchInterval(0)

        binding.convComposeContainer.setClickListener(this)
        binding.convComposeContainer.setKeyboard(keyboard)
        binding.convComposeContainer.setOnSendClickListener {
            sendMessage()
        }
        binding.convComposeContainer.actions = listOf(
            QuickResponseAction(branding, presenter::quickResponse),
            AddFileAction(this, presenter::openFileEvent),
            SnapAndSendAction(::openSnapDialog, presenter::snap),
            AcceptEditAction(
                {
                    val account = presenter.account
                    // A null account also fails this check, so an edit is accepted only with a
                    // Registered account; otherwise the user gets a toast and edit mode stays
                    // open.
                    if (account?.state != ERegistrationState.Registered) {
                        toastShort(R.string.tXmppAccountNotRegistered)
                        return@AcceptEditAction
                    }
                    // The message is sent first, then edit mode closes without cancelling the
                    // edit.
                    sendMessage()
                    editAcceptCancel(cancelEdit = false)
                }, presenter::sendMessage),
            CancelEditAction( { this@ConvScreen.editAcceptCancel(cancelEdit = true) }, presenter::cancelEdit)
        )

        val mentionTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The compose area is branded with true whenever the text is empty or edit mode is
                // visible, and with false otherwise.
                if (s.isNullOrEmpty() || presenter.editModeVisible) {
                    binding.convComposeContainer.brand(branding, true)
                } else {
                    binding.convComposeContainer.brand(branding, false)
                }
            }
        }
        (binding.convComposeContainer.compose as TextView).addTextChangedListener(mentionTextWatcher)
        scope.launch {
            presenter.mentionSpans.collect {
                removeAllTextChangedListeners(it)
            }
        }

        scope.launch {
            presenter.showLoadingIndicatorAfterNavigationFromFCM.collect {
                // The swipe-refresh spinner follows this flow's value and is not driven by a user
                // pull here.
                binding.convSwipeRefresh.isRefreshing = it
            }
        }
    }

    private fun setSearchMode(inSearchMode: Boolean) {
        // Entering search mode jumps to the first item; leaving it jumps back to the last item.
        val position = if (inSearchMode) 0 else adapter.itemCount - 1
        binding.convRecyclerView.scrollToPosition(position)
    }

    fun onReactionItemClicked(itemPosition: Int, emojiItem: EmojiItem?) {
        val imMessage: MessageListItemData? = presenter.dataProvider.getMessageAtPositionOrNull(itemPosition)
        // With no message at the position, the user gets a toast and no reaction is sent.
        if (imMessage == null) {
            Log.e("onItemLongClicked: No message at position $itemPosition!")
            toastShort(R.string.tMessageNotFound)
            return
        }
        // A null emoji sends nothing, without any message to the user.
        emojiItem?.let {
            presenter.reactionMsg(imMessage, presenter.chatRoom, emojiItem, presenter.account, presenter.imConversationData)
        }
    }

}
