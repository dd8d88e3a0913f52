/*
 * Shows the roster grouped: a header row per group, with child buddy rows, a trailing LastItem row
 * or a lone EmptyItem row. Between start and stop, each list the Flowable emits replaces the rows
 * wholesale; before the first emission the adapter shows AdapterState.cachedItems. Tapping a
 * header only toggles that group's name in AdapterState.expandedGroups and calls
 * onGroupExpandStateChanged. The rows change when a rebuilt list arrives through the Flowable.
 * Tapping a buddy runs the click action and, on tablets, stores its key so only that row is marked
 * selected after a full rebind.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.ChatParticipantKey
import com.lanvino.common.controller.settings.ESetting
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
 * The roster by groups: a header per group, the group's buddies under it while it is expanded.
 * Tapping a header expands or collapses it; the presenter builds the rows again.
 */
class BuddyGroupAdapter(
    private val items: Flowable<List<BaseItemForGroupAdapter>>,
    private val onBuddyClicked: (BaseItemForGroupAdapter.ChildItem) -> Unit,
    private val onBuddyLongClicked: (View, BaseItemForGroupAdapter.ChildItem) -> Unit,
    private val branding: Branding,
    private val groupState: AdapterState,
    private val onGroupExpandStateChanged: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BuddyTabAdapter {

    sealed class BaseItemForGroupAdapter {
        class ChildItem(
            val key: ChatParticipantKey,
            val avatar: Avatar,
            val buddyStatusResId: Int,
            val displayName: CharSequence,
            val displayNote: String
        ) : BaseItemForGroupAdapter() {
            lateinit var buddy: Buddy
        }

        /**
         * buddyItems is only used here for the count in the header; the visible buddy rows are
         * separate ChildItems in the flat list.
         */
        class GroupItem(val name: String, val buddyItems: List<ChildItem>) : BaseItemForGroupAdapter()

        object LastItem : BaseItemForGroupAdapter()

        object EmptyItem : BaseItemForGroupAdapter()
    }

    /**
     * Outlives the adapter: the last rows, the expanded groups by name, the selected buddy.
     */
    class AdapterState(
        var cachedItems: List<BaseItemForGroupAdapter>,
        val expandedGroups: MutableSet<String>,
        var selectedKey: ChatParticipantKey?
    )

    private class ChildViewHolder(itemView: View) : AvatarNameViewHolder(itemView) {
        lateinit var item: BaseItemForGroupAdapter.ChildItem
    }

    private class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var item: BaseItemForGroupAdapter.GroupItem
        val name: TextView = itemView.findViewById(R.id.group_item_name)
        val arrow: ImageView = itemView.findViewById(R.id.group_item_arrow)
    }

    private class PlainViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Read from the shared state so a recreated adapter has rows at once; emitted lists are not
     * written back by this adapter.
     */
    private var data: List<BaseItemForGroupAdapter> = groupState.cachedItems
    private val disposables = CompositeDisposable()

    override fun start() {
        items.subscribeOnStart(disposables) {
            data = it
            notifyDataSetChanged()
        }
    }

    /**
     * clear keeps the CompositeDisposable reusable for the next start, unlike dispose.
     */
    override fun stop() {
        disposables.clear()
    }

    override fun getItemCount(): Int = data.size

    /**
     * Four row kinds map to four view types; LastItem and EmptyItem only differ by layout.
     */
    override fun getItemViewType(position: Int): Int = when (data[position]) {
        is BaseItemForGroupAdapter.ChildItem -> TYPE_CHILD
        is BaseItemForGroupAdapter.GroupItem -> TYPE_GROUP
        BaseItemForGroupAdapter.LastItem -> TYPE_LAST
        BaseItemForGroupAdapter.EmptyItem -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_CHILD -> {
            val view = inflateForRecycler(parent, R.layout.avatar_name_list_item)
            val holder = ChildViewHolder(view)
            view.onClick {
                onBuddyClicked(holder.item)
                if (AndroidUtils.Screen.isTablet(view.context)) {
                    groupState.selectedKey = holder.item.key
                    notifyDataSetChanged()
                }
            }
            view.onLongClick { onBuddyLongClicked(it, holder.item) }
            branding.rippleOnTouchBounded(view, ESetting.ColorSelection)
            holder
        }
        TYPE_GROUP -> {
            val view = inflateForRecycler(parent, R.layout.group_layout_item)
            val holder = GroupViewHolder(view)
            view.onClick {
                val name = holder.item.name
                // remove returns false when the name was absent, so this one line toggles the
                // state. Example: with expandedGroups = {Work}, tapping Work leaves {} and tapping
                // Home gives {Work, Home}. Groups are keyed by name, so two groups with the same
                // name share one state.
                if (!groupState.expandedGroups.remove(name)) groupState.expandedGroups.add(name)
                // Nothing is rebound here; the header arrow and children update only when the
                // callback leads to a new list being emitted.
                onGroupExpandStateChanged()
            }
            holder
        }
        TYPE_EMPTY -> PlainViewHolder(inflateForRecycler(parent, R.layout.buddy_list_empty_item))
        else -> PlainViewHolder(inflateForRecycler(parent, R.layout.buddy_list_last_item))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = data[position]) {
            is BaseItemForGroupAdapter.ChildItem -> {
                holder as ChildViewHolder
                holder.item = item
                holder.applyAvatar(item.avatar)
                holder.applyTitle(item.displayName)
                holder.applyDescription(item.displayNote)
                holder.applyPresenceIcon(item.buddyStatusResId)
                if (AndroidUtils.Screen.isTablet(holder.context)) {
                    holder.itemView.isSelected = groupState.selectedKey == item.key
                }
            }
            is BaseItemForGroupAdapter.GroupItem -> {
                holder as GroupViewHolder
                holder.item = item
                // The count is shown whether or not the group is expanded, e.g. a group Work with
                // 3 buddies reads Work (3).
                holder.name.text = "${item.name} (${item.buddyItems.size})"
                // The arrow points down for groups in expandedGroups and right for all others.
                holder.arrow.setImageResource(
                    if (groupState.expandedGroups.contains(item.name)) R.drawable.ic_keyboard_arrow_down_24px else R.drawable.ic_keyboard_arrow_right_24px
                )
            }
            else -> Unit
        }
    }

    companion object {
        private const val TYPE_CHILD = 0
        private const val TYPE_GROUP = 1
        private const val TYPE_LAST = 2
        private const val TYPE_EMPTY = 3
    }
}
