/*
 * Shows the roster as a list of buddy rows, plus optional LastItem and EmptyItem rows, and exposes
 * the list's sections to a fast-scroll index. It starts from AdapterState.cachedData and, between
 * start and stop, replaces the whole list with each ListData the Flowable emits, then rebinds
 * everything. A tap goes to the click action. On tablets the tapped buddy's key is also stored in
 * AdapterState and all rows rebind, so only that row is marked selected. Each of the three row
 * kinds has its own view type and layout.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.ChatParticipantKey
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.Avatar
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.onLongClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.inflateForRecycler
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.shared.AvatarNameViewHolder
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable

/**
 * The roster as one list sorted by name, with an index of first letters. It shows the cached data
 * until the presenter's list emits.
 */
class BuddyFlatListAdapter(
    private val state: AdapterState,
    private val items: Flowable<ListData>,
    private val onClick: (BaseItem.BuddyItem) -> Unit,
    private val onLongClick: (View, BaseItem.BuddyItem) -> Unit,
    private val branding: Branding
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer, BuddyTabAdapter {

    sealed class BaseItem {
        class BuddyItem(
            val key: ChatParticipantKey,
            val avatar: Avatar,
            val buddyStatusResId: Int,
            val displayName: CharSequence,
            val displayNote: String
        ) : BaseItem() {
            /**
             * Not read by this adapter; it only hands the item to the click actions.
             */
            lateinit var buddy: Buddy
            var sortKey: String? = null
        }

        /**
         * Room under the last buddy for the add button.
         */
        object LastItem : BaseItem()

        /**
         * Shown alone when no buddy passes the filters.
         */
        object EmptyItem : BaseItem()
    }

    class ListData(val items: List<BaseItem>, val sections: Sections)

    /**
     * Outlives the adapter: the last list, and the buddy selected on tablets.
     */
    class AdapterState(var cachedData: ListData, var selectedKey: ChatParticipantKey?)

    private class BuddyViewHolder(itemView: View) : AvatarNameViewHolder(itemView) {
        lateinit var item: BaseItem.BuddyItem
    }

    private class PlainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Taken from the shared state, so a recreated adapter shows the last list before the Flowable
     * emits again; this adapter never writes new lists back into cachedData.
     */
    private var data: ListData = state.cachedData
    private val disposables = CompositeDisposable()

    override fun start() {
        // Each emission replaces data wholesale and triggers a full rebind; sections follow the
        // new data too.
        items.subscribeOnStart(disposables) {
            data = it
            notifyDataSetChanged()
        }
    }

    override fun stop() {
        // clear rather than dispose, so the same CompositeDisposable still accepts the
        // subscription added by the next start.
        disposables.clear()
    }

    override fun getItemCount(): Int = data.items.size

    /**
     * Every BaseItem subtype must appear here; a new subtype also needs a type constant and a
     * branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (data.items[position]) {
        is BaseItem.BuddyItem -> TYPE_BUDDY
        BaseItem.LastItem -> TYPE_LAST
        BaseItem.EmptyItem -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_BUDDY -> {
            val view = inflateForRecycler(parent, R.layout.avatar_name_list_item)
            val holder = BuddyViewHolder(view)
            view.onClick {
                onClick(holder.item)
                if (AndroidUtils.Screen.isTablet(view.context)) {
                    state.selectedKey = holder.item.key
                    notifyDataSetChanged()
                }
            }
            view.onLongClick { onLongClick(it, holder.item) }
            branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
            holder
        }
        // Any other type, which can only be TYPE_LAST, gets the last-item layout in the else
        // branch.
        TYPE_EMPTY -> PlainViewHolder(inflateForRecycler(parent, R.layout.buddy_list_empty_item))
        else -> PlainViewHolder(inflateForRecycler(parent, R.layout.buddy_list_last_item))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // LastItem and EmptyItem rows have static layouts, so nothing is bound for them.
        val item = data.items[position] as? BaseItem.BuddyItem ?: return
        holder as BuddyViewHolder
        holder.item = item
        holder.applyAvatar(item.avatar)
        holder.applyTitle(item.displayName)
        holder.applyDescription(item.displayNote)
        holder.applyPresenceIcon(item.buddyStatusResId)
        if (AndroidUtils.Screen.isTablet(holder.context)) {
            // isSelected is only set on tablets; on phones it is left as it is.
            holder.itemView.isSelected = state.selectedKey == item.key
        }
    }

    /**
     * The three section methods all delegate to the current data, so the index changes whenever a
     * new list is emitted.
     */
    override fun getSections(): Array<String> = data.sections.sections

    override fun getPositionForSection(sectionIndex: Int): Int = data.sections.getPositionForSection(sectionIndex)

    override fun getSectionForPosition(position: Int): Int = data.sections.getSectionForPosition(position)

    companion object {
        private const val TYPE_BUDDY = 0
        private const val TYPE_LAST = 1
        private const val TYPE_EMPTY = 2
    }
}
