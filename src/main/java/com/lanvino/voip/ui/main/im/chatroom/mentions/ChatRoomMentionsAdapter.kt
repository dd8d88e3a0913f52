/*
 * Supplies the mention suggestions for a chat room's text input, as a ListAdapter whose Filter
 * turns typed "@" text into buddy rows and group-notification rows. setChatRoom publishes the
 * chosen room into a subject, and an Rx chain combines that room's member and owner keys with the
 * latest buddy list off the main thread. The chain then stores the matching members and recomputes
 * the shown rows using the last filter text. The Filter repeats that computation on a worker
 * thread as the user types, and convertResultToString turns a picked row into styled mention text.
 * close disposes the Rx subscription.
 */
package com.lanvino.voip.ui.main.im.chatroom.mentions

import android.database.DataSetObservable
import android.database.DataSetObserver
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.TextView

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.chatroom.MentionsSpanner
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.rx.Optional
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.loadAvatar
import com.lanvino.common.ui.setVisible
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.voip.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class ChatRoomMentionsAdapter(
    private val xmppBuddies: XmppBuddies,
    private val getString:(Int)->String,
    chatRepo: ChatRepoImpl,
    private val chatRoomApi: ChatRoomApiImpl,
    private val spanForeColor: Int
) : ListAdapter,
    Filterable {

    private val mFilter = SimpleFilter()
    /**
     * Holds the selected room, empty at first; blockingFirst on this BehaviorSubject returns its
     * latest value at once, which the chain and setChatRoom rely on to read the current room.
     */
    private val chatRoomSubject = BehaviorSubject.createDefault<Optional<ChatRoom>>(Optional.missing()).toSerialized()
    /**
     * Starts with the current buddies so withLatestFrom has a list to pair with as soon as the
     * first participant set arrives.
     */
    private val xmppBuddiesSubject = BehaviorSubject.createDefault(xmppBuddies.allBuddies).toSerialized()
    /**
     * Written by performFiltering on a worker thread and read on the main thread by the
     * subscription; null until the first filter run.
     */
    private var mLastFilter: CharSequence? = null
    /**
     * Stays true until setChatRoom supplies a value.
     */
    private var isPermanentRoom: Boolean = true
    private var mMembers = listOf<XmppBuddy>()
    private var mData = listOf<ChatRoomMentionItem>()
    private val mDataSetObservable = DataSetObservable()
    private var subscription: Disposable? = null

    private val mBuddyCtrlObserver: XmppBuddies.IObserver = object : XmppBuddies.IObserver {
        override fun onBuddyListUpdated() {
            xmppBuddiesSubject.onNext(xmppBuddies.allBuddies)
        }

        override fun onBuddyRemoved(buddy: XmppBuddy) {
            xmppBuddiesSubject.onNext(xmppBuddies.allBuddies)
        }

        // A presence change leaves membership as it is, so only a rebind is requested, and only
        // when that buddy is among the shown rows.
        override fun onBuddyPresenceChanged(buddy: XmppBuddy) {
            // When user's presence changes, we have to update the adapter (just rebind the item)
            mData.filterIsInstance<ChatRoomMentionItem.BuddyItem>()
                .takeIf { it.isNotEmpty() }
                ?.let { buddyItems ->
                    if (buddyItems.any { it.buddy == buddy }) {
                        notifyDataSetChanged()
                    }
                }
        }
    }

    init {
        xmppBuddies.observable.attachWeakObserver(mBuddyCtrlObserver)

        // Two sources feed the chain: repository room updates, narrowed to the selected room's id,
        // and each newly selected room.
        subscription = chatRepo.onRoomUpdatedObservable
            .flatMapIterable { it }
            .filter {roomUpdatedObservable ->
                chatRoomSubject.blockingFirst().hasValue && chatRoomSubject.blockingFirst().value!!.id == roomUpdatedObservable.id
            }
            .mergeWith(chatRoomSubject.filter { chatRoomObservable ->
                chatRoomObservable.hasValue
            }.map { chatRoomObservable ->
                chatRoomObservable.value!!}.distinctUntilChanged()
            )
            .observeOn(Schedulers.computation())
            .map{chatRoomObservable ->
                val participants = chatRoomObservable.members.setOfBuddyKeys + chatRoomObservable.owners.setOfBuddyKeys
                // Union of member and owner keys; the distinctUntilChanged after it skips
                // recomputation when an update carries the same participant set.
                participants }
            .distinctUntilChanged()
            .observeOn(Schedulers.computation())
            .withLatestFrom(xmppBuddiesSubject.observeOn(Schedulers.computation()),
                BiFunction { chatParticipants: Set<String>, mBuddies: Collection<XmppBuddy> ->
                    if (chatParticipants.isEmpty()) {
                        // An empty participant set offers every buddy rather than none.
                        mBuddies.toList()
                    } else {
                        // Matching uses the key's string form, so a participant string must equal
                        // it exactly.
                        mBuddies.filter { chatParticipants.contains(it.key.toString()) }
                    }
                })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ members ->
                mMembers = members
                // Reapplies the last typed constraint so new members appear without the user
                // retyping.
                mData = calcDisplayedData(mMembers, getString, mLastFilter?.toString(), isPermanentRoom)
                notifyDataSetChanged()
            }, {
                // errors are ignored
            })
    }

    fun setChatRoom(chatRoom: Optional<ChatRoom>, isPermanentRoom: Boolean) {
        this.isPermanentRoom = isPermanentRoom
        // Compare against the previously selected room, if any, before publishing the new one
        if (chatRoom.hasValue && chatRoomSubject.blockingFirst().asNullable()?.id != chatRoom.value!!.id) {
            chatRoomApi.requestMembersList(chatRoom.value!!)
        }
        // Publishing drives the merged room source of the chain in init.
        chatRoomSubject.onNext(chatRoom)
    }

    /**
     * Only the Rx subscription is disposed here; the buddy observer stays attached.
     */
    fun close() {
        subscription?.dispose()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // With a single view type, any recycled view carries both containers.
        val view = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.chat_room_mention_item, parent, false)
        bind(view, getItem(position) as ChatRoomMentionItem)
        return view
    }

    private fun bind(view: View, data: ChatRoomMentionItem) {
        val buddyContainer = view.findViewById<View>(R.id.buddy_container)
        val atContainer = view.findViewById<View>(R.id.at_container)

        // Both containers are toggled each time because a recycled view may last have shown the
        // other kind of row.
        return when (data) {
            is ChatRoomMentionItem.BuddyItem -> {
                buddyContainer.setVisible(true)
                atContainer.setVisible(false)
                bindBuddy(view, data)
            }
            is ChatRoomMentionItem.AtItem -> {
                buddyContainer.setVisible(false)
                atContainer.setVisible(true)
                bindAtItem(view, data.atItem)
            }
        }
    }

    private fun bindBuddy(view: View, buddyItem: ChatRoomMentionItem.BuddyItem) {
        val avatar = view.findViewById<ImageView>(R.id.avatar)
        val name = view.findViewById<TextView>(R.id.display_name)
        val status = view.findViewById<ImageView>(R.id.presence_image)

        avatar.loadAvatar(Avatar.of(buddyItem.buddy as Buddy))
        name.text = buddyItem.displayName
        status.setImageResource(buddyItem.buddy.presence.status.iconResourceId)
    }

    private fun bindAtItem(view: View, atItem: ChatRoomMentionAtItem) {
        val description = view.findViewById<TextView>(R.id.notify_whom_text)
        val tag = view.findViewById<TextView>(R.id.at_text)
        description.text = atItem.description
        tag.text = atItem.atText
    }

    /**
     * One layout serves both kinds of row, and visibility tells them apart.
     */
    override fun getViewTypeCount() = 1

    override fun getItemViewType(position: Int) = 0

    override fun getCount() = mData.size

    override fun isEmpty() = mData.isEmpty()

    override fun getItem(position: Int) = mData[position]

    /**
     * Ids are positions, so they shift whenever the data changes, which is why hasStableIds is
     * false.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun isEnabled(position: Int) = true

    override fun hasStableIds() = false

    override fun areAllItemsEnabled() = true

    override fun registerDataSetObserver(observer: DataSetObserver) {
        mDataSetObservable.registerObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        mDataSetObservable.unregisterObserver(observer)
    }

    override fun getFilter(): Filter = mFilter

    private fun notifyDataSetChanged() {
        // Posted to foreground work because callers include the buddy observer and the filter,
        // which may run off the main thread.
        ThreadExecutors.scheduleForegroundWork { -> mDataSetObservable.notifyChanged() }
    }

    inner class SimpleFilter : Filter() {
        /**
         * Invoked in a worker thread to filter the data according to the
         * constraint.
         *
         * @param constraint the constraint used to filter the data
         * @return the results of the filtering operation
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Kept so later membership updates reuse the same constraint.
            mLastFilter = constraint
            val results = FilterResults()
            // If the computation throws, results keep their defaults, null values and count 0,
            // which publishResults turns into an empty list.
            try {
                val newData = calcDisplayedData(mMembers, getString, constraint?.toString(), isPermanentRoom)
                results.values = newData
                results.count = newData.size
            } catch (e: Exception) {
                Log.e(e.message.toString(), e)
            }
            return results
        }

        /**
         * Invoked in the UI thread to publish the filtering results in the
         * user interface.
         *
         * @param constraint the constraint used to filter the data
         * @param results    the results of the filtering operation
         */
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // A failed cast or null values leave an empty list instead of throwing.
            mData = results.values as? List<ChatRoomMentionItem> ?: listOf()
            notifyDataSetChanged()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence {
            // Any value that is not a mention item converts to empty text.
            val mentionItem = resultValue as? ChatRoomMentionItem ?: return ""
            val (actualText: String, replacementText: String) = when (mentionItem) {
                is ChatRoomMentionItem.BuddyItem -> {
                    // The shown text and the span's replacement text can differ: if
                    // getUsernameFromAddress yields "ann" and the display name is "Ann Lee", the
                    // text reads "@Ann Lee" while the span carries "@ann".
                    val atText = "@" + ImpsUtils.getUsernameFromAddress(mentionItem.buddy.key.jid.rawValue)
                    val displayText = if (mentionItem.displayName.isNotBlank()) {
                        "@${mentionItem.displayName}"
                    } else {
                        atText
                    }
                    Pair(displayText, atText)
                }
                is ChatRoomMentionItem.AtItem -> {
                    val atText = mentionItem.atItem.atText
                    Pair(atText, atText)
                }
            }


            return SpannableStringBuilder().apply {
                append(actualText)

                // The span covers the whole appended text, from 0 to its length.
                MentionsSpanner.setSpans(this, spanForeColor, 0, actualText.length, replacementText)
            }
        }
    }

    companion object {
        /**
         * Buddy matching trims leading whitespace from the query, whereas at items get the query
         * untouched.
         */
        private fun matches(item: ChatRoomMentionItem, atSearchString: CharSequence): Boolean{
            return when (item) {
                is ChatRoomMentionItem.BuddyItem -> {
                    buddyIsAMatch(item, atSearchString.trimStart())
                }
                is ChatRoomMentionItem.AtItem -> {
                    matches(item.atItem, atSearchString)
                }
            }
        }

        private fun matches(atItem: ChatRoomMentionAtItem, prefixIncludesAt: CharSequence): Boolean{
            return atItem.atText.startsWith(prefixIncludesAt, true) ||
                    atItem.description.startsWith(prefixIncludesAt.trim(), true)
        }

        /**
         * Null input, or any query not starting with "@", yields no suggestions; a bare "@" keeps
         * every at item whose atText begins with "@".
         */
        fun filter( list: List<ChatRoomMentionItem>, atSearchString: CharSequence?): List<ChatRoomMentionItem>{
            if (atSearchString?.startsWith("@") != true) {
                return listOf()
            }
            return list.filter { matches(it, atSearchString) }
        }
    }
}
