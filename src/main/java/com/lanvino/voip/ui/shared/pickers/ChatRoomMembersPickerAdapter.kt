/*
 * Shows a selectable, sectioned list of chat buddies, with placeholder rows for an empty buddy
 * list or no matches, inside a RecyclerView. The adapter starts from the presenter's cached list
 * data. It then replaces that data with each list emitted by a Flowable, computing the diff on a
 * background scheduler before dispatching it. Selection lives in the shared AdapterState: bound
 * buddy rows read it to choose between the avatar and a tinted check mark, and
 * selectionStateChangedFor asks for a single row to be rebound. Section lookups for fast scrolling
 * are delegated to the current list data.
 */
package com.lanvino.voip.ui.shared.pickers

import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.kotlin.ensure
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.tintWithColorProper
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.diffDataClassLists
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.shared.AvatarNameViewHolder
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * onStart must be called to receive updates; until then the adapter shows the presenter's cached
 * data.
 */
class ChatRoomMembersPickerAdapter(
        private val adapterState: ChatRoomMembersPickerPresenter.AdapterState,
        private var dataFlowable: Flowable<ChatRoomMembersPickerPresenter.ListData>,
        private val onItemClicked: (ChatRoomMembersPickerPresenter.Item.Buddy) -> Unit,
        private val branding: Branding
) : RecyclerView.Adapter<ChatRoomMembersPickerAdapter.ViewHolder>(), SectionIndexer {

    /**
     * Replaced only on the subscriber side of onStart, just before the matching diff is
     * dispatched, so item count, binding and sections all read the list the diff leads to.
     */
    private var data: ChatRoomMembersPickerPresenter.ListData = adapterState.cachedData

    fun onStart(startStopDisposables: CompositeDisposable) {
        // The first diff is taken against the list the adapter currently holds, and each emitted
        // list becomes the base for the next diff.
        var diffBase = data.items
        // diffBase is advanced inside map, so each diff runs from the previously emitted list to
        // the next one, e.g. emissions A then B give diffs (cached→A) and (A→B).
        dataFlowable
                        .observeOn(Schedulers.computation()) // diff calculated in computation scheduler
                        .map { currentListData -> (currentListData to diffDataClassLists(diffBase, currentListData.items) { it }).also { diffBase = currentListData.items } } // time-consuming step is done here in bg thread
                .subscribeOnStart(startStopDisposables) {
            (currentListData, diffResult) ->
            data = currentListData
            // data is swapped before dispatching because the change notifications trigger rebinds
            // that index into the new list.
            diffResult.dispatchUpdatesTo(this)
        }
    }

    override fun getItemCount() = data.items.size

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly; both placeholder items share one layout.
     */
    override fun getItemViewType(position: Int) = when (data.items[position]) {
        is ChatRoomMembersPickerPresenter.Item.Buddy -> R.layout.avatar_name_list_item
        is ChatRoomMembersPickerPresenter.Item.NoBuddies -> R.layout.recycler_no_data_item
        is ChatRoomMembersPickerPresenter.Item.NoMatches -> R.layout.recycler_no_data_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflateForRecycler(parent, viewType)
        return when (viewType) {
            R.layout.avatar_name_list_item -> createBuddyViewHolder(view)
            R.layout.recycler_no_data_item -> ViewHolder.EmptyItemViewHolder(view)
            else -> {
                Log.bug(ChatRoomMembersPickerAdapter::class.java.simpleName, "Unknown view type: $viewType")
                ViewHolder.EmptyItemViewHolder(view)
            }
        }
    }

    /**
     * The casts depend on getItemViewType pairing each item type with the holder created for its
     * layout.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = data.items[position].let {
        when (it) {
            is ChatRoomMembersPickerPresenter.Item.NoBuddies -> (holder as ViewHolder.EmptyItemViewHolder).bind(it)
            is ChatRoomMembersPickerPresenter.Item.NoMatches -> (holder as ViewHolder.EmptyItemViewHolder).bind(it)
            is ChatRoomMembersPickerPresenter.Item.Buddy -> (holder as ViewHolder.BuddyHolder).bind(it, adapterState)
        }
    }.ensure

    private fun createBuddyViewHolder(view: View): ViewHolder.BuddyHolder {
        val buddyViewHolder = ViewHolder.BuddyHolder(view, branding)
        // The listener reads item at click time, so a recycled holder reports whichever buddy it
        // was last bound to.
        view.onClick { onItemClicked(buddyViewHolder.item) }
        branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
        return buddyViewHolder
    }

    /**
     * All three SectionIndexer methods read the current data, so sections follow each new
     * emission.
     */
    override fun getSections(): Array<out String>? = data.sections.sections

    override fun getPositionForSection(sectionIndex: Int) = data.sections.getPositionForSection(sectionIndex)

    override fun getSectionForPosition(position: Int) = data.sections.getSectionForPosition(position)

    sealed class ViewHolder(itemView: View) : AvatarNameViewHolder(itemView) {

        class BuddyHolder(itemView: View, private val branding: Branding) : ViewHolder(itemView) {

            lateinit var item: ChatRoomMembersPickerPresenter.Item.Buddy

            /**
             * Created once per holder, on the first bind of a selected buddy, and reused for later
             * selected binds.
             */
            private val checkMark by lazy {
                val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_checkmark)!!
                    .tintWithColorProper(branding.colorBrandTint.value)
                drawable
            }

            fun bind(item: ChatRoomMembersPickerPresenter.Item.Buddy, adapterState: ChatRoomMembersPickerPresenter.AdapterState) {
                this.item = item

                with (item) {
                    (if (adapterState.selectedBuddies.contains(buddyKey)) {
                        this@BuddyHolder.avatar?.contentDescription =
                                this@BuddyHolder.avatar?.context?.getString(R.string.tSelected) ?: ""
                        checkMark
                    } else {
                        this@BuddyHolder.avatar?.contentDescription = ""
                        Avatar.of(item.avatar)
                    }).let(::applyAvatar)
                    applyPresenceIcon(presenceIcon, context.getString(presenceString))
                    applyTitle(name)
                    applyDescription(presenceNote)
                }
            }
        }

        class EmptyItemViewHolder(itemView: View) : ViewHolder(itemView) {

            private val text = itemView.findViewById<TextView>(R.id.recycler_no_data_item_text)

            fun bind(baseItem: ChatRoomMembersPickerPresenter.Item) {
                text.text = when (baseItem) {
                    // Buddy items never reach this holder, so the else branch only satisfies the
                    // exhaustive when.
                    ChatRoomMembersPickerPresenter.Item.NoBuddies -> text.context.getString(R.string.tBuddiesEmpty)
                    ChatRoomMembersPickerPresenter.Item.NoMatches -> text.context.getString(R.string.tNoMatchesFound)
                    else -> ""
                }
            }
        }
    }

    /**
     * The index is the buddy's position among Buddy items only, which matches its adapter position
     * when no placeholder item comes before it; an unknown key gives -1 and no row is refreshed.
     */
    fun selectionStateChangedFor(key: XmppChatParticipantKey) {
        data.items
            .filterIsInstance<ChatRoomMembersPickerPresenter.Item.Buddy>()
            .indexOfFirst { it.buddyKey == key }
            .let {
                if (it >= 0) {
                    notifyItemChanged(it)
                }
            }
    }
}
