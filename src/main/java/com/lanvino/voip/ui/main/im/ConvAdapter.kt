/*
 * Feeds a RecyclerView of chat messages from the data provider's message stream. Each emission is
 * debounced and diffed against the previously diffed items on a computation thread. It is then
 * applied on the main thread, where the adapter decides whether to scroll to the bottom, near the
 * first unread message, or nowhere, and reports that target through screenCallback. The item list
 * is shared between threads and guarded by lock. Binding picks a view holder from the message
 * type, or a search layout while a filter is active, and text rows get link previews that
 * articleExtractor hands back through onArticleExtracted; cleanup disposes the subscription and
 * detaches the extractor.
 */
package com.lanvino.voip.ui.main.im

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.EmojiItem
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.adapter.ImListAdapterMentionsHelper
import com.lanvino.common.controller.im.articles.ArticleExtractor
import com.lanvino.common.controller.im.articles.ArticleResult
import com.lanvino.common.controller.im.articles.OnArticleExtractedListener
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.storiodb.entities.isFileTransferUnread
import com.lanvino.common.controller.im.storiodb.entities.isOutgoingFT
import com.lanvino.common.controller.im.storiodb.entities.isTransfer
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.customelements.internal.RecyclerTouchListener
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.ui.util.SearchQueryColorizer
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.uireusable.CustomImageViewWithRoundedBorders
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.EmoticonUtils
import com.lanvino.common.util.LinkifyUtils
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.im.filetransfer.dataprovider.InstantMessageDataProvider
import com.lanvino.common.controller.im.dataprovider.InstantMessageDiffUtils
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import io.reactivex.Completable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The many handler arguments are not used by the adapter itself but passed into the view holders
 * built in onCreateViewHolder. articleResultCache defaults to a new empty map and is keyed by
 * "messageId|messageText", as built in parseArticle.
 */
