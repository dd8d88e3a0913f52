/*
 * Builds the row list for one open conversation, either a ChatRoom or an ImConversationData, and
 * publishes it through a BehaviorProcessor so each new subscriber first gets the latest rows.
 * setChatData resets the state, subscribes to the matching change events and schedules the first
 * load; every change event, page request or filter change then re-runs reload on
 * imExecutorService, which fetches pageCount × PAGE_SIZE messages and hands them to buildRows.
 * Selection is a set of message ids kept apart from the rows, re-applied on every reload and
 * counted through selectedCountSubject. Lookups by position or id, selection results and deletion
 * all read the last published list in items.
 */
package com.lanvino.voip.ui.main.im.filetransfer.dataprovider

import android.content.Context
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.markRead
import com.lanvino.common.uireusable.ImEmojiItem
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.concurrent.ScheduledExecutorService

/**
 * The rows of the open conversation: its newest messages (a page more on loadMoreMessages), with
 * a date divider at each new day, an unread bar above the first unread message and a "no more
 * messages" row once the whole history is loaded. The rows are rebuilt on the IM executor after
 * every change of the conversation's messages. It also keeps which rows the user selected.
 */
class InstantMessageDataProvider(
    private val context: Context,
    private val stringResolver: (Int) -> String,
    private val imExecutorService: ScheduledExecutorService,
    private val fileUpload: FileUpload,
    private val xmppBuddies: XmppBuddies,
    private val accounts: IAccounts,
    private val fileDownloads: FileDownloads,
    val imData: ImData
) {
    /** The result of putting the selected rows into one text. */
    class GetSelectedMessagesAsStringResult(val text: String, val someWereSkipped: Boolean)

    /**
     * Starts with an empty list, so a subscriber gets rows at once, before any load finishes.
     */
    private val processor = BehaviorProcessor.createDefault<List<MessageListItemData>>(emptyList())
    private val selectedCountSubject = BehaviorSubject.createDefault(0)
    private val disposables = CompositeDisposable()
    /**
     * Guarded by synchronizing on the set itself, because callers toggle it while reload reads it
     * on the executor.
     */
    private val selectedIds = LinkedHashSet<Long>()

    @Volatile
    private var imConversationData: ImConversationData? = null

    @Volatile
    var chatRoom: ChatRoom? = null
        private set

    @Volatile
    private var items: List<MessageListItemData> = emptyList()

    @Volatile
    private var pageCount = 1

    /**
     * True once a fetch returned no more than was asked for, meaning the oldest message is loaded.
     */
    @Volatile
    private var allLoaded = false

    /** The time of the first unread message when the conversation was opened, 0 when none. */
    @Volatile
    private var firstUnreadTime = 0L

    @Volatile
    var filter: CharSequence = ""
        private set

    fun sourceOfMessages(): Flowable<List<MessageListItemData>> = processor

    /**
     * Opens a conversation (one of the two is set) and loads its newest messages.
     */
    fun setChatData(imConversationData: ImConversationData?, chatRoom: ChatRoom?) {
        // Drops the previous conversation's change subscriptions first, so their events cannot
        // reload this one.
        disposables.clear()
        synchronized(selectedIds) { selectedIds.clear() }
        selectedCountSubject.onNext(0)
        this.imConversationData = imConversationData
        this.chatRoom = chatRoom
        pageCount = 1
        allLoaded = false
        filter = ""
        // The unread time is found before the first reload, so that load can already place the
        // unread bar; nothing else sets it, so marking messages read later does not move the bar.
        imExecutorService.execute {
            firstUnreadTime = findFirstUnreadTime()
            reload()
        }
        // Chat rooms follow the repository's change stream; other conversations merge five ImData
        // event streams. Any event reloads everything and its content is ignored.
        val changes: Observable<*> = if (chatRoom != null) {
            imData.chatRepo.trackAllMessageChanges().toObservable()
        } else {
            Observable.merge(listOf(imData.getMessagesAdded(), imData.getMessagesUpdated(), imData.getMessagesRemoved(),
                imData.getMessagesRead(), imData.getMessagesReactionUpdated()))
        }
        disposables.add(changes.subscribe({ triggerRefresh() }, { Log.e("Message changes failed", it) }))
    }

    fun triggerRefresh() {
        imExecutorService.execute { reload() }
    }

    fun loadMoreMessages() {
        // Does nothing once the history is complete; otherwise each call adds a page, e.g. after
        // two calls the next reload asks for 150 messages plus one.
        if (allLoaded) return
        pageCount++
        triggerRefresh()
    }

    /**
     * Back to the newest page only; the selection and filter are kept.
     */
    fun reloadConversationMessages() {
        pageCount = 1
        allLoaded = false
        triggerRefresh()
    }

    fun filterData(filter: String) {
        this.filter = filter
        triggerRefresh()
    }

    fun clean() {
        disposables.clear()
        imConversationData = null
        chatRoom = null
        items = emptyList()
        synchronized(selectedIds) { selectedIds.clear() }
        processor.onNext(emptyList())
    }

    /**
     * Blocks on the store, so it runs only on the executor. Chat rooms count incoming unread
     * messages only; the conversation path takes the earliest unread time regardless of direction.
     * 0 means none.
     */
    private fun findFirstUnreadTime(): Long {
        chatRoom?.let { room ->
            return imData.chatRepo.getUnreadMessagesForChatRoom(room.id).blockingGet()
                .filter { it.isIncoming() }.minOfOrNull { it.creationTime } ?: 0L
        }
        val conversationId = imConversationData?.id ?: return 0L
        return imData.getUnreadMessagesForConversation(conversationId).minOfOrNull { it.time } ?: 0L
    }

    private fun reload() {
        // chatRoom and imConversationData are read once, so a concurrent setChatData cannot mix
        // two conversations in one pass.
        val room = chatRoom
        val conversation = imConversationData
        val quantity = pageCount * PAGE_SIZE
        val messages: List<MessageListItemData> = when {
            room != null -> {
                // Asks for one more than needed: an extra message proves older history exists.
                // With quantity 50, 51 returned keeps allLoaded false and 37 sets it; take then
                // reversed keeps the newest quantity, oldest first.
                val list = imData.chatRepo.getMessagesWithOffset(room.id, 0, quantity + 1)
                allLoaded = list.size <= quantity
                list.take(quantity).reversed().map { MessageListItemData(it, room).also { item -> item.setReaction(reactionsOf(it)) } }
            }
            conversation?.id != null -> {
                val list = imData.getNMessageWithOffsetForConversation(conversation.id, 0, quantity + 1)
                allLoaded = list.size <= quantity
                list.take(quantity).reversed().map { MessageListItemData(it, conversation).also { item -> item.setReaction(reactionsOf(it)) } }
            }
            else -> emptyList()
        }
        // Selection is by message id, so it survives reloads and paging.
        synchronized(selectedIds) {
            messages.forEach { it.setSelected(selectedIds.contains(it.getId())) }
        }
        val rows = buildRows(messages, room?.id ?: conversation?.id ?: -1L)
        items = rows
        processor.onNext(rows)
    }

    private fun reactionsOf(im: InstantMessageData): List<ImEmojiItem> =
        if (im.externalId.isNullOrEmpty()) emptyList()
        else imData.getReactions(im.externalId!!).map { ImEmojiItem(it.value, it.remoteAddress, it.time) }

    private fun reactionsOf(message: Message): List<ImEmojiItem> =
        if (message.stanzaId.isEmpty()) emptyList()
        else imData.chatRepo.getReactions(message.stanzaId).map { ImEmojiItem(it.value, it.remoteAddress, it.time) }

    /**
     * A non-blank filter returns only the messages whose raw text contains it, ignoring case, with
     * no dividers or unread bar.
     */
    private fun buildRows(messages: List<MessageListItemData>, conversationId: Long): List<MessageListItemData> {
        val query = filter.toString()
        if (query.isNotBlank()) {
            return messages.filter { it.getRawText().contains(query, ignoreCase = true) }
        }
        val rows = ArrayList<MessageListItemData>(messages.size + 8)
        // The no-more row comes first because messages run oldest to newest.
        if (allLoaded) {
            rows.add(MessageListItemData.NoMoreMessagesDivider(conversationId, stringResolver(R.string.tNoMoreMessages)))
        }
        // -1 matches no real day key, so the first message always gets a date divider.
        var lastDay = -1L
        var unreadBarAdded = false
        for (message in messages) {
            val day = dayOf(message.time)
            if (day != lastDay) {
                rows.add(MessageListItemData.DateTimeDivider(conversationId, message.time))
                lastDay = day
            }
            // Only the first incoming message at or after firstUnreadTime gets the bar, and its
            // count covers every loaded incoming message from then on; e.g. incoming at 10:00 and
            // 10:05 plus an outgoing reply, with firstUnreadTime 10:00, gives 2.
            if (!unreadBarAdded && firstUnreadTime > 0 && message.time >= firstUnreadTime && message.isIncoming) {
                rows.add(MessageListItemData.UnreadMessagesBar(conversationId, message.time,
                    messages.count { it.time >= firstUnreadTime && it.isIncoming }))
                unreadBarAdded = true
            }
            rows.add(message)
        }
        return rows
    }

    private fun dayOf(time: Long): Long {
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        // Day key in the device's default time zone: day 45 of year Y gives Y × 1000 + 45;
        // DAY_OF_YEAR never exceeds 366, so two days never share a key.
        return calendar.get(Calendar.YEAR) * 1000L + calendar.get(Calendar.DAY_OF_YEAR)
    }

    //region rows
    fun getMessageAtPositionOrNull(position: Int): MessageListItemData? = items.getOrNull(position)

    /**
     * null when the id is not among the current rows, e.g. a message not paged in yet.
     */
    fun getMessagePosition(id: Long): Int? = items.indexOfFirst { it.getId() == id }.takeIf { it >= 0 }

    fun getMessageWithId(id: Long): MessageListItemData? = items.firstOrNull { it.getId() == id }

    /**
     * Marks the incoming messages of the visible rows read.
     */
    fun setVisibleMessages(firstVisible: Int, lastVisible: Int) {
        // Bad ranges are ignored and indices past the end are clipped, so the visible range can
        // come out empty.
        if (firstVisible < 0 || lastVisible < firstVisible) return
        val visible = items.subList(firstVisible.coerceAtMost(items.size), (lastVisible + 1).coerceAtMost(items.size))
        imExecutorService.execute {
            if (chatRoom != null) {
                SetVisibleMessagesHandler(this).invoke(visible.mapNotNull { it.message })
            } else {
                val unread = visible.mapNotNull { it.instantMessageData }.filter { !it.isRead }
                if (unread.isNotEmpty()) {
                    imData.markMessagesRead(unread.onEach { it.markRead() })
                }
            }
        }
    }
    //endregion

    //region selection
    fun toggleSelection(id: Long) {
        synchronized(selectedIds) {
            // remove returning false means the id was absent, so it is added: a toggle in one
            // lookup.
            if (!selectedIds.remove(id)) selectedIds.add(id)
        }
        afterSelectionChange()
    }

    fun toggleListSelection(ids: List<Long>) {
        synchronized(selectedIds) {
            ids.forEach { if (!selectedIds.remove(it)) selectedIds.add(it) }
        }
        afterSelectionChange()
    }

    fun clearSelection() {
        synchronized(selectedIds) { selectedIds.clear() }
        afterSelectionChange()
    }

    private fun afterSelectionChange() {
        // The set is copied under the lock; row flags and the count are updated from the copy
        // outside it.
        val ids = synchronized(selectedIds) { selectedIds.toSet() }
        // Only current rows are re-flagged; selected ids not in items stay in the set and are
        // flagged on a later reload.
        items.forEach { it.setSelected(ids.contains(it.getId())) }
        selectedCountSubject.onNext(ids.size)
    }

    fun getSelectedMessagesCount(): Int = synchronized(selectedIds) { selectedIds.size }

    /**
     * The JvmName keeps this property's getter from clashing with getSelectedMessagesCount on the
     * JVM; the other JvmName getters below avoid the same clash.
     */
    val selectedMessagesCount: Int
        @JvmName("selectedMessagesCountValue") get() = getSelectedMessagesCount()

    fun getSelectedMessageCountObservable(): Observable<Int> = selectedCountSubject

    val selectedMessageCountObservable: Observable<Int>
        @JvmName("selectedMessageCountObservableValue") get() = selectedCountSubject

    /** The selected rows, oldest first. */
    val selectedUIMessages: List<MessageListItemData>
        /**
         * Rows come in items order, not the order of selection, and selected ids outside the
         * current rows are left out.
         */
        @JvmName("selectedUIMessagesValue") get() {
            val ids = synchronized(selectedIds) { selectedIds.toSet() }
            return items.filter { ids.contains(it.getId()) }
        }

    fun getSelectedUIMessages(): List<MessageListItemData> = selectedUIMessages

    val selectedFileTransferMessages: List<MessageListItemData>
        @JvmName("selectedFileTransferMessagesValue") get() = selectedUIMessages.filter { it.isTransfer() }

    fun getSelectedFileTransferMessages(): List<MessageListItemData> = selectedFileTransferMessages

    val selectedConferenceInvitesMessages: List<MessageListItemData>
        get() = selectedUIMessages.filter { it.getMsgType() == 15 || it.getMsgType() == 16 }

    /**
     * The text of the selected text rows, one a line; rows without text (files, file shares) are
     * skipped.
     */
    fun getSelectedMessagesAsString(): GetSelectedMessagesAsStringResult {
        val selected = selectedUIMessages
        val texts = selected.filter { isTextRow(it) }
        // someWereSkipped is true when any selected row was dropped, e.g. two text rows and a file
        // give two lines and true.
        return GetSelectedMessagesAsStringResult(texts.joinToString("\n") { it.getRawText() }, texts.size != selected.size)
    }

    val selectedMessagesAsString: GetSelectedMessagesAsStringResult
        @JvmName("selectedMessagesAsStringValue") get() = getSelectedMessagesAsString()


    /** Text rows only: invites and file shares are sent on their own. */
    val selectedMessagesAsStringThatCanBeSharedTogetherAsOneMessage: GetSelectedMessagesAsStringResult
        get() {
            val selected = selectedUIMessages
            // A narrower test than isTextRow: types 0 and 1 only, with no check for transfers or
            // deleted rows.
            val texts = selected.filter { it.getMsgType() == 0 || it.getMsgType() == 1 }
            return GetSelectedMessagesAsStringResult(texts.joinToString("\n") { it.getRawText() }, texts.size != selected.size)
        }

    /** The text of one row, or null when it has none. */
    fun getSelectedMessageAsString(id: Long): String? = getMessageWithId(id)?.takeIf { isTextRow(it) }?.getRawText()

    private fun isTextRow(item: MessageListItemData): Boolean =
        !item.isTransfer() && item.getMsgType() in TEXT_TYPES && !item.isUserDeleted()
    //endregion

    //region deleting
    fun deleteSelectedMessages() {
        val selected = selectedUIMessages
        // Read before clearing, since clearing would empty selectedUIMessages.
        clearSelection()
        deleteRows(selected)
    }

    fun deleteMessageWithDbId(id: Long) {
        getMessageWithId(id)?.let { deleteRows(listOf(it)) }
    }

    /**
     * In each store reactions are removed before their messages. Any exception goes to the error
     * handler, and if the first store throws, the second is not tried.
     */
    private fun deleteRows(rows: List<MessageListItemData>) {
        imExecutorService.execute {
            try {
                val ims = rows.mapNotNull { it.instantMessageData }
                if (ims.isNotEmpty()) {
                    imData.removeMessageReactions(ims)
                    imData.removeBulkMessages(ims)
                }
                val roomMessages = rows.mapNotNull { it.message }
                if (roomMessages.isNotEmpty()) {
                    imData.chatRepo.deleteReactionsForMessage(roomMessages)
                    imData.chatRepo.deleteMessages(roomMessages)
                }
            } catch (e: Exception) {
                DeleteMessageWithDbIdErrorHandler.invoke(e)
            }
        }
    }
    //endregion

    companion object {
        const val PAGE_SIZE = 50
        private val TEXT_TYPES = setOf(0, 1, 10, 11, 15, 16)
    }
}