class ConvAdapter(
    private val context: Context,
    private val settings: Settings,
    private val glideBuilder: RequestBuilder<Bitmap>,
    private val glideOptions: RequestOptions,
    private val onItemClicked: (Int) -> Unit,
    private val onItemLongClicked: (viewHolder: IMViewHolder, position: Int, view: View) -> Unit,
    private val onReactionItemClicked: (position: Int, emoji: EmojiItem) -> Unit,
    private val messageDataProvider: InstantMessageDataProvider,
    private val screenCallback: IInstantMessageListAdapterCallback,
    private val articleExtractor: ArticleExtractor,
    private val collaborationController: CollaborationController,
    private val resendHandler: IMViewHolder.ResendHandler,
    private val joinRoomHandler: IMViewHolder.JoinRoomHandler,
    private val shareConferenceHandler: IMViewHolder.ShareConferenceHandler,
    private val openFileHandler: IMViewHolder.OpenFileHandler,
    private val filterMessageSelectedHandler: IMViewHolder.MessageSelectedHandler,
    private val onLinkClickedHandler: IMViewHolder.LinkClickedHandler,
    private val onBuddyClickedHandler: IMViewHolder.BuddyClickHandler,
    private val fileTransferHandler: IMViewHolder.FileTransferHandler,
    private val isInsideCallScreen: Boolean,
    private val articleResultCache: HashMap<String, ArticleResult> = HashMap()
) : RecyclerView.Adapter<IMViewHolder>(), OnArticleExtractedListener {

    /**
     * Computed per row by getVerticalStackPosition and passed only to the file share thumbnail
     * holder when binding.
     */
    enum class VerticalStackPosition {
        First,
        Middle,
        Last
    }

    /**
     * One timer is shared by every reaction list in every row; each ACTION_DOWN disposes the
     * previous timer first, so at most one pending long click exists at a time.
     */
    var longClickDisposable: Disposable? = null

    /**
     * Filled only on the main thread in onNext with clear and addAll, so the reference never
     * changes; readers take lock to get a consistent view while the computation thread snapshots
     * it.
     */
    private var list = ArrayList<MessageListItemData>()

    /**
     * Assigned in onSubscribe and disposed by cleanup; subscribeOnProvide also disposes it before
     * subscribing again.
     */
    private var sourceDisp: Disposable? = null
    /**
     * Pair of first and last visible adapter positions from setCurrentVisibleMessages; null until
     * the first call, which the scroll checks treat specially.
     */
    private var visibleRange: Pair<Int, Int>? = null
    /**
     * Used to look up buddies for avatars and names; while null, incoming rows hide both.
     */
    var account: Account? = null
    var accountId = ""

    /**
     * Highlights the search text in filtered rows using the brand tint colour.
     */
    private val mContactsSearchQueryColorizer = SearchQueryColorizer(BriaGraph.branding.colorBrandTint.value)
    /**
     * When false, onNext skips article parsing and text rows hide their article container.
     */
    private var parseHyperlinks = true
    private val lock = Any()
    /**
     * Filter text seen by the last onNext; a difference from the current filter switches onNext
     * from a diff to a full refresh.
     */
    private var previousFilter: String = ""
    /**
     * Id of a message to highlight once; -1 means none. Set when a filter changes while a message
     * is selected and consumed in onBindViewHolder.
     */
    private var markedIm: Long = -1
    /**
     * Read once when the adapter is built: both the feature flag and the user switch must be on,
     * and later changes to either setting do not reach this instance.
     */
    private val isReadReceiptsEnabled: Boolean = BriaGraph.settings.getBool(ESetting.FeatureReadReceipts) && BriaGraph.settings.getBool(ESetting.EnableReadReceipts)

    /**
     * The listener is set before subscribing so article results requested during the first
     * emissions can reach the adapter.
     */
    init {
        articleExtractor.setListener(this)
        subscribeOnProvide()
    }

    /**
     * Builds the only subscription to the message source; it is called from init alone, so once it
     * ends with an error no further list updates arrive.
     */
    private fun subscribeOnProvide() {
        sourceDisp?.dispose()
        // The items of the last diff. The main thread may not have put them in list yet, so the
        // next diff starts from them.
        var lastDiffed: List<MessageListItemData>? = null
        // onBackpressureDrop discards lists the pipeline cannot take yet; debounce keeps only the
        // last list after 111 ms without a new one, so a burst of changes yields one diff.
        // retry(3) resubscribes to the source up to three times before onError.
        messageDataProvider
                .sourceOfMessages()
                .onBackpressureDrop()
                .toObservable()
                .debounce(111, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(Schedulers.computation())
                .map { newItems: List<MessageListItemData> ->
                    val listNewItems = newItems.toList()
                    // lastDiffed is a local captured by the lambda, so it lives across emissions
                    // and retries, and only the very first diff reads the adapter's list.
                    val listOldItems = lastDiffed ?: synchronized(lock) { list.toList() }
                    // The diff is computed off the main thread against the items of the previous
                    // diff, or at first the adapter's current list. toList() takes a snapshot of
                    // the emitted items and, under the lock, of the current list, so later changes
                    // cannot alter what was diffed.
                    Pair(listNewItems, DiffUtil.calculateDiff(InstantMessageDiffUtils(listOldItems, listNewItems))).also { lastDiffed = listNewItems }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .retry(3)
                .subscribe(object : Observer<Pair<List<MessageListItemData>, DiffUtil.DiffResult>> {
                    // Only logs; after the source completes the list stays as it was last set.
                    override fun onComplete() {
                        Log.d("onComplete")
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Kept so cleanup can stop the stream.
                        sourceDisp = d
                    }

                    // Runs on the main thread under lock. All scroll decisions are taken before
                    // list is replaced, because they compare the old list with the new one and
                    // isSomewhereUp measures against the old list's size.
                    override fun onNext(nextPair: Pair<List<MessageListItemData>, DiffUtil.DiffResult>) = synchronized(lock) {
                        val nextList = nextPair.first
                        Log.d("onNext: message list size ${nextList.size}")
                        // For example, an old last message at time 100 and a new last message at
                        // time 120 count as an arrival; an edit that leaves the last time
                        // unchanged does not.
                        val messageArrived = isMessageArrived(list, nextList)
                        val indexOfFirstUnreadMessage = getIndexOfFirstUnreadMessageOrNull(nextList)
                        var scrollDown: Boolean
                        // True only when something is unread and, per hasMoreUnreadMessagesBellow,
                        // an unread row sits at or below the last visible row, or no visible range
                        // is known yet.
                        val scrollDownForLastUnreadMessage = indexOfFirstUnreadMessage != null && hasMoreUnreadMessagesBellow(nextList)
                        val differentConversation = isDifferentConversation(list, nextList)
                        // For a new conversation the visible range describes the old rows, so it
                        // is ignored and the user counts as being at the bottom.
                        val somewhereUp = if (differentConversation) false else isSomewhereUp()

                        // Scroll to the bottom when a conversation opens with nothing unread, or
                        // when a new message arrives in the same conversation and the user is near
                        // the bottom or the newest message is their own outgoing one.
                        scrollDown = when {
                            differentConversation && indexOfFirstUnreadMessage == null -> true
                            !differentConversation && messageArrived && (!somewhereUp || isLastMessageOutgoing(nextList)) -> true
                            else -> false
                        }
                        // Scrolling down wins; otherwise scroll up toward unread messages while
                        // the user is near the bottom, or when the placeholder row with id -1000
                        // has just appeared.
                        val scrollUp: Boolean = when {
                            scrollDown -> false
                            scrollDownForLastUnreadMessage && !somewhereUp -> true
                            shouldScrollUpOneMessage(list, nextList) -> true
                            else -> false
                        }
                        Log.d("onNext: scrollDown - $scrollDown; scrollUp - $scrollUp; differentConversation - $differentConversation; somewhereUp - $somewhereUp; indexOfFirstUnreadMessage - $indexOfFirstUnreadMessage")

                        // A new conversation always gets a scroll target; with no other decision
                        // it goes to the bottom, for example when unread rows exist but none are
                        // at or below the last visible row.
                        if (!scrollDown && !scrollUp && differentConversation) {
                            scrollDown = true
                        }

                        // The list must hold the new items before the diff is dispatched below, as
                        // DiffUtil requires the backing data to be current when it notifies.
                        list.clear()
                        list.addAll(nextList)

                        // Only rows not yet checked are parsed; parseArticle reapplies a cached
                        // result at once, so a row recreated by the provider gets its preview back
                        // without a new request.
                        if (parseHyperlinks)
                            list.filter { !it.getCheckedForArticle() }.forEach { parseArticle(it) }

                        // ignore diff technology during filtering and notify Data changed
                        var desiredPosition: Int? = null
                        var fromFilter = false

                        // A filter change changes every row's view type, since getItemViewType
                        // adds 20 while filtering, so the precomputed diff is dropped and all rows
                        // are rebound.
                        if (previousFilter != filter.toString()) {
                            Log.d("Apply filter - old: ${ImpsUtils.privateStringToLogFormat(previousFilter)} new: ${ImpsUtils.privateStringToLogFormat(filter.toString())}")
                            // fromFilter marks only the case where a non-blank filter was cleared.
                            if (previousFilter.isNotBlank() && filter.toString().isBlank()) {
                                fromFilter = true
                            }
                            previousFilter = filter.toString()
                            notifyDataSetChanged()

                            // While a search result is selected, that message is marked for a
                            // one-time highlight and its position in the new list becomes the
                            // target; getMessagePositionById gives -1 if it is absent.
                            if (screenCallback.isMessageSelected()) {
                                markedIm = screenCallback.getMessageSelectedId()
                                screenCallback.listUpdated(getMessagePositionById(screenCallback.getMessageSelectedId()))
                            } else {
                                // After a filter is cleared in the same conversation the target is
                                // the last row; in other cases it stays null.
                                screenCallback.listUpdated(if (fromFilter && !differentConversation) list.size - 1 else desiredPosition)
                            }
                        } else {
                            // Applies the precomputed diff as fine-grained notifications through
                            // updateCallBack.
                            with(nextPair.second) {
                                dispatchUpdatesTo(updateCallBack)
                                desiredPosition = when {
                                    scrollDown -> list.size - 1
                                    // Scrolling up targets the row just above the first unread
                                    // one, for example index 6 when index 7 is the first unread;
                                    // with nothing unread (the placeholder case) it targets the
                                    // top.
                                    scrollUp -> if (indexOfFirstUnreadMessage != null) indexOfFirstUnreadMessage - 1 else 0
                                    else -> desiredPosition
                                }
                                // The "more messages" indicator is updated only once a visible
                                // range is known, and is shown while unread rows remain below and
                                // no scroll to the bottom happens.
                                if (visibleRange != null) {
                                    screenCallback.setMoreMessagesVisibility(fromFilter || (scrollDownForLastUnreadMessage && !scrollDown))
                                }
                            }
                            Log.d("List updated on position: $desiredPosition")
                            screenCallback.listUpdated(desiredPosition)
                        }
                    }

                    // Reached after the retries are spent; the error is only logged and the
                    // subscription ends.
                    override fun onError(e: Throwable) {
                        Log.e("subscribeOnProvide error: ${e.message}", e)
                    }
                })
    }

    /**
     * Compares only the last items' times: an empty list becoming non-empty counts as an arrival,
     * and any list becoming empty does not.
     */
    private fun isMessageArrived(oldList: List<MessageListItemData>, newList: List<MessageListItemData>) =
            (oldList.isEmpty() && newList.isNotEmpty())
                    || (oldList.isNotEmpty()
                    && newList.isNotEmpty()
                    && oldList.last().time < newList.last().time)

    /**
     * Compares the conversation ids of the last items; if either list is empty it reports a
     * different conversation, so the first load is treated as opening one.
     */
    private fun isDifferentConversation(oldList: List<MessageListItemData>, newList: List<MessageListItemData>): Boolean {
        return if (oldList.isNotEmpty() && newList.isNotEmpty()) oldList.last().conversationId != newList.last().conversationId
        else true
    }

    /**
     * True when the last visible position is more than three rows above the end: with 20 rows,
     * last visible 15 gives true (15 < 17) and 17 gives false. An unknown range or -1 gives false.
     */
    private fun isSomewhereUp(): Boolean {
        return visibleRange?.let {
            if (it.second != -1 && it.second < list.size - 3) {
                true
            } else {
                false
            }
        } ?: false
    }

    // -1000 is the id of the placeholder message
    private fun shouldScrollUpOneMessage(oldList: List<MessageListItemData>, newList: List<MessageListItemData>): Boolean =
            if (oldList.firstOrNull { it.getId() == -1000L } == null) {
                // True only on the emission where the placeholder row first appears; while it
                // stays in both lists this gives false.
                newList.firstOrNull { it.getId() == -1000L } != null
            } else {
                false
            }

    /**
     * Scans from the last visible row to the end inclusive; transfers count as unread by their
     * file transfer state, other rows by isRead. Example: with 10 rows and last visible 6, rows 6
     * to 9 are checked. With no visible range yet it returns true; with last visible -1 or at the
     * last index it returns false.
     */
    private fun hasMoreUnreadMessagesBellow(newList: List<MessageListItemData>): Boolean {
        visibleRange?.let {
            if (it.second != -1 && it.second < newList.size - 1) {
                val indexRange = it.second..newList.lastIndex
                val messages = indexRange.map { newList[it] }
                if (messages.isEmpty()) {
                    return false
                } else {
                    messages.forEach {
                        if (if (it.isTransfer()) it.isFileTransferUnread() else !it.isRead()) {
                            return true
                        }
                    }
                }
            }
        } ?: run {
            return true
        }
        return false
    }

    /**
     * Uses the same unread rule as hasMoreUnreadMessagesBellow and returns the index of the first
     * matching row, or null if every row is read.
     */
    private fun getIndexOfFirstUnreadMessageOrNull(newList: List<MessageListItemData>): Int? =
            newList.firstOrNull { if (it.isTransfer()) it.isFileTransferUnread() else !it.isRead() }?.let { newList.indexOf(it) }

    /**
     * Transfers report direction through isOutgoingFT, other rows through isOutgoing; an empty
     * list is not outgoing.
     */
    private fun isLastMessageOutgoing(newList: List<MessageListItemData>): Boolean {
        if (newList.isEmpty()) return false

        val lastMessage = newList.last()

        return if (lastMessage.isTransfer()) lastMessage.isOutgoingFT() else lastMessage.isOutgoing()
    }

    /**
     * True when the list holds nothing but the "no more messages" divider.
     */
    fun hasOnlyNoMoreMessage(): Boolean {
        return (list.size == 1) && (list[0] is MessageListItemData.NoMoreMessagesDivider)
    }

    fun isEmpty(): Boolean = list.isEmpty()

    /**
     * Chooses the layout and holder from the view type made by getItemViewType. While filtering,
     * only the shifted date divider keeps its own layout and all other rows use the search result
     * layout; without a filter, unknown types fall back to an info text row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IMViewHolder =
    when {
        filter.isNotBlank() -> {
            when (viewType) {
                // date/time divider shifted by the filter offset
                25 -> {
                    // 25 is the date/time divider type 5 plus the filter offset of 20.
                    val view = inflateForRecycler(parent, R.layout.im_message_item_date_time_divider)
                    IMViewHolder.LocalMessage.DateTimeDivider(view)
                }
                else -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_search)
                    IMViewHolder.FilteredMessage(view, filterMessageSelectedHandler, onBuddyClickedHandler)
                }
            }
        }
        else -> {
            when (viewType) {
                // incoming text
                0 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_incoming_text)
                    IMViewHolder.Text.Incoming(view)
                }
                // outgoing text
                1 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_outgoing_text)
                    IMViewHolder.Text.Outgoing(view, resendHandler)
                }
                // info text
                3 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_local_info)
                    IMViewHolder.LocalMessage.InfoText(view)
                }
                // date/time divider
                5 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_date_time_divider)
                    IMViewHolder.LocalMessage.DateTimeDivider(view)
                }

                // incoming file, incoming image
                6,
                8 -> {
                    // Types 6 and 8 share handlers and differ only in layout and holder class.
                    val view = if (viewType == 6) {
                        inflateForRecycler(parent, R.layout.im_message_item_incoming_file)
                    } else {
                        inflateForRecycler(parent, R.layout.im_message_item_incoming_image)
                    }
                    if (viewType == 6) {
                        IMViewHolder.Media.IncomingFile(view, openFileHandler, fileTransferHandler)
                    } else {
                        IMViewHolder.Media.IncomingImage(view, openFileHandler, fileTransferHandler)
                    }
                }

                // outgoing file, outgoing image
                7,
                9 -> {
                    // Types 7 and 9 likewise differ only in layout and holder class.
                    val view = if (viewType == 7) {
                        inflateForRecycler(parent, R.layout.im_message_item_outgoing_file)
                    } else {
                        inflateForRecycler(parent, R.layout.im_message_item_outgoing_image)
                    }
                    if (viewType == 7) {
                        IMViewHolder.Media.OutgoingFile(view, openFileHandler, fileTransferHandler)
                    } else {
                        IMViewHolder.Media.OutgoingImage(view, openFileHandler, fileTransferHandler)
                    }
                }
                // outgoing room invite
                10 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_outgoing_invite)
                    // Incoming and outgoing room invites use the same holder class with different
                    // layouts, as do conference invites below.
                    IMViewHolder.Invite.Room(view, resendHandler, joinRoomHandler)
                }
                // incoming room invite
                11 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_incoming_invite)
                    IMViewHolder.Invite.Room(view, resendHandler, joinRoomHandler)
                }
                // group chat header
                12 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_local_info)
                    IMViewHolder.LocalMessage.GroupChatHeader(view)
                }
                // unread bar
                13 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_unread_bar)
                    IMViewHolder.LocalMessage.UnreadBar(view)
                }
                // outgoing conference invite
                15 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_outgoing_invite)
                    IMViewHolder.Invite.Conference(view, resendHandler, shareConferenceHandler, isInsideCallScreen)
                }
                // incoming conference invite
                16 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_incoming_invite)
                    IMViewHolder.Invite.Conference(view, resendHandler, shareConferenceHandler, isInsideCallScreen)
                }
                // incoming file share
                17 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_incoming_file)
                    IMViewHolder.CpFileShareViewHolder(view)
                }
                // outgoing file share
                18 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_outgoing_file)
                    IMViewHolder.CpFileShareViewHolder(view)
                }
                // file share thumbnail
                19 -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_thumbnail)
                    IMViewHolder.CpFileShareThumbnailViewHolder(view)
                }
                else -> {
                    val view = inflateForRecycler(parent, R.layout.im_message_item_local_info)
                    IMViewHolder.LocalMessage.InfoText(view)
                }
            }
        }
    }.also { holder ->
        if (holder.isSelectable() && filter.isBlank()) {
            // Click handlers are attached only to selectable rows and only when no filter is
            // active. The position is read at click time via bindingAdapterPosition, so a row
            // moved by a diff reports where it is now, and clicks are ignored while it has no
            // position.
            val view = holder.itemView
            view.onClick {
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClicked(adapterPosition)
                }
            }

            view.onLongClick {
                //Get the position of the viewHolder so it can be sent to onItemLongClicked()
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemLongClicked(holder, position, view)
                }
            }
            // The long-press handlers below all return true to consume the press and report the
            // whole row, so a long press on the text or an image behaves like one on the row.
            holder.itemView.rootView.setOnLongClickListener {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemLongClicked(holder, position, view)
                }
                true
            }

            // The ?. calls skip layouts that lack the given view.
            holder.itemView.findViewById<TextView>(R.id.im_item_text)?.setOnLongClickListener {
                //Get the position of the viewHolder so it can be sent to onItemLongClicked()
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemLongClicked(holder, position, view)
                }
                true
            }

            holder.itemView.findViewById<CustomImageViewWithRoundedBorders>(R.id.im_message_item_thumbnail_image)?.setOnLongClickListener {
                //Get the position of the viewHolder so it can be sent to onItemLongClicked()
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemLongClicked(holder, position, view)
                }
                true
            }

            holder.itemView.findViewById<CustomImageViewWithRoundedBorders>(R.id.im_item_final_image)?.setOnLongClickListener {
                //Get the position of the viewHolder so it can be sent to onItemLongClicked()
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onItemLongClicked(holder, position, view)
                }
                true
            }

            // Reaction touch handling is added only when both the reaction feature flag and the
            // user setting are on, and it expects every selectable layout to contain the reaction
            // list.
            if (settings.getBool(ESetting.FeatureXmppMessageReactions)
                && settings.getBool(ESetting.EnableXmppMessageReactions)
            ) {
                with(holder.itemView) {
                    val stackedReaction = findViewById<RecyclerView>(R.id.im_message_reaction_recycler)
                    stackedReaction.addOnItemTouchListener(RecyclerTouchListener(view.context, stackedReaction, object : RecyclerTouchListener.ClickListener {
                        // The tapped reaction's text is wrapped as an EmojiItem and reported with
                        // the row's current position.
                        override fun onClick(viewListener: View, position: Int) {
                            val stackedItemView: TextView = (viewListener as LinearLayout).findViewById(R.id.im_reaction_item)
                            val adapterPosition = holder.bindingAdapterPosition
                            if (adapterPosition != RecyclerView.NO_POSITION) {
                                onReactionItemClicked(adapterPosition, EmojiItem(stackedItemView.text.toString()))
                            }
                        }

                        override fun onLongClick(view: View, position: Int) {
                            // handled in onTouch
                        }

                        // A press starts a 500 ms timer that, if not cancelled, long-clicks the
                        // row on the main thread; release, cancel or hover exit cancels it.
                        // Example: released after 60 ms gives a click, after 300 ms nothing, and
                        // held past 500 ms a long click.
                        override fun onTouch(viewListener: View?, position: Int, e: MotionEvent?) {
                            val duration = e!!.run {
                                eventTime - downTime
                            }
                            when (e.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                                        longClickDisposable?.dispose()
                                        longClickDisposable = Completable.timer(500, TimeUnit.MILLISECONDS, Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe({
                                                    view.performLongClick()
                                                }, {
                                                    Log.e("onCreateViewHolder - addOnItemTouchListener - ${it.message}")
                                                })
                                    }
                                }
                                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP, MotionEvent.ACTION_HOVER_EXIT -> {
                                    // a short touch counts as a click
                                    if (duration < 100) view.performClick()
                                    longClickDisposable?.dispose()
                                }
                            }
                        }
                    }))
                }
            }
        }
    }

    /**
     * Neighbouring rows decide bubble shape and stacking; a row with no next item counts as the
     * last one, which status and read-receipt display receive.
     */
    override fun onBindViewHolder(holder: IMViewHolder, position: Int) {
        val prevItem = getItemAtOrNull(position - 1)
        val item = getItemAt(position)
        val nextItem = getItemAtOrNull(position + 1)
        val isLastItem = nextItem == null
        val verticalStackPosition = getVerticalStackPosition(prevItem = prevItem, item = item, nextItem = nextItem)

        // When the provider has no chat room, incoming text rows hide avatar, name and spacer, and
        // invite rows hide the avatar.
        val roomKind = messageDataProvider.chatRoom?.kind

        when (holder) {
            is IMViewHolder.Text -> {
                holder.text.visibility = View.VISIBLE
                holder.updateBubbleShape(prevItem, item, nextItem, roomKind)

                if (item.containsArticle() && parseHyperlinks) holder.updateArticle(item, glideBuilder, glideOptions, isToSmallToShowPhoto())
                else holder.articleContainer.visibility = View.GONE

                val stripMessage = EmoticonUtils.injectEmoticons(item.getRawText())

                if (holder is IMViewHolder.Text.Incoming) {
                    if (roomKind != null) {
                        // && binds tighter than ||, so the sender is hidden when the previous row
                        // is incoming text from the same jid, or whenever account is null.
                        if (prevItem != null && prevItem.isIncomingText() && TextUtils.equals(item.jid, prevItem.jid) || account == null) {
                            holder.avatar.visibility = View.INVISIBLE
                            holder.name.text = ""
                            holder.name.visibility = View.GONE
                        } else {
                            // Falls back to the raw jid as the name and to no avatar when no buddy
                            // is found.
                            val buddy: XmppBuddy? = holder.getXmppBuddy(account, item.jid)
                            val avatar = buddy?.let { Avatar.of(it) } ?: Avatar.None
                            val buddyName = buddy?.formattedNames?.nameForDisplay ?: item.jid

                            holder.loadAndShowAvatar(holder.avatar, avatar)
                            holder.setAndShowText(holder.name, buddyName)
                        }

                        holder.spaceLayout.visibility = View.VISIBLE
                    } else {
                        holder.avatar.visibility = View.GONE
                        holder.name.visibility = View.GONE
                        holder.spaceLayout.visibility = View.GONE
                    }

                    holder.updateEditStatus(item)
                } else if (holder is IMViewHolder.Text.Outgoing) {
                    holder.updateStatus(item, isLastItem, isReadReceiptsEnabled)
                }

                // Mentions are turned into spans first and links added afterwards on the resulting
                // text; group chats and multi-user chats are both treated as group conversations
                // for mentions.
                holder.text.text = holder.processMentions(
                    messageText = stripMessage!!,
                    linkColor = holder.context.getColor(R.color.link_color),
                    isGroupChatOrMultichat = roomKind == ChatRoom.Kind.ChatRoom || roomKind == ChatRoom.Kind.GroupChat,
                    onBuddyClicked = onBuddyClickedHandler,
                    incomingMsg = holder is IMViewHolder.Text.Incoming
                )
                holder.applyDeletedMessageStyle(item.isUserDeleted())
                LinkifyUtils.addLinks(holder.text, ImListAdapterMentionsHelper.spanTypesUsed, ::handleClickOnLinkified)
            }
            is IMViewHolder.Media -> {
                // Passing whether any message is selected lets media rows behave as in selection
                // mode.
                holder.update(item, screenCallback, getSelectedMessageCount() > 0, isLastItem, isReadReceiptsEnabled, roomKind)
                if (holder is IMViewHolder.Media.OutgoingImage) {
                    holder.loadImage(item.getFileInfo()!!)
                }
            }
            is IMViewHolder.Invite -> {
                // buddyName stays null unless the row has an avatar view and belongs to a chat
                // room; it is then passed to conference invites.
                var buddyName: String? = null
                if (holder.avatar != null) {
                    if (roomKind != null) {
                        val buddy: XmppBuddy? = holder.getXmppBuddy(account, item.jid)
                        val avatar = buddy?.let { Avatar.of(it) } ?: Avatar.None
                        buddyName = buddy?.formattedNames?.nameForDisplay ?: item.jid
                        holder.loadAndShowAvatar(holder.avatar, avatar)
                    } else {
                        holder.avatar.visibility = View.GONE
                    }
                }

                when (holder) {
                    is IMViewHolder.Invite.Room -> holder.bind(item, isLastItem, isReadReceiptsEnabled)
                    is IMViewHolder.Invite.Conference -> holder.bind(item, buddyName, isLastItem, isReadReceiptsEnabled, collaborationController)
                }
                LinkifyUtils.addLinks(holder.description, ImListAdapterMentionsHelper.spanTypesUsed, ::handleClickOnLinkified)
                holder.updateReactions(item, roomKind)
            }
            is IMViewHolder.LocalMessage -> {
                when (holder) {
                    is IMViewHolder.LocalMessage.InfoText -> holder.setText(item.getRawText())
                    is IMViewHolder.LocalMessage.DateTimeDivider -> holder.bind(item)
                    is IMViewHolder.LocalMessage.UnreadBar -> holder.bind(item as MessageListItemData.UnreadMessagesBar)
                    is IMViewHolder.LocalMessage.GroupChatHeader -> {
                        //nothing to do here
                    }
                }
            }
            is IMViewHolder.FilteredMessage -> {
                holder.setView(item, messageDataProvider, mContactsSearchQueryColorizer, filter.toString())
            }
            is IMViewHolder.CpFileShareViewHolder -> {
                holder.bind(item as MessageListItemData.CpFileShareMessage, isLastItem, isReadReceiptsEnabled, roomKind)
            }
            is IMViewHolder.CpFileShareThumbnailViewHolder -> {
                holder.bind(item as MessageListItemData.CpFileShareThumbnail, screenCallback, verticalStackPosition, getSelectedMessageCount() > 0, isLastItem, isReadReceiptsEnabled, openFileHandler, roomKind)
            }
        }

        // Selection state is applied after the type-specific binding so it is drawn on top of it.
        if (holder.isSelectable()) {
            holder.setSelection(item.getSelected())
        }

        // The highlight fires once: markedIm is reset before marking, so later rebinds of the same
        // row do not highlight it again.
        if (markedIm == item.getId()) {
            Log.d("Marked msg id: $markedIm")
            markedIm = -1
            holder.markMessage()
        }
    }

    /**
     * Throws for a position outside the list; getItemAtOrNull below returns null instead, for
     * example for position -1 or list.size.
     */
    private fun getItemAt(position: Int) = synchronized(lock) {
        list[position]
    }

    private fun getItemAtOrNull(position: Int) = synchronized(lock) {
        if (list.isNotEmpty() && position >= 0 && position < list.size) {
            list[position]
        } else {
            null
        }
    }

    /**
     * The type is the message type, plus 20 while filtering. A deleted outgoing file share (18) or
     * thumbnail (19) becomes 1, outgoing text, or 21 while filtering; a date divider (5) becomes
     * 25 while filtering.
     */
    override fun getItemViewType(position: Int): Int {
        val message = getItemAt(position)
        var result = if (filter.isNotBlank()) 20 else 0

        // deleted outgoing file share or thumbnail is shown as an outgoing text
        if (message.isUserDeleted() && (message.getMsgType() == 18 || message.getMsgType() == 19)) {
            result++
            return result
        }
        return message.getMsgType() + result
    }

    /**
     * Uses the message's own id, the same id the selection and search helpers look up.
     */
    override fun getItemId(position: Int) = getItemAt(position).getId()

    override fun getItemCount(): Int = synchronized(lock) {
        list.size
    }

    /**
     * The listener is cleared before finish so late article results no longer reach this adapter.
     */
    fun cleanup() {
        sourceDisp?.dispose()
        articleExtractor.setListener(null)
        articleExtractor.finish()
    }

    /**
     * The provider applies the filter and emits a new list, which onNext handles as a filter
     * change; an empty filter also calls listUpdated at once with no target.
     */
    fun filterData(filter: String) {
        messageDataProvider.filterData(filter)

        if (filter.isEmpty()) {
            screenCallback.listUpdated()
        }
    }

    /**
     * Read from the provider on each access, so view types follow the provider's current filter
     * while onNext compares it with previousFilter.
     */
    val filter: CharSequence
        get() = messageDataProvider.filter

    /**
     * The range is always stored for the scroll checks but forwarded to the provider only while
     * the screen is active.
     */
    fun setCurrentVisibleMessages(firstVisibleItemPosition: Int, lastVisibleItemPosition: Int, isScreenActive: Boolean) {
        visibleRange = Pair(firstVisibleItemPosition, lastVisibleItemPosition)
        if (isScreenActive) messageDataProvider.setVisibleMessages(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    /**
     * Where a row stands in a run of rows of one sender in one direction: the first of a run (or a
     * row alone) is First, the last Last, the others Middle.
     */
    private fun getVerticalStackPosition(prevItem: MessageListItemData?, item: MessageListItemData, nextItem: MessageListItemData?): VerticalStackPosition {
        fun sameRun(other: MessageListItemData?) = other != null && other.jid == item.jid && other.isOutgoing() == item.isOutgoing()
        // For example, a previous row from the same jid and direction with a next row from someone
        // else gives Last; no previous row gives First.
        return when {
            !sameRun(prevItem) -> VerticalStackPosition.First
            sameRun(nextItem) -> VerticalStackPosition.Middle
            else -> VerticalStackPosition.Last
        }
    }

    /**
     * Toggles only outgoing rows that have a row after them; for the last row nothing changes.
     */
    fun toggleOutgoingStatusView(index: Int) {

        if (getItemAtOrNull(index + 1) != null) {
            getItemAt(index).let {
                if (it.isOutgoing()) {
                    it.setTapToShowStatusActive(!it.isTapToShowStatusActive())
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Deleted rows are never selected. Text, invite and file share rows and file transfers toggle
     * selection through the provider; the row is redrawn in every other case too.
     */
    fun toggleSelectionByIndex(index: Int) {
        val item = getItemAt(index)
        if (item.isUserDeleted()) return

        if (listOf(
                        1, // outgoing text
                        0, // incoming text
                        11, // incoming room invite
                        10, // outgoing room invite
                        16, // incoming conference invite
                        15, // outgoing conference invite
                        17, // incoming file share
                        18, // outgoing file share
                        19 // file share thumbnail
                ).contains(item.getMsgType()) || item.isTransfer()) {
            toggleSelection(item.getId())
        }
        notifyItemChanged(index)
    }

    /**
     * Only ids found in the current list are forwarded, in list order, and ids that are not
     * present are dropped.
     */
    fun toggleSelectionByItemIds(listOfIds: List<Long>) = synchronized(lock) {
        list.filter { listOfIds.contains(it.getId()) }.map { it.getId() }.let {
            messageDataProvider.toggleListSelection(it)
        }
    }

    private fun toggleSelection(id: Long) {
        messageDataProvider.toggleSelection(id)
    }

    /**
     * Every row is rebound so each holder drops its selection highlight.
     */
    fun clearSelection() {
        messageDataProvider.clearSelection()
        notifyDataSetChanged()
    }

    fun getSelectedMessageCount() =
            messageDataProvider.getSelectedMessagesCount()

    fun getSelectedMessageCountObservable() =
            messageDataProvider.getSelectedMessageCountObservable()

    fun loadMoreMessages() {
        messageDataProvider.loadMoreMessages()
    }

    fun reloadConversationMessages() {
        messageDataProvider.reloadConversationMessages()
    }


    /**
     * Looks for a link preview once per item: a cached result for the same id and text is applied
     * at once; otherwise the item is marked checked before any request, so a failed or empty
     * lookup is not repeated. Only the first usable URL, transformed by LinkifyUtils, is
     * requested.
     */
    private fun parseArticle(messageListItemData: MessageListItemData) {
        val text = messageListItemData.getMessage(context)
        val id = "${messageListItemData.getId()}|${text}"

        val articleResult: ArticleResult? = articleResultCache[id]
        if (articleResult != null) {
            messageListItemData.addArticleResult(articleResult)
            messageListItemData.setCheckedForArticle(true)
        } else if (!messageListItemData.getCheckedForArticle()) {
            messageListItemData.setCheckedForArticle(true)
            val url = findUrlForArticleExtraction(text)?.also {
                Log.d("Article extraction: found URL $it")
            }?.let {
                LinkifyUtils.transformUrl(it)
            }
            if (!TextUtils.isEmpty(url)) {
                articleExtractor.loadArticleData(url!!, id)
            }
        }
    }

    /**
     * Failed results are ignored, and as their items are already checked they are not requested
     * again. The id is the part before the first '|': "42|see link" gives 42. A key "42|" with
     * empty text splits to one part, so the result is cached but applied to no row.
     */
    override fun onArticleExtracted(result: ArticleResult) {
        if (result.isSuccess) {
            articleResultCache[result.messageId] = result

            val messageBlocks = result.messageId.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val messageId = if (messageBlocks.size > 1) messageBlocks[0] else ""

            if (!TextUtils.isEmpty(messageId)) {
                try {
                    // The list is searched under lock because the listener may be called while
                    // onNext replaces it; a non-numeric id is logged and skipped.
                    synchronized(lock) {
                        val msgId = messageId.toLong()
                        list.indices.firstOrNull {
                            list[it].getId() == msgId
                        }.let {
                            it?.let { position ->
                                list[position].also { msg ->
                                    msg.addArticleResult(result)
                                }
                                notifyItemChanged(position)
                            }
                        }
                    }
                } catch (e: NumberFormatException) {
                    Log.e("MessageId, not Correct", e)
                }

            }
        }
    }

    fun parseHyperlinks(shouldParseHyperlinks: Boolean) {
        parseHyperlinks = shouldParseHyperlinks
    }

    /**
     * Linear search over the current list; returns -1 when no row has the id.
     */
    fun getMessagePositionById(messageID: Long): Int {
        for (i in list.indices) {
            if (list[i].getId() == messageID) {
                return i
            }
        }

        return -1
    }

    /**
     * Passed to updateArticle to choose how text rows show the article image.
     */
    private fun isToSmallToShowPhoto(): Boolean =
            AndroidUtils.getDeviceType(context) == 3

    /**
     * Handles only mailto links, whose address after the prefix is offered for audio call, IM,
     * video call and email in a popup; returns true for them and false for every other link,
     * leaving those to the caller.
     */
    private fun handleClickOnLinkified(v: View, link: String): Boolean {
        if (link.startsWith("mailto:")) {
            val contact = link.replace("mailto:", "")
            PopupMenu(v.context, v).apply {
                menu.add(String.format(
                        context.getString(R.string.tUrlOptionCall),
                        contact)
                ).onClick {
                    onLinkClickedHandler.audioCallSelected(contact)
                }
                menu.add(String.format(
                        context.getString(R.string.tUrlOptionIM),
                        contact)
                ).onClick {
                    onLinkClickedHandler.imSelected(contact)
                }
                menu.add(String.format(
                        context.getString(R.string.tUrlOptionVideo),
                        contact)
                ).onClick {
                    onLinkClickedHandler.videoCallSelected(contact)
                }
                menu.add(String.format(
                        context.getString(R.string.tUrlOptionEmail),
                        contact)
                ).onClick {
                    onLinkClickedHandler.emailSelected(contact)
                }
                show()
            }
            return true
        }
        return false
    }

    /**
     * Forwards the diff's operations as notifications; the change payload is only logged, so
     * changed rows are rebound in full.
     */
    val updateCallBack = object : ListUpdateCallback {
        override fun onChanged(position: Int, count: Int, payload: Any?) {
            Log.d("notifyItemRangeChanged(pos:$position, count $count, payload $payload)")
            notifyItemRangeChanged(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            Log.d("notifyItemMoved(fromPosition:$fromPosition, toPosition $toPosition)")
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onInserted(position: Int, count: Int) {
            Log.d("notifyItemRangeInserted(pos:$position, count $count)")
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            Log.d("notifyItemRangeRemoved(pos:$position, count $count)")
            notifyItemRangeRemoved(position, count)
        }
    }

    /**
     * listUpdated receives a position to scroll to, or null for none.
     */
    interface IInstantMessageListAdapterCallback {
        fun setMoreMessagesVisibility(visible: Boolean)
        fun listUpdated(desiredPosition: Int? = null)
        fun toggleOutgoingStatusView(id: Long)
        fun isMessageSelected(): Boolean
        fun getMessageSelectedId(): Long
        fun toggleSelection(id: Long)
    }

    companion object {
        fun findUrlForArticleExtraction(messageText: String) : String? {
            val matcher = Patterns.WEB_URL.matcher(messageText)
            val contains = matcher.find()
            return if (contains) {
                val start = matcher.start(0)
                val end = matcher.end(0)
                val url = messageText.substring(start, end)
                if (start - 1 >= 0 && messageText[start - 1] == '@') {
                    null
                } else {
                    val mailMatcher = Patterns.EMAIL_ADDRESS.matcher(messageText)
                    if (mailMatcher.find()) {
                        val mailStart = mailMatcher.start(0)
                        val mailEnd = mailMatcher.end(0)
                        if (end >= mailStart && start <= mailEnd) {
                            null //this is an url in this mail address. Ignore it
                        } else {
                            if (LinkifyUtils.isLinkableUrl(url)) url else null
                        }
                    } else {
                        if (LinkifyUtils.isLinkableUrl(url)) url else null
                    }
                }
            } else {
                null
            }
        }
    }
}
